/*
 * Turns a user drag on the seek bar into a seek on the host's playback service plus an update of
 * the time label.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SecondarySeekBarListener
    implements SeekBar.OnSeekBarChangeListener {
    final Audio141188 host;

    SecondarySeekBarListener(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(final SeekBar bar,
                                        final int progress,
                                        final boolean fromtouch) {
        // Programmatic changes, such as setProgress calls from the progress task, are ignored, so
        // they never cause a seek.
        if (fromtouch) {
            // With no service, neither the seek nor the label update happens.
            if (host.service != null) {
                // Seek only while audio is active; always update the time label
                if (host.isAudioActive()) {
                    host.service.seekTo(progress);
                }
                host.setTimeText(Audio141188.formatTime(progress));
            }
        }
    }
    @Override
    public final void onStartTrackingTouch(final SeekBar bar) {}
    /**
     * Start and stop of tracking do nothing, so a seek is issued on every progress change during a
     * drag, not once at release.
     */
    @Override
    public final void onStopTrackingTouch(final SeekBar bar) {}
}
