/*
 * Tests the playback service with Robolectric's shadow media player. setUp registers three
 * sources, builds a playlist of three FILE items over them, binds the service through its binder
 * and hands it the playlist. Each test sends actions through onStartCommand, then idles or
 * advances the main looper so the player's prepare, progress and completion callbacks run. It then
 * checks the service and the broadcasts it sent, in send order. Playback depends only on the media
 * info registered for each address.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the bound AudioService through its intents; the shadow player plays the sources the tests
 * describe to it, and the broadcasts are read back as the screens' receivers read them.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String PREFIX = "com.mivorio.dev540689.app603002.";
	private static final String[] URIS = {
			"http://127.0.0.1:1/one.mp3", "http://127.0.0.1:1/two.mp3", "http://127.0.0.1:1/three.mp3" };

	private Application app;
	private AudioService service;
	private Playlist playlist;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String uri : URIS)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < URIS.length; i++)
			items.add(new AudioItem(URIS[i], "Track " + (i + 1), "", StreamType.FILE, "", "", ""));
		playlist = new Playlist("Audio141150/playlist_603002_540689_141150", items);
		service = bind();
		service.setPlaylist(playlist);
	}

	private AudioService bind() {
		Intent intent = new Intent(PREFIX + "audio.action.START", null, app, AudioService.class);
		ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class, intent).create();
		// The service is taken from its own binder, as a screen would get it; the same START
		// intent is passed to buildService and to onBind.
		return (AudioService) ((ServiceBinder<?>) controller.get().onBind(intent)).getService();
	}

	private void send(String action, int index) {
		Intent intent = new Intent(action, null, app, AudioService.class);
		intent.putExtra(PREFIX + "extra.TRACK_INDEX", index);
		service.onStartCommand(intent, 0, 1);
		// Idling after each send runs the posted prepare and state callbacks before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> sent(String action) {
		List<Intent> result = new ArrayList<Intent>();
		// The recorded broadcasts cover the whole test, so the result holds every matching intent
		// sent so far, in send order.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				result.add(intent);
		return result;
	}

	private List<String> states() {
		List<String> result = new ArrayList<String>();
		for (Intent intent : sent(PREFIX + "broadcast.STATE_CHANGED"))
			result.add(intent.getStringExtra(PREFIX + "extra.STATE"));
		return result;
	}

	private Intent last(String action) {
		List<Intent> list = sent(action);
		// Throws if no broadcast of the action was sent.
		return list.get(list.size() - 1);
	}

	private void playToEnd() {
		// 5100 ms of looper time, 100 ms past the 5000 ms duration, lets the shadow player reach
		// completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
	}

	@Test
	public void playBroadcastsPreparingThenPlayingAndTheTitle() {
		send(service.getPlayAction(), 1);

		// A fresh play sends exactly Preparing then Playing, and exactly one TRACK_CHANGED.
		assertEquals(Arrays.asList("Preparing", "Playing"), states());
		assertEquals("Track 2", last(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED").getStringExtra(PREFIX + "extra.NOW_PLAYING_TEXT"));
		assertEquals("Track 2", service.getNowPlayingText());
		assertEquals(1, sent(PREFIX + "broadcast.TRACK_CHANGED").size());
		assertEquals(5000, service.getDuration());
		assertEquals(PlayerState.Playing, playlist.getPlayerState());
	}

	@Test
	public void pauseAndResumeKeepThePosition() {
		send(service.getPlayAction(), 0);
		// Advances 2000 ms so the paused position is past zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		send(service.getPauseAction(), 0);
		assertEquals(PlayerState.Paused, service.getPlayerState());
		int paused = service.getCurrentPosition();
		// The -1 default tells a missing extra apart from a real position.
		assertEquals(paused, last(PREFIX + "broadcast.POSITION_CHANGED").getIntExtra(PREFIX + "extra.SEEK_POSITION", -1));

		send(service.getPlayAction(), 0);

		// Resuming adds Playing with no second Preparing, and the position is unchanged.
		assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing"), states());
		assertEquals(paused, service.getCurrentPosition());
	}

	@Test
	public void stopResetsThePosition() {
		send(service.getPlayAction(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		send(service.getStopAction(), 0);

		assertEquals("Stopped", states().get(states().size() - 1));
		// Stop reports position 0 both in its broadcast and from the service.
		assertEquals(0, last(PREFIX + "broadcast.POSITION_CHANGED").getIntExtra(PREFIX + "extra.SEEK_POSITION", -1));
		assertEquals(0, service.getCurrentPosition());
	}

	@Test
	public void nextAndPreviousMoveThroughThePlaylist() {
		send(service.getPlayAction(), 0);
		// Next from index 0 moves to index 1, and previous moves back to 0 with playback still
		// running.
		send(service.getNextAction(), 0);
		assertEquals(URIS[1], service.getCurrentItem().getUri());
		send(service.getPreviousAction(), 0);
		assertEquals(URIS[0], service.getCurrentItem().getUri());
		assertEquals(PlayerState.Playing, service.getPlayerState());
	}

	@Test
	public void completionFollowsTheRepeatMode() {
		send(service.getPlayAction(), 2);
		playToEnd();
		// With the repeat mode as setUp left it, completion of index 2 stops playback.
		assertEquals(PlayerState.Stopped, service.getPlayerState());

		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send(service.getPlayAction(), 2);
		playToEnd();
		// ONE_TRACK plays index 2 again after it completes.
		assertEquals(URIS[2], service.getCurrentItem().getUri());
		assertEquals(PlayerState.Playing, service.getPlayerState());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		playToEnd();
		// ALL_TRACKS wraps from index 2 to index 0, then moves on to index 1.
		assertEquals(URIS[0], service.getCurrentItem().getUri());
		playToEnd();
		assertEquals(URIS[1], service.getCurrentItem().getUri());
		assertEquals(PlayerState.Playing, service.getPlayerState());
	}

	@Test
	public void completionAfterAutoAdvanceWasClearedStops() {
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		send(service.getPlayAction(), 0);
		// Clearing auto-advance after play makes completion stop, even under ALL_TRACKS.
		service.setAutoAdvance(false);
		playToEnd();
		assertEquals(PlayerState.Stopped, service.getPlayerState());
	}

	@Test
	public void failingSourceBroadcastsError() {
		// The shadow throws this IOException when the source is set, so the service goes Preparing
		// then Stopped and sends "Unable to play " plus the title.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URIS[1]), new IOException("unreachable"));

		send(service.getPlayAction(), 1);

		assertEquals(Arrays.asList("Preparing", "Stopped"), states());
		assertEquals("Unable to play Track 2", last(PREFIX + "broadcast.ERROR").getStringExtra(PREFIX + "extra.ERROR_MESSAGE"));
	}

	@Test
	public void playIfPausedResumesOnlyTheSamePausedItem() {
		send(service.getPlayAction(), 0);
		send(service.getPauseAction(), 0);

		Intent other = new Intent(PREFIX + "audio.action.PLAY_IF_PAUSED", null, app, AudioService.class);
		other.putExtra(PREFIX + "extra.AUDIO_ITEM", playlist.getItem(1));
		// A PLAY_IF_PAUSED for another item leaves the player paused; only the paused item itself
		// resumes it.
		service.onStartCommand(other, 0, 2);
		assertEquals(PlayerState.Paused, service.getPlayerState());

		Intent same = new Intent(PREFIX + "audio.action.PLAY_IF_PAUSED", null, app, AudioService.class);
		same.putExtra(PREFIX + "extra.AUDIO_ITEM", playlist.getItem(0));
		service.onStartCommand(same, 0, 3);
		assertEquals(PlayerState.Playing, service.getPlayerState());
	}

	@Test
	public void downloadedTrackPlaysFromTheCachedFile() throws IOException {
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		File file = File.createTempFile("cached", ".mp3");
		Files.write(file.toPath(), new byte[16]);
		String uri = "http://127.0.0.1:1/not-described.mp3";
		cache.setFilePath(uri, file.getPath());
		// Only the cached file path is described to the shadow, with 3000 ms, so a duration of
		// 3000 shows that the file was played rather than the URI.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Registering the cache service for bindService lets the newly bound AudioService reach
		// it; the idle below delivers the connection.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
				new ServiceBinder<AudioCacheService>(cache));
		service = bind();
		shadowOf(Looper.getMainLooper()).idle();
		Playlist cached = new Playlist("Audio141150/cached", Arrays.asList(new AudioItem(uri, "Cached", "", StreamType.FILE, "", "", "")));
		service.setPlaylist(cached);

		send(service.getPlayAction(), 0);

		assertEquals(PlayerState.Playing, service.getPlayerState());
		assertEquals(3000, service.getDuration());
		// assertSame checks that the service keeps the very playlist object it was given.
		assertSame(cached, service.getPlaylist());
	}

	@Test
	public void bundledAssetPlaysThroughItsFileDescriptor() {
		// The provider answers for any source, so the asset's descriptor source gets 1000 ms
		// without being registered.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Playlist assets = new Playlist("Audio141150/playlist_603002_540689_141150",
				Arrays.asList(new AudioItem("chime_a.wav", "Chime", "", StreamType.ASSET, "", "", "")));
		service.setPlaylist(assets);

		send(service.getPlayAction(), 0);

		assertEquals(PlayerState.Playing, service.getPlayerState());
		// An ASSET item is not reported as streaming.
		assertEquals(false, service.isStreaming());
	}
}
