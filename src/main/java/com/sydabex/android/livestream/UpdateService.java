/*
 * Work is split across threads. Each start spawns a thread that fetches the feed and parses it
 * with readEvents into a private map, then posts that map through the main-looper handler to
 * apply. apply swaps in each sport's list, broadcasts UPDATE per sport and ADS_CHANGE on a changed
 * ads value, and may post a notification. The static running field links the loop to the live
 * instance: the loop goes on only while running still points to its service, so requestStop,
 * onDestroy or a newer instance's start ends it.
 */
package com.sydabex.android.livestream;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.sydabex.android.livestream.model.SportEvent;
import com.sydabex.android.livestream.model.StreamSource;
import com.sydabex.android.livestream.model.StreamType;
import com.sydabex.android.livestreamapp.R;
import com.sydabex.common.ConfigManager;
import com.sydabex.utility.HTTPClientUtil;
import com.sydabex.utility.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the feed at ConfigManager.feedUrl, keeps its events and ads value in LiveStreamApplication
 * and tells the screens, then waits and reads it again until requestStop.
 */
public class UpdateService extends Service {
	public static final String TAG = UpdateService.class.getSimpleName();
	public static final String UPDATE = "com.sydabex.android.livestream.UPDATE";
	public static final String ADS_CHANGE = "com.sydabex.android.livestream.ADS_CHANGE";
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * 10 * 60 * 1000 = 600000 ms, so the loop reads the feed every ten minutes.
	 */
	static final long UPDATE_INTERVAL = 10 * 60 * 1000L;
	/**
	 * A single fixed ID, so each new notification replaces the last one and cancelNotification
	 * removes it.
	 */
	static final int NOTIFICATION_ID = 1;
	static final String CHANNEL_ID = "updates";

	/**
	 * The service while it runs, null while none does.
	 */
	private static volatile UpdateService running;
	/**
	 * Only the looping thread of a first start is kept here; one-off update threads are not
	 * stored, so the interrupts reach only the loop.
	 */
	private Thread loop;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isRunning() {
		return running != null;
	}

	public static void requestStop() {
		UpdateService service = running;
		// running is cleared before the interrupt, so the loop's check fails even if the interrupt
		// lands while update is fetching rather than sleeping.
		running = null;
		if (service != null) {
			service.loop.interrupt();
			service.stopSelf();
		}
	}

	public static void cancelNotification() {
		NotificationManager manager = (NotificationManager) BaseActivity.app
				.getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}

