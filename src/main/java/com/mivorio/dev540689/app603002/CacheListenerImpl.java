/*
 * Turns each status change the map reports into a broadcast through
 * AudioCacheService.broadcastStatusChange, on the thread that changed the status.
 */
package com.mivorio.dev540689.app603002;

/**
 * Forwards state changes of the service's own map as STATUS_CHANGE broadcasts.
 */
public class CacheListenerImpl implements AudioCacheListener
{
	private final AudioCacheService service;

	public CacheListenerImpl(AudioCacheService service)
	{
		this.service = service;
	}

	@Override
	public void onStatusChanged(String uri, CacheState status)
	{
		service.broadcastStatusChange(uri, status);
	}
}
