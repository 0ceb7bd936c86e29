/*
 * Listens to a playback attempt for one item. A result goes to the activity's applyPlaybackResult
 * together with the item; an error with code -3 or -1 stores the failing file in the activity's
 * errorFile.
 */
package com.mivorio.dev540689.app603002;

    final class TrackLoadListener2 implements PlaybackListener {
        final Audio141183 audio;
        final AudioItem item;

        TrackLoadListener2(Audio141183 activity, AudioItem audioitem) {
            audio = activity;
            item = audioitem;
        }

        @Override
        public final void onError(String file, int code) {
            (new StringBuilder("onError: ")).append(code).append(" for: ").append(
                    file).toString();
            // Any other code leaves errorFile unchanged.
            switch(code) {
                case -3:
                    audio.errorFile = file;
                    break;

                case -1:
                    audio.errorFile = file;
                    break;
            }
        }

        @Override
        public void onResult(PlaybackResult result) {
            Audio141183.applyPlaybackResult(audio, item, result);
        }
    }
