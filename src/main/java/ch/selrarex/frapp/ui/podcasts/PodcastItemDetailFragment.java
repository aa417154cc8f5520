/*
 * Shows one podcast episode in a media player view with its cover, title and summary, plus buttons
 * to download the audio file and share the episode. onCreateView builds the player first, then
 * registers an observer on the view model, then reads the episode from the "podcast_item" argument
 * and hands it to the view model. The observer fills the views, gives the media URL to the player
 * and sets up both buttons. The player listener works with PlayerFactory: when this player is
 * ready to play, the other players are asked to pause and the now-playing info is updated, and
 * play and pause changes are broadcast locally.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ShareHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.PlayerFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PodcastItemDetailFragment extends Fragment {

    /**
     * Inflated layout, assigned first in onCreateView so that setupPlayer and setupBindings can
     * look up views in it.
     */
    private View root;
    private PodcastItemDetailViewModel viewModel;
    private PodcastItem podcastItem;
    /**
     * A new player per fragment view, obtained from PlayerFactory, which records it as the current
     * player once it starts playing.
     */
    private ExoPlayer player;
    /**
     * The cover, title, summary, button and percent views are all looked up inside this view, so
     * setupPlayer must assign it before any of those lookups run.
     */
    private PlayerView playerView;
    /**
     * Start-up values passed to the player in setPlayerURL; nothing in this class changes them, so
     * every media item starts from position 0 of window 0 and plays as soon as it is ready.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(PodcastItemDetailViewModel.class);

        root = inflater.inflate(R.layout.fragment_podcast_item_detail, container, false);

        // setupPlayer must run before setupBindings, which dereferences playerView at once and
        // would throw a NullPointerException otherwise.
        setupPlayer();

        setupBindings();

        // The fragment needs an arguments bundle holding a PodcastItem under "podcast_item"; a
        // missing bundle throws here.
        podcastItem = (PodcastItem) getArguments().getSerializable("podcast_item");

        // LiveData delivers this value to the observer from setupBindings once the view lifecycle
        // is started, not inside this call.
        viewModel.setPodcastItem(podcastItem);

        logEvent();

        return root;
    }

    /**
     * Runs on every resume, so the logo is cleared again after another screen, such as
     * PodcastsFragment, has set it.
     */
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    /**
     * Sends a "go_podcast_item" event carrying the episode title to Firebase Analytics; nothing is
     * sent when the item or its title is null.
     */
    private void logEvent() {
        if(podcastItem != null && podcastItem.title != null) {
            Bundle evtBundle = new Bundle();
            evtBundle.putString("title", podcastItem.title);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.logEvent("go_podcast_item", evtBundle);
        }
    }

    /**
     * The host activity must be MainActivity and must have a support action bar, or this cast or
     * call throws.
     */
    private void setupToolbar() {
        // remove logo
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBindings() {
        Context thisContext = getContext();
        ListView listView = root.findViewById(R.id.podcast_item_listview);

        ImageView bgCoverIV = playerView.findViewById(R.id.podcast_cover_bg_iv);
        ImageView coverIV = playerView.findViewById(R.id.podcast_cover_iv);
        TextView podcastTitleTv = playerView.findViewById(R.id.podcast_title_tv);
        TextView podcastSummaryTv = playerView.findViewById(R.id.podcast_summary_tv);
        ImageButton downloadBtn = playerView.findViewById(R.id.podcast_download_btn);
        ImageButton shareBtn = playerView.findViewById(R.id.podcast_share_btn);

        // Blur radius used only for the background copy of the cover.
        BlurTransformation blurTransformation = new BlurTransformation(35);

        // Both buttons stay hidden until an item arrives; the share button is then always shown,
        // the download button only when the file is not already on disk.
        downloadBtn.setVisibility(View.INVISIBLE);
        shareBtn.setVisibility(View.INVISIBLE);

        viewModel.getPodcastItem().observe(getViewLifecycleOwner(), new Observer<PodcastItem>() {
            @Override
            public void onChanged(PodcastItem podcastItem) {

                // The same image is loaded twice: blurred and centre-cropped into the background,
                // and sharp into the foreground cover.
                Glide.with(thisContext).load(podcastItem.imageURL)
                        .apply(new RequestOptions().centerCrop())
                        .apply(RequestOptions.bitmapTransform(blurTransformation))
                        .into(bgCoverIV);

                Glide.with(thisContext).load(podcastItem.imageURL)
                        .apply(new RequestOptions().centerCrop())
                        .into(coverIV);
                // An alpha of 220 out of 255 makes the blurred background slightly see-through.
                bgCoverIV.setImageAlpha(220);

                podcastTitleTv.setText(podcastItem.title);
                podcastSummaryTv.setText(podcastItem.summary);

                // Each delivered item replaces the player's media item and prepares it again.
                setPlayerURL(podcastItem.mediaURL);

                setupDownloadButton(podcastItem);
                setupShareButton();
            }

        });
    }

    /**
     * Called on each item change; setting the click listener again replaces the earlier one.
     */
    private void setupShareButton() {
        ImageButton shareBtn = playerView.findViewById(R.id.podcast_share_btn);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sharePodcast();
            }
        });
    }

    /**
     * Decides whether the download button is shown and, on click, downloads the episode with
     * PRDownloader into a "downloads" folder under the app's internal files directory.
     */
    private void setupDownloadButton(PodcastItem podcastItem) {
        ImageButton downloadBtn = playerView.findViewById(R.id.podcast_download_btn);
        TextView percentTv = playerView.findViewById(R.id.dl_percent_tv);


        String dirPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "downloads";
        // The file name is the part of mediaURL after the last '/', so ".../ep12.mp3" gives
        // "ep12.mp3"; with no '/', lastIndexOf returns -1 and the whole URL becomes the name. A
        // query string stays part of the name.
        String fileName = podcastItem.mediaURL.substring(podcastItem.mediaURL.lastIndexOf('/') + 1);

        File file = new File(dirPath + File.separator + fileName);
        // A file already at this path means the episode was downloaded before, so the button is
        // hidden.
        if (file.exists()){
            downloadBtn.setVisibility(View.INVISIBLE);
        }
        else {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hiding the button at the start of a download stops a second click from starting
                // the same download twice.
                downloadBtn.setVisibility(View.INVISIBLE);
                percentTv.setVisibility(View.VISIBLE);



                // PRDownloader writes to dirPath and fileName, which is the same path checked
                // through file above.
                PRDownloader.download(podcastItem.mediaURL, dirPath, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // The cast to float prevents integer division. For example,
                                // 5,000,000 of 20,000,000 bytes gives 25.0, shown as "25%".
                                // Without a known total (0 or less) the label is left as it is.
                                if (progress.totalBytes <= 0) {
                                    return;
                                }
                                float progressPercent = (float) progress.currentBytes / progress.totalBytes * 100.0F;
                                percentTv.setText((int)progressPercent + "%");
                                Log.v("FRAPP_LOG", "Progress download");
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Log.v("FRAPP_LOG", "Download completed at " + dirPath + fileName);
                                percentTv.setVisibility(View.INVISIBLE);

                                // Stores the absolute path of the finished file in AppModel;
                                // because it is the path tested above, the button stays hidden the
                                // next time this episode is opened.
                                AppModel.getInstance().addPodcastDownload(podcastItem, file.getAbsolutePath());
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                percentTv.setVisibility(View.INVISIBLE);
                                // The button comes back so the download can be tried again.
                                downloadBtn.setVisibility(View.VISIBLE);
                                Log.v("FRAPP_LOG", "Download error");
                            }

                        });

            }
        });
    }

    /**
     * Must run before setupBindings, since it assigns playerView and player.
     */
    private void setupPlayer() {
        playerView = root.findViewById(R.id.podcast_player_view);


        player = PlayerFactory.getInstance().getNewPlayer(getContext());

        playerView.setPlayer(player);
        // A timeout of 0 together with no hiding on touch keeps the controls on screen at all
        // times.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        playerView.showController();

        player.addListener(new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int nextState) {
                // Acts only when the player becomes ready with play-when-ready set, that is, when
                // it is about to play; a player that is ready but paused leaves the others alone.
                if(nextState == Player.STATE_READY) {
                    if(player.getPlayWhenReady()) {
                        // Asks PlayerFactory to pause the other players and records this one as
                        // the current player before the now-playing info is published.
                        PlayerFactory.getInstance().pauseAllOtherPlayer(player);
                        PlayerFactory.setCurrentPlayingPlayer(player);

                        // The view model already holds an item here, because the media was only
                        // set from its observer.
                        viewModel.updateNowPlayingItem();
                    }
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if(isPlaying) {
                    // The broadcast uses PlayerFactory's static context rather than the
                    // fragment's, so it can still be sent when the fragment has no context.
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                } else {
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                }
            }
        });
    }

    /**
     * Order of steps: set the media item, set the play flag, seek to the start values, then
     * prepare, so playback starts at that position once loading ends.
     */
    private void setPlayerURL(String mediaURL) {
        Uri uri = Uri.parse(mediaURL);

        player.setMediaItem(MediaItem.fromUri(uri));
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
        player.prepare();
    }

    /**
     * Builds an ACTION_SEND chooser with the title as subject, and as text the summary followed by
     * a share link built from the app language and the item id.
     */
    private void sharePodcast(){

        PodcastItem podcastItem = viewModel.getPodcastItem().getValue();
        // Returns when no item has been delivered yet.
        if(podcastItem == null) {
            return;
        }

        // From Android 10 up, the cover is fetched as a 300 by 180 bitmap, bypassing Glide's
        // memory and disk caches, and attached through ShareHelper; the chooser opens only once
        // the bitmap is ready, and if the load fails no chooser is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            int width = 300;
            int height = 180;

            Glide.with(this)
                    .asBitmap()
                    .load(podcastItem.imageURL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, podcastItem.title);
                            intent.putExtra(Intent.EXTRA_TEXT, podcastItem.summary + "\nhttps://share.example/" + AppModel.getInstance().getLang() + "?podcast=" + podcastItem.id);
                            ShareHelper.attachImage(intent, getActivity().getContentResolver(), resource);
                            startActivity(Intent.createChooser(intent, "Share"));
                        }
                    });
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, podcastItem.title);
            intent.putExtra(Intent.EXTRA_TEXT, podcastItem.summary + "\nhttps://share.example/" + AppModel.getInstance().getLang() + "?podcast=" + podcastItem.id);
            // Below Android 10 no image is attached, and the wildcard type leaves any receiving
            // app open.
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }
}
