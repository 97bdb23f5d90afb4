/*
 * Wraps MobclickAgent event reporting behind a singleton that init must create first; until then
 * onEvent sends nothing. onEvent turns alternating key/value arguments into a map or sends a bare
 * event, and the private helpers forward to the agent with the stored application context.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsUtils {
	private Context context;
	private static AnalyticsUtils instance;
	
	/**
	 * Only the first call creates the instance, so a later call with another context is ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (AnalyticsUtils.class) {
				if (instance == null)
					instance = new AnalyticsUtils(context);
			}
		}
	}
	
	private AnalyticsUtils(Context context) {
		// Only the application context is kept, so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}

	public static void onEvent(String eventId, Object... args) {
		if(instance != null) {
			// Arguments must come in pairs: ("tab", "video", "pos", 3) gives {tab=video, pos=3}.
			// Three arguments fall through to a bare event and are dropped, and a pair whose key
			// is not a String is skipped.
			if(args != null && args.length > 0 && args.length % 2 == 0) {
				Map<String, Object> map = new HashMap<>();
				for(int i = 0; i < args.length; i += 2){
					if(args[i] instanceof String) {
						map.put((String)args[i], args[i + 1]);
					}
				}
				reportEventWithMap(instance.context, eventId, map);
			} else {
				reportEvent(instance.context, eventId);
			}
		}
	}

	public static void onActionEvent(String eventId, String actionName) {
		Map<String, Object> map = new HashMap<>();
		map.put("actionName", actionName);
		MobclickAgent.onEventObject(instance.context, eventId, map);
	}

	private static void reportEvent(Context context, String eventId) {
		if(instance != null) {
			MobclickAgent.onEvent(context, eventId);
		}
	}
	
	private static void reportEventWithMap(Context context, String eventId, @SuppressWarnings("rawtypes") Map map) {
		if(instance != null) {
			MobclickAgent.onEventObject(context, eventId, map);
		}
	}
}
