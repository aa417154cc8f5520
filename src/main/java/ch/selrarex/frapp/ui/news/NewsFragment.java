/*
 * Drives the home news screen. It loads a list of home cells either from the home articles
 * endpoint or from a sorted route given in the fragment arguments, and shows them in a ListView
 * through a NewsAdapter fed by the view model's LiveData. Scrolling pages onward using the page
 * metadata held by the AppModel singleton, and a debounced search field swaps the list for search
 * results. A mini player is bound to the shared player held statically by PlayerFactory, and
 * LiveData and one-time events drive a live video teaser, a tooltip dialog and a modal. Broadcast
 * receivers are registered in onResume and unregistered in onPause, so they are only active while
 * the screen is in the foreground.
 */
package ch.selrarex.frapp.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.EndlessScrollListener;
import ch.selrarex.frapp.helpers.OneTimeEvent;
import ch.selrarex.frapp.helpers.ShareHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.HomeCell;
import ch.selrarex.frapp.models.entities.HomeLive;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.playables.PlayableAudioStream;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.models.playables.PlayableVideoStream;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.ui.videos.FullscreenVideoActivity;
import ch.selrarex.frapp.views.FnModalView;
import ch.selrarex.frapp.views.HomeMiniVideoPlayerView;
import ch.selrarex.frapp.views.HomeTooltipDialog;
import ch.selrarex.frapp.views.SearchBarView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Passes itself to NewsAdapter as the INewsListClickListener, so taps inside list cells come back
 * to the callback methods below.
 */
public class NewsFragment extends Fragment implements INewsListClickListener {

    private NewsViewModel viewModel;

    private View root;


    private ExoPlayer player;

    /**
     * Filled from the fragment arguments in onCreateView; a null route means the screen shows the
     * home feed, and every reload, page load and cleared search checks it to pick between the
     * sorted request and the home request.
     */
    private String sortNewsRoute = null;
    private String sortNewsTitle = null;
    private String sortCategorySlug = null;
    /**
     * Kept as an int, as read with getInt from the arguments, and passed unchanged to every sorted
     * request; it stays 0 when the argument is absent.
     */
    private int isSportCategory = 0;
    private SwipeRefreshLayout swipeToRefreshLayout;
    private NewsAdapter adapter;

    /**
     * Created in setupBindings and attached to the ListView; its onLoadMore callback is where
     * further pages are requested.
     */
    private EndlessScrollListener scrollListener;
    private PlayerView playerView;

    /**
     * Both constants are read only by setPlayerURL, which starts playback right away from position
     * 0.
     */
    private final boolean playWhenReady = true;
    private final long playbackPosition = 0;


    /**
     * Holds the pending delayed search; each keystroke drops its queued callbacks before a new one
     * is posted, which debounces the search.
     */
    private Handler searchHandler;
    /**
     * Created once per fragment instance and reused, so repeated tooltip events cannot stack
     * several dialogs.
     */
    private HomeTooltipDialog tooltipDialog;

    /**
     * Recomputed on each live video emission and cleared by the teaser's close button;
     * setupHomeMiniVideoPlayer hides the teaser while it is false.
     */
    private Boolean miniVideoShouldDisplay = false;

