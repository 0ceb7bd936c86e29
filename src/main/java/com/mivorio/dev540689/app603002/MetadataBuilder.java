/*
 * Chained builder: each setter stores or ignores one value and returns the builder. build copies
 * the four kept fields into a new MediaInfo, and fields never set stay null.
 */
package com.mivorio.dev540689.app603002;

/**
 * Collects the tag values read by the metadata tasks into a MediaInfo.
 */
final class MetadataBuilder {
	private String title;
	private String artist;
	private String album;
	private String year;
	
	MetadataBuilder setTitle(String value) {
		title = value;
		return this;
	}
	
	MetadataBuilder setArtist(String value) {
		artist = value;
		return this;
	}
	
	MetadataBuilder setAlbum(String value) {
		album = value;
		return this;
	}
	
	MetadataBuilder setYear(String value) {
		year = value;
		return this;
	}
	
	/**
	 * The track info dialog shows no duration or genre, so these two values are dropped.
	 */
	MetadataBuilder setDuration(String value) {
		return this;
	}
	
	/**
	 * Genre is ignored in the same way as the duration above.
	 */
	MetadataBuilder setGenre(String value) {
		return this;
	}
	
	MediaInfo build() {
		return new MediaInfo(title, artist, album, year);
	}
}
