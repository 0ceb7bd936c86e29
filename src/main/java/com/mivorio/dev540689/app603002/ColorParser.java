/*
 * Thin static wrapper over Color.parseColor.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.Color;

public final class ColorParser {

    private ColorParser() {
    }

    /**
     * @throws IllegalArgumentException for a string that is not a colour
     */
    public static int parse(String color) {
        // Example: "#FF0000" gives 0xFFFF0000, opaque red; the six-digit form gets full alpha.
        return Color.parseColor(color);
    }
}
