/*
 * Stand-in for the old Google Analytics tracker, which no registry serves: it sends nothing and
 * logs what it is given under the tag "GoogleAnalyticsTracker".
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	public static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void setDebug(boolean debug) {
		Log.i(TAG, "setDebug " + debug);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
