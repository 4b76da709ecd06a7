/*
 * EventListActivity shows the events of one sport, named by the SPORT intent extra, in an
 * expandable list placed inside BaseActivity's frame. Each resume rebuilds the adapter from
 * LiveStreamApplication.getEvent and registers for UPDATE broadcasts. A broadcast naming the same
 * sport rebuilds the list again. For a fixed set of sports, a synthetic "More links" event with
 * one general link is added as the last entry.
 */
package com.sydabex.android.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sydabex.android.livestream.model.SportEvent;
import com.sydabex.android.livestream.model.StreamSource;
import com.sydabex.android.livestream.model.StreamType;
import com.sydabex.android.livestreamapp.R;

import java.util.Date;
import java.util.List;

public class EventListActivity extends BaseActivity {

	public static final String TAG = EventListActivity.class.getSimpleName();
	public static final String SPORT_NAME_EXTRA = "SPORT";

	ExpandableListView listView;

	String sportName;

	EventListAdapter adapter;


	/**
	 * The adapter compares event names against this value to hide the date of the synthetic entry.
	 */
	public static final String MORE_LINK = "More links";

	UpdateReceiver updateReceiver;
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts the tracker instance
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.google_analytics_account), this);
		tracker.setDebug(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		this.listView = (ExpandableListView) inflater.inflate(
				R.layout.event_list_activity, null);
		this.setContentView(listView);

		Display disp = getWindowManager().getDefaultDisplay();
		int width = disp.getWidth();
		// Puts the group indicator in a 50 px strip at the right edge of the screen.
		listView.setIndicatorBounds(width - 50, width);
		updateReceiver = new UpdateReceiver();
		// If the extra is missing, sportName is null; the sport checks in refreshList then do not
		// match and no "More links" entry is added.
		sportName = getIntent().getStringExtra(SPORT_NAME_EXTRA);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_event, menu);
		return true;
	}

	/**
	 * Handles the update menu item; other items are passed to the base class.
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Starts UpdateService with this activity's sport name as an extra, so only that sport is
		// asked for.
		case R.id.update:
			Intent updateService = new Intent(this, UpdateService.class);
			updateService.putExtra(SPORT_NAME_EXTRA, sportName);
			startService(updateService);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {

		super.onResume();
		this.refreshList();
		registerReceiver(updateReceiver, new IntentFilter(UpdateService.UPDATE));
	}

	/**
	 * Returns true when events were found and a new adapter was attached. Returns false when
	 * getEvent gave null, which leaves any previous adapter in place.
	 */
	boolean refreshList() {

		// Built fresh on each call: one source holding one stream type with one link, dated now.
		StreamType streamType = new StreamType();
		streamType.name = "Links";
		streamType.add("http://www.linkhub.example/online.html");
		StreamSource streamSource = new StreamSource();
		streamSource.name = "Other links";
		streamSource.add(streamType);
		SportEvent moreEvent = new SportEvent();
		moreEvent.name = MORE_LINK;
		moreEvent.date = new Date();
		moreEvent.add(streamSource);

		List<SportEvent> events = LiveStreamApplication.getEvent(sportName);

		// These sports get a single "More links" entry appended at the end
		if (events != null && ("Football".equalsIgnoreCase(sportName)
				|| "Basketball".equalsIgnoreCase(sportName)
				|| "Baseball".equalsIgnoreCase(sportName)
				|| "Hockey".equalsIgnoreCase(sportName)
				|| "Tennis".equalsIgnoreCase(sportName)
				|| "Other Sports".equalsIgnoreCase(sportName))) {

			// Walks backwards so that removing an item does not shift the indices still to be
			// visited. Earlier "More links" entries are dropped so that repeated refreshes leave
			// exactly one, at the end.
			for (int i = (events.size() - 1); i >= 0; i--) {
				SportEvent temp = events.get(i);
				Log.i(TAG, "--->Event " + temp.name);
				if (moreEvent.name.equals(temp.name))
					events.remove(temp);
			}
			events.add(moreEvent);
		}

		if (events != null) {
			// The adapter's constructor attaches itself to listView, so creating it is enough to
			// replace the shown list.
			adapter = new EventListAdapter(this, listView, events, tracker);
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open link popup before the activity leaves the foreground.
		if (adapter != null)
			adapter.dissmissQuickAction();
		unregisterReceiver(updateReceiver);
	}

	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sport = intent.getStringExtra(SPORT_NAME_EXTRA);
			// The sport match ignores case; broadcasts for other sports are ignored.
			if (sportName.equalsIgnoreCase(sport)) {
				refreshList();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the analytics session started in onCreate.
		tracker.stopSession();
		super.onDestroy();
	}

}
