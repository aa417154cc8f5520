/*
 * Shows one news article, passed in the arguments under "live_news", and builds its screen from
 * that article's type. onCreateView hands the article to NewsDetailViewModel, whose LiveData then
 * drive the header (cover image, gallery, inline video or live stream), the HTML body in a
 * WebView, the ad slots and, depending on type, related articles, comments, a customer box or a
 * polled live ticker. Each section registers its observer before calling the matching fetch
 * method, so results arriving later still reach the view. Playback goes through PlayerFactory,
 * which this fragment tells which player and media are current and asks to pause the others. Local
 * broadcasts announce play and pause, and they return playback from the fullscreen activity.
 */
package ch.selrarex.frapp.ui.news;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.HTMLHelper;
import ch.selrarex.frapp.helpers.TextHelper;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Commentary;
import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.models.entities.LiveTickerItem;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;
import ch.selrarex.frapp.models.playables.PlayableAudioStream;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.ui.videos.FullscreenVideoActivity;
import ch.selrarex.frapp.views.LiveRectangleView;
import ch.selrarex.frapp.views.LiveTickerItemView;
import ch.selrarex.frapp.views.RibbonView;
import ch.selrarex.frapp.views.SlideshowView;
import ch.selrarex.frapp.views.home.HomeSearchListItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yariksoffice.lingver.Lingver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the comment dialog, for ticker items that ask for a live radio, and for
 * slideshow position changes, so those views call back into this fragment.
 */
