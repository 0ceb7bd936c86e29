package com.mivorio.dev540689.app603002;

/**
 * Fills the track info fields from loaded metadata and shows the info dialog in place of the
 * loading dialog.
 */
final class TrackInfoLoadedCallback
    implements MetadataListener
{
    final Audio141150 audio;
    final AudioItem item;
    TrackInfoLoadedCallback(Audio141150 audio, AudioItem audioitem)
    {
        this.audio = audio;
        item = audioitem;
    }

    public final void onMetadataLoaded(TrackMetadata trackmetadata)
    {
        audio.removeDialog(3);
        audio.stopInfoAnimation();
        audio.trackInfoTitle = item.c();
        // Null metadata leaves artist, album and year empty, so the dialog still opens with the
        // title and path.
        if(trackmetadata != null)
        {
            audio.trackInfoArtist = trackmetadata.c();
            audio.trackInfoAlbum = trackmetadata.d();
            audio.trackInfoYear = trackmetadata.e();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoPath = item.d();
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.cancelInfoAnimation();
        audio.showDialog(2);
    }
}
