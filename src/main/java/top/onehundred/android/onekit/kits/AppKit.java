/*
 * Reads the app's own package name, version name and version code from the package manager, using
 * the application held by ok. If the lookup fails, the name comes back as an empty string and the
 * code as 0, so callers get no null.
 */
package top.onehundred.android.onekit.kits;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import top.onehundred.android.onekit.ok;

public class AppKit {

    public String getPackageName() {
        return ok.app().getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return ok.app().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
