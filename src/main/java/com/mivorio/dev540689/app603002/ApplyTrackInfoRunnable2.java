/*
 * Runnable that, on an Audio141150, removes dialog 3, applies stream info from the result, resets
 * the saved scroll offset to 0, marks track info as showing, opens dialog 2 and records the item's
 * URI in lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class ApplyTrackInfoRunnable2 implements Runnable {
	final AudioItem item;
	final PlaybackResult result;
	final Audio141150 audio;

	ApplyTrackInfoRunnable2(Audio141150 audio, AudioItem audioitem, PlaybackResult playbackresult) {
		this.audio = audio;
				item = audioitem;
				result = playbackresult;
	}

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.applyStreamInfo(item, result);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.lastBadHtml = item.getUri();
    }
}
