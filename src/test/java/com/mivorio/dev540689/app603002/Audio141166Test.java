/*
 * Runs the shared menu-screen tests against Audio141166 and adds checks of its own. These cover a
 * cancelled track-info lookup whose work runs late, a ringtone refused on a device without a
 * phone, the share texts for its tones, and an options menu with no refresh.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141166 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141166Test extends MenuScreenTest<Audio141166> {

	public Audio141166Test() {
		super(Audio141166.class, 4000, R.array.Audio141166_track_titles, R.array.Audio141166_track_descriptions,
				R.array.Audio141166_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// Holding the executor's work keeps the lookup pending so the cancel lands first. The held
		// work then runs and must change nothing.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		contextItem(6, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling clears both the task and the item it was fetching.
		assertNull(activity.trackInfoTask);
		assertNull(activity.trackInfoItem);
		for (Runnable r : held) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertFalse(activity.showingTrackInfo);
	}

	@Test
	public void aRingtoneNeedsTelephony() {
		// Storage is mounted so that only the missing phone can block the ringtone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		contextItem(1, 0);
		// No start of the ringtone service is expected, and a toast explains the refusal instead.
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals(activity.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
	}

	@Override
	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(0);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Low Tone", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		// Bundled tracks are shared by title alone, with no address.
		assertEquals("Listening to High Tone", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		// This playlist has nothing to expand, so the menu offers share but no refresh.
		assertNull(menu.findItem(R.id.refresh));
	}
}
