/*
 * Plain holder for one user-center menu row: an icon resource id, a title and the Intent started
 * when the row is tapped.
 */
package com.fennero.timedeposit.model;

import android.content.Intent;

/**
 * 个人中心菜单项
 */
public class UCItem {
    public int icon;
    public String title;
    public Intent intent;

    public UCItem(int icon, String title, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
