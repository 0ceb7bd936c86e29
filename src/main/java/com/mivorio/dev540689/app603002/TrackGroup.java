/*
 * Groups items under a title, artist, album and path; the strings start empty rather than null,
 * with an empty list.
 */
package com.mivorio.dev540689.app603002;

import java.util.ArrayList;
import java.util.List;

final class TrackGroup {
	String artist;
	String album;
	String path;
	String title;
	List items;
	final TrackGroupOwner owner;
	
	TrackGroup(TrackGroupOwner arg) {
		owner = arg;
		title = "";
		artist = "";
		album = "";
		path = "";
		items = new ArrayList();
	}
}
