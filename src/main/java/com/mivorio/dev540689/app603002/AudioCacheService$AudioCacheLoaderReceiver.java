/*
 * Applies the results of a cache-file load to the owning service and passes them on to the rest of
 * the app. It handles the loader's LOADED, CANCELLED and ERROR broadcasts, and in each case it
 * re-broadcasts the outcome under the service's own action and then clears the service's loading
 * and loadingFileName fields.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
	{
		this.service = service;
	}

	@Override
    public void onReceive(Context context, Intent intent)
	{
        String actionReceived = intent.getAction();
        if ("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.LOADED".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            // Only a broadcast for the file the service is still waiting on is applied. A missing
            // FILENAME, or one that no longer equals loadingFileName (for example, after onDestroy
            // reset it to ""), leaves the service untouched.
            if (fileName != null && fileName.equals(service.loadingFileName))
            {
            	service.loadedFileName = fileName;
            	// The received map replaces the service's whole cache object, so anything that
            	// still holds the previous instance no longer sees updates.
            	service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev540689.app603002.extra.AUDIO_CACHE");
	    		// If this file was also queued as pending, the queue is cleared here so that a
	    		// later save result cannot load the same file a second time.
	    		if (fileName.equals(service.pendingFileName))
	    			service.pendingFileName = "";
            	// A listener must be attached to the new object because the listener set in
            	// onCreate belongs to the replaced instance.
            	service.cache.setListener(new CacheLoadListener(this));
                service.broadcastLoaded(fileName);
                // The loading state is cleared only after LOADED has been sent.
                service.loading = false;
                service.loadingFileName = "";
            }
        } 
        else if ("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.CANCELLED".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            if (fileName != null && fileName.equals(service.loadingFileName))
            {
                service.broadcastCancelled(fileName);
                service.loading = false;
                service.loadingFileName = "";
            }
        } 
        else if ("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.ERROR".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            if (fileName != null && fileName.equals(service.loadingFileName))
            {
                service.broadcastError();
                service.loading = false;
                service.loadingFileName = "";
            }
        }
    }
}
