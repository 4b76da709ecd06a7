/*
 * Base class for the Robolectric app tests. setUp runs before each test, then a test builds
 * screens, calls runStartedService to run the service start a screen recorded, and waits with
 * idleUntil for the posted results. feed builds the JSON text the server returns, with each
 * event's date computed from the current clock, so "soon" and "two days old" hold whenever the
 * tests run.
 */
package com.sydabex.android.livestream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sydabex.TestServer;
import com.sydabex.common.ConfigManager;
import com.sydabex.utility.DateTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part that Robolectric leaves out: runs the services that the screens start and
 * idles the main looper; serves each app test a feed with dates made from the clock.
 */
public class AppHost {

	protected Application app;
	protected TestServer server;

	/**
	 * Clears what the app keeps in static fields between runs, then serves feed("null", "Soon") at
	 * /feed.json and points the feed address there.
	 */
	@Before
	public void setUp() throws Exception {
		// This stops any service left by an earlier test; its static running field would otherwise
		// carry into this one and keep isRunning true.
		UpdateService.requestStop();
		LiveStreamApplication.events.clear();
		LiveStreamApplication.ads = null;
		BaseActivity.instances.clear();
		BaseActivity.activeInstance = null;
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		serve(feed("null", "Soon"));
		// The address is stored in the preferences, where ConfigManager reads it when it is built.
		pointFeedAt(server.url("/feed.json"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void serve(String feed) {
		server.pages.put("/feed.json", feed.getBytes());
	}

	public static void pointFeedAt(String url) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(ConfigManager.FEED_URL, url).commit();
	}

	/** Runs the service start that a screen recorded, as the system would. */
	public static UpdateService runStartedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Takes the recorded start intent off the queue, creates the service and calls
		// onStartCommand with flags 0 and start id 1, which starts the update thread.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after ten seconds. Each round sleeps 20 ms for the update thread, then runs
		// what it posted to the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String date(long fromNow) {
		// Formats now plus fromNow milliseconds in the feed's format, e.g. 3600000 gives a time
		// one hour ahead.
		return new SimpleDateFormat(UpdateService.DATE_FORMAT).format(new Date(System.currentTimeMillis() + fromNow));
	}

	static String event(String name, String date, String sources) {
		return "{\"name\": \"" + name + "\", \"info\": \"Info of " + name + "\", \"date\": \"" + date
				+ "\", \"sources\": " + sources + "}";
	}

	/**
	 * Football holds the named event, one that is two days old, one without links and one whose
	 * date can't be read; Tennis holds one event. ads is JSON: null or a quoted string.
	 */
	public static String feed(String ads, String firstEvent) {
		String soon = date(3600000);
		String link = "[{\"name\": \"Src B\", \"types\": [{\"name\": \"Flash\", \"links\": [\"http://b.example/1\"]}]}]";
		// ads goes in unquoted, so "null" makes the feed's ads JSON null, and a text value must
		// bring its own quotes.
		return "{\"ads\": " + ads + ", \"sports\": {\"Football\": ["
				+ event(firstEvent, soon, "[{\"name\": \"Src A\", \"types\": ["
						+ "{\"name\": \"Flash\", \"note\": \"HD\", \"links\": [\"http://a.example/1\", \"http://a.example/2\"]},"
						+ "{\"name\": \"Sop\", \"note\": \"\", \"links\": [\"sop://a.example/3\"]}]}]")
				+ ", " + event("Old", date(-2 * DateTimeUtil.DAY), link)
				+ ", " + event("No links", soon, "[]")
				+ ", " + event("Bad date", "soon", link)
				+ "], \"Tennis\": [" + event("Final", soon, link) + "]}}";
	}
}
