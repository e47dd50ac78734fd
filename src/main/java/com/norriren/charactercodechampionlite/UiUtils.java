/*
 * Small helpers shared by the activities: one loosens action bar focus handling on API 26+, and
 * the other reads night mode from a configuration.
 */
package com.norriren.charactercodechampionlite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;

class UiUtils {

	/**
	 * Stop the action bar views from blocking touchscreen focus on API 26+
	 *
	 * @param activity activity that needs fixing
	 */
	static void fixActionBarFocus(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				// Platform view ids are looked up by name, and 0 means the id does not exist; any
				// failure, such as a missing view, is ignored.
				int container = activity.getResources().getIdentifier("action_bar_container", "id", "android");
				int action_bar = activity.getResources().getIdentifier("action_bar", "id", "android");
				if (container != 0) {
					ViewGroup container_view = activity.findViewById(container);
					container_view.setTouchscreenBlocksFocus(false);
				}
				if (action_bar != 0) {
					ViewGroup action_bar_view = activity.findViewById(action_bar);
					action_bar_view.setTouchscreenBlocksFocus(false);
				}
			} catch (Exception e) {
				// ignore the exception
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	static boolean isNightMode(Configuration config) {
		// Only an explicit night mode counts; an undefined mode is treated as day, so callers
		// apply the light theme.
		switch (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
			case Configuration.UI_MODE_NIGHT_YES:
				return true;
			case Configuration.UI_MODE_NIGHT_NO:
				return false;
			default:
				return false;
		}
	}
}
