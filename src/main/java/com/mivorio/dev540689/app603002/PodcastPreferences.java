/*
 * Turns the stream type name stored in the app's default shared preferences into a StreamType.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the stream type preference; STREAM unless one was saved.
 */
public final class PodcastPreferences {

    static final String PREF_STREAM_TYPE = "stream_type";

    private PodcastPreferences() {
    }

    public static StreamType getStreamType(Context context) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_STREAM_TYPE, null);
        // The stored string must be an enum constant name such as "STREAM", not a lowercase code;
        // valueOf throws IllegalArgumentException for any other text.
        return name == null ? StreamType.STREAM : StreamType.valueOf(name);
    }
}
