/*
 * Plays the selected live radio and lets the user switch stations from a horizontal strip of radio
 * images. onCreateView builds a fresh player, then the strip, then the title and player binding.
 * Only then does it push the radio from the arguments into the ViewModel, so the observer that
 * sets the stream URL always finds a player. While the fragment is resumed, a local broadcast
 * receiver fills in the now-playing text and cover. The player listener picks the current player,
 * starts or stops NowPlayingService, and broadcasts play and pause events.
 */
package ch.selrarex.frapp.ui.radios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.viewpager.widget.ViewPager;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RadioDetailFragment extends Fragment implements ICoverflowItemClickListener {

    private View root;
    private RadioDetailViewModel viewModel;
    private ExoPlayer player;
    private PlayerView playerView;
    private LiveRadio selectedRadio;

    /**
     * These three start values are not reassigned in this class, so every stream loaded by
     * setPlayerURL starts at position 0 of item 0 and plays as soon as it is ready.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    private ViewPager pager;
    private RadioCoverflowPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewModel =
                new ViewModelProvider(this).get(RadioDetailViewModel.class);
        root = inflater.inflate(R.layout.fragment_radio_detail, container, false);

        selectedRadio = (LiveRadio) getArguments().getSerializable("live_radio");

        setupPlayer();
        setupCoverflow();
        setupBindings(inflater);

        // This also runs on each view rebuild, so the selection goes back to the radio from the
        // arguments and the new player gets its URL through the observer.
        viewModel.setSelectRadio(selectedRadio);

        logEvent();

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver only touches playerView while
        // the fragment is visible.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(nowPlayingReceived,
                new IntentFilter("now_playing_updated"));
        // The action bar belongs to the activity and RadiosFragment sets its logo, so the logo is
        // cleared again each time this screen resumes.
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(nowPlayingReceived);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView builds a new player each time. The current player keeps playing once the
        // screen is left (home mini player, notification), unless the screen is only rebuilt,
        // and is released when another player takes over.
        if (player != PlayerFactory.getCurrentPlayingPlayer() || getActivity().isChangingConfigurations()) {
            player.release();
            PlayerFactory.createdPlayers.remove(player);
        } else {
            PlayerFactory.keepUntilReplaced(player);
        }
    }

    private BroadcastReceiver nowPlayingReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The text and cover views are looked up inside the player view, and the data comes
            // from NowPlayingService's current item, not from the intent. For example, artist "A"
            // and title "B" are shown as "A - B".
            TextView npTV = playerView.findViewById(R.id.live_radio_now_playing_tv);
            ImageView coverIV = playerView.findViewById(R.id.live_radio_cover_iv);
            ImageView bgIV = playerView.findViewById(R.id.live_radio_cover_background_iv);
            npTV.setText(NowPlayingService.getInstance().currentNowPlayingItem.artist + " - " + NowPlayingService.getInstance().currentNowPlayingItem.title);
            Glide.with(getContext()).load(NowPlayingService.getInstance().currentNowPlayingItem.cover).apply(new RequestOptions().centerCrop()).into(bgIV);
            Glide.with(getContext()).load(NowPlayingService.getInstance().currentNowPlayingItem.cover).apply(new RequestOptions().fitCenter()).transform(new RoundedCorners(20)).into(coverIV);
        }
    };

    private void logEvent() {
        // The event is logged only when both the radio and its name are present.
        if (selectedRadio != null && selectedRadio.realmGet$name() != null) {
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("radio", selectedRadio.realmGet$name());
            FirebaseAnalytics.getInstance(getContext()).logEvent("go_to_radio", firebaseBundle);
        }
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBindings(LayoutInflater inflater) {
        final TextView titleTV = root.findViewById(R.id.radio_detail_title_tv);

        viewModel.getSelectedRadio().observe(getViewLifecycleOwner(), new Observer<LiveRadio>() {
            @Override
            public void onChanged(@Nullable LiveRadio newRadio) {
                titleTV.setText(newRadio.realmGet$name());
                // Each selection, whether from the arguments or from a strip tap, replaces the
                // player's media through setPlayerURL.
                setPlayerURL(newRadio.realmGet$url());
            }
        });
    }

    private void setupCoverflow() {
        RadiosHorizontalScrollView scrollView = root.findViewById(R.id.radios_scrollview);
        // This fragment receives strip taps through itemViewClicked.
        scrollView.setClickListener(this);
        scrollView.setFeatureItems(AppModel.getInstance().getLiveRadios());
    }

    private void setupPlayer() {
        playerView = root.findViewById(R.id.radio_player_view);
        player = PlayerFactory.getInstance().getNewPlayer(getContext());
        player.setWakeMode(C.WAKE_MODE_NETWORK);
        playerView.setPlayer(player);
        // A timeout of 0 together with no hide-on-touch keeps the controls on screen permanently.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        playerView.showController();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Only a player that is ready and meant to play becomes the current player and
                // pauses the others. Buffering, idle, ended, or paused-while-ready states all stop
                // NowPlayingService.
                if (playbackState == ExoPlayer.STATE_READY && player.getPlayWhenReady()) {
                    PlayerFactory.getInstance().pauseAllOtherPlayer(player);
                    PlayerFactory.setCurrentPlayingPlayer(player);

                    //Start now playing
                    NowPlayingService.getInstance().start(viewModel.getSelectedRadio().getValue().realmGet$billboard());

                } else {
                       //Stop now playing if not playing
                    NowPlayingService.getInstance().stop();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if(isPlaying) {
                    // Play and pause changes go out as local broadcasts on PlayerFactory's
                    // context, so they reach receivers outside this fragment.
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                } else {
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                }
            }
        });
    }

    private void setPlayerURL(String url) {
        // Build the media item.
        Uri uriSource = Uri.parse(url);
        MediaItem mediaItem = MediaItem.fromUri(uriSource);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        // seekTo comes before prepare, so loading starts at the requested window and position.
        player.seekTo(currentWindow, playbackPosition);
        player.prepare();
    }

    @Override
    public void itemViewClicked(LiveRadio liveRadioItem) {
        Log.v("FRAPP_LOG", "Radioname : " + liveRadioItem.realmGet$name());
        // Goes through the ViewModel so that PlayerFactory's current media and the observed radio
        // change together.
        viewModel.setSelectRadio(liveRadioItem);
    }

}
