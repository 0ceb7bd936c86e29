/*
 * Keeps one playlist as a JSON file in app-private storage and can read it back or write it out. A
 * store made with no playlist is for loading: load fills timestamp and the raw playlist object,
 * and getPlaylist then builds a Playlist from that object, so it must follow a successful load. A
 * store made with a playlist is for saving: save writes it stamped with the current time. Both
 * operations record their progress in state, which another thread may set to CANCELLED to stop a
 * read early. Any failure sets FAILED and is rethrown as an IOException.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves a playlist as JSON in the app's files folder, with the time it was saved:
 * {"timestamp":ms,"playlist":{"id",...,"tracks":[{"uri","title","description","type","artist","album","year"}]}}
 */
public class PlaylistStore {

	/** Set to CANCELLED by the manager's main thread while a load runs on its worker thread. */
	volatile TaskState state = TaskState.PENDING;
	/** When the loaded file was saved, in milliseconds. */
	long timestamp;
	/**
	 * Set only by the saving constructor and read only by save.
	 */
	private Playlist playlist;
	/**
	 * The "playlist" object of the last finished load; it stays null until then, which is why
	 * getPlaylist needs a successful load first.
	 */
	private JSONObject loaded;

	/** A store for loading. */
	PlaylistStore() {
	}

	/** A store for saving this playlist. */
	PlaylistStore(Playlist playlist) {
		this.playlist = playlist;
	}

	/** Reads the file; a missing file throws FileNotFoundException. */
	void load(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		try {
			InputStream in = context.openFileInput(filename);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				// The state is checked after each chunk, so a cancel stops the read within one 8
				// KB read and drops the bytes read so far.
				for (int n = in.read(buffer); n != -1 && state != TaskState.CANCELLED; n = in.read(buffer)) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// A cancelled load returns without an exception, leaves timestamp and loaded
			// unchanged, and keeps state at CANCELLED.
			if (state == TaskState.CANCELLED) {
				return;
			}
			// The whole file is decoded as UTF-8, which is how save encodes it.
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			loaded = json.getJSONObject("playlist");
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			state = TaskState.FAILED;
			// JSON errors become IOException, so callers deal with a single exception type; state
			// is FAILED on either path.
			throw new IOException(e.toString());
		} catch (IOException e) {
			state = TaskState.FAILED;
			throw e;
		}
	}

	/** The playlist read by load. */
	Playlist getPlaylist(Context context) {
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		// A missing tracks array gives an empty track list, and optString turns each absent field
		// into an empty string.
		JSONArray items = loaded.optJSONArray("tracks");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			tracks.add(new AudioItem(item.optString("uri"), item.optString("title"), item.optString("description"),
					StreamType.fromCode(item.optString("type")), item.optString("artist"), item.optString("album"),
					item.optString("year")));
		}
		Playlist result = new Playlist(loaded.optString("id"), tracks);
		result.title = loaded.optString("title");
		result.description = loaded.optString("description");
		result.image = loaded.optString("image");
		result.artist = loaded.optString("artist");
		result.album = loaded.optString("album");
		// A file without currentIndex loads with index -1.
		result.setCurrentIndex(loaded.optInt("currentIndex", -1));
		return result;
	}

	/** Writes the playlist with the current time. */
	void save(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		try {
			JSONArray items = new JSONArray();
			for (AudioItem track : playlist.getTracks()) {
				items.put(new JSONObject().put("uri", track.getUri()).put("title", track.getTitle())
						.put("description", track.getDescription()).put("type", track.getTrackType().getCode())
						.put("artist", track.getArtist()).put("album", track.getAlbum()).put("year", track.getYear()));
			}
			JSONObject json = new JSONObject().put("id", playlist.getId()).put("title", playlist.getTitle())
					.put("description", playlist.getDescription()).put("image", playlist.getImage())
					.put("artist", playlist.getArtist()).put("album", playlist.getAlbum())
					.put("currentIndex", playlist.getCurrentIndex())
					.put("tracks", items);
			// The timestamp is taken before the write and stays set even when the write then
			// fails.
			timestamp = System.currentTimeMillis();
			// MODE_PRIVATE replaces any file of the same name.
			OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				// The outer object pairs the timestamp with the playlist, which is the shape load
				// expects.
				out.write(new JSONObject().put("timestamp", timestamp).put("playlist", json).toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			state = TaskState.FAILED;
			throw new IOException(e.toString());
		} catch (IOException e) {
			state = TaskState.FAILED;
			throw e;
		}
	}

	/**
	 * True only before load or save has started.
	 */
	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	/**
	 * True after load or save threw, whether the cause was I/O or JSON.
	 */
	boolean hasFailed() {
		return state == TaskState.FAILED;
	}
}
