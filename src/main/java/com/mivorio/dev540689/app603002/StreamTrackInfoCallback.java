/*
 * Receives fetched metadata for one item, fills the info fields and opens the info dialog. The
 * loading dialog and its animation are closed first.
 */
package com.mivorio.dev540689.app603002;

final class StreamTrackInfoCallback
    implements MetadataListener
{
    final Audio141151 audio;
    final AudioItem item;
    StreamTrackInfoCallback(Audio141151 audio, AudioItem audioitem)
    {
        this.audio = audio;
        item = audioitem;
    }

    public final void onMetadataLoaded(MediaInfo trackmetadata)
    {
        audio.removeDialog(3);
        audio.stopInfoAnimation();
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year empty, so the dialog still opens with the
        // title and path.
        if(trackmetadata != null)
        {
            audio.trackInfoArtist = trackmetadata.getArtist();
            audio.trackInfoAlbum = trackmetadata.getAlbum();
            audio.trackInfoYear = trackmetadata.getYear();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        // The item's description is stored as the path shown in the dialog.
        audio.trackInfoPath = item.getDescription();
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        // The animation is cancelled only after the fields are filled and just before dialog 2
        // opens.
        audio.cancelInfoAnimation();
        audio.showDialog(2);
    }
}
