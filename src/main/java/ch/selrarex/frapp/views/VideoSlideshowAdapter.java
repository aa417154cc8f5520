/*
 * Feeds a slider with one slide per Video, showing its thumbnail, title, source and formatted
 * start date, and plays the video inside a slide when it is tapped. One ExoPlayer, made lazily
 * through PlayerFactory, serves every slide: a tap detaches the previous FrappPlayerView, shows
 * that slide's play button again, wraps the player in a new FrappPlayerView inside the tapped
 * slide and loads the SD URL. The player and a PlayableVideo are also stored in PlayerFactory's
 * static current slots, and a "video_fullscreen_received" local broadcast rebuilds the view at the
 * saved position. Taps and fullscreen presses go to an ISlideshowAdapterListener.
 */
package ch.selrarex.frapp.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.services.PlayerFactory;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VideoSlideshowAdapter extends SliderViewAdapter<VideoSlideshowAdapter.VideoSlideshowAdapterVH> {


    /**
     * The one player view attached to a slide of this adapter, so that view can be removed when
     * another slide is picked.
     */
    private FrappPlayerView currentSelectedPlayerView;
    /**
     * Stays null until the first tap, then is reused for every later slide.
     */
    private ExoPlayer player;
    // list of video content
    private ArrayList<Video> mContents;
    // list of videos thumbnail
    private List<String> mSliderItems = new ArrayList<>();
    private Context context;
    private ISlideshowAdapterListener listener;
    /**
     * Registered for the last tapped slide only; each setPlayerView call unregisters and replaces
     * it.
     */
    private BroadcastReceiver receiver;
    private Player.Listener playerListener;


    /**
     * The list is held as given and thumbnails are read from it once here, so the slide count is
     * fixed at construction.
     */
    public VideoSlideshowAdapter(Context context, ArrayList<Video> contents, ISlideshowAdapterListener listener) {
        mContents = contents;
        this.context = context;
        this.listener = listener;
        createsImages();
    }

    /**
     * Keeps mSliderItems in the same order as mContents, so index i of both lists is the same
     * video; onBindViewHolder relies on this.
     */
    private void createsImages() {
        for (Video video : mContents) {
            mSliderItems.add(video.realmGet$thumbnail());
        }
        notifyDataSetChanged();
    }

    @Override
    public VideoSlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the root layout params from the item XML are not applied
        // against the slider's container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_slideshow_item, null);
        return new VideoSlideshowAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(final VideoSlideshowAdapterVH viewHolder, int position) {
        String imageUrl = mSliderItems.get(position);
        Video selectedItem = mContents.get(position);

        Glide.with(viewHolder.itemView)
                .load(imageUrl)
                .centerCrop() // Scale type of the ImageView (here 'centerCrop')
                .into(viewHolder.imageView);

        // A tap first reports the video, then moves the shared player into this slide and hides
        // this slide's play button; the button hidden by an earlier tap is shown again inside
        // setPlayerView.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("FRAPP_LOG", "video_touched" + selectedItem.realmGet$title());
                listener.itemClicked(selectedItem);
                setPlayerView(viewHolder.playerWrapperView,selectedItem,viewHolder.playButtonIV);
                viewHolder.playButtonIV.setVisibility(View.GONE);
            }
        });

        viewHolder.titleTV.setText(selectedItem.realmGet$title());
        viewHolder.sourceTV.setText(selectedItem.realmGet$source());
        // If the start date does not match the given pattern, the stack trace is printed and the
        // date view is left unchanged.
        try {
            viewHolder.dateTv.setText(DateConverter.convertDateFormat(selectedItem.realmGet$date_start(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves playback into the given slide; the video starts on its own because setPlayerURL sets
     * play-when-ready, even though the published PlayableVideo has autoplay off.
     */
    public void setPlayerView(ViewGroup wrapperView, Video video, ImageView coverPlayButton) {


        // Null only before the first tap; afterwards the old view is removed from its parent, so
        // at most one slide holds a player view.
        if(currentSelectedPlayerView != null){
            currentSelectedPlayerView.coverPlayButton.setVisibility(View.VISIBLE);
            ((ViewGroup)currentSelectedPlayerView.getParent()).removeView(currentSelectedPlayerView);
        }

        PlayableVideo currentVideo = new PlayableVideo();
        currentVideo.url = video.realmGet$url_video_sd();
        currentVideo.title = video.realmGet$title();
        currentVideo.autoplay = false;

        // set current video
        PlayerFactory.setCurrentPlayingMedia(currentVideo);

        // Later taps keep this same ExoPlayer, so the previous slide's media is replaced rather
        // than a second player started.
        if(player == null)
            player = PlayerFactory.getInstance().getNewPlayer(context);

        FrappPlayerView playerView = new FrappPlayerView(context);
        playerView.coverPlayButton = coverPlayButton;
        // Looked up before the view is attached; the share and fullscreen buttons are found
        // further down inside this PlayerView's controller.
        PlayerView exoPlayerView = playerView.findViewById(R.id.frapp_video_player_view);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapperView.addView(playerView);
        currentSelectedPlayerView = playerView;


        //store current player in static
        PlayerFactory.setCurrentPlayingPlayer(player);

        exoPlayerView.setPlayer(player);

        // A timeout of 0 keeps the controller on screen until hidden explicitly, and
        // showController displays it right away.
        exoPlayerView.setControllerShowTimeoutMs(0);
        exoPlayerView.showController();

        // The player is reused for every slide, so only the last slide's listener stays on it.
        if (playerListener != null) {
            player.removeListener(playerListener);
        }
        playerListener = new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {

                // Other players are paused only when the media is ready and also set to play, so a
                // prepared but paused video leaves them alone.
                if (playbackState == Player.STATE_READY && player.getPlayWhenReady()) {
                    PlayerFactory.getInstance().pauseAllOtherPlayer(player);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Play and pause are announced on PlayerFactory's context, not on the adapter's
                // context.
                if(isPlaying){
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                }else{
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                }

            }
        };
        player.addListener(playerListener);

        // Must follow addListener, so the ready and playing changes of the new media reach the new
        // listener.
        setPlayerURL(video.realmGet$url_video_sd());

        // Sharing is hidden in the slideshow, while fullscreen hands this slide's video to the
        // listener.
        ImageButton shareBtn = exoPlayerView.findViewById(R.id.video_share_btn);
        shareBtn.setVisibility(View.GONE);

        ImageButton fullScreenBtn = exoPlayerView.findViewById(R.id.video_fullscreen_btn);
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // video Clicked for Fullscreen
                listener.fullscreenClicked(video);
            }
        });

        // On the local "video_fullscreen_received" broadcast, the player view is rebuilt in this
        // slide. This only happens when the stored current player has a video format. Only the
        // last slide's receiver stays registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // Captures this call's wrapperView, video and cover button, so the rebuild always targets
        // the slide last tapped.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(PlayerFactory.getCurrentPlayingPlayer() != null && PlayerFactory.getCurrentPlayingPlayer().getVideoFormat() != null) {

                    // Read before setPlayerView, which resets the media of this same player.
                    long position = PlayerFactory.getCurrentPlayingPlayer().getCurrentPosition();
                    Boolean isPlaying = PlayerFactory.getCurrentPlayingPlayer().isPlaying();

                    // The rebuild removes and re-adds this slide's own view, which shows its cover
                    // button again, hence hiding it on the next line.
                    setPlayerView(wrapperView, video, coverPlayButton);
                    coverPlayButton.setVisibility(View.GONE);

                    // Undoes setPlayerURL's play-when-ready: a paused video at 42000 ms stays
                    // paused at 42000 ms, a playing one resumes there.
                    player.setPlayWhenReady(isPlaying);
                    player.seekTo(position);
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("video_fullscreen_received"));



    }


    /**
     * Needs player to be non-null, which setPlayerView ensures before calling; prepare starts
     * loading and playback begins once ready.
     */
    private void setPlayerURL(String videoUrl) {
        Uri uri = Uri.parse(videoUrl);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(true);
        player.prepare();
    }


    @Override
    public int getCount() {
        // One entry per video, taken at construction.
        return mSliderItems.size();
    }

    /**
     * Inner (non-static) class because it reads the adapter's context to turn 10dp of horizontal
     * padding into pixels.
     */
    class VideoSlideshowAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageView;
        TextView titleTV;
        TextView sourceTV;
        TextView dateTv;
        FrameLayout playerWrapperView;
        ImageView playButtonIV;
        public VideoSlideshowAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_slideshow_item_iv);

            itemView.setPadding((int)ViewHelper.convertDpToPixel(10, context),0,(int)ViewHelper.convertDpToPixel(10, context),0); // set padding horizontally
            titleTV = itemView.findViewById(R.id.video_slideshow_item_title_tv);
            sourceTV = itemView.findViewById(R.id.video_slideshow_item_source_tv);
            dateTv = itemView.findViewById(R.id.video_slideshow_item_date_tv);
            playerWrapperView = itemView.findViewById(R.id.video_slideshow_player_wrapper_view);
            playButtonIV = itemView.findViewById(R.id.home_video_slideshow_play_button);
            this.itemView = itemView;
        }
    }

    /**
     * itemClicked fires on a slide tap before the player moves; fullscreenClicked fires from the
     * playing slide's fullscreen button.
     */
    public interface ISlideshowAdapterListener {
        void itemClicked(Video videoClicked);

        void fullscreenClicked(Video videoClicked);
    }
}
