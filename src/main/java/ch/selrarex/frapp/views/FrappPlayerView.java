/*
 * A frame layout that inflates the player layout into itself. It then hides the live marker inside
 * the media3 PlayerView and stretches the player to fill the frame. Both constructors run the same
 * setup.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.R;

public class FrappPlayerView extends FrameLayout {

    public ImageView coverPlayButton;
    public FrappPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FrappPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.frapp_player_view_layout, this);

        PlayerView playerView = findViewById(R.id.frapp_video_player_view);
        // The marker is looked up inside the player view. If the layout lacks that id,
        // findViewById returns null and the next line throws.
        View liveView = playerView.findViewById(R.id.video_player_live_reactangle_video);
        liveView.setVisibility(View.GONE);
        // LayoutParams here is FrameLayout's, inherited by this class, so the player fills this
        // frame in both directions.
        playerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
