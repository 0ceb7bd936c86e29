/*
 * Checks Playlist and AudioItem directly on small built lists. It covers how moveNext and
 * movePrevious behave under each repeat mode and advance mode, that shuffle visits every track
 * once, what the stream type codes imply, parcel round trips and time formatting.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the playlist rests on: moving with each repeat mode, the shuffle order, the track types. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Builds size asset items titled Track 0 to Track size-1 under one playlist id.
	 */
	private static Playlist playlist(int size) {
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < size; i++) items.add(new AudioItem("t" + i + ".mp3", "Track " + i, "", StreamType.ASSET, "", "", ""));
		return new Playlist("Audio141150/playlist_603002_540689_141150", items);
	}

	@Test
	public void repeatOffStopsAtBothEnds() {
		Playlist list = playlist(3);
		// A fresh playlist's first move succeeds and lands on index 0, and from there no previous
		// track exists.
		assertTrue(list.moveNext(AdvanceMode.MANUAL));
		assertEquals(0, list.getCurrentIndex());
		assertFalse(list.movePrevious());
		list.setCurrentIndex(2);
		assertFalse(list.moveNext(AdvanceMode.AUTOMATIC));
		assertEquals(2, list.getCurrentIndex());
		assertTrue(list.movePrevious());
		assertEquals(1, list.getCurrentIndex());
	}

	@Test
	public void repeatAllWrapsRound() {
		Playlist list = playlist(3);
		list.setRepeatMode(RepeatMode.ALL_TRACKS);
		list.setCurrentIndex(2);
		assertTrue(list.moveNext(AdvanceMode.AUTOMATIC));
		assertEquals(0, list.getCurrentIndex());
		assertTrue(list.movePrevious());
		assertEquals(2, list.getCurrentIndex());
	}

	@Test
	public void repeatOneStaysOnlyWhenATrackEnds() {
		Playlist list = playlist(3);
		list.setRepeatMode(RepeatMode.ONE_TRACK);
		list.setCurrentIndex(1);
		// With repeat one, an automatic advance replays index 1, while a manual one moves on to 2
		// and then stops at the end without wrapping.
		assertTrue(list.moveNext(AdvanceMode.AUTOMATIC));
		assertEquals(1, list.getCurrentIndex());
		assertTrue(list.moveNext(AdvanceMode.MANUAL));
		assertEquals(2, list.getCurrentIndex());
		assertFalse(list.moveNext(AdvanceMode.MANUAL));
	}

	@Test
	public void shufflePlaysEveryTrackOnceFromTheCurrentOne() {
		Playlist list = playlist(20);
		list.setCurrentIndex(7);
		list.setPlayOrder(PlayOrder.SHUFFLE);
		// Shuffle starts from the current track, 7. Moving until moveNext fails must add each of
		// the 20 indices exactly once.
		list.shuffle();
		Set<Integer> played = new HashSet<Integer>();
		played.add(list.getCurrentIndex());
		while (list.moveNext(AdvanceMode.AUTOMATIC)) assertTrue(played.add(list.getCurrentIndex()));
		assertEquals(20, played.size());
		int last = list.getCurrentIndex();
		// Stepping back and then forward returns to the last shuffled track. Item 0 keeps its
		// title, so shuffling changes the play order and not the list itself.
		assertTrue(list.movePrevious());
		assertTrue(list.moveNext(AdvanceMode.MANUAL));
		assertEquals(last, list.getCurrentIndex());
		assertEquals("Track 0", list.getItem(0).getTitle());
	}

	@Test
	public void theTypeCodesDecideExpandingSharingAndCaching() {
		assertFalse(Playlist.isExpandable(RuntimeEnvironment.getApplication(),
				R.array.Audio141150_track_types, R.array.Audio141150_track_files));
		// The stream code gives a live stream that can be shared but not cached, the file code
		// gives a cacheable item, and an empty code gives an asset.
		AudioItem stream = new AudioItem("http://127.0.0.1:8765/", "Radio", "", StreamType.fromCode("stream"), "", "", "");
		assertTrue(stream.getTrackType().isLiveStream() && stream.hasShareableUri() && !stream.isCacheable());
		assertTrue(new AudioItem("http://127.0.0.1/a.mp3", "", "", StreamType.fromCode("file"), "", "", "").isCacheable());
		assertTrue(new AudioItem("a.wav", "", "", StreamType.fromCode(""), "", "", "").isAsset());
		assertEquals(StreamType.FEED, StreamType.fromCode("feed"));
	}

	@Test
	public void anItemSurvivesAParcelAndStaysTheSameItem() {
		AudioItem item = new AudioItem("http://127.0.0.1/a.mp3", "A", "d", StreamType.FILE, "Ann", "Al", "2001");
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading back what was just written.
		parcel.setDataPosition(0);
		AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
		assertTrue(AudioItem.isSameItem(item, copy));
		assertEquals("2001", copy.getYear());
		assertEquals(StreamType.FILE, copy.getTrackType());
		// Two empty items do not count as the same item.
		assertFalse(AudioItem.isSameItem(AudioItem.empty(), AudioItem.empty()));
	}

	@Test
	public void timesShowMinutesThenHours() {
		assertEquals("0:00", TimeFormat.format(0));
		// 65999 ms is 65.999 s and shows as 1:05, because the fraction of a second is dropped.
		// 3661000 ms is one hour, one minute and one second.
		assertEquals("1:05", TimeFormat.format(65999));
		assertEquals("1:01:01", TimeFormat.format(3661000));
	}
}
