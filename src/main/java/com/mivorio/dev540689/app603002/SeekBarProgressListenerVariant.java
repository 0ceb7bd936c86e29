/*
 * Turns user drags on the seek bar into seeks on the service and updates the current-time label.
 * The start and stop touch callbacks are empty.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarProgressListenerVariant implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // fromUser is false for updates made in code, such as those from the progress runnable, so
        // they return here without seeking.
        if (!fromUser || activity.audioService == null) {
            return;
        }

        // The seek happens only when this screen's playlist is the one playing; the label follows
        // the thumb either way.
        if (activity.isPlayingThisPlaylist()) {
            activity.audioService.seekTo(progress);
        }
        activity.setTimeCurrent(TimeFormat.format(progress));
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    SeekBarProgressListenerVariant(final Audio141159 context) {
        activity = context;
    }

    final Audio141159 activity;
}
