package top.onehundred.onelib.utils;

import android.util.Log;

/**
 * 常用的log打印工具
 *
 */
public class L {
    /**
     * Shared tag so all app logs can be filtered together.
     */
    public static final String TAG = "smr_union";

    /**
     * 打印debugd日志。
     *
     * @param msg 待打印的字符串
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 打印错误日志。
     *
     * @param msg 待打印的字符串
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
