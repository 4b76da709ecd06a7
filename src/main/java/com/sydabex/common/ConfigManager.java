/*
 * The constructor fills the static feedUrl that UpdateService.update reads; the tests write the
 * FEED_URL key it looks up.
 */
package com.sydabex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydabex.android.livestreamapp.R;

/**
 * Loads the app's settings from the default SharedPreferences; a missing value takes its default
 * from the string resources.
 */
public class ConfigManager {
	public static final String FEED_URL = "feed_url";

	/**
	 * The address of the feed that UpdateService reads.
	 */
	public static String feedUrl;

	/**
	 * feedUrl holds what the latest constructor call read, so a preference changed later takes
	 * effect only when another ConfigManager is built.
	 */
	public ConfigManager(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		feedUrl = preferences.getString(FEED_URL, context.getString(R.string.feed_url));
	}
}
