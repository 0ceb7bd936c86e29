/*
 * Keeps one cache entry per track URI in an insertion-ordered map. Setters create a missing entry
 * through entry(); getters fall back to the shared empty CacheItem and never create one. setStatus
 * reports a real change to the single registered listener. The public methods lock the map's own
 * monitor, and AudioCacheSaver takes the same monitor while it writes the items out. Parcelling
 * writes each entry's five fields in map order, and the creator reads them back in the same order
 * into a fresh map that has no listener.
 */
package com.mivorio.dev540689.app603002;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The cache entries of one cache file, keyed by track URI. The sync tasks change it from a worker
 * thread and the service's receivers from the main thread, so every method is synchronized.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable
{
	/**
	 * One instance shared by every user of EMPTY, so anything stored in it is seen by all of them.
	 */
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	/**
	 * Directory of the downloaded files, set by the service from its external files folder.
	 */
	private static String cachePath = "";

	/**
	 * Package-visible so AudioCacheSaver can walk it while holding this map's lock; LinkedHashMap
	 * keeps insertion order, which both the parcel and the saved file follow.
	 */
	final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	private AudioCacheListener listener;

	public AudioCacheMap()
	{
	}

	public static void setDefaultCachePath(String path)
	{
		cachePath = path;
	}

	/**
	 * Not synchronized itself: its callers either hold the lock already or own a map no other
	 * thread has seen yet, as createFromParcel does.
	 */
	private CacheItem entry(String uri)
	{
		CacheItem item = items.get(uri);
		if (item == null)
		{
			item = new CacheItem(uri);
			items.put(uri, item);
		}
		return item;
	}

	@Override
	public synchronized void setListener(AudioCacheListener listener)
	{
		this.listener = listener;
	}

	@Override
	public synchronized CacheItem getItem(String uri)
	{
		CacheItem item = items.get(uri);
		// An unknown URI gets the shared empty item (status NONE, empty path) instead of a new
		// entry.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getCachePath()
	{
		return cachePath;
	}

	@Override
	public synchronized boolean contains(String uri)
	{
		return items.containsKey(uri);
	}

	@Override
	public synchronized boolean hasCached(String uri)
	{
		CacheItem item = items.get(uri);
		// Needs an entry, the cached flag and a non-empty path; whether the file still exists on
		// disk is not checked here.
		return item != null && item.cached && item.filePath.length() > 0;
	}

	@Override
	public synchronized String getFilePath(String uri)
	{
		return getItem(uri).filePath;
	}

	@Override
	public synchronized String getFileName(String uri)
	{
		return new File(getItem(uri).filePath).getName();
	}

	@Override
	public String generatePath(String uri)
	{
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 && name.indexOf('?') < 0 ? name.substring(dot) : "";
		// The file name is the URI's hash in hex, an underscore and the current milliseconds, so
		// calls for the same URI at different times give different paths.
		return new File(cachePath, Integer.toHexString(uri.hashCode()) + "_" + System.currentTimeMillis() + extension).getPath();
	}

	@Override
	public synchronized void setFilePath(String uri, String filePath)
	{
		// Null is stored as "", so filePath is never null and the length() checks elsewhere hold.
		entry(uri).filePath = filePath != null ? filePath : "";
	}

	@Override
	public synchronized void setPosition(String uri, int position)
	{
		entry(uri).position = position;
	}

	@Override
	public synchronized void setItemPosition(String filePath, int position, CacheState status)
	{
		for (CacheItem item : items.values())
		{
			// An empty path never matches, and only the first entry with that path is updated.
			if (item.filePath.length() > 0 && item.filePath.equals(filePath))
			{
				item.position = position;
				// Reentrant call under the lock already held, so a status change still notifies
				// the listener.
				setStatus(item.uri, status);
				break;
			}
		}
	}

	@Override
	public synchronized void setFlag(String uri, boolean cached)
	{
		entry(uri).cached = cached;
	}

	@Override
	public synchronized CacheState getStatus(String uri)
	{
		return getItem(uri).status;
	}

	@Override
	public synchronized void setStatus(String uri, CacheState status)
	{
		CacheItem item = entry(uri);
		// Setting the status an entry already has does nothing, so the listener hears only real
		// changes; it is called while the map's lock is held.
		if (item.status != status)
		{
			item.status = status;
			if (listener != null)
				listener.onStatusChanged(uri, status);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public synchronized void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(items.size());
		for (CacheItem item : items.values())
		{
			dest.writeString(item.uri);
			dest.writeString(item.filePath);
			dest.writeInt(item.position);
			dest.writeInt(item.cached ? 1 : 0);
			// Fields go out in the order createFromParcel reads them; changing one side alone
			// misreads every later entry.
			dest.writeString(item.status.name());
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>()
	{
		@Override
		public AudioCacheMap createFromParcel(Parcel source)
		{
			AudioCacheMap map = new AudioCacheMap();
			for (int count = source.readInt(); count > 0; count--)
			{
				// Goes through entry(), so a URI repeated in the parcel merges into one entry
				// holding the later values.
				CacheItem item = map.entry(source.readString());
				item.filePath = source.readString();
				item.position = source.readInt();
				item.cached = source.readInt() != 0;
				// valueOf throws IllegalArgumentException for a name that is not a CacheState
				// constant.
				item.status = CacheState.valueOf(source.readString());
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(int size)
		{
			return new AudioCacheMap[size];
		}
	};
}
