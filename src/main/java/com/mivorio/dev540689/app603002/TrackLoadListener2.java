package com.mivorio.dev540689.app603002;

    final class TrackLoadListener2 implements PlaybackListener {
        final Audio141183 audio;
        final AudioItem item;

        TrackLoadListener2(Audio141183 audio2, AudioItem audioitem) {
            audio = audio2;
            item = audioitem;
        }

        @Override
        public final void onError(String file, int i) {
            (new StringBuilder("onError: ")).append(i).append(" for: ").append(
                    file).toString();
            // Codes -3 and -1 record the failing file; other codes are ignored.
            switch(i) {
                case -3:
                    audio.errorFile = file;
                    break;

                case -1:
                    audio.errorFile = file;
                    break;
            }
        }

        @Override
        public void onResult(PlaybackResult arg0) {
            Audio141183.applyPlaybackResult(audio, item, arg0);
        }
    }