	/**
	 * The first start begins the loop; a later one updates once, only the named sport when the
	 * intent names one.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String sport = intent == null ? null : intent
				.getStringExtra(EventListActivity.SPORT_NAME_EXTRA);
		// This is compared before running is set. It is true for a fresh instance and false for a
		// repeated start of the running one, such as the update menu naming Football.
		final boolean repeat = running != this;
		running = this;
		Thread thread = new Thread() {
			public void run() {
				update(sport);
				try {
					// An interrupt during the sleep throws, and the empty catch lets the thread
					// end.
					while (repeat && running == UpdateService.this) {
						Thread.sleep(UPDATE_INTERVAL);
						update(null);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		if (repeat)
			loop = thread;
		thread.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The check keeps a destroyed older instance from clearing a newer running one.
		if (running == this)
			running = null;
		loop.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads the feed and hands it to the main thread. A feed that cannot be fetched or read changes
	 * nothing.
	 */
	void update(String sport) {
		final String ads;
		// The map is filled on the worker thread and reaches the shared map only through apply on
		// the main thread.
		final Map<String, List<SportEvent>> events = new HashMap<String, List<SportEvent>>();
		try {
			JSONObject feed = new JSONObject(HTTPClientUtil.getString(ConfigManager.feedUrl));
			ads = feed.isNull("ads") ? null : feed.getString("ads");
			JSONObject sports = feed.getJSONObject("sports");
			for (Iterator<String> names = sports.keys(); names.hasNext();) {
				String name = names.next();
				// A named sport matches ignoring case, so "football" selects the Football key and
				// only that list is rebuilt.
				if (sport == null || sport.equalsIgnoreCase(name))
					events.put(name, readEvents(sports.getJSONArray(name)));
			}
		} catch (Exception e) {
			Log.w(TAG, "The feed could not be read: " + ConfigManager.feedUrl, e);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				apply(ads, events);
			}
		});
	}

	/**
	 * An event whose date cannot be read is left out.
	 */
	static List<SportEvent> readEvents(JSONArray array) throws JSONException {
		List<SportEvent> events = new ArrayList<SportEvent>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SportEvent event = new SportEvent();
			// getString and getJSONArray throw on a missing field, which aborts the whole read in
			// update. optString gives an empty string for a missing info or note.
			event.name = item.getString("name");
			event.info = item.optString("info");
			event.date = StringUtil.parseToDate(item.optString("date"), DATE_FORMAT);
			if (event.date == null)
				continue;
			JSONArray sources = item.getJSONArray("sources");
			for (int j = 0; j < sources.length(); j++) {
				JSONObject sourceItem = sources.getJSONObject(j);
				StreamSource source = new StreamSource();
				source.name = sourceItem.getString("name");
				JSONArray types = sourceItem.getJSONArray("types");
				for (int k = 0; k < types.length(); k++) {
					JSONObject typeItem = types.getJSONObject(k);
					StreamType type = new StreamType();
					type.name = typeItem.getString("name");
					type.note = typeItem.optString("note");
					JSONArray links = typeItem.getJSONArray("links");
					for (int l = 0; l < links.length(); l++)
						type.add(links.getString(l));
					source.add(type);
				}
				event.add(source);
			}
			events.add(event);
		}
		return events;
	}

	/**
	 * Runs on the main thread, where the screens read LiveStreamApplication.
	 */
	void apply(String ads, Map<String, List<SportEvent>> events) {
		boolean newEvents = false;
		for (Map.Entry<String, List<SportEvent>> entry : events.entrySet()) {
			// The comparison runs before put, since put replaces the list that holds the known
			// events.
			newEvents |= hasNewEvents(LiveStreamApplication.getEvent(entry.getKey()), entry.getValue());
			LiveStreamApplication.events.put(entry.getKey(), entry.getValue());
			Intent update = new Intent(UPDATE);
			update.putExtra(EventListActivity.SPORT_NAME_EXTRA, entry.getKey());
			// One UPDATE goes out per sport in the result, so a one-sport update broadcasts only
			// that sport.
			sendBroadcast(update);
		}
		// This is a null-safe inequality. null to null sends nothing, while null to "admob", or
		// "admob" to HTML text, sends ADS_CHANGE.
		if (ads == null ? LiveStreamApplication.ads != null : !ads.equals(LiveStreamApplication.ads)) {
			LiveStreamApplication.ads = ads;
			sendBroadcast(new Intent(ADS_CHANGE));
		}
		// A notification is posted only when some sport gained an event and getActiveInstance
		// returns null.
		if (newEvents && BaseActivity.getActiveInstance() == null)
			notifyNewEvents();
	}

	static boolean hasNewEvents(List<SportEvent> known, List<SportEvent> fresh) {
		// Events are matched on the name followed by the date in millis, e.g. Soon at 60000 gives
		// Soon60000. With no known list every fresh event counts as new, and an empty fresh list
		// always gives false.
		Set<String> keys = new HashSet<String>();
		if (known != null)
			for (SportEvent event : known)
				keys.add(event.name + event.date.getTime());
		for (SportEvent event : fresh)
			if (!keys.contains(event.name + event.date.getTime()))
				return true;
		return false;
	}

	void notifyNewEvents() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The channel must exist before notify; creating it again with the same ID keeps a single
		// channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// Tapping opens the sport list, and setAutoCancel removes the notification on that tap.
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this,
				SportListActivity.class), PendingIntent.FLAG_IMMUTABLE);
		manager.notify(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_sync)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.new_events))
				.setContentIntent(open).setAutoCancel(true).build());
	}
}
