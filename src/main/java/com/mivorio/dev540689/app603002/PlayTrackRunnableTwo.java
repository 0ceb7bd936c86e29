/*
 * Shows info dialog 2 for an item once its playback result arrives. It first removes dialog 3 and
 * applies the result, then resets scrollY to 0 and stores the item's URI in loadError.
 */
package com.mivorio.dev540689.app603002;

    final class PlayTrackRunnableTwo implements Runnable {
        final Audio141187 audio;

        final AudioItem item;

        final PlaybackResult result;

        @SuppressWarnings("synthetic-access")
		PlayTrackRunnableTwo(Audio141187 activity, AudioItem audioitem,
                PlaybackResult playbackresult) {
            audio = activity;
            item = audioitem;
            result = playbackresult;
        }

        @Override
		public final void run() {
            audio.removeDialog(3);
            audio.applyResult(item, result);
            audio.scrollY = 0;
            // Set before showDialog so the flag is already true when dialog 2 appears.
            audio.dialogShowing = true;
            audio.showDialog(2);
            audio.loadError = item.getUri();
        }
    }
