/*
 * Checks UpdateService and the screen menus that drive it, with the feed served by AppHost. Each
 * test builds screens and runs the recorded service start through runService. It then calls update
 * directly or goes through menus and broadcasts, and waits with idleUntil for the results on the
 * main looper. Together the tests cover partial updates, data kept on bad feeds, the start and
 * stop item, exit, the ads slots, notifications and the stop after screens leave.
 */
package com.sydabex.android.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.sydabex.android.livestreamapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends AppHost {
	/** Runs the service start that the screen recorded, until the feed is in. */
	UpdateService runService() throws Exception {
		// The events are cleared so that the wait below sees this run's feed rather than earlier
		// data.
		LiveStreamApplication.events.clear();
		UpdateService service = AppHost.runStartedService();
		AppHost.idleUntil(() -> LiveStreamApplication.getEvent("Football") != null);
		return service;
	}

	@Test
	public void updateNowRebuildsTheListOfItsSportOnly() throws Exception {
		Intent intent = new Intent(app, EventListActivity.class).putExtra(EventListActivity.SPORT_NAME_EXTRA, "Football");
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		runService();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		serve(AppHost.feed("null", "Later"));
		activity.onOptionsItemSelected(menu.findItem(R.id.update));
		Intent update = shadowOf(app).peekNextStartedService();
		// The update item records a start that names only the screen's sport.
		assertEquals("Football", update.getStringExtra(EventListActivity.SPORT_NAME_EXTRA));
		List<?> tennis = LiveStreamApplication.getEvent("Tennis");
		// The service reads the Later feed for Football alone, so Tennis keeps the very same list
		// object.
		AppHost.runStartedService();
		AppHost.idleUntil(() -> "Later".equals(((com.sydabex.android.livestream.model.SportEvent) activity.adapter.getGroup(0)).name));
		assertSame(tennis, LiveStreamApplication.getEvent("Tennis"));

		EventListAdapter adapter = activity.adapter;
		app.sendBroadcast(new Intent(UpdateService.UPDATE).putExtra(EventListActivity.SPORT_NAME_EXTRA, "Tennis"));
		shadowOf(Looper.getMainLooper()).idle();
		// A Tennis update leaves the Football screen's adapter alone, while "football" in lower
		// case is expected to rebuild it.
		assertSame(adapter, activity.adapter);
		app.sendBroadcast(new Intent(UpdateService.UPDATE).putExtra(EventListActivity.SPORT_NAME_EXTRA, "football"));
		AppHost.idleUntil(() -> adapter != activity.adapter);
	}

	@Test
	public void unreadableOrMissingFeedLeavesTheData() throws Exception {
		Robolectric.buildActivity(SportListActivity.class).setup();
		UpdateService service = runService();
		List<?> football = LiveStreamApplication.getEvent("Football");
		// A truncated body fails to parse, and the cleared map answers 404; in both cases the
		// Football list is expected to stay the very same object.
		serve("{\"sports\": ");
		service.update(null);
		server.pages.clear();
		service.update(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(football, LiveStreamApplication.getEvent("Football"));
	}

	@Test
	public void startStopItemFollowsTheService() throws Exception {
		SportListActivity activity = Robolectric.buildActivity(SportListActivity.class).setup().get();
		runService();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// While the service runs, the item offers stop. Choosing it clears running at once, so
		// isRunning is false without idling.
		assertEquals(activity.getString(R.string.menu_stop), menu.findItem(R.id.start_stop).getTitle());

		activity.onOptionsItemSelected(menu.findItem(R.id.start_stop));
		assertFalse(UpdateService.isRunning());
		activity.onPrepareOptionsMenu(menu);
		assertEquals(activity.getString(R.string.menu_start), menu.findItem(R.id.start_stop).getTitle());

		activity.onOptionsItemSelected(menu.findItem(R.id.start_stop));
		// Choosing start again records a new service start.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void exitStopsTheServiceAndFinishesEveryScreen() throws Exception {
		SportListActivity closed = Robolectric.buildActivity(SportListActivity.class).setup().pause().stop().destroy().get();
		SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
		EventListActivity events = Robolectric.buildActivity(EventListActivity.class,
				new Intent().putExtra(EventListActivity.SPORT_NAME_EXTRA, "Tennis")).setup().get();
		runService();
		Menu menu = new RoboMenu(events);
		events.onCreateOptionsMenu(menu);
		events.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertFalse(UpdateService.isRunning());
		assertTrue(list.isFinishing());
		assertTrue(events.isFinishing());
		// A screen that was already destroyed is expected not to be finished again.
		assertFalse(closed.isFinishing());
	}

	@Test
	public void adsValueSetsTheTwoSlots() throws Exception {
		SportListActivity activity = Robolectric.buildActivity(SportListActivity.class).setup().get();
		UpdateService service = runService();
		// A null ads value hides both slots.
		assertEquals(View.GONE, activity.adsmob.getVisibility());
		assertEquals(View.GONE, activity.customAds.getVisibility());

		serve(AppHost.feed("\"admob\"", "Soon"));
		service.update(null);
		// "admob" shows only the AdView slot, and any other text shows only the WebView slot,
		// loaded with that HTML; each change reaches the screen through ADS_CHANGE.
		AppHost.idleUntil(() -> activity.adsmob.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.customAds.getVisibility());

		serve(AppHost.feed("\"<b>Ad</b>\"", "Soon"));
		service.update(null);
		AppHost.idleUntil(() -> activity.customAds.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.adsmob.getVisibility());
		assertEquals("<b>Ad</b>", shadowOf(activity.customAds).getLastLoadData().data);
	}

	@Test
	public void newEventsWithNoScreenInFrontPostOneNotification() throws Exception {
		ActivityController<SportListActivity> controller = Robolectric.buildActivity(SportListActivity.class).setup();
		UpdateService service = runService();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first read counts every event as new, since none were known, but a screen is in
		// front, so nothing is posted.
		assertEquals(0, shadowOf(manager).size());

		controller.pause();
		serve(AppHost.feed("null", "Later"));
		service.update(null);
		AppHost.idleUntil(() -> shadowOf(manager).size() == 1);
		// The same feed again brings no new events, and the fixed notification ID would replace
		// rather than add one in any case.
		service.update(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(manager).size());

		controller.resume();
		// Resuming a screen is expected to cancel the notification.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void serviceStopsWhenNoScreenResumesWithinThreeSeconds() throws Exception {
		ActivityController<SportListActivity> controller = Robolectric.buildActivity(SportListActivity.class).setup();
		runService();
		assertTrue(UpdateService.isRunning());
		controller.pause();
		// The test expects the service to stop about three seconds after the last screen pauses.
		Thread.sleep(3500);
		assertFalse(UpdateService.isRunning());
	}
}
