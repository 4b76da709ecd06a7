/*
 * BaseActivity wraps each subclass's content in one shared layout with a tappable banner and an ad
 * area. It records every live instance and the one in the foreground. On resume it starts
 * UpdateService if that service is not running. On pause it asks the service to stop three seconds
 * later, unless another instance has resumed by then. While an instance is registered, an
 * ADS_CHANGE broadcast switches the ad area between the AdMob view, an HTML WebView and hidden,
 * following LiveStreamApplication.ads.
 */
package com.sydabex.android.livestream;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sydabex.android.livestreamapp.R;
import com.sydabex.common.ConfigManager;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends Activity {
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	protected RelativeLayout mainLayout;
	protected ImageView banner;
	protected LinearLayout adsmob;
	protected WebView customAds;

	/**
	 * Registered in onResume and unregistered in onStop, so ad changes are only applied while the
	 * activity is active.
	 */
	protected AdsReceiver adsReceiver = new AdsReceiver();

	/**
	 * Every BaseActivity not yet destroyed is recorded here so that quitApp can finish all of them.
	 */
	static Set<BaseActivity> instances = new HashSet<BaseActivity>();

	/**
	 * Set in onResume and cleared in onPause; the delayed check started in onPause reads it to see
	 * whether any instance came back to the foreground.
	 */
	static BaseActivity activeInstance;

	public static BaseActivity getActiveInstance() {
		return activeInstance;
	}
	static LiveStreamApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so quitApp only finishes instances that have not
		// been destroyed yet.
		instances.add(this);
		app = (LiveStreamApplication) this.getApplication();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; the setContentView overrides later put the subclass content
		// into this layout's container and make this layout the window content.
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.base_activity,
				null);
		banner = (ImageView) mainLayout.findViewById(R.id.banner);
		adsmob = (LinearLayout) mainLayout.findViewById(R.id.admob);
		customAds = (WebView) mainLayout.findViewById(R.id.customads);
		customAds.setVerticalScrollBarEnabled(false);
		customAds.setHorizontalScrollBarEnabled(false);

		// Returning false leaves the touch unconsumed; the banner still starts SportListActivity
		// on each touch it receives.
		banner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				startActivity(new Intent(BaseActivity.this,
						SportListActivity.class));
				return false;
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		new ConfigManager(this);
		AdSize adsize;
		// Screens at least 600 px wide get the leaderboard size; a 480 px wide screen gets the
		// standard banner.
		if (screenWidth >= 600)
			adsize = AdSize.IAB_LEADERBOARD;
		else
			adsize	= AdSize.BANNER;
		AdView adView = new AdView(this, adsize,	
				ADMOB_ID);
		adsmob.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * Stops the update service first, then finishes every instance still recorded in instances.
	 */
	public static void quitApp(Context context) {
		UpdateService.requestStop();
		for (BaseActivity inst : instances) {
			inst.finish();
		}
	}

	/**
	 * Each call adds another child to the container; earlier children are not removed before
	 * mainLayout is set as the window content.
	 */
	public void setContentView(View view) {
		FrameLayout frameLayout = (FrameLayout) mainLayout
				.findViewById(R.id.container);
		frameLayout.addView(view);
		super.setContentView(mainLayout);
	}

	/**
	 * Updates the start/stop item to reflect whether the update service is running.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menu_stat_srv = menu.findItem(R.id.start_stop);
		if (UpdateService.isRunning()) {
			menu_stat_srv.setIcon(R.drawable.ic_menu_stop);
			menu_stat_srv.setTitle(getString(R.string.menu_stop));
		} else {
			menu_stat_srv
					.setIcon(android.R.drawable.ic_menu_rotate);
			menu_stat_srv.setTitle(getString(R.string.menu_start));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutResID, null);
		setContentView(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activeInstance = null;
		// After a 3000 ms wait the service is stopped only if activeInstance is still null. When
		// the user moves to another BaseActivity, that activity's onResume sets activeInstance
		// first, so the service keeps running.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
					if (activeInstance == null) {
						UpdateService.requestStop();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		activeInstance = this;
		if (!UpdateService.isRunning())
			startService(new Intent(this, UpdateService.class));
		super.onResume();
		UpdateService.cancelNotification();
		// Registered on each resume, and the ads are refreshed at once so the view matches the
		// current value without waiting for a broadcast.
		registerReceiver(adsReceiver, new IntentFilter(UpdateService.ADS_CHANGE));
		updateAds();

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(adsReceiver);
	}

	@Override
	protected void onDestroy() {
		instances.remove(this);
		super.onDestroy();
	}

	/**
	 * A null value hides both ad views, the exact string "admob" shows the AdMob view, and any
	 * other string is taken as HTML and loaded into the WebView.
	 */
	public void updateAds() {
		if (LiveStreamApplication.ads == null) {
			adsmob.setVisibility(android.view.View.GONE);
			customAds.setVisibility(android.view.View.GONE);
		} else if (LiveStreamApplication.ads.equals("admob")) {
			adsmob.setVisibility(android.view.View.VISIBLE);
			customAds.setVisibility(android.view.View.GONE);
		} else {
			adsmob.setVisibility(android.view.View.GONE);
			customAds.setVisibility(android.view.View.VISIBLE);
			customAds.loadData(LiveStreamApplication.ads, "text/html", "utf-8");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {

		// Toggles the service, so the same item starts or stops it depending on its current state.
		case R.id.start_stop:
			if (!UpdateService.isRunning()) {
				startService(new Intent(this, UpdateService.class));
			} else {
				UpdateService.requestStop();
			}
			processed = true;
			break;

		case R.id.exit:
			quitApp(this);
			processed = true;
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	/**
	 * Reacts to ADS_CHANGE broadcasts by re-running updateAds on this activity.
	 */
	class AdsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateAds();

		}
	}

}
