/*
 * Passed to Playlist.moveNext; onClick uses MANUAL for the next button.
 */
package com.mivorio.dev540689.app603002;

/** Who moves a playlist on: the user (MANUAL) or the end of a track (AUTOMATIC). */
public enum AdvanceMode {
	MANUAL, AUTOMATIC
}
