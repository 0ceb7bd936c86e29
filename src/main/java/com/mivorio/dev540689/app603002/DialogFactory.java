/*
 * Creates a fresh alert dialog per call, titled with the app name and offering only an OK button.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the screens' welcome dialog (dialog id 0).
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static Dialog create(Activity activity) {
        // A null listener on the positive button still dismisses the dialog when tapped.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
