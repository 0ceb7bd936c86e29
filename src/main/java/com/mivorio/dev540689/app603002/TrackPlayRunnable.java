/*
 * Shows the track info dialog filled from a playback result. It removes dialog 3, lets
 * fillTrackInfo copy the item and result into the activity, zeroes scrollY, marks the dialog
 * visible, shows dialog 2 and then records the item's URI in failedTrack.
 */
package com.mivorio.dev540689.app603002;

final class TrackPlayRunnable implements Runnable {
    final Audio141182 activity;
    final PlaybackResult event;
    final AudioItem item;

    TrackPlayRunnable(Audio141182 audio, AudioItem item, PlaybackResult event) {
        this.activity = audio;
        this.item = item;
        this.event = event;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.fillTrackInfo(this.item, this.event);
        this.activity.scrollY = 0;
        this.activity.infoDialogVisible = true;
        this.activity.showDialog(2);
        this.activity.failedTrack = this.item.getUri();
    }
}
