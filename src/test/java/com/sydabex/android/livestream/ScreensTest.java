/*
 * Drives the two screens under Robolectric against the feed AppHost serves: the launcher's sport
 * list, the Football event list with its expandable sources, the link popup, the banner and the
 * analytics session. Screens are built with ActivityController, and results are read from the
 * adapter, views, started intents, toasts and logs that Robolectric records.
 */
package com.sydabex.android.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sydabex.android.livestreamapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppHost {
	/** Opens the event screen of Football and runs the service that it starts, until the feed is in. */
	ActivityController<EventListActivity> openFootball() throws Exception {
		Intent intent = new Intent(app, EventListActivity.class).putExtra(EventListActivity.SPORT_NAME_EXTRA, "Football");
		// setup runs create, start and resume; the screen records a start of UpdateService, which
		// the next line runs.
		ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class, intent).setup();
		AppHost.runStartedService();
		final EventListActivity activity = controller.get();
		// Waits until the screen has built its adapter from the feed.
		AppHost.idleUntil(() -> activity.adapter != null);
		return controller;
	}

	static List<String> groupNames(EventListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			names.add(((com.sydabex.android.livestream.model.SportEvent) adapter.getGroup(i)).name);
		return names;
	}

	@Test
	public void launcherListsSportsAndOpensThePickedOne() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SportListActivity activity = Robolectric.buildActivity(SportListActivity.class, launch).setup().get();
		// Starting the launcher records a start of UpdateService.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		// The six entries come from the sports array, and position 4 is expected to be Tennis.
		assertEquals(6, list.getCount());
		// A null view is enough, since onItemClick reads only the parent and the position.
		list.performItemClick(null, 4, 4);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(EventListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Tennis", started.getStringExtra(EventListActivity.SPORT_NAME_EXTRA));
	}

	@Test
	public void eventScreenListsCurrentEventsWithOneMoreLinksEntryLast() throws Exception {
		EventListActivity activity = openFootball().get();
		// Of the four Football events, readEvents drops Bad date. The test expects the screen to
		// leave out Old, two days past, and No links as well, and to add one MORE_LINK group last.
		assertEquals(List.of("Soon", EventListActivity.MORE_LINK), groupNames(activity.adapter));
		activity.refreshList();
		// Rebuilding the list gives the same groups, with no second MORE_LINK entry.
		assertEquals(List.of("Soon", EventListActivity.MORE_LINK), groupNames(activity.adapter));

		View soon = activity.adapter.getGroupView(0, false, null, activity.listView);
		View more = activity.adapter.getGroupView(1, true, null, activity.listView);
		// An event group hides event_info and shows event_date; the MORE_LINK group does the
		// opposite.
		assertEquals(View.GONE, soon.findViewById(R.id.event_info).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.event_info).getVisibility());
		assertEquals(View.VISIBLE, soon.findViewById(R.id.event_date).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.event_date).getVisibility());

		activity.listView.expandGroup(0);
		activity.listView.expandGroup(1);
		// The event group is expected to stay collapsed while the MORE_LINK group expands.
		assertFalse(activity.listView.isGroupExpanded(0));
		assertTrue(activity.listView.isGroupExpanded(1));
	}

	@Test
	public void expandedEventShowsSourcesTypesAndOneButtonPerLink() throws Exception {
		EventListActivity activity = openFootball().get();
		// Child 0 of group 0 is Src A, the first source of Soon.
		View source = activity.adapter.getChildView(0, 0, true, null, activity.listView);
		TextView name = (TextView) source.findViewById(R.id.streamsource_name);
		assertEquals("Src A", name.getText().toString());
		// The same Typeface object as the adapter's font field.
		assertSame(activity.adapter.font, name.getTypeface());

		LinearLayout types = (LinearLayout) source.findViewById(R.id.streamtype_list);
		// Src A has Flash, with note HD and two links, and Sop, with one link; each link becomes a
		// button tagged with its link string.
		assertEquals(2, types.getChildCount());
		assertEquals("Flash", ((TextView) types.getChildAt(0).findViewById(R.id.streamtype_name)).getText().toString());
		assertEquals("HD", ((TextView) types.getChildAt(0).findViewById(R.id.link_note)).getText().toString());
		LinearLayout links = (LinearLayout) types.getChildAt(0).findViewById(R.id.link);
		assertEquals(2, links.getChildCount());
		assertEquals("http://a.example/2", links.getChildAt(1).getTag());
		assertEquals(1, ((ViewGroup) types.getChildAt(1).findViewById(R.id.link)).getChildCount());
	}

	/** Clicks the link button, then the popup's item at pos. */
	void choose(Button link, int pos) {
		link.performClick();
		// The popup's content view holds one item per choice: 0 views the link, 1 shares it.
		ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		items.getChildAt(pos).performClick();
	}

	@Test
	public void linkPopupViewsOrSharesTheLink() throws Exception {
		EventListActivity activity = openFootball().get();
		View source = activity.adapter.getChildView(0, 0, true, null, activity.listView);
		Button link = (Button) ((ViewGroup) source.findViewById(R.id.link)).getChildAt(0);
		// Cleared so that only the analytics logs of the two choices below are counted.
		ShadowLog.clear();

		choose(link, 0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://a.example/1", view.getDataString());

		choose(link, 1);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the link followed by EventListAdapter.shareString.
		assertEquals("http://a.example/1" + EventListAdapter.shareString, share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(2, ShadowLog.getLogsForTag(GoogleAnalyticsTracker.TAG).size());

		// With this set, startActivity throws ActivityNotFoundException when no activity takes the
		// intent, and the view choice is expected to turn that into this toast.
		shadowOf(app).checkActivities(true);
		choose(link, 0);
		assertEquals("You don't have any application to handle this link!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerOpensTheSportList() {
		SportListActivity activity = Robolectric.buildActivity(SportListActivity.class).setup().get();
		// Only an ACTION_DOWN is dispatched, and that alone is expected to open the sport list.
		activity.banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(SportListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eventScreenRunsAnAnalyticsSession() {
		ShadowLog.clear();
		ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class,
				new Intent().putExtra(EventListActivity.SPORT_NAME_EXTRA, "Tennis")).setup();
		// The first tracker log starts a session, and after destroy the last one stops it.
		assertEquals("startNewSession UA-00000000-0", ShadowLog.getLogsForTag(GoogleAnalyticsTracker.TAG).get(0).msg);
		controller.pause().stop().destroy();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GoogleAnalyticsTracker.TAG);
		assertEquals("stopSession", logs.get(logs.size() - 1).msg);
	}
}
