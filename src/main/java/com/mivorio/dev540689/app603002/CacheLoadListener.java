/*
 * Forwards the same way as CacheListenerImpl, but reaches the service through the service field of
 * the AudioCacheService$AudioCacheLoaderReceiver it was given.
 */
package com.mivorio.dev540689.app603002;

/**
 * Forwards state changes of a map that the loader replaced as STATUS_CHANGE broadcasts.
 */
public class CacheLoadListener implements AudioCacheListener
{
	private final AudioCacheService$AudioCacheLoaderReceiver receiver;

	public CacheLoadListener(AudioCacheService$AudioCacheLoaderReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String uri, CacheState status)
	{
		receiver.service.broadcastStatusChange(uri, status);
	}
}
