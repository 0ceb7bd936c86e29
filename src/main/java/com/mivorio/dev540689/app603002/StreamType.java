/*
 * Maps each entry kind to the lowercase code used in track type arrays and saved playlists, in
 * both directions.
 */
package com.mivorio.dev540689.app603002;

/**
 * Kind of a playlist entry, read from the codes of an Audio1411NN_track_types array: "asset" (a file
 * bundled under the playlist folder in assets), "file" (an http(s) audio file that can be downloaded),
 * "stream" (a live stream) and "feed" (an RSS feed that the playlist manager expands into its files).
 */
public enum StreamType {
	ASSET("asset"), FILE("file"), STREAM("stream"), FEED("feed");

	private final String code;

	StreamType(String code) {
		this.code = code;
	}

	/** An empty or unknown code counts as an asset. */
	static StreamType fromCode(String code) {
		for (StreamType type : values()) {
			// Matching trims the code and ignores case, so " Stream " gives STREAM, while null
			// falls through to ASSET.
			if (type.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
				return type;
			}
		}
		return ASSET;
	}

	String getCode() {
		return code;
	}

	boolean isLiveStream() {
		// Only STREAM counts as live; FEED does not.
		return this == STREAM;
	}
}
