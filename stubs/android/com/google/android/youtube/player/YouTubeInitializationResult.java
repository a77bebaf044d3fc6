/*
 * Stand-in for the YouTube player's initialisation result (a video service that can't be had
 * here).
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("The video player is not available: " + name()).create();
    }
}
