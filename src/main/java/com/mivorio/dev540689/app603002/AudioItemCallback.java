package com.mivorio.dev540689.app603002;

/**
 * Playback callback for one item. A result is handed to the activity for posting. An error records
 * the url as lastBadHtml only for codes -1 and -3.
 */
final class AudioItemCallback implements PlaybackListener {
    AudioItemCallback(Audio141159 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void onResult(PlaybackResult r) {
        this.audio.postTrackInfo(this.item, r);
    }

    @Override
    public final void onError(String u, int e) {
        String s2 = new StringBuilder("onError: ").append(e).append(" for: ").append(u).toString();
        // The code is negated first, so cases 1 and 3 match error codes -1 and -3. Every other
        // code is ignored.
        switch ((-(e))) {
            case 1: case 3: {
                this.audio.lastBadHtml = u;
                break;
            }
            default: {
                break;
            }
        }
        return;
    }

    final Audio141159 audio;
    final AudioItem item;
}
