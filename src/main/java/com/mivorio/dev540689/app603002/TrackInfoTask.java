/*
 * Lets a screen hold and cancel any kind of track info lookup through one type.
 */
package com.mivorio.dev540689.app603002;

/**
 * A running track info lookup (stream stats, asset tags or file tags), kept only to cancel it.
 */
public interface TrackInfoTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
