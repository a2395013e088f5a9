// Stand-in for the YouTube Android Player API's YouTubePlayer (library not served by any registry here).
package com.google.android.youtube.player;

/** A player handed out by a provider once it is initialised. */
public interface YouTubePlayer {

    /** Loads and plays the video with the given id. */
    void loadVideo(String videoId);

    /** What a player is initialised from (the player fragment). */
    interface Provider {
    }

    /** Told once whether a player could be initialised. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
