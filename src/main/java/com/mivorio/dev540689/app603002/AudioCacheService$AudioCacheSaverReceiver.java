/*
 * Finishes a cache save for the owning service and starts any load that was waiting on it. It
 * handles the saver's SAVED, CANCELLED and ERROR broadcasts, and only acts when the FILENAME extra
 * equals service.savingFileName, so a result for a save the service is no longer tracking is
 * ignored. Every accepted outcome, whether it succeeded, was cancelled or failed, ends the saving
 * state and then starts any load queued in pendingFileName, so a requested switch of cache file
 * still goes ahead when the save does not succeed.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
	{
		this.service = service;
	}

	@Override
    public void onReceive(Context context, Intent intent)
	{
        String actionReceived = intent.getAction();
        if ("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.SAVED".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName))
            {
                service.broadcastSaved(fileName);
                service.saving = false;
                service.savingFileName = "";
                // Worked case: with "a.dat" loaded, requestLoad("b.dat") sets pendingFileName to
                // "b.dat" and saves "a.dat". When the result for "a.dat" arrives here,
                // loadCache("b.dat") starts the load and the pending name is cleared.
                if (service.pendingFileName != null && service.pendingFileName.length() > 0)
                {
    				service.loadCache(service.pendingFileName);
    				service.pendingFileName = "";
                }
            }
        } 
        else if ("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.CANCELLED".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName))
            {
                service.broadcastCancelled(fileName);
                service.saving = false;
                service.savingFileName = "";
                if (service.pendingFileName != null && service.pendingFileName.length() > 0)
                {
    				service.loadCache(service.pendingFileName);
    				service.pendingFileName = "";
                }
            }
        } 
        else if ("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.ERROR".equals(actionReceived))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName))
            {
                service.broadcastError();
                service.saving = false;
                service.savingFileName = "";
                if (service.pendingFileName != null && service.pendingFileName.length() > 0)
                {
    				service.loadCache(service.pendingFileName);
    				service.pendingFileName = "";
                }
            }
        }
    }
}
