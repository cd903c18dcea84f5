/*
 * Carries an integer event code plus either an int or an object payload over the default EventBus;
 * each post call builds a fresh event, so the payload it leaves out keeps its default (0 or null).
 */
package com.fennero.timedeposit.common;

import org.greenrobot.eventbus.EventBus;

public class BusEvent {

	public static final int EVENT_LOGOUT = 1;
	public static final int EVENT_MENU = 2;

	public int what;
	public int arg;
	public Object obj;

	public static void post(int what, Object obj) {
		BusEvent event = new BusEvent();
		event.what = what;
		event.obj = obj;
		EventBus.getDefault().post(event);
	}

	public static void post(int what, int arg) {
		BusEvent event = new BusEvent();
		event.what = what;
		event.arg = arg;
		EventBus.getDefault().post(event);
	}

}
