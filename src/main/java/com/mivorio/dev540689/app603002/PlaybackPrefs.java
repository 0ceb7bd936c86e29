/*
 * All three checks are static, and only the storage check can change while the app runs.
 */
package com.mivorio.dev540689.app603002;

import android.os.Environment;

/**
 * Static settings of the cache: the storage check and the two flags read by the cache-sync tasks.
 * The app has no settings screen, so the flags hold their defaults.
 */
public class PlaybackPrefs
{
	/**
	 * The cache directory lives on external storage.
	 */
	public static boolean isStorageReady()
	{
		// Counts as ready only when fully mounted; a read-only mount reports a different state and
		// fails this check.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Keep an entry's downloaded mark while its file is still there.
	 */
	public static boolean isKeepCached()
	{
		return true;
	}

	/**
	 * Hand queued entries to the downloader again.
	 */
	public static boolean isAutoDownloadEnabled()
	{
		return true;
	}
}
