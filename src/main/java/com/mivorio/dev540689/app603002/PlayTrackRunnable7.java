/*
 * Shows the info dialog for an item once its playback result arrives. It removes dialog 3, applies
 * the result, prepares and shows dialog 2, and records the item's URI as the current track.
 */
package com.mivorio.dev540689.app603002;

    final class PlayTrackRunnable7 implements Runnable {
        final Audio141183 audio;

        final AudioItem item;

        final PlaybackResult result;

        PlayTrackRunnable7(Audio141183 activity, AudioItem audioitem,
                PlaybackResult playbackresult) {
            audio = activity;
            item = audioitem;
            result = playbackresult;
        }

        @Override
        public final void run() {
            audio.removeDialog(3);
            Audio141183.applyResult(audio, item, result);
            Audio141183.prepareDialog(audio);
            // The cancel and click listeners set this flag back to false when the dialog closes.
            audio.dialogShown = true;
            audio.showDialog(2);
            Audio141183.setCurrentTrack(audio, item.getUri());
        }
    }
