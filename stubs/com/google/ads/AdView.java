/*
 * Stand-in for the AdMob SDK's banner view, which no registry serves: a plain grey placeholder of
 * the ad's size. It asks no network and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density),
				(int) (adSize.getHeight() * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Nothing is fetched: the placeholder stays as it is.
	 */
	public void loadAd(AdRequest request) {
	}
}
