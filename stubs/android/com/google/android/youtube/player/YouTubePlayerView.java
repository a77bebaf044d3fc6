/*
 * Stand-in for the YouTube player view (a video service that can't be had here). initialize hands
 * the listener a player that keeps the video id it is cued with and shows that id as text in
 * place of the video; nothing is played or fetched.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        @Override
        public void cueVideo(String videoId) {
            label.setText("Video " + videoId);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
