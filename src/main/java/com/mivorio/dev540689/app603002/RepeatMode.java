/*
 * Names the repeat modes: none, the current track, or every track.
 */
package com.mivorio.dev540689.app603002;

/** What a playlist repeats when a track ends. */
public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
