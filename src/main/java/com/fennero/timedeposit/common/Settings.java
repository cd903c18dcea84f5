/*
 * Keeps a Context in a static field so preference and cache helpers need no Context argument; init
 * must run first, or getSharedPreferences dereferences a null context.
 */
package com.fennero.timedeposit.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennero.timedeposit.model.User;

import top.onehundred.android.onekit.ok;

public class Settings {

	static Context context;

	public static void init(Context context) {
		Settings.context = context;
	}

	public static SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences("TDSettings", Context.MODE_PRIVATE);
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		ok.cacheKit().clearAllCache();
		// Clearing the cache also resets the current user.
		User.setUser(null);
	}

	/**
	 * 获取缓存大小
	 */
	public static String getCacheSize() {
		String size;
		try {
			size = ok.cacheKit().getTotalCacheSize();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while measuring yields this readable message instead of a size string.
			size = "无法计算缓存大小";
		}
		return size;
	}


}
