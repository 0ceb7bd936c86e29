/*
 * Runs on the main thread after CacheFileCheckTask. A deleted file clears the entry's cached flag,
 * sets its state to READY and broadcasts the deletion; a failure broadcasts an error naming the
 * path for the same URI.
 */
package com.mivorio.dev540689.app603002;

/**
 * Marks the entry as no longer downloaded once its file is deleted, or reports the failure.
 */
public class CacheFileCheckCallback
{
	private final AudioCacheService service;
	private final String fromUri;
	private final String path;

	public CacheFileCheckCallback(AudioCacheService service, String fromUri, String path)
	{
		this.service = service;
		this.fromUri = fromUri;
		this.path = path;
	}

	void onResult(boolean deleted)
	{
		if (deleted)
		{
			// Flag before status, so anything reading the entry after the READY change already
			// sees it as not cached.
			service.setFlag(fromUri, false);
			service.setStatus(fromUri, CacheState.READY);
			service.broadcastDeleted(fromUri, path);
		}
		else
			service.broadcastErrorMessage(fromUri, "Could not delete " + path);
	}
}