public class NewsDetailFragment extends Fragment implements IPostCommentInterface, ILiveRadioInterface, SlideshowView.ISlideshowViewListener {
    private NewsDetailViewModel viewModel;
    private View root;
    private ViewGroup mainContentWrapperView;
    private FrameLayout topContentLayout;
    /**
     * Views added by the last setCommentaries pass, covering comments, blocked comments and
     * replies. They are detached before each rebuild so that a new list does not stack on top of
     * the old one.
     */
    private ArrayList<View> commentViews = new ArrayList<>();
    /**
     * Set only from the fragment arguments in onCreateView; loadTopAd and setReviveAd read its
     * sport flag directly instead of going through the view model.
     */
    private News selectedNews = null;
    private PlayerView playerView;
    /**
     * Header video player. setupPlayer releases the previous one before it builds a new one, and
     * onDestroy stops and releases the last one.
     */
    private ExoPlayer player;
    /**
     * Live radio player. Each startLiveRadioStream call gets a new one from PlayerFactory and
     * replaces this reference.
     */
    private ExoPlayer radioPlayer;
    /**
     * Runs the 40-second live ticker poll. It is created only in setLiveTickerContent and
     * cancelled and cleared in onStop.
     */
    private Timer tickerTimer;
    /**
     * The one fullscreen-return receiver that is currently registered, kept so that it can be
     * unregistered when replaced or when the view is destroyed.
     */
    private BroadcastReceiver fullscreenReceiver;
    /**
     * Start state given to setPlayerURL and setRadioPlayerURL. No code in this class assigns these
     * three fields after they are set here, so every load starts at window 0, position 0, and the
     * header video waits for the play button.
     */
    private boolean playWhenReady = false;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    private Menu topMenu;
    /**
     * One view per ticker item id, kept across refreshes so that unchanged items are not
     * recreated.
     */
    private ArrayList<LiveTickerItemView> tickerViews = new ArrayList<>();
    /**
     * Date header views added during the ticker walk. displayTickerViews removes them from the
     * layout before each rebuild.
     */
    private ArrayList<View> tickersDateView = new ArrayList<>();
    /**
     * Position in the current ticker list of the next item to display. It is reset to 0 for each
     * new list.
     */
    private int tickerIndex = 0;
    /**
     * Day label of the last ticker item shown. A header is inserted whenever the next item falls
     * on a different day.
     */
    private String previousDate = "";
    /**
     * Child index in the ticker wrapper where the next date header or item view is inserted. It
     * advances once for every header and once for every item.
     */
    private int insertIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the LiveData observed below belong to this screen's view
        // model instance.
        viewModel = new ViewModelProvider(this).get(NewsDetailViewModel.class);
        root = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // Without a "live_news" argument nothing is bound, and the bare inflated layout is
        // returned.
        if(getArguments() != null && getArguments().containsKey("live_news")) {
            selectedNews = (News)getArguments().getSerializable("live_news");
            // Set before setupBindings and logEvent, because both read the article back from the
            // view model instead of taking it as a parameter.
            viewModel.setSelectedNews(selectedNews);
            setupBindings(inflater);
            // Must follow setupBindings, which assigns mainContentWrapperView; the remove*Layout
            // helpers called from setupContent take views out of that wrapper.
            setupContent(selectedNews);
            logEvent();
        }


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the share action comes back after onPause hid it. The cast
        // means the host must be MainActivity.
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the share action while another screen is in front; setupToolbar shows it again on
        // resume.
        if(((MainActivity)getActivity()).topMenu != null) {
            ((MainActivity)getActivity()).topMenu.findItem(R.id.action_share).setVisible(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops whenever the fragment stops. The timer is only recreated when
        // setLiveTickerContent runs again during view creation, so a plain restart does not resume
        // it.
        if(tickerTimer != null) {
            Log.v("FRAPP_LOG","Stop timer");
            tickerTimer.cancel();
            tickerTimer = null;
        }
    }

    private void setupToolbar() {
        ((MainActivity)getActivity()).getSupportActionBar().setLogo(null);
        if(((MainActivity)getActivity()).topMenu != null) {
            ((MainActivity)getActivity()).topMenu.findItem(R.id.action_share).setVisible(true);
        }
    }

    private void logEvent() {
        // The "go_news" analytics event is sent only when the article has a headline, and the
        // headline is its single parameter.
        if(viewModel.getSelectedNews().getValue().realmGet$headline() != null) {
            Bundle params = new Bundle();
            params.putString("headline", viewModel.getSelectedNews().getValue().realmGet$headline());
            FirebaseAnalytics.getInstance(getContext()).logEvent("go_news", params);
        }
    }


    private void setupBindings(LayoutInflater inflater) {
        WebView webview = root.findViewById(R.id.news_detail_content_webview);
        TextView newsTypeTV = root.findViewById(R.id.news_detail_topic_tv);
        TextView newsPubdateTV = root.findViewById(R.id.news_detail_date_tv);
        TextView newsHeadlineTV = root.findViewById(R.id.news_detail_title_tv);
        TextView newsLeadTV = root.findViewById(R.id.news_detail_lead_tv);
        TextView newsSignatureTV = root.findViewById(R.id.signature_tv);
        ImageView newsRefreshIcon = root.findViewById(R.id.refresh_icon_iv);
        mainContentWrapperView = root.findViewById(R.id.news_detail_main_wrapper_view);
        // Viewport meta tag: page width follows the device width, and zoom is fixed at 1 so that
        // the body fits the screen.
        String vp =  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1\">";

        // Runs for every value the selected-news LiveData emits, for as long as the view exists.
        // Each run rebuilds the page HTML and reconfigures the WebView and its clients.
        viewModel.getSelectedNews().observe(getViewLifecycleOwner(), news -> {
            newsTypeTV.setText(news.realmGet$topic());
            newsHeadlineTV.setText(news.realmGet$headline());
            newsLeadTV.setText(news.realmGet$lead());
            newsSignatureTV.setText(news.realmGet$signatures());
            // resizeRatio takes each element that has a data-ratio attribute, evaluates the
            // attribute as an expression and sets the height from the current width. For example,
            // width 360px and data-ratio "16/9" give aspectratio 0.5625 and a height of 202.5px.
            String resizeRatioFunction = "<script>function resizeRatio(){ var matches = document.querySelectorAll('*[data-ratio]'); for (var i = 0; i < matches.length; ++i) { var obj = matches[i]; console.log('Obj : ' + obj);var aspectratio = 1/eval(obj.getAttribute('data-ratio')); console.log('aspectratio : ' + aspectratio); console.log('obj.offsetWidth : ' + obj.offsetWidth );" +
                    " obj.style.height = (obj.offsetWidth * aspectratio) + 'px';console.log('obj height : '+ obj.style.height); } }</script>";

            // The page is built from the viewport tag and the CSS from HTMLHelper in the head,
            // then the article body, then the resizeRatio definition. The function is only defined
            // here; onPageFinished calls it.
            String html = "<html><head>" + vp + HTMLHelper.getNewsCSS() + "</head><body>" + news.realmGet$body() + resizeRatioFunction + "</body></html>";
            WebSettings webSettings = webview.getSettings();
            // JavaScript must be on, otherwise the resizeRatio calls from onPageFinished do
            // nothing.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            // The https base URL makes relative links and resources in the body resolve against
            // the site's origin instead of a data URL.
            webview.loadDataWithBaseURL("https://www.frapp.ch", html,"text/html;charset=UTF-8", "utf-8",null);
            webview.setWebChromeClient(new ChromeClientFullScreen(getContext()));
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Resizes once as soon as loading finishes and again 2.5 seconds later, so
                    // elements whose width settles after the first pass are corrected too.
                    webview.loadUrl("javascript:resizeRatio()");
                    webview.loadUrl("javascript:setTimeout(resizeRatio, 2500)");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Log.v("FRAPP_LOG",request.getUrl().toString());
                    String url = request.getUrl().toString();
                    if(url.contains("frapp.ch/fr/articles/") || url.contains("frapp.ch/de/articles/")) {
                        // For example, ".../fr/articles/abc-123" splits into two parts, and
                        // "abc-123" is appended to Config.FRAPP_API_BASE_PATH to form the id. A
                        // URL with "/articles/" twice gives three parts and is ignored.
                        String[] urlSplitted = url.split("/articles/");
                        if(urlSplitted.length == 2) {
                            String newsId = Config.FRAPP_API_BASE_PATH + urlSplitted[1];
                            ((MainActivity)getActivity()).deepLinkToNewsDetail(newsId);
                        }
                    } else if(url.contains("frapp.ch/radio/") || url.contains("frapp.ch/radio/")) {
                        // The text after "/radio/" is used as a key and matched against the ids of
                        // the LiveRadio entries held by AppModel. Any other split count falls
                        // through to the final return and does nothing.
                        String[] urlSplitted = url.split("/radio/");
                        if(urlSplitted.length == 2) {
                            String radioKey = urlSplitted[1];
                            Log.v("FRAPP_LOG","start live radio : " + radioKey);
                            startLiveRadioStream(radioKey);
                            return true;
                        }
                    } else {
                        // ACTION_VIEW with the raw URI lets the system choose a browser or another
                        // handler for the link.
                        Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // A link no installed app handles (a mail or phone link, say) opens
                            // nothing.
                        }
                    }
                    return true;
                }
            });


            Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());

            try {
                // Converts an ISO-8601 timestamp with offset into "day full-month year |
                // hour:minute". A value that fails to parse clears the label instead of showing
                // raw text.
                String formatted = DateConverter.convertDateFormat(news.realmGet$publication_date(), "yyyy-MM-dd'T'HH:mm:ssXXX", "dd MMMM yyyy | HH:mm");
                newsPubdateTV.setText(formatted);
            } catch (ParseException e) {
                newsPubdateTV.setText("");
            }

            // Only the value 1 shows the refresh icon; every other value hides it and frees its
            // space.
            if(news.realmGet$is_updated() == 1) {
                newsRefreshIcon.setVisibility(View.VISIBLE);
            } else {
                newsRefreshIcon.setVisibility(View.GONE);
            }
        });

        // All three one-shot view-model events surface as long toasts. This one's text is looked
        // up through TextHelper by a resource id name.
        viewModel.onRequestCompleteProfileEvent().observe(getViewLifecycleOwner(), v -> {
            Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirposteruncommentaire"), Toast.LENGTH_LONG).show();
        });

        viewModel.onReportCommentSuccessEvent().observe(getViewLifecycleOwner(), v -> {
            Toast.makeText(getContext(), R.string.thx_for_report , Toast.LENGTH_LONG).show();
        });

        viewModel.onReportCommentErrorEvent().observe(getViewLifecycleOwner(), v -> {
            Toast.makeText(getContext(), R.string.report_error , Toast.LENGTH_LONG).show();
        });

        // Called once per setupBindings, not inside the observer, so the header and top ad reflect
        // the article held when the view is created.
        setMainMedia();
        loadTopAd();
    }

    private void loadTopAd() {
        // There are two top slots. Sport articles use the sport slot, and googleView is re-pointed
        // to it so that the code below hides or loads whichever slot is visible.
        AdManagerAdView googleView = root.findViewById(R.id.top_google_ad_view);
        AdManagerAdView googleSportView = root.findViewById(R.id.top_sport_google_ad_view);

        if(selectedNews.realmGet$is_sport_category() == 1) {
            googleView.setVisibility(View.GONE);
            googleSportView.setVisibility(View.VISIBLE);
            googleView = googleSportView;
        } else {
            googleView.setVisibility(View.VISIBLE);
            googleSportView.setVisibility(View.GONE);
        }

        // Paid posts and contests hide the chosen slot and request no ad at all.
        if(viewModel.getSelectedNews().getValue().realmGet$type().equals("paidposts") || viewModel.getSelectedNews().getValue().realmGet$type().equals("contests")) {
            googleView.setVisibility(View.GONE);
        } else {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            // Sizes the slot accepts; the ad server chooses one of them for the response.
            googleView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, new AdSize(320, 160), new AdSize(250, 250), new AdSize(300, 50), new AdSize(300, 75), new AdSize(300, 100), new AdSize(250, 250), new AdSize(300, 300), new AdSize(250, 250));
            googleView.loadAd(adRequest);
        }
    }

    private void getRelatedArticles() {
        // Related article items are appended to this layout as clickable search-result rows.
        LinearLayout relatedWrapperLayout = root.findViewById(R.id.related_articles_layout_wrapper);

        // Builds rows from the results in order and stops after the third row.
        viewModel.getRelatedArticles().observe(getViewLifecycleOwner(), elasticResults -> {
            for(int i=0;i<elasticResults.size(); i++) {
                ElasticResult res = elasticResults.get(i);
                HomeSearchListItem itemView = new HomeSearchListItem(getContext());
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                relatedWrapperLayout.addView(itemView);
                itemView.initView(res);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same split rule as WebView links: a result URL without exactly
                        // one "/articles/" gives a row that does nothing when tapped.
                        String[] urlSplitted = res.url.split("/articles/");
                        if(urlSplitted.length == 2) {
                            String newsId = Config.FRAPP_API_BASE_PATH + urlSplitted[1];
                            ((MainActivity)getActivity()).deepLinkToNewsDetail(newsId);
                        }
                    }
                });

                // Shows at most three related articles
                if(i >= 2) {
                    break;
                }
            }
        });
        // Called after the observer is registered, so the result is picked up whenever it arrives.
        viewModel.fetchRelatedArticles();
    }

    private void startLiveRadioStream(String radioKey) {
        // Takes the first radio whose id equals the key. An unknown key leaves playback untouched.
        LiveRadio liveRadio = AppModel.getInstance().getLiveRadios().stream().filter(r -> r.realmGet$id().equals(radioKey)).findFirst().orElse(null);
        if(liveRadio != null) {
            PlayableAudioStream media = new PlayableAudioStream();
            media.title = liveRadio.realmGet$name();
            media.url = liveRadio.realmGet$url();
            media.billboardURL = liveRadio.realmGet$billboard();

            // The radio plays through the same PlayerView as the header video and replaces
            // whatever player it was showing.
            playerView = root.findViewById(R.id.news_detail_player_view);
            radioPlayer = PlayerFactory.getInstance().getNewPlayer(getContext());
            playerView.setPlayer(radioPlayer);
            // Controls auto-hide after 3 seconds and also hide on touch; they are shown once at
            // start.
            playerView.setControllerShowTimeoutMs(3000);
            playerView.setControllerHideOnTouch(true);
            playerView.showController();

            radioPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Only when the player is ready and meant to play does it pause other players,
                    // register itself and its media as current, start the now-playing service with
                    // the billboard and play. Buffering, idle, ended, or ready while paused all
                    // stop the service.
                    if (state == Player.STATE_READY && radioPlayer.getPlayWhenReady()) {
                        PlayerFactory.getInstance().pauseAllOtherPlayer(NewsDetailFragment.this.radioPlayer);
                        PlayerFactory.setCurrentPlayingMedia(media);


                        PlayerFactory.setCurrentPlayingPlayer(NewsDetailFragment.this.radioPlayer);
                        NowPlayingService.getInstance().start(liveRadio.realmGet$billboard());
                        NewsDetailFragment.this.radioPlayer.play();
                    } else {
                        NowPlayingService.getInstance().stop();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Other components follow play state through these local broadcasts on the
                    // PlayerFactory context.
                    if (isPlaying) {
                        LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                    } else {
                        LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                    }
                }
            });

            // setRadioPlayerURL sets playWhenReady to true, so reaching STATE_READY satisfies the
            // listener's condition above.
            setRadioPlayerURL(media.url);
        }
    }

    /**
     * Types not listed below leave the layout as inflated. "stories" and "livetickers" share the
     * ad and comment handling but differ in related articles versus the ticker.
     */
    private void setupContent(News selectedNews) {
        switch (selectedNews.realmGet$type()) {
            case "stories":
                getRelatedArticles();
                setReviveAd();
                // A with_comment value of 0 removes the comment section; any other value loads
                // comments.
                if(selectedNews.realmGet$with_comment() == 0) {
                    removeCommentariesLayout();
                } else {
                    setCommentariesBox();
                }
                removeCustomerBoxLayout();
                break;
            case "paidposts":
                removeCommentariesLayout();
                // Paid posts keep the customer box but have neither comments nor the second ad
                // slot.
                setCustomerBox();
                break;
            case "contests":
                removeCommentariesLayout();
                removeCustomerBoxLayout();
                break;
            case "livetickers":
                setLiveTickerContent();
                setReviveAd();
                if(selectedNews.realmGet$with_comment() == 0) {
                    removeCommentariesLayout();
                } else {
                    setCommentariesBox();
                }
                removeCustomerBoxLayout();
                break;
        }
    }

    // Adds ticker items one at a time, scheduling the next one after a short delay
    private void displayTickerItemview(LiveTickerItem item, LinearLayout tickerWrapperView, ArrayList<LiveTickerItem> tickerItems) {
        try {
            // Example: items on days A, A, B produce header A, item, item, header B, item. Each
            // header takes the next insert position and pushes the items after it down by one.
            String newDate = DateConverter.convertDateFormat(item.created_at, "yyyy-MM-dd'T'HH:mm:ssXXX","dd MMMM yyyy");
            if(!previousDate.equals(newDate)) {
                TextView dateView = new TextView(getContext());
                dateView.setTextAppearance(R.style.LiveTickerDateText);
                LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dateLayoutParams.topMargin = 10;
                dateLayoutParams.bottomMargin = 10;
                dateView.setLayoutParams(dateLayoutParams);
                dateView.setText(newDate);
                tickerWrapperView.addView(dateView, insertIndex);
                tickersDateView.add(dateView);
                insertIndex++;
            }
            previousDate = newDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A view that already exists for this id stays where it is. It is redrawn only when
        // updated_at changed, but insertIndex still advances, so insert positions assume existing
        // views are already in list order.
        LiveTickerItemView foundItemView = tickerViews.stream().filter(view -> view.itemId.equals(item.id)).findFirst().orElse(null);
        if(foundItemView != null) {
            if(!foundItemView.lastItemUpdate.equals(item.updated_at)) {
                foundItemView.lastItemUpdate = item.updated_at;
                foundItemView.setContent(item, (id) -> {
                    onLiveRadioRequired(id);
                });
            }
        } else {
            // Skipped when the fragment is detached, but tickerIndex and insertIndex still advance.
            if(getContext() != null) {
                LiveTickerItemView itemView = new LiveTickerItemView(getContext());
                itemView.itemId= item.id;
                itemView.lastItemUpdate = item.updated_at;
                itemView.setContent(item, (id) -> {
                    onLiveRadioRequired(id);
                });
                tickerWrapperView.addView(itemView, insertIndex);
                tickerViews.add(itemView);
            }
        }

        // After a refresh, existing views are reused at their current positions while new ones go
        // in at insertIndex.
        tickerIndex++;
        insertIndex++;
        if(tickerIndex < tickerItems.size()) {
            // Schedules the next item on this thread's looper after 100 ms. For example, after the
            // first item, 20 items take about 1.9 seconds more to appear.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the delayed run fires, because the fragment may have
                    // detached or a refresh may have reset tickerIndex and replaced the list in the
                    // meantime.
                    if(getContext() != null && tickerIndex < tickerItems.size()) {
                        displayTickerItemview(tickerItems.get(tickerIndex), tickerWrapperView, tickerItems);
                    }
                }
            }, 100);
        }
    }

    /**
     * Reconciles the ticker layout with a new list. Views whose id is gone are removed, all date
     * headers are removed (the walk recreates them), and then the one-at-a-time walk starts from
     * tickerIndex.
     */
    private void displayTickerViews(LinearLayout tickerWrapperView, ArrayList<LiveTickerItem> tickerItems) {
        ArrayList<LiveTickerItemView> viewsToRemove = new ArrayList<>();
        for(LiveTickerItemView view : tickerViews) {
            // Each view is checked against every item, so the cost grows with views times items.
            LiveTickerItem foundTicker = tickerItems.stream().filter(item -> item.id.equals(view.itemId)).findFirst().orElse(null);
            if(foundTicker == null) {
                viewsToRemove.add(view);
            }
        }

        for(LiveTickerItemView view : viewsToRemove) {
            tickerWrapperView.removeView(view);
            tickerViews.remove(view);
        }
        for(View view : tickersDateView) {
            tickerWrapperView.removeView(view);
        }
        // Starts the one-at-a-time chain 300 ms later. The chain continues only while
        // tickerIndex is below the list size.
        if(tickerIndex < tickerItems.size()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getContext() != null && tickerIndex < tickerItems.size()) {
                        displayTickerItemview(tickerItems.get(tickerIndex), tickerWrapperView, tickerItems);
                    }
                }
            }, 300);
        }
    }

    private void setLiveTickerContent() {
        LinearLayout tickerWrapperView = root.findViewById(R.id.liveticker_wrapper_view);
        WebView webview = root.findViewById(R.id.news_detail_content_webview);
        // The article body is not shown for tickers; INVISIBLE keeps its layout space.
        webview.setVisibility(View.INVISIBLE);

        // Every new ticker list resets both counters and the last day shown, and rebuilds after
        // 1000 ms. This lets displayTickerViews drop stale views and date headers first and then
        // walk the list from the start.
        viewModel.getLiveTickerItems().observe(getViewLifecycleOwner(), tickerItems -> {
            // Resets run on every emission, before the delayed rebuild reads them.
            insertIndex = 0;
            tickerIndex = 0;
            previousDate = "";
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayTickerViews(tickerWrapperView, tickerItems);
                }
            }, 1000);
        });

        // Refreshes the live ticker every 40 seconds
        tickerTimer = new Timer();
        // The first fetch runs immediately and later ones run at fixed 40-second intervals.
        // TimerTask runs on the Timer's own background thread, not the main thread.
        tickerTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                viewModel.fetchLiveTicker();
            }
        }, 0, 40000);
    }

    private void setCommentariesBox() {
        // Each emission rebuilds the whole comment list through setCommentaries.
        viewModel.getCommentaries().observe(getViewLifecycleOwner(), commentaries -> {
            setCommentaries(commentaries);
        });
        // Fetched after observing, like the other sections.
        viewModel.fetchCommentaries();
    }

    private void setCustomerBox() {
        WebView customerboxWebview = root.findViewById(R.id.customer_box_webview);
        // The box is filled only when the article has customer-box HTML; otherwise its WebView
        // stays as inflated.
        if(viewModel.getSelectedNews().getValue().realmGet$customerBox() != null) {
            String vp =  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1\">";
            // Loads the slab fonts from the app assets and sets the box's grey background, black
            // text and compact headings.
            String fontCSS = "<style type=\"text/css\">@font-face {font-family: RobotoSlab;src: url(\"file:///android_asset/fonts/RobotoSlab-Regular.ttf\")} @font-face {font-family: RobotoSlabBold;src: url(\"file:///android_asset/fonts/RobotoSlab-Bold.ttf\")} body{font-family: RobotoSlab;color: #000000; background-color: #F3F3F3;} h1, h2, h3, h4, h5 {font-family: RobotoSlabBold; font-size: 1.15em;} body { margin: 0; padding: 0; font-size:14px;line-height:22px;}</style>";
            // Uses the same base URL as the body, but this WebView's settings are left untouched
            // and no resize script is added.
            customerboxWebview.loadDataWithBaseURL("https://www.frapp.ch", "<html><head>" + vp + fontCSS + "</head><body>" + viewModel.getSelectedNews().getValue().realmGet$customerBox() + "</body></html>","text/html;charset=UTF-8", "utf-8",null);
            Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());
        }
    }

    private void setReviveAd() {
        // Second ad slot, used for stories and live tickers. It follows the same sport rule as
        // loadTopAd and accepts a wider range of sizes, including tall formats.
        AdManagerAdView reviveAd = root.findViewById(R.id.news_detail_google_ad_2);
        AdManagerAdView reviveAdSport = root.findViewById(R.id.news_detail_google_ad_sport_2);
        if(selectedNews.realmGet$is_sport_category() == 1) {
            reviveAd.setVisibility(View.GONE);
            reviveAdSport.setVisibility(View.VISIBLE);
            reviveAd = reviveAdSport;
        } else {
            reviveAd.setVisibility(View.VISIBLE);
            reviveAdSport.setVisibility(View.GONE);
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        reviveAd.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, new AdSize(320, 160), new AdSize(250, 250), new AdSize(300, 50), new AdSize(300, 75), new AdSize(300, 100), new AdSize(250, 250), new AdSize(300, 300), new AdSize(250, 250), new AdSize(300, 600), new AdSize(240, 400), new AdSize(320, 480));
        reviveAd.loadAd(adRequest);
        Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());
    }

    /**
     * Both helpers rely on mainContentWrapperView, assigned in setupBindings, being the direct
     * parent of the removed section.
     */
    private void removeCommentariesLayout() {
        View commentariesView = root.findViewById(R.id.commentaries_layout_wrapper);
        mainContentWrapperView.removeView(commentariesView);
    }

    private void removeCustomerBoxLayout() {
        View customerView = root.findViewById(R.id.customerbox_layout_wrapper);
        mainContentWrapperView.removeView(customerView);
    }

    private void setMainMedia() {
        // The header area. The cover image goes in first and is removed later if a gallery, a
        // movie or a live stream replaces it.
        topContentLayout = root.findViewById(R.id.news_detail_main_content_wrapper);
        News selectedNews = viewModel.getSelectedNews().getValue();
        TextView imageLegendTV = root.findViewById(R.id.image_legend_tv);

        ImageView img = new ImageView(getContext());
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topContentLayout.addView(img);

        // The cover URL comes from the article itself, so it shows before the header contents
        // arrive.
        Glide.with(getContext())
                .load(selectedNews.realmGet$header_cover())
                .apply(new RequestOptions().centerCrop())
                .into(img);

        FrameLayout adBannerWrapperView = root.findViewById(R.id.news_detail_cover_ad_banner_wrapper_view);
        ImageView adBannerImageBannerView = root.findViewById(R.id.news_detail_cover_ad_banner_image_view);

        // Header contents decide the final header. The first entry supplies the legend, the live
        // video, or the movie source.
        viewModel.getHeaderContents().observe(getViewLifecycleOwner(), headerContents -> {
            if(headerContents.size() > 0) {
                // When the home live video is configured, enabled and linked to this article's id,
                // the cover is replaced by a live player. The cover ad is hidden, and the return
                // skips both the header-type switch and the banner logic.
                if(AppModel.getInstance().getHomeLiveVideoInArticle() != null && AppModel.getInstance().getHomeLiveVideoInArticle().is_enabled && AppModel.getInstance().getHomeLiveVideoInArticle().article_id.equals(selectedNews.realmGet$id())) {
                    topContentLayout.removeView(img);
                    setupPlayer(headerContents.get(0), true);
                    adBannerWrapperView.setVisibility(View.GONE);
                    return;
                }
                // The legend is the first entry's legend and credit joined by a space.
                imageLegendTV.setText(headerContents.get(0).legend + " " + headerContents.get(0).credit);
            }
            // "gallery" swaps the cover for a slideshow, "picture" makes the cover open the
            // zoomable view, and "movie" swaps the cover for the inline player when there is
            // content. Any other value keeps the plain cover.
            switch (selectedNews.realmGet$header_type()) {
                case "gallery":
                    topContentLayout.removeView(img);
                    SlideshowView slideshow = new SlideshowView(getContext());
                    slideshow.listener = (position) -> onSlideshowItemChanged(position);
                    slideshow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    slideshow.setContent(headerContents);
                    topContentLayout.addView(slideshow);
                    break;
                case "picture":
                    img.setOnClickListener(v -> {
                        goZoomableMedia();
                    });
                    break;
                case "movie":
                    if(headerContents.size() > 0) {
                        topContentLayout.removeView(img);
                        setupPlayer(headerContents.get(0), false);
                    }
                    break;
            }

            // Raises the banner above the header children added so far.
            adBannerWrapperView.bringToFront();
            // The banner shows only when a cover ad image URL is set and the article has a
            // livescore. The colour string goes through Color.parseColor, which throws
            // IllegalArgumentException on a format it cannot read.
            if(!AppModel.getInstance().getNewsCoverAdImageURL().equals("") && viewModel.getSelectedNews().getValue().realmGet$livescore() != null ) {
                adBannerWrapperView.setBackgroundColor(Color.parseColor(AppModel.getInstance().getNewsCoverAdColor()));
                Glide.with(getContext())
                        .load(AppModel.getInstance().getNewsCoverAdImageURL())
                        .apply(new RequestOptions().fitCenter())
                        .into(adBannerImageBannerView);


            } else {
                adBannerWrapperView.setVisibility(View.GONE);
            }
        });

        // The ribbon is added now, above the cover image, while the observer above may add a
        // player or slideshow later.
        setRibbon(selectedNews.realmGet$ribbon(), topContentLayout);

        // Runs after the observer is registered so the header is built when the contents arrive.
        viewModel.fetchHeaderContent();
    }

    /**
     * Builds the inline header player. It is called again from the fullscreen receiver, so each
     * call replaces the player and the receiver from the previous call.
     */
    private void setupPlayer(NewsHeaderContent headerContent, Boolean isArticleLive) {
        playerView = root.findViewById(R.id.news_detail_player_view);
        LiveRectangleView liveRectangle = playerView.findViewById(R.id.video_player_live_reactangle_video);

        ImageView coverIV = playerView.findViewById(R.id.video_cover_iv);
        FrameLayout seekbar = playerView.findViewById(R.id.video_player_seekbar_wrapper);
        Context appContext = getContext();
        // Falls back to the shared PlayerFactory context when the fragment is detached.
        if(appContext == null) {
            appContext = PlayerFactory.context;
        }
        // A rebuild replaces the previous header player, which is released first.
        if(player != null) {
            player.release();
        }
        // Gets a fresh player from PlayerFactory using the context chosen above.
        player = PlayerFactory.getInstance().getNewPlayer(appContext);
        playerView.setPlayer(player);
        playerView.setControllerShowTimeoutMs(3000);
        playerView.setControllerHideOnTouch(true);
        playerView.showController();

        Glide.with(appContext)
                .load(headerContent.url)
                .apply(new RequestOptions().centerCrop())
                .into(coverIV);
        coverIV.setVisibility(View.GONE);

        ImageButton playBtn = playerView.findViewById(R.id.exo_play_pause);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button toggles playback. Before playing, it claims the shared
                // current-player slot, pauses other players and sends the play broadcast.
                if(player.isPlaying()) {
                    player.pause();
                } else {
                    coverIV.setVisibility(View.INVISIBLE);
                    PlayerFactory.getInstance().pauseAllOtherPlayer(NewsDetailFragment.this.player);

                    PlayerFactory.setCurrentPlayingMedia(new PlayableVideo());
                    PlayerFactory.setCurrentPlayingPlayer(NewsDetailFragment.this.player);

                    // onIsPlayingChanged also broadcasts when playback starts, so listeners may
                    // receive "evt_player_play" twice.
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                    player.play();
                }
            }
        });
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && player.getPlayWhenReady()) {
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_play"));
                } else {
                    LocalBroadcastManager.getInstance(PlayerFactory.context).sendBroadcast(new Intent("evt_player_pause"));
                }
            }
        });

        ImageButton shareBtn = playerView.findViewById(R.id.video_share_btn);
        // Header videos offer no share button.
        shareBtn.setVisibility(View.GONE);

        ImageButton fullscreenBtn = playerView.findViewById(R.id.video_fullscreen_btn);
        fullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("FRAPP_LOG", "Fullscreen touched");
                // Starts the fullscreen activity with no extras.
                Intent i = new Intent(getActivity(), FullscreenVideoActivity.class);
                startActivity(i);
            }
        });

        // Rebuilds the inline player when the fullscreen video hands playback back
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when a current player exists and has a video format. It pauses that
                // player and rebuilds the inline player with the same content and live flag.
                if(PlayerFactory.getCurrentPlayingPlayer() != null && PlayerFactory.getCurrentPlayingPlayer().getVideoFormat() != null) {
                    PlayerFactory.getCurrentPlayingPlayer().pause();
                    if (isArticleLive) {
                        setupPlayer(headerContent, true);
                    } else {
                        setupPlayer(headerContent, false);
                    }
                }
            }
        };
        // Only the latest receiver stays registered; onDestroyView unregisters it.
        if(fullscreenReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(fullscreenReceiver);
        }
        fullscreenReceiver = receiver;
        // Registered on the same context used to unregister the previous receiver above.
        LocalBroadcastManager.getInstance(appContext).registerReceiver((receiver), new IntentFilter("video_fullscreen_received"));

        // Live articles load the HLS stream from AppModel, show the live badge and hide the
        // seekbar; other videos load the content's own URL and show the seekbar.
        if(isArticleLive) {
            setLivePlayerURL(AppModel.getInstance().getHomeLiveVideoInArticle().livestream_url);
            liveRectangle.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.INVISIBLE);
        } else {
            setPlayerURL(headerContent.url_video);
            liveRectangle.setVisibility(View.INVISIBLE);
            seekbar.setVisibility(View.VISIBLE);
        }
    }

    private void setPlayerURL(String videoURL) {
        // Prepares with playWhenReady false, so the video loads but waits for the play button. It
        // then seeks to window 0, position 0.
        Uri uri = Uri.parse(videoURL);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
        player.prepare();
    }

    private void setLivePlayerURL(String videoURL) {
        Uri uri = Uri.parse(videoURL);
        // Setting the HLS MIME type lets the player treat the stream as HLS even if the URL has no
        // .m3u8 extension. playWhenReady is false, so the live stream waits for the play button.
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType("application/x-mpegURL").build();
        player.setPlayWhenReady(false);
        player.setMediaItem(mediaItem);
        playerView.showController();
        player.prepare();
    }

    private void setRadioPlayerURL(String videoURL) {
        // Unlike the video loaders, this sets playWhenReady to true, so the radio starts by itself
        // once it is ready.
        Uri uri = Uri.parse(videoURL);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        radioPlayer.setMediaItem(mediaItem);
        radioPlayer.setPlayWhenReady(true);
        radioPlayer.seekTo(currentWindow, playbackPosition);
        radioPlayer.prepare();
    }


    /**
     * Only "live" and "ticker" add a ribbon; any other value, or null (no ribbon in the layout),
     * adds none.
     */
    private void setRibbon(String ribbonType, ViewGroup parent) {
        if("live".equals(ribbonType)) {
            RibbonView ribbonView = new RibbonView(getContext());
            // The ribbon is 63 by 69 dp, converted to pixels and pinned to the top right of the
            // header.
            FrameLayout.LayoutParams ribbonLayoutParams = new FrameLayout.LayoutParams((int) ViewHelper.convertDpToPixel(63, getContext()), (int) ViewHelper.convertDpToPixel(69, getContext()));
            ribbonLayoutParams.gravity = Gravity.RIGHT;
            ribbonView.setLayoutParams(ribbonLayoutParams);
            parent.addView(ribbonView);
            ribbonView.setLiveType();
        } else if("ticker".equals(ribbonType)) {
            RibbonView ribbonView = new RibbonView(getContext());
            FrameLayout.LayoutParams ribbonLayoutParams = new FrameLayout.LayoutParams((int) ViewHelper.convertDpToPixel(63, getContext()), (int) ViewHelper.convertDpToPixel(69, getContext()));
            ribbonLayoutParams.gravity = Gravity.RIGHT;
            ribbonView.setLayoutParams(ribbonLayoutParams);
            parent.addView(ribbonView);
            ribbonView.setTickerType();
        }
    }

    private void setCommentaries(ArrayList<Commentary> commentaries) {
        // Rebuilds the comment list from scratch and shows the section, which may start hidden in
        // the layout.
        View commentariesLayoutWrapper = root.findViewById(R.id.commentaries_layout_wrapper);
        LinearLayout commentaryWrapper = root.findViewById(R.id.commentaries_wrapper);
        TextView commentsCount = root.findViewById(R.id.comment_count_tv);
        commentariesLayoutWrapper.setVisibility(View.VISIBLE);

        // Each old view is detached from whatever parent it has. A view with no parent is skipped,
        // and the list is then replaced.
        for(View view : commentViews) {
            ViewGroup v = (ViewGroup)view.getParent();
            if( v != null) {
                v.removeView(view);
            }
        }
        commentViews = new ArrayList<>();

        // Counts every row shown. For example, a comment with three replies plus one blocked
        // comment gives 5, since the replies of a blocked comment are neither shown nor counted.
        int nbCommentaries = 0;
        for(int i=0; i < commentaries.size(); i++) {
            Commentary com = commentaries.get(i);
            // Comments from blacklisted users become a blocked row whose only action is
            // unblocking; their replies are skipped.
            if(AppModel.getInstance().isUserInBlacklist(com.user_id)) {
                BlockedCommentaryView blockedView = new BlockedCommentaryView(getContext());
                blockedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                commentaryWrapper.addView(blockedView);
                commentViews.add(blockedView);
                blockedView.setContent(com);
                nbCommentaries++;

                Button userBtn = blockedView.findViewById(R.id.unblock_user_btn);
                userBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewModel.unblackListUser(com.user_id);
                    }
                });
            } else {
                CommentaryView view = new CommentaryView(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                commentaryWrapper.addView(view);
                commentViews.add(view);
                view.setContent(com);
                nbCommentaries++;

                ImageButton likeBtn = view.findViewById(R.id.comment_like_btn);
                ImageButton dislikeBtn = view.findViewById(R.id.comment_dislike_btn);
                Button answerBtn = view.findViewById(R.id.comment_answer_btn);
                Button reportBtn = view.findViewById(R.id.report_comment_btn);
                Button userBtn = view.findViewById(R.id.block_user_btn);
                answerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replying, liking and disliking all require a signed-in user; a
                        // signed-out tap only shows a toast.
                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        if(currentUser != null) {
                            showPostCommentaryDialog(com.id);
                        } else {
                            Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirposteruncommentaire"), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        if(currentUser != null) {
                            viewModel.likeComment(com.id);
                        } else {
                            Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirliker"), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dislikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        if(currentUser != null) {
                            viewModel.dislikeComment(com.id);
                        } else {
                            Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirliker"), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                reportBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReportDialog(com.id, com.body);
                    }
                });

                userBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blocking asks first, naming the author. Yes blacklists the author's id,
                        // and No just closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.block_user);
                        builder.setMessage(getContext().getResources().getString(R.string.alert_block) + " " + com.user);
                        builder.setPositiveButton(getContext().getResources().getString(R.string.Oui), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                viewModel.blackListUser(com.user_id);
                            }
                        });
                        builder.setNegativeButton(getContext().getResources().getString(R.string.Non), null);
                        builder.show();
                    }
                });

                // Replies go into the same flat wrapper right after their parent. The parent's
                // separator is hidden only when it has at least one reply.
                if(com.replies != null && com.replies.size() > 0) {
                    for(int j=0; j < com.replies.size();j++) {
                        Commentary rep = com.replies.get(j);
                        CommentaryReplyView reply = new CommentaryReplyView(getContext());
                        reply.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        commentaryWrapper.addView(reply);
                        commentViews.add(reply);
                        reply.setContent(rep);
                        nbCommentaries++;

                        ImageButton likeReplyBtn = reply.findViewById(R.id.reply_like_btn);
                        ImageButton dislikeReplyBtn = reply.findViewById(R.id.reply_dislike_btn);

                        likeReplyBtn.setOnClickListener(v -> {
                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            if(currentUser != null) {
                                viewModel.likeComment(rep.id);
                            } else {
                                Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirliker"), Toast.LENGTH_LONG).show();
                            }
                        } );

                        dislikeReplyBtn.setOnClickListener(v -> {
                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            if(currentUser != null) {
                                viewModel.dislikeComment(rep.id);
                            } else {
                                Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirliker"), Toast.LENGTH_LONG).show();
                            }
                        } );

                    }
                    view.hideSeparator();
                }
            }
        }

        // The count label is the number of rows added plus a localized word looked up by id name.
        commentsCount.setText(nbCommentaries + " " + TextHelper.getStringByIdName(getContext(), "commentaires"));
        Button postCommentaryBtn = root.findViewById(R.id.post_comment_btn);
        // The post button's listener is set again on each rebuild. A null parent id makes the
        // dialog post a top-level comment.
        postCommentaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if(currentUser != null) {
                    showPostCommentaryDialog(null);
                } else {
                    Toast.makeText(getContext(), TextHelper.getStringByIdName(getContext(), "Vousdevez\u00eatreconnect\u00e9pourpouvoirposteruncommentaire"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showPostCommentaryDialog(String parentCommentaryId) {
        // Dialog results come back through onCommentPosted or onAnswerPosted, because this
        // fragment is set as the listener.
        FragmentManager fm = getParentFragmentManager();
        FragmentPostCommentary dialogFragment = FragmentPostCommentary.newInstance("Commentaire");
        if(parentCommentaryId != null) {
            // The parent id is set only for answers; a null id leaves the dialog's default.
            dialogFragment.parentId = parentCommentaryId;
        }
        dialogFragment.setPostCommentListener(this);
        dialogFragment.show(fm, "fragment_commentary_dialog");
    }

    private void showReportDialog(String commentId, String originalBody) {
        FragmentManager fm = getParentFragmentManager();
        FragmentReportCommentary dialogFragment = FragmentReportCommentary.newInstance("Report");
        // The comment id and its text reach the dialog only when the id is non-null. The chosen
        // reason goes straight to the view model.
        if(commentId != null) {
            dialogFragment.commentId = commentId;
            dialogFragment.originalComment = originalBody;
        }
        dialogFragment.setReportCommentListener(new IReportCommentInterface() {
            @Override
            public void onReportCommentPosted(View view, String reason, String commentId) {
                viewModel.reportComment(reason, commentId);
            }
        });
        dialogFragment.show(fm, "fragment_report_commentary_dialog");
    }

    private void goZoomableMedia() {
        // Opens the media modal with the first header content, and only when the list is
        // non-empty.
        if(viewModel.getHeaderContents().getValue().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("zoomable_media", viewModel.getHeaderContents().getValue().get(0));
            Navigation.findNavController(root).navigate(R.id.action_navigation_news_detail_to_navigation_media_modal, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the last receiver. The view is about to go, and the receiver would otherwise
        // call setupPlayer on a destroyed view.
        if(fullscreenReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(fullscreenReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header player outlives the view and is freed only when the fragment itself is
        // destroyed.
        if(player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onCommentPosted(View v, String value) {
        // Comment text from the dialog is handed to the view model unchanged; the answer callback
        // below adds the parent comment id.
        viewModel.postComment(value);
    }

    @Override
    public void onAnswerPosted(View v, String value, String commentaryId) {
        viewModel.postAnswer(value, commentaryId);
    }

    @Override
    public void onLiveRadioRequired(String radioId) {
        // A ticker item's radio request follows the same path as a radio link in the article body.
        startLiveRadioStream(radioId);
    }

    @Override
    public void onSlideshowItemChanged(int index) {
        TextView imageLegendTV = root.findViewById(R.id.image_legend_tv);
        // An index beyond the header contents leaves the previous legend in place. Otherwise it
        // shows the selected entry's legend and credit.
        if(index < viewModel.getHeaderContents().getValue().size()) {
            imageLegendTV.setText(viewModel.getHeaderContents().getValue().get(index).legend
                    + " "
                    + viewModel.getHeaderContents().getValue().get(index).credit);
        }
    }

}
