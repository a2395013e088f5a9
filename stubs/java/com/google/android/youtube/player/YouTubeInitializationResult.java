// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (library not served by any registry here).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Why a player could not be initialised; toString() gives the reason's name. */
public enum YouTubeInitializationResult {
    /** No (or an empty) developer key was given to initialize. */
    INVALID_API_KEY;

    /** The stand-in has no failure that the user could fix. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog explaining the failure. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).setPositiveButton(android.R.string.ok, null).create();
    }
}
