/*
 * Runs on the IntentService worker thread. It reads the target file name and a parcelled
 * AudioCacheMap from the intent. It writes the entry count, then each entry's uri, path, position,
 * flag and status name in map order. It then broadcasts SAVED or ERROR within this package,
 * carrying the file name. MODE_PRIVATE replaces any earlier file of that name.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a cache map to a file in the app's files folder and replies SAVED or ERROR with the file
 * name.
 */
public class AudioCacheSaver extends IntentService
{
	public AudioCacheSaver()
	{
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
		AudioCacheMap map = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev540689.app603002.extra.AUDIO_CACHE");
		String reply = "SAVED";
		try
		{
			DataOutputStream out = new DataOutputStream(openFileOutput(fileName, MODE_PRIVATE));
			try
			{
				// Same monitor as the map's synchronized methods, so they cannot change the items
				// mid-write.
				synchronized (map)
				{
					out.writeInt(map.items.size());
					for (CacheItem item : map.items.values())
					{
						// writeUTF throws UTFDataFormatException, an IOException, for a string
						// over 65535 encoded bytes, which ends in an ERROR reply.
						out.writeUTF(item.uri);
						out.writeUTF(item.filePath);
						out.writeInt(item.position);
						out.writeBoolean(item.cached);
						out.writeUTF(item.status.name());
					}
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			reply = "ERROR";
		}
		Intent result = new Intent("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast." + reply);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.setPackage(getPackageName());
		result.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
		sendBroadcast(result);
	}
}
