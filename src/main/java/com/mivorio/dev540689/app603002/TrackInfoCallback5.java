/*
 * Receives loaded metadata for one item, fills the activity's title, year, artist, album and path
 * fields, then shows info dialog 2 after removing dialog 3.
 */
package com.mivorio.dev540689.app603002;

    final class TrackInfoCallback5 implements MetadataListener {
        final Audio141183 audio;

        final AudioItem item;

        TrackInfoCallback5(Audio141183 activity, AudioItem audioitem) {
            audio = activity;
            item = audioitem;
        }

        @Override
        public final void onMetadataLoaded(MediaInfo mediainfo) {
            // A null result still opens the dialog, with blank artist, album and year.
            audio.removeDialog(3);
            // Info is reset before the fields are set, while resetTrackState runs only after
            // prepareDialog has used them.
            Audio141183.resetTrackInfo(audio);
            audio.trackName = item.getTitle();
            if (mediainfo != null) {
                audio.metaYear = mediainfo.getYear();
                audio.metaArtist = mediainfo.getArtist();
                audio.metaAlbum = mediainfo.getAlbum();
            } else {
                audio.metaYear = "";
                audio.metaArtist = "";
                audio.metaAlbum = "";
            }
            // metaExtra is always blank on this path, even when metadata loaded.
            audio.metaExtra = "";
            audio.trackPath = item.getDescription();
            Audio141183.prepareDialog(audio);
            // The cancel and click listeners set this back to false.
            audio.dialogShown = true;
            Audio141183.resetTrackState(audio);
            audio.showDialog(2);
        }
    }
