/*
 * Turns a millisecond position into a clock-style label.
 */
package com.mivorio.dev540689.app603002;

/** Formats a playback position for the time labels. */
final class TimeFormat {

	private TimeFormat() {
	}

	/** "m:ss" below an hour, "h:mm:ss" from one hour; a negative time counts as 0. */
	static String format(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		// 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5 seconds, giving "1:02:05"; 65000
		// ms gives "1:05".
		int minutes = seconds / 60 % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format("%d:%02d", minutes, seconds % 60);
	}
}
