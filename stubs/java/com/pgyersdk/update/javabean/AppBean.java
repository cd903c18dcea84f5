// Stand-in for the Pgyer update SDK (not served here): the newest build's version and download.
package com.pgyersdk.update.javabean;

public class AppBean {

    private String versionCode;
    private String downloadURL;

    public AppBean(String versionCode, String downloadURL) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
