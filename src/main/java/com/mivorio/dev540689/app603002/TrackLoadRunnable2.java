/*
 * Shows info dialog 2 for one item when no metadata is available, after removing dialog 3.
 */
package com.mivorio.dev540689.app603002;

    final class TrackLoadRunnable2 implements Runnable {
        final Audio141183 audio;
        final AudioItem item;

        TrackLoadRunnable2(Audio141183 activity, AudioItem audioitem) {
            audio = activity;
            item = audioitem;
        }

        @Override
        public final void run() {
            // Opens the info dialog with only title and description, all metadata fields blank.
            audio.removeDialog(3);
            // Both resets run before any field is set, unlike TrackInfoCallback5, which resets
            // track state after prepareDialog.
            Audio141183.resetTrackInfo(audio);
            Audio141183.resetTrackState(audio);
            audio.trackName = item.getTitle();
            audio.metaYear = "";
            audio.metaArtist = "";
            audio.metaAlbum = "";
            audio.metaExtra = "";
            audio.trackPath = item.getDescription();
            Audio141183.prepareDialog(audio);
            // The flag is set before showDialog; the dialog listeners clear it again.
            audio.dialogShown = true;
            audio.showDialog(2);
        }
    }
