/*
 * SHUFFLE makes Playlist step through a shuffled permutation of its track indexes.
 */
package com.mivorio.dev540689.app603002;

/** Order in which a playlist is played. */
public enum PlayOrder {
	SEQUENTIAL, SHUFFLE
}
