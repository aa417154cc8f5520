/*
 * A constraint layout that shows a muted live preview. On construction it inflates the mini player
 * layout, takes a new ExoPlayer from PlayerFactory, attaches it to the PlayerView with controls
 * hidden, and starts the configured livestream as HLS. The player belongs to this view and is
 * released when the view leaves its window. setTexts fills the title and description from a
 * HomeLive.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.entities.HomeLive;
import ch.selrarex.frapp.services.PlayerFactory;

public class HomeMiniVideoPlayerView extends ConstraintLayout {
    private ExoPlayer player;
    public HomeMiniVideoPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeMiniVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_mini_video_player, this);
        setupContent();
    }

    private void setupContent() {
        // During construction the field is always null, so each view gets its own player.
        if(this.player == null) {
            this.player = PlayerFactory.getInstance().getNewPlayer(getContext());
        }

        PlayerView playerView = findViewById(R.id.mini_video_playerview);
        playerView.setPlayer(this.player);
        // Hides the playback controls.
        playerView.hideController();

        setPlayerURL(Config.LIVESTREAM_URL);
    }

    private void setPlayerURL(String url) {
        Uri uri = Uri.parse(url);
        // Setting the MIME type explicitly makes ExoPlayer treat the URL as an HLS playlist,
        // whatever the URL's ending.
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build();

        // The preview is silent and starts as soon as it is ready; prepare comes last, after the
        // media item is set.
        this.player.setVolume(0);
        this.player.setPlayWhenReady(true);
        this.player.setMediaItem(mediaItem);
        this.player.prepare();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The preview's own player goes with the view.
        player.release();
    }

    public void setTexts(HomeLive homeLive) {
        // A null HomeLive leaves both texts as they were.
        if (homeLive != null) {
            TextView miniVideoTitle = findViewById(R.id.mini_video_title_tv);
            TextView miniVideoDescription = findViewById(R.id.mini_video_description_tv);

            miniVideoTitle.setText(homeLive.name);
            miniVideoDescription.setText(homeLive.description);
            // Selecting the description lets it scroll if its layout uses marquee ellipsizing.
            miniVideoDescription.setSelected(true);
        }
    }
}
