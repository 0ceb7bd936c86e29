/*
 * Names the states of loading, expanding and saving a playlist, including error and cancelled
 * outcomes.
 */
package com.mivorio.dev540689.app603002;

/** Status of a playlist manager, kept in its shared preferences under "STATUS". */
public enum PlaylistStatus {
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING, EXPANDING, EXPANDED, ERROR_EXPANDING,
	CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
