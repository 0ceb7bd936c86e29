/*
 * Reads tag metadata from an asset file descriptor on a background thread with
 * MediaMetadataRetriever and passes the MediaInfo to a MetadataListener on the main thread. A
 * failed read yields MediaInfo.empty(), and a cancel drops the listener so no result is delivered.
 */
package com.mivorio.dev540689.app603002;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataTask extends AsyncTask<AssetFileDescriptor, Void, MediaInfo> implements TrackInfoTask {
	private MetadataListener listener = null;
	
	public MetadataTask(MetadataListener arg) {
		listener = arg;
	}
	
	private static MediaInfo loadMetadata(AssetFileDescriptor... arg) {
		// The keys are read by index below, so this order must stay: 0 title, 1 album artist, 2
		// artist, 3 album, 4 year, 5 duration, 6 genre.
		final int entries[] = {
			MediaMetadataRetriever.METADATA_KEY_TITLE,
			MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
			MediaMetadataRetriever.METADATA_KEY_ARTIST,
			MediaMetadataRetriever.METADATA_KEY_ALBUM,
			MediaMetadataRetriever.METADATA_KEY_YEAR,
			MediaMetadataRetriever.METADATA_KEY_DURATION,
			MediaMetadataRetriever.METADATA_KEY_GENRE
		};
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Only the first descriptor is read, and it is not closed here; only the retriever is
		// released.
		if (arg[0] != null) {
			try {
				AssetFileDescriptor afd = arg[0];
				retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// fall back to the album artist when no track artist is set
				String artist = retriever.extractMetadata(entries[2]);
				if (artist == null) artist = retriever.extractMetadata(entries[1]);
				return new MetadataBuilder()
					.setTitle(retriever.extractMetadata(entries[0]))
					.setArtist(artist)
					.setAlbum(retriever.extractMetadata(entries[3]))
					.setYear(retriever.extractMetadata(entries[4]))
					.setDuration(retriever.extractMetadata(entries[5]))
					.setGenre(retriever.extractMetadata(entries[6]))
					.build();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (RuntimeException ex2) {
				ex2.printStackTrace();
			} finally {
				// The finally block runs after the return as well, so the retriever is released on
				// every path once reading starts.
				try {
					retriever.release();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return MediaInfo.empty();
	}
	
	@Override
	protected final MediaInfo doInBackground(AssetFileDescriptor... params) {
		return loadMetadata(params);
	}
	
	@Override
	protected final void onCancelled() {
		listener = null;
	}
	
	@Override
	protected final void onPostExecute(MediaInfo result) {
		if (!isCancelled() && listener != null) {
			listener.onMetadataLoaded(result);
		}
	}
}
