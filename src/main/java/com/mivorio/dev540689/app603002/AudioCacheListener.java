/*
 * Implementers get an entry's uri together with its new CacheState.
 */
package com.mivorio.dev540689.app603002;

/**
 * Told by the cache map when the state of an entry changes.
 */
public interface AudioCacheListener
{
	void onStatusChanged(String uri, CacheState status);
}
