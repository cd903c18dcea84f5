/*
 * Serves as the library's entry point. init stores the Application in a static field and app()
 * returns it, so init must run before anything relies on app(). For example, IntentKit falls back
 * to app() when given a null context, and would get null if init had not run. Each kit accessor
 * builds a new instance on every call, so no kit state is kept between calls. Only the dialog and
 * intent kits take a context.
 */
package top.onehundred.android.onekit;

import android.app.Application;
import android.content.Context;

import top.onehundred.android.onekit.kits.AppKit;
import top.onehundred.android.onekit.kits.CacheKit;
import top.onehundred.android.onekit.kits.DatetimeKit;
import top.onehundred.android.onekit.kits.DensityKit;
import top.onehundred.android.onekit.kits.DialogKit;
import top.onehundred.android.onekit.kits.IntentKit;
import top.onehundred.android.onekit.kits.StringKit;
import top.onehundred.android.onekit.kits.SystemKit;

public class ok {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }

    public static AppKit appKit() {
        return new AppKit();
    }

    public static SystemKit systemKit() {
        return new SystemKit();
    }

    public static DialogKit dialogKit(Context context) {
        return new DialogKit(context);
    }

    public static CacheKit cacheKit() {
        return new CacheKit();
    }

    public static StringKit stringKit() {
        return new StringKit();
    }

    public static DatetimeKit datetimeKit() {
        return new DatetimeKit();
    }

    public static DensityKit densityKit() {
        return new DensityKit();
    }

    public static IntentKit intentKit(Context context) {
        return new IntentKit(context);
    }
}
