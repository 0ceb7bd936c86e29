/*
 * Names the ways a built playlist can be loaded; AUTOMATIC is the only one.
 */
package com.mivorio.dev540689.app603002;

/** How a built playlist is loaded. */
public enum PlaylistLoadMode {
	AUTOMATIC
}
