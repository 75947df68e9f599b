package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ImageCache {
	public class Entry {
		public String title;
		public Bitmap bitmap;
		public Drawable drawable;
	}

	public final HashMap<String, Entry> entries;

	public ImageCache() {
		entries = new HashMap<String, ImageCache.Entry>(50);
	}

	/**
	 * Reuses an existing entry for the hash and overwrites all its fields, so null arguments clear
	 * old values. Like find, this locks the map.
	 */
	public void store(String hash, String title, Bitmap bitmap, Drawable drawable) {
		synchronized (entries) {
			Entry entry = entries.get(hash);
			if (entry == null) {
				entry = new Entry();
			}

			entries.put(hash, entry);

			entry.title = title;
			entry.bitmap = bitmap;
			entry.drawable = drawable;
		}
	}

	public Entry find(String hash) {
		// Locks on the map itself; stores and lookups take this lock.
		synchronized (entries) {
			return entries.get(hash);
		}
	}
}
