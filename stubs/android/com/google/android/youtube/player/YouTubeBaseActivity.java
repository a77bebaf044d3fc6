/*
 * Stand-in for the YouTube Android player's base activity (a video service that can't be had
 * here): a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
