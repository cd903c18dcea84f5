// Stand-in for the Umeng share SDK (not served here): "sharing" writes the image as a PNG into
// the app's cache folder (cache/share/) and logs the platforms offered.
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private UMImage image;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    /**
     * Shows no share panel and calls no platform or callback, unlike the SDK's open(); without an
     * image it only logs an error.
     */
    public void open() {
        Log.i(TAG, "share to " + Arrays.toString(platforms));
        Bitmap bitmap = image == null ? null : image.asBitmap();
        if (bitmap == null) {
            Log.e(TAG, "nothing to share");
            return;
        }
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.i(TAG, "shared image written to " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "share failed", e);
        }
    }
}
