/*
 * Reads tag metadata for one media path on a background thread through AsyncTask and hands the
 * resulting MediaInfo to a MetadataListener on the UI thread, unless the task was cancelled first.
 * A path that is empty or cannot be read yields MediaInfo.empty() instead.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

public final class MetadataLoadTask extends AsyncTask<String, Void, MediaInfo> implements TrackInfoTask
{
  public MetadataLoadTask(MetadataListener listener)
  {
    this.listener = listener;
  }

  @Override
  protected final MediaInfo doInBackground(String... params)
  {
    return extractMetadata(params);
  }

  @Override
  protected final void onCancelled()
  {
    // Dropping the listener on cancel means a late result is never delivered.
    listener = null;
  }

  @Override
  protected final void onPostExecute(MediaInfo metadata)
  {
    if (!isCancelled() && (listener != null))
      listener.onMetadataLoaded(metadata);
  }

  private static MediaInfo extractMetadata(String... params)
  {
    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
    // A null or empty path skips reading and goes straight to the empty result.
    if ((params[0] != null) && (params[0].length() > 0))
    {
      try
      {
        // From Ice Cream Sandwich on, the overload taking a header map is used, here with no
        // headers.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
          metaRetriever.setDataSource(params[0], new HashMap<String, String>());
        else
          metaRetriever.setDataSource(params[0]);
        
        // the album artist stands in when no artist is set
        return new MetadataBuilder().
          setTitle(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).
            setArtist((metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ?
              metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)).
          setAlbum(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).
          setYear(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).
          setDuration(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).
          setGenre(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).
        build();
      }
      catch(IllegalArgumentException e)
      {
        // Errors are only logged; control then falls through to the empty result below.
        e.printStackTrace();
      }
      catch(RuntimeException e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Runs after the return value in the try is computed, so the retriever is released on both
        // success and failure.
        try
        {
          metaRetriever.release();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return MediaInfo.empty();
  }

  private MetadataListener listener;
}
