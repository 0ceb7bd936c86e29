/*
 * Plain set of cache-entry states.
 */
package com.mivorio.dev540689.app603002;

/**
 * State of one cache entry: NONE means no entry; the download states come from the downloader's
 * replies, the playback states from the screens' cache-sync tasks.
 */
public enum CacheState
{
	/**
	 * The names are written to parcels and the saved file and read back with valueOf, so renaming
	 * one breaks reading that data.
	 */
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
