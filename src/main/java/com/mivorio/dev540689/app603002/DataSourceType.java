/*
 * Kinds of data source an AudioPlayer records for its player.
 */
package com.mivorio.dev540689.app603002;

public enum DataSourceType
{
  NONE,
  FILE_DESCRIPTOR,
  PATH_OR_URL,
  CONTENT_URI;

  DataSourceType()
  {
  }
}
