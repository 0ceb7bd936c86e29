/*
 * AsyncTask that deletes the file at its first path on a worker thread and passes true or false to
 * CacheFileCheckCallback on the main thread.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread and hands the outcome to its callback.
 */
public class CacheFileCheckTask extends AsyncTask<String, Void, Boolean>
{
	private final CacheFileCheckCallback callback;

	public CacheFileCheckTask(CacheFileCheckCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths)
	{
		File file = new File(paths[0]);
		// A file already gone counts as deleted: delete() fails but exists() is false.
		return file.delete() || !file.exists();
	}

	@Override
	protected void onPostExecute(Boolean deleted)
	{
		callback.onResult(deleted);
	}
}
