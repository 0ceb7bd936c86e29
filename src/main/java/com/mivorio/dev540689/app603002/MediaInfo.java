/*
 * Immutable holder of four tag strings, built by MetadataBuilder. empty() returns one shared
 * instance whose values are all null, so a missing lookup can be told apart by reference.
 */
package com.mivorio.dev540689.app603002;

/**
 * Tag metadata of one audio file; each value is as the retriever gave it and may be null.
 */
public final class MediaInfo {
	private static final MediaInfo EMPTY = new MediaInfo(null, null, null, null);
	
	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	
	MediaInfo(String title, String artist, String album, String year) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}
	
	/**
	 * The shared result of a failed or skipped lookup.
	 */
	public static MediaInfo empty() {
		return EMPTY;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public String getAlbum() {
		return album;
	}
	
	public String getYear() {
		return year;
	}
}
