/*
 * Contract of the cache-entry store that AudioCacheMap implements: queries and setters keyed by
 * track URI, except setItemPosition, which finds its entry by downloaded file path, plus path
 * generation and a state-change listener.
 */
package com.mivorio.dev540689.app603002;

/**
 * The cache entries, keyed by track URI; setters create an entry that is not there yet.
 */
public interface AudioCacheStore
{
	void setListener(AudioCacheListener listener);

	CacheItem getItem(String uri);

	String getCachePath();

	boolean contains(String uri);

	boolean hasCached(String uri);

	String getFilePath(String uri);

	String getFileName(String uri);

	String generatePath(String uri);

	void setFilePath(String uri, String filePath);

	void setPosition(String uri, int position);

	void setItemPosition(String filePath, int position, CacheState status);

	void setFlag(String uri, boolean cached);

	CacheState getStatus(String uri);

	void setStatus(String uri, CacheState status);
}
