/*
 * Receives fetched metadata for one item, replaces the loading dialog with the info dialog, and
 * clears pendingTrack and infoTask.
 */
package com.mivorio.dev540689.app603002;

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

    public final void onMetadataLoaded(MediaInfo trackmetadata)
    {
        audio.removeDialog(3);
        audio.pendingTrack = null;
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year empty, so the dialog still opens with the
        // title and description.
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
        // The shoutcast field is always cleared, so text from an earlier stream never appears
        // here.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Resetting to 0 makes ScrollToOffsetRunnable scroll the new dialog to its top.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        // With infoTask cleared, CancelLoadingOnCancelListener sees no running task and does
        // nothing.
        audio.infoTask = null;
        audio.showDialog(2);
    }
}
