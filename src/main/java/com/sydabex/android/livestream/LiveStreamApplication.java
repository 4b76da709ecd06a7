/*
 * Both fields are static, so the service thread's results and every screen share them without any
 * instance; tests reset them between runs.
 */
package com.sydabex.android.livestream;

import android.app.Application;

import com.sydabex.android.livestream.model.SportEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what UpdateService read from the last feed: the events per sport and the ads value.
 */
public class LiveStreamApplication extends Application {
	/**
	 * null hides the ad slots, "admob" shows the AdView, any other text is HTML for the WebView.
	 */
	public static String ads;

	/**
	 * Keyed by sport name as the feed spells it. UpdateService.apply replaces a sport's list whole
	 * and leaves the other sports' lists untouched.
	 */
	static Map<String, List<SportEvent>> events = new HashMap<String, List<SportEvent>>();

	/**
	 * Returns the sport's events from the last feed, or null when it has none.
	 */
	public static List<SportEvent> getEvent(String sport) {
		return events.get(sport);
	}
}
