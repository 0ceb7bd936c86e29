/*
 * Collects settings through chained setters, and track entries as four strings each: file, title,
 * description and type code. build turns them into a Playlist: tracks from setTracks come first,
 * then each entry in order. FEED entries are expanded by reading the feed over HTTP, and every
 * other entry becomes one item. The volatile state goes from PENDING to RUNNING and then FINISHED
 * or FAILED, and cancel sets CANCELLED. build checks for cancellation before each entry and once
 * more at the end, and any failure or cancellation yields null rather than a partial playlist.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the four track arrays of a screen (files, titles, descriptions, types).
 * A screen builds its seed playlist with it; a playlist manager uses it as its expander task on its
 * worker thread: each "feed" entry is fetched and its RSS items with an enclosure become "file" tracks.
 */
public class PlaylistExpander {

	/**
	 * Stays null under the Context constructor until setId is called, and Playlist then turns null
	 * into "".
	 */
	private String id;
	private String title = "";
	private String description = "";
	private String image = "";
	private String artist = "";
	private String album = "";
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	/**
	 * Ready-made tracks, placed ahead of the entries in the built playlist.
	 */
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private final List<String[]> entries = new ArrayList<String[]>();
	/** Set by cancel() on the main thread while build() runs on a worker thread. */
	private volatile TaskState state = TaskState.PENDING;

	/** A screen's builder of its seed playlist. */
	PlaylistExpander(Context context) {
	}

	/** A playlist manager's expander of the playlist with this id and title. */
	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	PlaylistExpander setId(String id) {
		this.id = id;
		return this;
	}

	PlaylistExpander setResources(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		return addTracks(context.getResources().getStringArray(filesRes),
				context.getResources().getStringArray(titlesRes),
				context.getResources().getStringArray(descriptionsRes),
				context.getResources().getStringArray(typesRes));
	}

	/** Nothing reads the load mode, so it is dropped. */
	PlaylistExpander setLoadMode(PlaylistLoadMode loadMode) {
		return this;
	}

	PlaylistExpander setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	/** Nothing reads the owner class, so it is dropped. */
	PlaylistExpander setOwnerClassName(String ownerClassName) {
		return this;
	}

	PlaylistExpander setTracks(List<AudioItem> tracks) {
		// Adds to the tracks already set rather than replacing them, so two calls keep both lists.
		this.tracks.addAll(tracks);
		return this;
	}

	PlaylistExpander setDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander setImage(String image) {
		this.image = image;
		return this;
	}

	PlaylistExpander setArtist(String artist) {
		this.artist = artist;
		return this;
	}

	PlaylistExpander setAlbum(String album) {
		this.album = album;
		return this;
	}

	/** Adds one entry per index of the four parallel arrays. */
	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		for (int i = 0; i < files.length; i++) {
			// The count comes from files. Shorter titles or descriptions arrays are padded with
			// "", so 3 files with 2 titles give the third entry an empty title.
			entries.add(new String[] { files[i], i < titles.length ? titles[i] : "",
					i < descriptions.length ? descriptions[i] : "", i < types.length ? types[i] : "" });
		}
		return this;
	}

	/**
	 * Builds the playlist, fetching the feed entries. Returns null when cancelled or when a feed
	 * can't be read.
	 */
	Playlist build() {
		state = TaskState.RUNNING;
		// Copied so the feed items and entries do not change the builder's own list.
		List<AudioItem> items = new ArrayList<AudioItem>(tracks);
		try {
			for (String[] entry : entries) {
				// Cancellation is noticed only between entries, so a feed that is being read
				// finishes first.
				if (state == TaskState.CANCELLED) {
					return null;
				}
				StreamType type = StreamType.fromCode(entry[3]);
				if (type == StreamType.FEED) {
					items.addAll(readFeed(entry[0]));
				} else {
					// Each non-feed entry becomes one item with the entry's file, title,
					// description and type.
					items.add(new AudioItem(entry[0], entry[1], entry[2], type, "", "", ""));
				}
			}
		} catch (IOException e) {
			// Any read or parse failure discards the items already collected and records FAILED.
			e.printStackTrace();
			state = TaskState.FAILED;
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			state = TaskState.FAILED;
			return null;
		}
		// Checked again so that a cancel during the last feed still yields null.
		if (state == TaskState.CANCELLED) {
			return null;
		}
		state = TaskState.FINISHED;
		Playlist playlist = new Playlist(id, items);
		playlist.title = title;
		playlist.description = description;
		playlist.image = image;
		playlist.artist = artist;
		playlist.album = album;
		playlist.setPlayOrder(playOrder);
		playlist.setRepeatMode(repeatMode);
		return playlist;
	}

	/** Reads the items of an RSS feed that have an enclosure. */
	private List<AudioItem> readFeed(String url) throws IOException, XmlPullParserException {
		List<AudioItem> items = new ArrayList<AudioItem>();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			String itemTitle = null, itemDescription = "", itemAuthor = "", itemUrl = "";
			// getEventType starts at START_DOCUMENT, so the loop sees every event in the feed.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("item".equals(name)) {
						// itemTitle doubles as an inside-item flag: it is null outside an item, so
						// the channel's own title and description are skipped. It becomes "" at
						// each item start.
						itemTitle = "";
						itemDescription = "";
						itemAuthor = "";
						itemUrl = "";
					} else if (itemTitle != null && "title".equals(name)) {
						itemTitle = XmlReadUtils.readText(parser);
					} else if (itemTitle != null && "description".equals(name)) {
						itemDescription = XmlReadUtils.readText(parser);
					} else if (itemTitle != null && "author".equals(name)) {
						itemAuthor = XmlReadUtils.readText(parser);
					} else if (itemTitle != null && "enclosure".equals(name)) {
						itemUrl = XmlReadUtils.readAttribute(parser, "url");
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
					// Items without an enclosure url are dropped, and the flag is reset either
					// way.
					if (itemUrl.length() > 0) {
						items.add(new AudioItem(itemUrl, itemTitle, itemDescription, StreamType.FILE, itemAuthor, "", ""));
					}
					itemTitle = null;
				}
			}
		} finally {
			// The connection is released whether the feed was read or failed.
			connection.disconnect();
		}
		return items;
	}

	void cancel() {
		// The volatile write lets the worker see the cancellation at its next check.
		state = TaskState.CANCELLED;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}
}
