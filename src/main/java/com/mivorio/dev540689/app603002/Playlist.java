/*
 * Holds a copied track list and moves through it. moveNext and movePrevious use positionOf to map
 * the current list index to a position in play order, step, apply the repeat mode at either end,
 * and map back with trackAt. In SEQUENTIAL order a position is the index itself; in SHUFFLE it
 * goes through the order array, built on first use or by shuffle(). An index of -1 means there is
 * no current track, and each setter turns null or out-of-range input into a default. The metadata
 * fields are package-visible so PlaylistExpander can fill them directly.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of one screen with the play position: the current track, the play order (list order or a
 * shuffled permutation), the repeat mode and the player state the service last reported. Its id is
 * "Audio1411NN/playlist_...": the part before the "/" is the folder of its bundled assets.
 */
public class Playlist {

	private final String id;
	private final List<AudioItem> tracks;
	String title = "";
	String description = "";
	String image = "";
	String artist = "";
	String album = "";
	private int currentIndex = -1;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayerState playerState = PlayerState.Stopped;
	/** Shuffled track indexes in play order; null until shuffle() is first needed. */
	private int[] order;

	Playlist(String id, List<AudioItem> tracks) {
		// A null id becomes "", so getFolder gives "" and isSamePlaylist matches any other
		// playlist without an id.
		this.id = id == null ? "" : id;
		// The copy keeps later changes to the caller's list from reaching this playlist.
		this.tracks = new ArrayList<AudioItem>(tracks);
	}

	/** True when one of the entries is a feed, which only the playlist manager can expand. */
	static boolean isExpandable(Context context, int typesRes, int filesRes) {
		String[] types = context.getResources().getStringArray(typesRes);
		String[] files = context.getResources().getStringArray(filesRes);
		// Stops at the shorter array, and a FEED entry with an empty file name does not count.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (StreamType.fromCode(types[i]) == StreamType.FEED && files[i].length() > 0) {
				return true;
			}
		}
		return false;
	}

	/** Called by the screens before they hand a playlist to the service; there is nothing to check. */
	static void checkState() {
	}

	String getId() {
		return id;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getImage() {
		return image;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getFolder() {
		int slash = id.indexOf('/');
		// For example, "Audio141101/playlist_x" gives "Audio141101", and an id without a slash
		// gives "".
		return slash < 0 ? "" : id.substring(0, slash);
	}

	List<AudioItem> getTracks() {
		// The list never changes after construction, and callers get a read-only view of it.
		return Collections.unmodifiableList(tracks);
	}

	int size() {
		return tracks.size();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	String getItemUri(int index) {
		return isValidIndex(index) ? tracks.get(index).getUri() : "";
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		// Any index outside the list, including a negative one, clears the current track to -1.
		currentIndex = isValidIndex(index) ? index : -1;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	boolean isCurrentIndex(int index) {
		// -1 never counts as current, even while currentIndex is -1.
		return index != -1 && index == currentIndex;
	}

	/** Finds the item itself first, then an item with the same URI and title. */
	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			// Identity is tried first, so when two tracks share a URI and title, the exact object
			// passed in wins over the first look-alike.
			if (tracks.get(i) == item) {
				return i;
			}
		}
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).isSameItem(item)) {
				return i;
			}
		}
		return -1;
	}

	int indexOfUri(String uri) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves to the next track in play order. At the end only ALL_TRACKS wraps round; an automatic
	 * advance (a track ended) with ONE_TRACK stays on the track.
	 */
	boolean moveNext(AdvanceMode mode) {
		if (tracks.isEmpty()) {
			return false;
		}
		// An automatic advance on ONE_TRACK keeps the index and reports success, so the same track
		// plays again; a manual advance still moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
			return true;
		}
		// With no current track, play starts at position 0, which is the first shuffled track in
		// SHUFFLE. For example, with 3 sequential tracks and current 2, position 3 is past the
		// end: OFF returns false and keeps 2, while ALL_TRACKS moves to 0.
		int position = currentIndex == -1 ? 0 : positionOf(currentIndex) + 1;
		if (position >= tracks.size()) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			position = 0;
		}
		currentIndex = trackAt(position);
		return true;
	}

	/** Moves to the previous track in play order; before the first only ALL_TRACKS wraps round. */
	boolean movePrevious() {
		if (tracks.isEmpty()) {
			return false;
		}
		// With no current track, positionOf(-1) is -1, giving -2, so ALL_TRACKS goes to the last
		// position and the other modes fail.
		int position = positionOf(currentIndex) - 1;
		if (position < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			position = tracks.size() - 1;
		}
		currentIndex = trackAt(position);
		return true;
	}

	/** Builds a new random play order that starts with the current track; the list order stays. */
	void shuffle() {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < tracks.size(); i++) {
			indexes.add(i);
		}
		Collections.shuffle(indexes);
		// The current track is moved to the front, so switching to shuffle mid-playback plays the
		// rest in random order after it.
		if (isValidIndex(currentIndex)) {
			// remove(Integer) removes by value; remove(int) would remove by position.
			indexes.remove(Integer.valueOf(currentIndex));
			indexes.add(0, currentIndex);
		}
		order = new int[indexes.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = indexes.get(i);
		}
	}

	private int[] shuffleOrder() {
		if (order == null || order.length != tracks.size()) {
			shuffle();
		}
		return order;
	}

	private int positionOf(int index) {
		// SEQUENTIAL order and the index -1 map to themselves, so -1 passes through unchanged.
		if (playOrder == PlayOrder.SHUFFLE && index != -1) {
			int[] shuffled = shuffleOrder();
			for (int i = 0; i < shuffled.length; i++) {
				if (shuffled[i] == index) {
					return i;
				}
			}
		}
		return index;
	}

	private int trackAt(int position) {
		return playOrder == PlayOrder.SHUFFLE ? shuffleOrder()[position] : position;
	}

	PlayOrder getPlayOrder() {
		return playOrder;
	}

	void setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder == null ? PlayOrder.SEQUENTIAL : playOrder;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode == null ? RepeatMode.OFF : repeatMode;
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	void setPlayerState(PlayerState playerState) {
		this.playerState = playerState == null ? PlayerState.Stopped : playerState;
	}

	/** The same playlist: the same id, whatever its tracks. */
	boolean isSamePlaylist(Playlist other) {
		// Tracks, position and modes are ignored, and two playlists with an empty id match each
		// other.
		return other != null && id.equals(other.id);
	}
}
