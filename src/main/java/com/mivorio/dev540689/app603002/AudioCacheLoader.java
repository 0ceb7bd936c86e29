/*
 * Runs on the IntentService worker thread, one request at a time, and replies with a broadcast
 * restricted to this app's package, echoing the file name so the receiver can match reply to
 * request.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a cache map from a file in the app's files folder and replies LOADED with it, or ERROR; a
 * file that is not there yet loads as an empty map. Downloads and playback that were running when
 * the map was saved are over, so those entries come back QUEUED and STOPPED.
 */
public class AudioCacheLoader extends IntentService
{
	public AudioCacheLoader()
	{
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
		AudioCacheMap map = new AudioCacheMap();
		String reply = "LOADED";
		try
		{
			DataInputStream in = new DataInputStream(openFileInput(fileName));
			try
			{
				// The file holds an entry count, then per entry the uri, path, position, cached
				// flag and state name in this order; a count of zero gives an empty map.
				for (int count = in.readInt(); count > 0; count--)
				{
					CacheItem item = new CacheItem(in.readUTF());
					item.filePath = in.readUTF();
					item.position = in.readInt();
					item.cached = in.readBoolean();
					// An unknown state name throws IllegalArgumentException, which turns the whole
					// load into ERROR.
					item.status = CacheState.valueOf(in.readUTF());
					if (item.status == CacheState.DOWNLOADING)
						item.status = CacheState.QUEUED;
					else if (item.status == CacheState.PLAYING || item.status == CacheState.STREAMING || item.status == CacheState.PAUSED)
						item.status = CacheState.STOPPED;
					// Entries are keyed by uri, so a repeated uri keeps the last entry read.
					map.items.put(item.uri, item);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (FileNotFoundException e)
		{
			// First run: nothing saved yet.
		}
		catch (IOException | IllegalArgumentException e)
		{
			// A truncated file also lands here, because EOFException is an IOException.
			reply = "ERROR";
		}
		Intent result = new Intent("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast." + reply);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.setPackage(getPackageName());
		result.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
		if (reply.equals("LOADED"))
			result.putExtra("com.mivorio.dev540689.app603002.extra.AUDIO_CACHE", map);
		sendBroadcast(result);
	}
}
