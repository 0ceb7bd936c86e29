/*
 * Copies FileDownloader progress into the per-URI state of the service's cache and re-broadcasts
 * it under AudioCache actions. Every branch acts only for a non-empty FROM_URI that the cache
 * already contains, so reports about URIs the cache does not know are dropped. DOWNLOADING and
 * DOWNLOADED update the status and send a matching broadcast, CANCELLED only updates the status,
 * and ERROR updates the status and reports the failure.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
	{
		this.service = service;
	}

	@Override
    public void onReceive(Context context, Intent intent)
	{
        String actionReceived = intent.getAction();
        if ("com.mivorio.dev540689.app603002.FileDownloader.broadcast.DOWNLOADING".equals(actionReceived))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
            // The URI must already be in the cache; downloadAudio adds it by setting the QUEUED
            // status before the download starts.
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
            {
                // TO_PATH is forwarded as received and may be null; it is not checked against the
                // path stored in the cache.
                String toFile = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.TO_PATH");
                service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                service.broadcastDownloading(fromUri, toFile);
            }
        } 
        if ("com.mivorio.dev540689.app603002.FileDownloader.broadcast.DOWNLOADED".equals(actionReceived))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
            {
                String toFile = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.TO_PATH");
                // The cached flag is set before the status moves to DOWNLOADED.
                service.cache.setFlag(fromUri, true);
                service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                // AUTOPLAY is forwarded unchanged and is false when the extra is absent.
                boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
                service.broadcastDownloaded(fromUri, toFile, autoPlay);
            }
        } 
        else if ("com.mivorio.dev540689.app603002.FileDownloader.broadcast.CANCELLED".equals(actionReceived))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
            {
                // For a cancellation only the status changes; this receiver sends no broadcast of
                // its own.
                service.cache.setStatus(fromUri, CacheState.CANCELLED);
            }
        } 
        else if ("com.mivorio.dev540689.app603002.FileDownloader.broadcast.ERROR".equals(actionReceived))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
            {
                // The status becomes ERROR whether or not the downloader supplied a message.
                service.cache.setStatus(fromUri, CacheState.ERROR);
         		String message = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
         		// When a message is present it is sent as ERROR_MESSAGE, with the URI as FILE.
         		if (message != null && message.length() > 0)
         			service.broadcastErrorMessage(fromUri, message);
         		else
         			service.broadcastError();
            }
        }
    }
}
