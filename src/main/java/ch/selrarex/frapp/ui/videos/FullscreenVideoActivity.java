/*
 * Shows the video that the inline player is already playing in a full-screen view, reusing that
 * shared player instead of creating one. On creation it takes the current player and media from
 * PlayerFactory and attaches the player to its view. It then switches the controls to the live or
 * on-demand layout by the media's type. The collapse button only finishes the activity, so leaving
 * by button or Back both end in onDestroy.
 */
package ch.selrarex.frapp.ui.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.models.playables.PlayableVideoStream;
import ch.selrarex.frapp.services.PlayerFactory;

public class FullscreenVideoActivity extends AppCompatActivity {

    private ExoPlayer player;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_video);
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player outlives this activity, so its view lets go of it.
        playerView.setPlayer(null);
        // Sent on every exit (collapse button or Back) to tell listeners that full screen was left.
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("video_fullscreen_received"));
    }

    private void setupPlayer() {
        playerView = findViewById(R.id.fullscreen_video_player_view);
        ImageButton collapseButton =  playerView.findViewById(R.id.video_fullscreen_btn);
        ImageButton shareButton = playerView.findViewById(R.id.video_share_btn);
        shareButton.setVisibility(View.GONE);

        player = PlayerFactory.getCurrentPlayingPlayer();
        playerView.setPlayer(player);
        // Controls hide after three seconds or on a touch, unlike the inline player, which keeps
        // them shown permanently.
        playerView.setControllerShowTimeoutMs(3000);
        playerView.setControllerHideOnTouch(true);
        playerView.showController();

        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullscreenVideoActivity.this.finish();
            }
        });

        // The stream type is tested first, so media matching both types gets the live layout.
        // Media of neither type, null included, keeps the layout as inflated.
        if(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideoStream){
            updatePlayerLayoutState(true);
        }else if(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideo){
            updatePlayerLayoutState(false);
        }
    }
    /**
     * A true isLive means the live layout: the live marker is shown and the seek bar is
     * hidden.
     */
    private void updatePlayerLayoutState(Boolean isLive){
        View liveRectangle =  playerView.findViewById(R.id.video_player_live_reactangle_video);
        View seekbarWrapper= playerView.findViewById(R.id.video_player_seekbar_wrapper);

        if(isLive){
            liveRectangle.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the seek bar's space, so the rest of the controller
            // does not shift between the two states.
            seekbarWrapper.setVisibility(View.INVISIBLE);

        }else{
            liveRectangle.setVisibility(View.INVISIBLE);
            seekbarWrapper.setVisibility(View.VISIBLE);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
