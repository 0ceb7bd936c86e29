/*
 * Receives the MediaInfo a MetadataLoadTask produces once loading finishes.
 */
package com.mivorio.dev540689.app603002;

public interface MetadataListener
{
  public void onMetadataLoaded(MediaInfo metadata);
}
