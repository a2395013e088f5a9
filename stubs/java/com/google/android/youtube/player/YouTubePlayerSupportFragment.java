// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (library not served by any registry here).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A fragment holding a player. initialize() reports to its listener once the fragment is attached
 * to an activity: failure for a missing key, else success with a player that keeps the video it
 * is asked to load.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String mApiKey;
    private YouTubePlayer.OnInitializedListener mListener;
    private Player mPlayer;

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        mApiKey = apiKey;
        mListener = listener;
        if (getActivity() != null) deliver();
    }

    /** The id of the video the player was last asked to load, or null. */
    public String getLoadedVideoId() {
        return mPlayer != null ? mPlayer.mVideoId : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An initialize() that came before the fragment was attached is answered now.
        if (mListener != null) deliver();
    }

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    private void deliver() {
        YouTubePlayer.OnInitializedListener listener = mListener;
        mListener = null;
        if (mApiKey == null || mApiKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_API_KEY);
            return;
        }
        if (mPlayer == null) mPlayer = new Player();
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    private static final class Player implements YouTubePlayer {
        String mVideoId;

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
        }
    }
}
