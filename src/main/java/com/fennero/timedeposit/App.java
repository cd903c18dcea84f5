/*
 * Runs once when the process starts and initializes the settings store and the two helper
 * libraries with the application context before any screen uses them.
 */
package com.fennero.timedeposit;

import android.app.Application;

import com.fennero.timedeposit.common.Settings;

import org.xutils.x;

import top.onehundred.android.onekit.ok;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.init(this);
        ok.init(this);
        x.Ext.init(this);
    }
}
