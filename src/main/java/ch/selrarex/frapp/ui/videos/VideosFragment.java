/*
 * Shows the video screen: an inline player, the current media's title and description, and a list
 * of videos below. onCreateView wires LiveData observers, builds a fresh player from
 * PlayerFactory, then asks the view model to refresh. Each media the view model emits goes through
 * updateMedia, which records it as the factory's current media and loads it as a live HLS stream
 * or an on-demand file. A player that reaches READY pauses the others and becomes the factory's
 * current player, which FullscreenVideoActivity reuses. onStart rebuilds the player and restores
 * its position and play state.
 */
package ch.selrarex.frapp.ui.videos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ShareHelper;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.playables.PlayableMedia;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.models.playables.PlayableVideoStream;
import ch.selrarex.frapp.services.PlayerFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class VideosFragment extends Fragment implements IVideosListItemClickListener {

    private ViewGroup  root;
    private VideosViewModel viewModel;
    private ExoPlayer player;
    private PlayerView playerView;
    /**
     * Applied only to live streams in updateMedia; on-demand media use their own autoplay flag
     * instead.
     */
    private boolean playWhenReady = false;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(VideosViewModel.class);
        root= (ViewGroup) inflater.inflate(R.layout.fragment_videos, container, false);

        Bundle arguments = this.getArguments();

        // Only an explicit argument changes the default of not autoplaying the live stream.
        if(arguments != null && getArguments().containsKey("video_autoplay_livestream")){
            playWhenReady = arguments.getBoolean("video_autoplay_livestream");
        }

        setupBindings(inflater);
        setupPlayer();
        // The refresh comes last, so its asynchronous results reach observers that are already
        // attached and a player that already exists.
        viewModel.refreshVideos();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A non-null video format means the shared current player has loaded a video. Its position
        // and playing state are read before the release below, because that shared player can be
        // this fragment's own player.
        if(PlayerFactory.getCurrentPlayingPlayer() != null && PlayerFactory.getCurrentPlayingPlayer().getVideoFormat() != null){
            long playerPosition = PlayerFactory.getCurrentPlayingPlayer().getCurrentPosition();
            Boolean isPlaying = PlayerFactory.getCurrentPlayingPlayer().isPlaying();

            // The old player is released and setupPlayer builds and attaches a new one to the same
            // view.
            player.stop();
            player.release();

            setupPlayer();

            // updateMedia sets a play-when-ready value, so the saved playing state and position
            // are applied afterwards to override it.
            updateMedia(PlayerFactory.getCurrentPlayingMedia());

            player.setPlayWhenReady(isPlaying);
            player.seekTo(playerPosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(player != null){
            // Pauses without releasing, so onStart can still read the position.
            player.setPlayWhenReady(false);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player belongs to the view: onCreateView builds a new one each time.
        if(player != null){
            player.stop();
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    private void setupToolbar(){
        MainActivity mainActivity = ((MainActivity) getActivity());
        ActionBar toolbar = mainActivity.getSupportActionBar();
        toolbar.setLogo(R.drawable.ic_logo_frapp);
    }

    @Override
    public void itemViewClicked(View view, Video item) {
        viewModel.setSelectedVideo(item);
        // Posted so the scroll runs after the current event is handled, once the new media's text
        // has been applied.
        final NestedScrollView scrollView = root.findViewById(R.id.video_main_scrooolview);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void setupBindings(LayoutInflater inflater){

        Context context = getContext();
        final ListView listView = root.findViewById(R.id.video_listview);
        viewModel.getVideos().observe(getViewLifecycleOwner(), new Observer<ArrayList<Video>>() {
            @Override
            public void onChanged(ArrayList<Video> videos) {
                // A new adapter is built for every emitted list. Row taps are routed back to
                // itemViewClicked.
                VideosListAdapter adapter = new VideosListAdapter(context, videos, VideosFragment.this::itemViewClicked);
                listView.setAdapter(adapter);

                // The list is sized to show all items inside the enclosing scroll view
                ViewGroup.LayoutParams lp = listView.getLayoutParams();
                int itemHeight = (int) ViewHelper.convertDpToPixel(230, context);

                // For example, if 230 dp converts to 460 px, ten videos give a 4600 px tall list;
                // an empty list gets height zero.
                lp.height = videos.size() * itemHeight;
                listView.setLayoutParams(lp);
            }
        });

        viewModel.getVideoMedia().observe(getViewLifecycleOwner(), new Observer<PlayableMedia>() {
            @Override
            public void onChanged(PlayableMedia media) {
                updateMedia(media);
            }
        });

        // Swallow move events so the list itself never scrolls
        listView.setOnTouchListener((v, event) -> {
            // Every other action returns false, so taps still reach the row click listeners.
            return (event.getAction() == MotionEvent.ACTION_MOVE);
        });
    }

    /**
     * Runs from onCreateView and again from onStart, each time taking a new player from the
     * factory and rebinding the buttons to it.
     */
    private void setupPlayer(){
        playerView = root.findViewById(R.id.video_player_view);

        ImageButton fullscreenButton =  playerView.findViewById(R.id.video_fullscreen_btn);
        ImageButton shareButton = playerView.findViewById(R.id.video_share_btn);

        player = PlayerFactory.getInstance().getNewPlayer(getContext());
        playerView.setPlayer(player);
        // A zero timeout and no hide-on-touch keep the controls permanently visible.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        playerView.showController();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(@Player.State int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    // Only a player that has become ready claims the shared slot. This is what
                    // onStart and the full-screen activity read.
                    PlayerFactory.getInstance().pauseAllOtherPlayer(player);
                    PlayerFactory.setCurrentPlayingPlayer(player);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if(isPlaying){
                    // Play and pause changes are announced as local broadcasts through the
                    // factory's context.
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                }else{
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                }
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent; the activity picks up the player and media from
                // PlayerFactory.
                Intent intent = new Intent(getActivity(), FullscreenVideoActivity.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareVideo();
            }
        });
    }

    private void shareVideo() {

        // Nothing is selected while the live stream plays, because setLaTeleMedia clears the
        // selection, so sharing does nothing then.
        if(viewModel.currentSelectedVideo == null){
           return;
        }

        // On Android 10 and later the thumbnail is fetched first and attached. Older versions
        // share only the text with a wildcard type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Video video = viewModel.currentSelectedVideo;
            // Caching is skipped so a fresh 300 by 180 bitmap is decoded. If loading fails,
            // onResourceReady never runs and no share sheet opens.
            Glide.with(this)
                    .asBitmap()
                    .load(video.realmGet$thumbnail())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(300, 180) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // These run when the bitmap arrives, and share the video that was
                            // selected when share was tapped.
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, video.realmGet$title());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, video.realmGet$desc() + "\n" + video.realmGet$shared_url());
                            ShareHelper.attachImage(sendIntent, getActivity().getContentResolver(), resource);

                            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
                            startActivity(shareIntent);
                        }
                    });
        }else{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, viewModel.currentSelectedVideo.realmGet$title());
            sendIntent.putExtra(Intent.EXTRA_TEXT, viewModel.currentSelectedVideo.realmGet$desc() + "\n" + viewModel.currentSelectedVideo.realmGet$shared_url());
            sendIntent.setType("*/*");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
        }
    }

    /**
     * The share button shows only when a list video is selected and its shared URL is neither null
     * nor the literal text "null".
     */
    private void updateMedia(PlayableMedia media){

        ImageButton shareButton = playerView.findViewById(R.id.video_share_btn);

        TextView title = root.findViewById(R.id.selected_video_title_tv);
        TextView description = root.findViewById(R.id.selected_video_description_tv);

        if(viewModel.currentSelectedVideo != null){
            if(viewModel.currentSelectedVideo.realmGet$shared_url() != null && !viewModel.currentSelectedVideo.realmGet$shared_url().equals("null")){
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
        }else{
            shareButton.setVisibility(View.GONE);
        }

        // The media is recorded before the URL check, so the factory's current media changes even
        // when a null URL leaves the player untouched.
        PlayerFactory.setCurrentPlayingMedia(media);

        if(media instanceof PlayableVideoStream){
            if(media.url == null){
                return;
            }

            // The HLS MIME type is set explicitly, so ExoPlayer treats the URL as an HLS playlist
            // whatever its form.
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(Uri.parse(media.url))
                    .setMimeType(MimeTypes.APPLICATION_M3U8)
                    .build();

            // Live playback starts only if the fragment's argument asked for it.
            player.setPlayWhenReady(playWhenReady);
            player.setMediaItem(mediaItem);
            player.prepare();

            updatePlayerLayoutState(true);

            title.setText("La Télé");
            description.setText("En direct");
        }else if(media instanceof PlayableVideo){
            if(media.url == null){
                return;
            }

            Uri fileUri  = Uri.parse(media.url);
            player.setMediaItem(MediaItem.fromUri(fileUri));
            // On-demand videos follow the media's own autoplay flag.
            player.setPlayWhenReady(media.autoplay);
            player.prepare();
            updatePlayerLayoutState(false);

            title.setText(media.title);
            description.setText(media.description);
        }
    }
    /**
     * Unlike the full-screen version, this also removes the position and duration texts with GONE,
     * so they take no space in the live layout.
     */
    private void updatePlayerLayoutState(Boolean isLive){
        View liveRectangle =  playerView.findViewById(R.id.video_player_live_reactangle_video);
        View seekbarWrapper= playerView.findViewById(R.id.video_player_seekbar_wrapper);
        TextView positionText = playerView.findViewById(R.id.exo_position);
        TextView durationText = playerView.findViewById(R.id.exo_duration);
        TextView durationSeparatorText = playerView.findViewById(R.id.exo_duration_separator);

        if(isLive){
            liveRectangle.setVisibility(View.VISIBLE);
            seekbarWrapper.setVisibility(View.INVISIBLE);
            positionText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            durationSeparatorText.setVisibility(View.GONE);
        }else{
            liveRectangle.setVisibility(View.INVISIBLE);
            seekbarWrapper.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            durationSeparatorText.setVisibility(View.VISIBLE);
        }
    }
}
