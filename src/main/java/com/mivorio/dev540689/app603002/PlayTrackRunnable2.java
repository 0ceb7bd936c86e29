package com.mivorio.dev540689.app603002;

/**
 * Shows the track info dialog with only title and description, clearing any fields left over from an
 * earlier track.
 */
final class PlayTrackRunnable2 implements Runnable
{
    final Audio141150 audio;
    final AudioItem item;
    PlayTrackRunnable2(Audio141150 audio, AudioItem audioitem)
    {
        this.audio = audio;
        item = audioitem;
    }

    public final void run()
    {
        audio.removeDialog(3);
        audio.pendingTrack = null;
        audio.infoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
