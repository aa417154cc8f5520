package ch.selrarex.frapp.services;

import android.content.Context;
import android.content.Intent;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import ch.selrarex.frapp.models.playables.PlayableMedia;

import java.util.ArrayList;

/**
 * Singleton factory that also holds static state shared by every player: the list the pause
 * methods walk, and the current player, media and listener.
 */
public class PlayerFactory {

    // Initialize globally accessible context
    public static Context context;

    // To track different players for pause purpose.
    public static ArrayList<ExoPlayer> createdPlayers = new ArrayList<>();

    // Store single instance of the player factory.
    private static volatile PlayerFactory instance=null;

    // To track the state of the current playing player.
    private static ExoPlayer mCurrentPlayingPlayer;

    // To track the current played media.
    private static PlayableMedia mCurrentMedia;

    // Listener attached to the current playing player.
    private static Player.Listener playerListener;

    // A player kept playing after its screen is gone, released once another player takes over.
    private static ExoPlayer keptPlayer;

    // Store the homeCardPlayer.
    private ExoPlayer homeCardPlayer;

    private PlayerFactory() {
        // Prevent from the reflection api
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * an instance exists, and the second check inside the lock stops two threads that both saw
     * null from each building one.
     */
    public static PlayerFactory getInstance() {
        if (instance == null) { //if there is no instance available, create new one
            synchronized (PlayerFactory.class) {
                if (instance == null) {
                    instance = new PlayerFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Every player built here joins createdPlayers so the pause methods can reach it; only
     * setCurrentPlayingPlayer removes one, a kept player that it releases.
     */
    public ExoPlayer getNewPlayer(Context context) {
        ExoPlayer exoPlayer =  new ExoPlayer.Builder(context).build();
        createdPlayers.add(exoPlayer);
        return exoPlayer;
    }

    /**
     * Built once on first call and reused after. It is not added to createdPlayers, so the pause
     * methods leave it playing.
     */
    public ExoPlayer getHomeCardPlayer(Context context){
        if (homeCardPlayer == null){
            homeCardPlayer = new ExoPlayer.Builder(context).build();
        }
        return homeCardPlayer;
    }

    /**
     * Compared by reference, so only that exact instance keeps playing. The static context must be
     * set before this runs, since it is used to stop PlayerService.
     */
    public void pauseAllOtherPlayer(ExoPlayer with) {
        for(ExoPlayer player: createdPlayers) {
            if (player != with) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }
        // Stop the notification player service
        context.stopService(new Intent(context, PlayerService.class));
        // Stop the now playing service
        NowPlayingService.getInstance().stop();
    }

    public void pauseAllPlayer() {
        for(ExoPlayer player: createdPlayers) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * A listener is removed from the previous player only when one is set; the new player gets
     * none here. A kept player that another one replaces is released.
     */
    public static void setCurrentPlayingPlayer(ExoPlayer player) {
        // Remove listener from last player
        if (playerListener != null){
            mCurrentPlayingPlayer.removeListener(playerListener);
        }
        if (keptPlayer != null && keptPlayer != player) {
            keptPlayer.release();
            createdPlayers.remove(keptPlayer);
            keptPlayer = null;
        }
        mCurrentPlayingPlayer = player;
    }

    /** Keeps a player whose screen is gone until another one becomes the current player. */
    public static void keepUntilReplaced(ExoPlayer player) {
        keptPlayer = player;
    }

    public static ExoPlayer getCurrentPlayingPlayer() {
        return mCurrentPlayingPlayer;
    }

    public static void setCurrentPlayingMedia(PlayableMedia media) {
        mCurrentMedia = media;
    }

    public static PlayableMedia getCurrentPlayingMedia() {
        return mCurrentMedia;
    }
}
