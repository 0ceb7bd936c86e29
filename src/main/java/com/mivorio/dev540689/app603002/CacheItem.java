/*
 * Mutable entry whose package-visible fields AudioCacheMap and AudioCacheSaver read and write
 * directly under the map's lock. A new entry starts with an empty path, position 0, not cached and
 * status NONE.
 */
package com.mivorio.dev540689.app603002;

/**
 * One cache entry: the track URI, its downloaded file, the saved play position, whether the file
 * is downloaded, and its state.
 */
public class CacheItem
{
	/**
	 * Returned by AudioCacheMap.getItem for every unknown URI, so it is shared by all of them.
	 */
	private static final CacheItem EMPTY = new CacheItem("");

	final String uri;
	String filePath = "";
	int position;
	boolean cached;
	CacheState status = CacheState.NONE;

	CacheItem(String uri)
	{
		this.uri = uri;
	}

	public static CacheItem empty()
	{
		return EMPTY;
	}

	public CacheState getState()
	{
		return status;
	}

	public boolean isCached()
	{
		return cached;
	}
}
