/*
 * Runs the shared stream-screen tests against Audio141157 by giving the base its screen class, a
 * number and the title, description and file arrays, then pointing each of the base's hooks at the
 * field this screen keeps for it.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141157 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141157Test extends StreamScreenTest<Audio141157> {

    public Audio141157Test() {
        super(Audio141157.class, 3000, R.array.Audio141157_track_titles, R.array.Audio141157_track_descriptions,
                R.array.Audio141157_track_files);
    }

    @Override
    protected Playlist playlist() {
        return activity.playlist;
    }

    @Override
    protected boolean showingTrackInfo() {
        return activity.showingTrackInfo;
    }

    @Override
    protected String lastStatsUri() {
        // The stats hook reads lastBadHtml on this screen.
        return activity.lastBadHtml;
    }

    @Override
    protected Object lookupTask() {
        // The lookup hooks read fetchTask and pendingItem here.
        return activity.fetchTask;
    }

    @Override
    protected Object lookupItem() {
        return activity.pendingItem;
    }
}
