// Replacement for the Pgyer update SDK (not served here): asks <pgyer.host>/update/check, which
// answers {"versionCode":N,"downloadURL":"..."}, compares N with the installed version code and
// answers on the main thread; downLoadApk saves the file as files/update.apk.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.update.javabean.AppBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import top.onehundred.android.onekit.ok;

public class PgyUpdateManager {

    private static final String TAG = "PgyUpdateManager";

    private static String host() throws IOException {
        String host = System.getProperty("pgyer.host");
        if (host == null) {
            throw new IOException("pgyer.host is not set");
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Only saves the APK and logs the outcome. It starts no install and reports neither progress
     * nor failure to the app, unlike the SDK's downLoadApk, which goes on to install the download.
     */
    public static void downLoadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(ok.app().getFilesDir(), "update.apk");
                try {
                    URL from = url.startsWith("http") ? new URL(url) : new URL(host() + url);
                    HttpURLConnection conn = open(from);
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    } finally {
                        conn.disconnect();
                    }
                    Log.i(TAG, "downloaded " + file.length() + " bytes to " + file.getAbsolutePath());
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
            }
        }).start();
    }

    public static class Builder {

        /**
         * These three flags are only stored and nothing here reads them, so no forced update,
         * retry offer or removal of older downloads takes place as it would in the SDK.
         */
        private boolean forced;
        private boolean userCanRetry;
        private boolean deleteHistoryApk;
        private UpdateManagerListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            this.userCanRetry = userCanRetry;
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            this.deleteHistoryApk = deleteHistoryApk;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            try {
                host();
            } catch (IOException e) {
                fail(e);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        check();
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            }).start();
        }

        private void check() throws Exception {
            HttpURLConnection conn = open(new URL(host() + "/update/check"));
            String body;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                body = out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
            JSONObject json = JSON.parseObject(body);
            final int newest = json.getIntValue("versionCode");
            final AppBean bean = new AppBean(String.valueOf(newest), json.getString("downloadURL"));
            final int installed = ok.appKit().getVersionCode();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null)
                        return;
                    if (newest > installed)
                        listener.onUpdateAvailable(bean);
                    else
                        listener.onNoUpdateAvailable();
                }
            });
        }

        private void fail(final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.checkUpdateFailed(e);
                }
            });
        }
    }
}
