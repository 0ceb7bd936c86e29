/*
 * Immutable snapshot of a stream's status page: the song title, the source status, four listener
 * counts and the bitrate. All values are set once in the constructor. empty() hands out one shared
 * instance, so it is told apart by reference rather than by its values.
 */
package com.mivorio.dev540689.app603002;

/**
 * The status of a Shoutcast stream as read from its 7.html page.
 */
public final class PlaybackResult {
	/**
	 * Field by field, this matches a quiet stream with no title and zero counts, so only the
	 * reference distinguishes it.
	 */
	private static final PlaybackResult EMPTY = new PlaybackResult("", 0, 0, 0, 0, 0, 0);
	
	private final String songTitle;
	private final int status;
	private final int currentListeners;
	private final int uniqueListeners;
	private final int peakListeners;
	private final int maxListeners;
	private final int bitrate;
	
	PlaybackResult(String songTitle, int status, int currentListeners, int uniqueListeners,
			int peakListeners, int maxListeners, int bitrate) {
		this.songTitle = songTitle;
		this.status = status;
		this.currentListeners = currentListeners;
		this.uniqueListeners = uniqueListeners;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.bitrate = bitrate;
	}
	
	/**
	 * The shared "no information" value; callers compare it by identity.
	 */
	public static PlaybackResult empty() {
		return EMPTY;
	}
	
	public String getSongTitle() {
		return songTitle;
	}
	
	/**
	 * 1 while a source is connected to the server, 0 otherwise.
	 */
	public int getStatus() {
		return status;
	}
	
	public int getCurrentListeners() {
		return currentListeners;
	}
	
	public int getUniqueListeners() {
		return uniqueListeners;
	}
	
	public int getPeakListeners() {
		return peakListeners;
	}
	
	public int getMaxListeners() {
		return maxListeners;
	}
	
	/**
	 * In kbps.
	 */
	public int getBitrate() {
		return bitrate;
	}
}
