/*
 * A single test used as a runner rather than a check: it asserts nothing beyond idleUntil's
 * timeout, and its output is the console text and the PNG. It uses AppHost's static helpers but
 * not its setUp, so no TestServer runs and the feed comes only from the address given.
 */
package com.sydabex.android.livestream;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, with Robolectric as the app's host: points the feed address at -Dfeed, starts the
 * launcher that the manifest names, runs the UpdateService that it starts and waits for the feed,
 * then prints the screen's texts and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without -Dfeed the value is null, which the preferences editor treats as removing the
		// key, so ConfigManager falls back to its resource default.
		AppHost.pointFeedAt(System.getProperty("feed"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass fails at once if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		AppHost.runStartedService();
		AppHost.idleUntil(() -> !LiveStreamApplication.events.isEmpty());

		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at the exact display size so that the drawing
		// fills the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		System.out.println("Feed: " + LiveStreamApplication.events.keySet() + ", ads: " + LiveStreamApplication.ads);
		print(root);
		Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw real pixels into the bitmap.
		root.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/start.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void print(View view) {
		// Visits views depth first and prints each shown TextView, buttons included.
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
