package com.mivorio.dev540689.app603002;

/**
 * Shows the track info dialog with only title and path, clearing any fields left over from an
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
        audio.stopInfoAnimation();
        audio.cancelInfoAnimation();
        audio.trackInfoTitle = item.c();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoPath = item.d();
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
