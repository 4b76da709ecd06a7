/*
 * Replacement for the part of the Photostream sample's Flickr client that ThumbnailCacheMng uses,
 * which no registry serves: a photo with its title.
 */
package android.graphics.photostream;

public class Flickr {

	public static class Photo {
		private final String title;

		public Photo(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
