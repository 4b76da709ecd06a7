/*
 * Checks the custom title bar, the photostream image helpers and the thumbnail cache, with native
 * graphics so bitmap sizes are real. The title test reads each setter's effect back through
 * findViewById on a small activity. The cache test works in a folder named by a fresh key and
 * deletes it at the end.
 */
package com.sydabex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.photostream.Flickr;
import android.graphics.photostream.ImageUtilities;
import android.view.View;
import android.widget.TextView;

import com.sydabex.android.livestreamapp.R;
import com.sydabex.common.ThumbnailCacheMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	public static class TitleActivity extends AbsCustomWindowTitle {
		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new TextView(this));
		}

		@Override
		protected int[] getResId() {
			return new int[] { R.layout.custom_title, R.id.title_text, R.id.title_right, R.id.title_bar,
					R.id.title_left, R.id.title_middle };
		}
	}

	@Test
	public void customTitleShowsWhatItsSettersGive() {
		ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class);
		// The theme is set on the not-yet-created activity so it is in place when setup calls
		// onCreate.
		controller.get().setTheme(android.R.style.Theme);
		TitleActivity activity = controller.setup().get();

		activity.setTextTitle("Live");
		assertEquals("Live", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		activity.setBackgroundTitleBar(255, 128, 0);
		// 255, 128, 0 pack behind an opaque alpha as FF, FF, 80, 00, giving 0xFFFF8000.
		assertEquals(0xFFFF8000, ((ColorDrawable) activity.findViewById(R.id.title_bar).getBackground()).getColor());
		activity.setImageIconLeft(R.drawable.browser);
		activity.setImageIconBetween(new ColorDrawable(0xFF00FF00));
		assertNotNull(activity.findViewById(R.id.title_left).getBackground());
		assertNotNull(activity.findViewById(R.id.title_middle).getBackground());
		activity.setVisibleImageRight(View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
		// A one-element array lets the anonymous listener set a flag that the method can read
		// afterwards.
		final boolean[] clicked = new boolean[1];
		activity.setOnClickIconLeft(new View.OnClickListener() {
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		activity.findViewById(R.id.title_left).performClick();
		assertTrue(clicked[0]);
	}

	@Test
	public void imageUtilitiesGiveTheStatedSizes() {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Bitmap framed = ImageUtilities.scaleAndFrame(bitmap, 200, 200);
		assertEquals(200, framed.getWidth());
		// The bitmap must fit inside 200x200 and keep its ratio: the factor is min(0.5, 0.667) =
		// 0.5, so the result is 200x150.
		assertEquals(150, framed.getHeight());
		Bitmap scaled = ImageUtilities.scale(bitmap, 300, 100);
		// The factor is min(300/400, 100/300) = 1/3, and 400/3 = 133.3 comes out as 133.
		assertEquals(133, scaled.getWidth());
		assertEquals(100, scaled.getHeight());
		Bitmap half = ImageUtilities.scale(Bitmap.createBitmap(101, 50, Bitmap.Config.ARGB_8888), 0.5f);
		// 101 x 0.5 = 50.5 is expected as 50, not 51.
		assertEquals(50, half.getWidth());
		assertEquals(25, half.getHeight());
		// 100x50 grows by the frame to 106x56, then to its bounding box at 2.5 to 8 degrees.
		Bitmap rotated = ImageUtilities.rotateAndFrame(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		assertTrue(rotated.getWidth() >= 108 && rotated.getWidth() <= 112);
		assertTrue(rotated.getHeight() >= 60 && rotated.getHeight() <= 70);
	}

	@Test
	public void thumbnailCacheKeepsPhotosInsideItsFolder() {
		// A fresh key per run keeps files from earlier runs out of the folder.
		String key = "test" + System.nanoTime();
		File folder = new File("/sdcard/.cache/SydaBex/" + key);
		try {
			Flickr.Photo photo = new Flickr.Photo("beach");
			assertNull(ThumbnailCacheMng.getThumbnail(key, photo));
			assertTrue(ThumbnailCacheMng.cachePhoto(key, photo, Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
			assertEquals("beach_x_4000", ThumbnailCacheMng.getCacheFile(key, photo).getName());
			Bitmap cached = ThumbnailCacheMng.getThumbnail(key, photo);
			assertEquals(120, cached.getWidth());
			assertEquals(90, cached.getHeight());

			// A title with '../' would put the file beside the key's folder, so the cache refuses
			// it.
			assertFalse(ThumbnailCacheMng.cachePhoto(key, new Flickr.Photo("../" + key + "-out"),
					Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
			// Only the key's own folder matches the prefix in the parent, so no '-out' file was
			// written there.
			assertEquals(1, folder.getParentFile().list((dir, name) -> name.startsWith(key)).length);
		} finally {
			// Files go first because File.delete does not remove a folder that still has entries.
			for (File file : folder.listFiles())
				file.delete();
			folder.delete();
		}
	}
}
