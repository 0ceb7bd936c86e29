/*
 * Replaces the loading dialog with the info dialog when only the item itself is known, with no
 * fetched metadata.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows the info dialog with only title and description, clearing stale artist, album and year.
 */
final class PrepareTrackRunnable2 implements Runnable
{
    final Audio141151 audio;
    final AudioItem item;
    PrepareTrackRunnable2(Audio141151 audio, AudioItem audioitem)
    {
        this.audio = audio;
        item = audioitem;
    }

    public final void run()
    {
        audio.removeDialog(3);
        // Stops and cancels the loading animation before the info dialog replaces it.
        audio.stopInfoAnimation();
        audio.cancelInfoAnimation();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        // The description goes into trackInfoPath here, not into trackInfoDescription.
        audio.trackInfoPath = item.getDescription();
        // Fills the dialog views from the fields set above before showDialog(2) opens it.
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
