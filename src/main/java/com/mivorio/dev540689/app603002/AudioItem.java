/*
 * Immutable track value whose constructor turns every null string into "" and a null type into
 * ASSET, so getters never return null. The type alone decides whether a track is loaded from
 * assets, can be cached, or has a URI worth sharing. isSameItem identifies a track by uri plus
 * title. The parcel carries the seven fields in constructor order, with the type as its constant
 * name.
 */
package com.mivorio.dev540689.app603002;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its URI (asset file name, file URL or stream URL), the texts shown for it
 * and its track type. Parcelable so screens can keep it in their instance state and put it in intents.
 */
public class AudioItem implements Parcelable {

	private static final AudioItem EMPTY = new AudioItem("", "", "", StreamType.ASSET, "", "", "");

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			// Reads in the order writeToParcel writes; the type comes back through valueOf, which
			// throws for an unknown name.
			return new AudioItem(in.readString(), in.readString(), in.readString(),
					StreamType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private final String uri;
	private final String title;
	private final String description;
	private final StreamType type;
	private final String artist;
	private final String album;
	private final String year;

	AudioItem(String uri, String title, String description, StreamType type, String artist, String album, String year) {
		this.uri = uri == null ? "" : uri;
		this.title = title == null ? "" : title;
		this.description = description == null ? "" : description;
		this.type = type == null ? StreamType.ASSET : type;
		this.artist = artist == null ? "" : artist;
		this.album = album == null ? "" : album;
		this.year = year == null ? "" : year;
	}

	/** The shared empty item: it matches no real item. */
	static AudioItem empty() {
		return EMPTY;
	}

	String getUri() {
		return uri;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	StreamType getTrackType() {
		return type;
	}

	/** Bundled in assets under the playlist folder. */
	boolean isAsset() {
		return type == StreamType.ASSET;
	}

	/** A remote file that can be downloaded to the cache. */
	boolean isCacheable() {
		return type == StreamType.FILE;
	}

	/** A remote item, whose URI is worth adding to shared text. */
	boolean hasShareableUri() {
		return type == StreamType.FILE || type == StreamType.STREAM;
	}

	boolean isSameItem(AudioItem other) {
		// Only uri and title count, so items that differ in description or artist still match; the
		// empty item never matches anything, not even itself.
		return other != null && this != EMPTY && other != EMPTY
				&& uri.equals(other.uri) && title.equals(other.title);
	}

	static boolean isSameItem(AudioItem a, AudioItem b) {
		// Null-safe on both sides: a null a gives false here, and a null b gives false in the
		// instance method.
		return a != null && a.isSameItem(b);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type.name());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
	}
}