    /**
     * Reads the sort arguments, wires the views, decides whether the mini player is shown, then
     * issues the first list request; the result arrives later through the cells LiveData observed
     * in setupBindings.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);

        root = inflater.inflate(R.layout.fragment_news, container, false);

        // Each key is optional; a missing key leaves the field at its default, so with no
        // arguments at all the screen falls back to the home feed.
        Bundle bundle = this.getArguments();
        if (bundle != null && this.getArguments().containsKey("sorted_news")) {
            sortNewsRoute = bundle.getString("sorted_news");
        }

        if (bundle != null && this.getArguments().containsKey("sorted_news_title")) {
            sortNewsTitle = bundle.getString("sorted_news_title");
        }

        if (bundle != null && this.getArguments().containsKey("sorted_news_cat_slug")) {
            sortCategorySlug = bundle.getString("sorted_news_cat_slug");
        }

        if (bundle != null && this.getArguments().containsKey("sorted_news_is_sport_category")) {
            isSportCategory = bundle.getInt("sorted_news_is_sport_category");
        }

        // Must run before the player branch below, because setupBindings is what assigns
        // playerView; calling them the other way round would dereference a null view.
        setupBindings();
        setupSwipeToRefresh();

        // The mini player only appears when some player is already registered in PlayerFactory;
        // otherwise it is hidden and its height is set to 0 so it takes no room in the layout.
        if (PlayerFactory.getCurrentPlayingPlayer() != null) {
            setupPlayer();
        } else {
            playerView.setVisibility(View.INVISIBLE);
            playerView.getLayoutParams().height = 0;
        }

        // The first load passes false as the second argument, the same value used by refresh and
        // cleared search, while onLoadMore passes true for next-page requests.
        if(sortNewsRoute != null){
            viewModel.requestSortedNews(sortNewsRoute, false, sortNewsTitle, sortCategorySlug, isSportCategory);
        } else {
            String newsURL = Config.FRAPP_API_BASE_PATH + "articles?filter[display_home]=1";
            viewModel.requestNews(newsURL, false);
        }

       return root;
    }

    private void setupBindings(){
        Context ctx = getContext();

        ListView lv = root.findViewById(R.id.news_listview);
        FloatingActionButton reporterButton = root.findViewById(R.id.reporter_floating_button);
        EditText searchEditText = root.findViewById(R.id.search_edit_text);
        ImageButton searchCloseButton = root.findViewById(R.id.search_close_btn);
        TextView searchResultTextView = root.findViewById(R.id.search_result_tv);
        SearchBarView searchWrapperView = root.findViewById(R.id.search_wrapper_view);
        playerView = root.findViewById(R.id.home_min_player_view);


        // The adapter starts empty; its contents come only from the cells observer below.
        adapter = new NewsAdapter(ctx, new ArrayList<HomeCell>(),this);
        lv.setAdapter(adapter);
        // Each emission clears the adapter and adds the whole list, so the list shown is always
        // exactly what the view model last published, including after a next-page request.
        viewModel.getCells().observe(getViewLifecycleOwner(), new Observer<ArrayList<HomeCell>>() {
            @Override
            public void onChanged(ArrayList<HomeCell> newsCells) {
                adapter.clear();
                adapter.addAll(newsCells);
                adapter.notifyDataSetChanged();
            }
        });

        // Scroll listener
        lv.setOnScrollListener(scrollListener = new EndlessScrollListener(15) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                int currentPageTemp = 0;
                int lastPageTemp = 0;
                if(AppModel.getInstance().getCurrentPageMeta() != null && searchEditText.getText().toString().length() < 1 ) {
                    currentPageTemp = AppModel.getInstance().getCurrentPageMeta().currentPage;
                    lastPageTemp = AppModel.getInstance().getCurrentPageMeta().lastPage;

                    if(currentPageTemp < lastPageTemp){
                        if(sortNewsRoute != null){
                            // On a sorted screen the next page keeps the same title, category slug
                            // and sport flag as the first sorted request, so only the URL changes.
                            viewModel.requestSortedNews(AppModel.getInstance().getCurrentPageMeta().nextPage, true, sortNewsTitle, sortCategorySlug, isSportCategory);
                        } else {
                            String newsURL = AppModel.getInstance().getCurrentPageMeta().nextPage;
                            viewModel.requestNews(newsURL, true);
                        }
                    }

                }

                return true;
            }
        });



        // Opens the reporter intro with a bundle whose "reporter_intro" entry is null; a
        // navigation failure thrown as an Error is logged and swallowed rather than crashing the
        // screen.
        reporterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("reporter_intro", null);
                try{
                    if( Navigation.findNavController(view) != null ) {
                        Navigation.findNavController(view).navigate(R.id.action_navigation_news_to_reporter_intro, bundle);
                    }
                } catch (Error e){
                    Log.v("FRAPP_LOG", "Navigation error");
                }
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length() > 0){
                    if(searchHandler!=null){
                        searchHandler.removeCallbacksAndMessages(null);
                    }
                    searchHandler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            Log.v("FRAPP_LOG", "Request search");
                            viewModel.searchWithQuery(charSequence.toString());
                        }
                    };
                    searchHandler.postDelayed(runnable, 400);
                } else {
                    // An emptied field cancels the pending search, clears the result label and
                    // reloads the screen's own list at once, with no delay: the sorted route on a
                    // sorted screen, else the home feed.
                    if(searchHandler!=null){
                        searchHandler.removeCallbacksAndMessages(null);
                    }
                    searchResultTextView.setText("");
                    if(sortNewsRoute != null){
                        viewModel.requestSortedNews(sortNewsRoute, false, sortNewsTitle, sortCategorySlug, isSportCategory);
                    } else {
                        String newsURL = Config.FRAPP_API_BASE_PATH + "articles?filter[display_home]=1";
                        viewModel.requestNews(newsURL, false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled: it hides the soft keyboard and returns true to
                // consume the event; every other action returns false so default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty string, which is what
                // reloads the screen's list when search is closed.
                searchEditText.setText("");
                searchResultTextView.setText("");
                searchWrapperView.close();
            }
        });

        // The label under the search field is whatever the view model publishes; the empty-text
        // branch and the close button reset it to an empty string.
        viewModel.getSearchResultLabel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                searchResultTextView.setText(s);
            }
        });


        // The event object itself is not read; each emission simply re-runs the tooltip checks.
        viewModel.onRequestTooltipEvent().observe(getViewLifecycleOwner(), new Observer<OneTimeEvent>() {
            @Override
            public void onChanged(OneTimeEvent oneTimeEvent) {
                showTooltipIfNeeded();
            }
        });

        // The teaser is only meant to show when no other player is active and the live item exists
        // and has a name; any other emission, including null, hides it.
        viewModel.getHomeLiveVideo().observe(getViewLifecycleOwner(), new Observer<HomeLive>() {
            @Override
            public void onChanged(HomeLive homeLive) {

                if(PlayerFactory.getCurrentPlayingPlayer() == null && homeLive != null && homeLive.name != null){
                    miniVideoShouldDisplay = true;
                } else {
                    miniVideoShouldDisplay = false;
                }

                setupHomeMiniVideoPlayer(homeLive);
            }
        });

        // Like the tooltip event, each emission just re-evaluates whether the modal should be
        // shown.
        viewModel.onRequestFnModalEvent().observe(getViewLifecycleOwner(), new Observer<OneTimeEvent>() {
            @Override
            public void onChanged(OneTimeEvent oneTimeEvent) {
                showFnIfNeeded();
            }
        });


    }


    /**
     * A pull to refresh repeats the first-page request the screen started with, sorted or home.
     * The spinner is stopped right after the request is issued, not when the response arrives.
     */
    private void setupSwipeToRefresh(){

        swipeToRefreshLayout = root.findViewById(R.id.news_swipe_refresh_layout);
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(sortNewsRoute != null){
                    viewModel.requestSortedNews(sortNewsRoute, false, sortNewsTitle, sortCategorySlug, isSportCategory);
                } else {
                    String newsURL = Config.FRAPP_API_BASE_PATH + "articles?filter[display_home]=1";
                    viewModel.requestNews(newsURL, false);
                }
                swipeToRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Registered for the "now_playing_updated" action only between onResume and onPause; it
     * refreshes the mini player's now-playing label.
     */
    private final BroadcastReceiver nowPlayingReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNowPlaying();
        }
    };

    /**
     * Registered for "search_touched"; each broadcast toggles the search bar, opening it if closed
     * and closing it if open.
     */
    private final BroadcastReceiver searchTouchReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchBarView searchWrapperView = root.findViewById(R.id.search_wrapper_view);
            if(searchWrapperView.isOpen){
                searchWrapperView.close();
            } else {
                searchWrapperView.open();
            }
        }
    };


    /**
     * Hands the tapped News object to the detail screen under "live_news". Navigation is resolved
     * from root rather than from the tapped view, and a navigation Error is logged instead of
     * crashing.
     */
    @Override
    public void itemViewClicked(View view, News item) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("live_news", item);
        try{
            if( Navigation.findNavController(root) != null ) {
                Navigation.findNavController(root).navigate(R.id.action_navigation_news_to_navigation_news_detail, bundle);
            }
        } catch (Error e){
            Log.v("FRAPP_LOG", "Navigation error");
        }
    }

    /**
     * Takes the article id as the text after "/articles/" in the result URL. For example
     * "news/articles/123" splits into two parts, giving id "123" and a deep link of the API base
     * path plus "123". With no "/articles/", more than one occurrence, or nothing after it, the
     * split length is not 2 and no navigation happens.
     */
    @Override
    public void searchItemViewClicked(View view, ElasticResult item) {
        String url = item.url;
        String articleId = null;
        String[] urlArray = url.split("/articles/");
        if(urlArray.length == 2){
            articleId = urlArray[1];
        }

        if(articleId != null){
            String deepLink = Config.FRAPP_API_BASE_PATH + articleId;

            ((MainActivity)getActivity()).deepLinkToNewsDetail(deepLink);
        }
    }

    /**
     * Dropping the sort route makes later refresh, paging and cleared searches use the home feed
     * too; the sort title and slug stay set but are unused while the route is null.
     */
    @Override
    public void closeClicked() {
        Log.v("FRAPP_LOG", "closeClicked" );
        sortNewsRoute = null;
        String newsURL = Config.FRAPP_API_BASE_PATH + "articles?filter[display_home]=1";
        viewModel.requestNews(newsURL, false);

    }

    /**
     * Opens the agenda screen with an empty bundle; unlike the other navigation calls here it has
     * no try block.
     */
    @Override
    public void viewallAgendaClicked() {
        Bundle bundle = new Bundle();

        Navigation.findNavController(root).navigate(R.id.action_navigation_news_to_navigation_agenda, bundle);
    }

    /**
     * Opens the promo URL in whatever app handles ACTION_VIEW for it, starting it through the
     * fragment's context.
     */
    @Override
    public void promoItemClicked(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    /**
     * Same as promoItemClicked, except the activity is started through the fragment's own
     * startActivity.
     */
    @Override
    public void externalURLClicked(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Starts FullscreenVideoActivity with a plain intent that carries no extras.
     */
    @Override
    public void requestVideoFullscreen(Video video) {
        startActivity(new Intent(getActivity(), FullscreenVideoActivity.class));
    }

    @Override
    public void shareImmoItem(Immo item, String sharetext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(this)
                    .asBitmap()
                    .load(item.cover)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(300, 180) {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.title+item.subtitle);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharetext+"\n"+item.title+"\n"+item.subtitle+"\n"+item.content_url);

                            ShareHelper.attachImage(sendIntent, getActivity().getContentResolver(), resource);
                            startActivity(Intent.createChooser(sendIntent, "Share"));
                        }
                    });


        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.title+item.subtitle);
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharetext+"\n"+item.title+"\n"+item.subtitle+"\n"+item.content_url);
            sendIntent.setType("*/*");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }

    @Override
    public void immoSeeAllTouched(View view, String immoRoute) {
        if( Navigation.findNavController(view) != null ) {
            Bundle bundle = new Bundle();

            bundle.putString("listing_route", immoRoute);
            Navigation.findNavController(view).navigate(R.id.action_navigation_news_to_navigation_listing_page, bundle);

        }
    }

    /**
     * Binds the view to the player already registered in PlayerFactory instead of creating one. A
     * controller timeout of 0 together with no hide on touch keeps the controls always visible.
     * For an audio stream the stream title is shown and the seek bar is removed.
     */
    private void setupPlayer(){
        LinearLayout seekWrapperView = root.findViewById(R.id.mini_player_seek_wrapper);
        player = PlayerFactory.getCurrentPlayingPlayer();
        playerView.setPlayer(player);
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        playerView.showController();

        PlayerFactory.setCurrentPlayingPlayer(player);
        if(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableAudioStream){
            TextView title = root.findViewById(R.id.mini_player_stream_title);
            title.setText(PlayerFactory.getCurrentPlayingMedia().title);
            seekWrapperView.setVisibility(View.GONE);

        }

        ImageButton closePlayer = playerView.findViewById(R.id.small_player_close_btn);
        // Closing pauses the shared player with setPlayWhenReady(false) and collapses the view to
        // height 0; the player itself stays registered in PlayerFactory.
        closePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerFactory.getCurrentPlayingPlayer().setPlayWhenReady(false);
                playerView.setVisibility(View.INVISIBLE);
                playerView.getLayoutParams().height = 0;
            }
        });
    }

    /**
     * Loads the URL as a single media item into the bound player and prepares it to start playing
     * at once from position 0 of the first item.
     */
    private void setPlayerURL(String url) {

        Uri uri = Uri.parse(url);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(0, playbackPosition);
        player.prepare();

    }
    /**
     * Refreshes the now-playing label before the receivers are registered, so it is current even
     * if no broadcast arrives. The mini player is collapsed when there is no player and also when
     * the current media is a video or video stream, so here it only stays visible for other media
     * such as audio.
     */
    public void onResume() {
        super.onResume();
        updateNowPlaying();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver((nowPlayingReceived),
                new IntentFilter("now_playing_updated")
        );

        LocalBroadcastManager.getInstance(getContext()).registerReceiver((searchTouchReceived),
                new IntentFilter("search_touched")
        );

        if(PlayerFactory.getCurrentPlayingPlayer() == null){
            playerView.setVisibility(View.INVISIBLE);
            playerView.getLayoutParams().height = 0;
        } else {
            if(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideo || PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideoStream){
                playerView.setVisibility(View.INVISIBLE);
                playerView.getLayoutParams().height = 0;
            }
        }
        setupToolbar();
    }

    /**
     * Undoes onResume: video playback is stopped, since the mini player does not carry video, the
     * toolbar search item is hidden, and both receivers are unregistered so no broadcast reaches
     * this screen while it is paused.
     */
    public void onPause() {
        super.onPause();
        if(PlayerFactory.getCurrentPlayingPlayer() != null){

            if(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideo || PlayerFactory.getCurrentPlayingMedia() instanceof PlayableVideoStream){
                if(PlayerFactory.getCurrentPlayingPlayer() != null){
                    PlayerFactory.getCurrentPlayingPlayer().stop();
                }
            }
        }
        if(((MainActivity)getActivity()).topMenu != null){

            ((MainActivity)getActivity()).topMenu.findItem(R.id.action_search).setVisible(false);
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver((nowPlayingReceived));
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver((searchTouchReceived));
    }



    /**
     * Sets the app logo and shows the search item; the item is only touched once topMenu exists on
     * the activity.
     */
    private void setupToolbar(){
        ((MainActivity)getActivity()).getSupportActionBar().setLogo(R.drawable.ic_logo_frapp);
        if(((MainActivity)getActivity()).topMenu !=null){
            ((MainActivity)getActivity()).topMenu.findItem(R.id.action_search).setVisible(true);
        }
    }

    /**
     * Reads the flag set by the live video observer and returns early with the teaser hidden when
     * it is false. Tapping the teaser opens the videos screen asking it to autoplay the
     * livestream. Closing only hides it for now, since the next live emission recomputes the flag.
     */
    private void setupHomeMiniVideoPlayer(HomeLive homeLive){
        HomeMiniVideoPlayerView miniVideoPlayer = root.findViewById(R.id.home_mini_video_playerview);
        if(!miniVideoShouldDisplay){
            miniVideoPlayer.setVisibility(View.GONE);
            return;
        }
        miniVideoPlayer.setVisibility(View.VISIBLE);

        if(homeLive != null){
            miniVideoPlayer.setTexts(homeLive);
        }


        miniVideoPlayer.setOnClickListener(view -> {
            Bundle bundle = new Bundle();

            bundle.putBoolean("video_autoplay_livestream", true);
            Navigation.findNavController(view).navigate(R.id.action_navigation_news_to_navigation_videos, bundle);
        });

        ImageButton closeButton = miniVideoPlayer.findViewById(R.id.mini_video_close_button);

        closeButton.setOnClickListener(view -> {
            miniVideoPlayer.setVisibility(View.GONE);
            miniVideoShouldDisplay = false;
        });

    }

    private void showFnIfNeeded(){
        FnModalView modalView = root.findViewById(R.id.fn_modal);
        Button guideButton = modalView.findViewById(R.id.fn_guide_button);
        Button downloadButton = modalView.findViewById(R.id.fn_download_button);
        ImageButton closeButton = modalView.findViewById(R.id.fn_modal_close_button);
        FloatingActionButton reporterButton = root.findViewById(R.id.reporter_floating_button);

        // All three conditions must hold: the modal is active, the app language is "de", and the
        // user has not closed it yet. While it shows, the reporter button is hidden so the two do
        // not overlap.
        if(AppModel.getInstance().getFnModalIsActive()
        && AppModel.getInstance().getLang().equals("de")
        && AppModel.getInstance().getFnModalWasClosed() == false){
            modalView.setVisibility(View.VISIBLE);
            reporterButton.setVisibility(View.GONE);

            guideButton.setOnClickListener( view -> {
                Uri uri = Uri.parse(AppModel.getInstance().getFnModalGuideLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            });

            downloadButton.setOnClickListener( view -> {
                Uri uri = Uri.parse(AppModel.getInstance().getFnModalPlaystoreLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The closed state is stored in AppModel, so later modal events take the else
                    // branch and keep the modal hidden.
                    AppModel.getInstance().setFnModalWasClosed(true);
                    modalView.setVisibility(View.GONE);
                    reporterButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            reporterButton.setVisibility(View.VISIBLE);
            modalView.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the home tooltip only when AppModel has an active tooltip, the dialog is not already
     * added, and no flag is stored for that tooltip's id. The tooltip is copied onto the reused
     * dialog before each show, so a dialog made earlier shows the current tooltip.
     */
    private void showTooltipIfNeeded(){
        if( AppModel.getInstance().getHomeTooltip() != null
                && AppModel.getInstance().getHomeTooltip().is_active
        ){
            FragmentManager fm = getParentFragmentManager();

            if(tooltipDialog == null){
                tooltipDialog = HomeTooltipDialog.newInstance(AppModel.getInstance().getHomeTooltip());
            }

            if(!tooltipDialog.isAdded() && !AppModel.getInstance().getPersistantTooltipWithId(AppModel.getInstance().getHomeTooltip().tooltip_id)){
                tooltipDialog.tooltip = AppModel.getInstance().getHomeTooltip();
                tooltipDialog.show(fm, "fragment_tooltip_dialog");
            }



        }
    }


    /**
     * Writes "artist - title" from the current now-playing item into the mini player; when there
     * is no item the label keeps its previous text.
     */
    private void updateNowPlaying() {
        TextView nowPlaying = playerView.findViewById(R.id.mini_player_now_playing_tv);
        if(NowPlayingService.getInstance().currentNowPlayingItem != null){

            nowPlaying.setText(NowPlayingService.getInstance().currentNowPlayingItem.artist+ " - "+ NowPlayingService.getInstance().currentNowPlayingItem.title);

        }
    }
}
