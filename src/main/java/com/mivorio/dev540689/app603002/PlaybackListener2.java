/*
 * Bound to one screen and the item it plays. Results go to the screen's static onPlaybackResult
 * along with that item. Errors only store the message as the screen's errorPath for codes -1 and
 * -3, and every other code is dropped.
 */
package com.mivorio.dev540689.app603002;

/**
 * Forwards playback results and remembers the failing path for error codes -1 and -3.
 */
final class PlaybackListener2 implements PlaybackListener {
	final Audio140936 activity;
	final AudioItem item;
	
	PlaybackListener2(Audio140936 arg, AudioItem itemArg) {
		activity = arg;
		item = itemArg;
	}
	
	@Override
	public final void onResult(PlaybackResult result) {
		Audio140936.onPlaybackResult(activity, item, result);
	}
	
	@Override
	public final void onError(String errorMsg, int errorCode) {
		String msg = "onError: " + errorCode + " for: " + errorMsg;
		switch (errorCode) {
			case -3:
			case -1:
				activity.errorPath = errorMsg;
				break;
		}
	}
}
