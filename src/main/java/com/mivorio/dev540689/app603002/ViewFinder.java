/*
 * Looks up a view by id under a root view.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

/**
 * Finds the container an ad network shows its ad in; null when the root holds none.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static View find(View root, int id) {
        // findViewById checks the root itself and all of its descendants.
        return root.findViewById(id);
    }
}
