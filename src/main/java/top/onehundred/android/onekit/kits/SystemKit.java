/*
 * Reports the device brand, model and Android release string, read directly from the platform's
 * Build fields.
 */
package top.onehundred.android.onekit.kits;

import android.os.Build;

public class SystemKit {

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
