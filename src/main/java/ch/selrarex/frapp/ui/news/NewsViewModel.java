/*
 * Holds the LiveData behind a news screen: the news list, the cell list the feed renders, the home
 * live video, a search result label and two one-shot UI events. requestNews fetches news and then
 * runs a chain of callbacks through remote config, the live video, the kariyon offer, the immo
 * booklet and an optional extra listing booklet. Each step stores its result in a field or in
 * AppModel and then calls the next step, whether it succeeded or failed. Only the last step calls
 * generateCellsPattern, which wraps each news item in a cell and inserts ad and feature cells at
 * positions from a fixed table plus remote-config values. Category feeds and search skip the chain
 * and rebuild the cells directly.
 */
package ch.selrarex.frapp.ui.news;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.OneTimeEvent;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.HomeCellType;
import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.ExtraListingPosition;
import ch.selrarex.frapp.models.entities.HomeCell;
import ch.selrarex.frapp.models.entities.HomeLive;
import ch.selrarex.frapp.models.entities.HomeLiveVideoInArticle;
import ch.selrarex.frapp.models.entities.ImmoBooklet;
import ch.selrarex.frapp.models.entities.KariyonOffer;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.Tooltip;
import ch.selrarex.frapp.models.parameters.elastic.ElasticQueryParameters;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.ElasticApiServices;
import ch.selrarex.frapp.services.KariyonApiServices;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Drives the home and category feeds. The home refresh is a chain of asynchronous steps (news,
 * then remote config, then live video, then kariyon offer, then immo booklet, then extra
 * listing), and only the last step rebuilds the cell list.
 */
public class NewsViewModel extends AndroidViewModel {

    /**
     * Gets a fresh OneTimeEvent when remote config delivers an active tooltip whose id has not yet
     * been marked viewed.
     */
    private final MediatorLiveData<OneTimeEvent>
            requestTooltipEvent = new MediatorLiveData<>();
    /**
     * Gets a fresh OneTimeEvent on every successful remote config fetch while fn_modal_active is
     * true. Unlike the tooltip, nothing here records that the modal was shown.
     */
    private final MediatorLiveData<OneTimeEvent>
            requestFnModalEvent = new MediatorLiveData<>();

    // Kariyon
    private KariyonOffer kariyonOffer = null;

    // Immo
    private ImmoBooklet immoBooklet = null;

    // Extra Listing
    private ImmoBooklet extraListingBooklet = null;

    /**
     * Slugs that getCategoryCellTypes compares the category slug against.
     */
    private final String[] sportSlugs = {"sport", "sport-1"};

    /**
     * Mirrors AppModel's news list. It is set from the cached list at construction and again after
     * each successful fetch.
     */
    private final MutableLiveData<ArrayList<News>> mNews;
    /**
     * The list the feed renders. The home builder, the category builder and search each replace it
     * whole, so whichever of them finishes last decides what is shown.
     */
    private final MutableLiveData<ArrayList<HomeCell>> mCells;
    /**
     * Holds the fetched home live video, or null when that fetch failed.
     */
    private final MutableLiveData<HomeLive> mHomeLiveVideo;
    private final MutableLiveData<String> mSearchResultLabel;
    /**
     * Assigned in initRemoteConfig. The constructor calls that first, so requestNews can rely on
     * the field being set.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Shows cached content at once: the cells are built from whatever AppModel already holds,
     * before any fetch. The kariyon, immo and extra listing fields are still null at this point,
     * so those slots stay out until a refresh chain completes.
     */
    public NewsViewModel(@NonNull Application application) {
        super(application);
        initRemoteConfig();

        mNews = new MutableLiveData<>();
        mCells = new MutableLiveData<>();
        mHomeLiveVideo = new MutableLiveData<>();
        mSearchResultLabel = new MutableLiveData<>();

        mNews.setValue(AppModel.getInstance().getNews());
        generateCellsPattern();
        // Fire and forget: nothing in this class reads the agenda result or waits for it.
        requestAgenda();
    }

    private void initRemoteConfig() {
        // With a 10 second minimum fetch interval, fetchAndActivate calls that come closer
        // together than that are answered from the values already fetched instead of going to the
        // server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * url, append and the current language are passed to fetchNews. The Boolean result is ignored,
     * and the news is read back from AppModel instead.
     */
    public void requestNews(String url, Boolean append) {
        ApiServices.getInstance().fetchNews(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mNews.setValue(AppModel.getInstance().getNews());

                // Remote config is fetched only after the news arrives. The positions it supplies
                // are therefore in AppModel before the chain reaches generateCellsPattern.
                mFirebaseRemoteConfig
                        .fetchAndActivate()
                        .addOnCompleteListener(task -> {

                    // Every position and ad key carries the app language as a suffix, so each
                    // language has its own layout. A key missing from remote config reads as 0
                    // from getDouble, which the cell builder treats as disabled, and as an empty
                    // string or false from the other getters.
                    if (task.isSuccessful()) {
                        // The double is truncated by the cast, so a configured 7.9 places the slot
                        // at 7.
                        AppModel.getInstance().setPromoPosition((int) mFirebaseRemoteConfig.getDouble("promo_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setVideosPosition((int) mFirebaseRemoteConfig.getDouble("videos_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setAgendaPosition((int) mFirebaseRemoteConfig.getDouble("agenda_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setAdventPosition((int) mFirebaseRemoteConfig.getDouble("advent_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setImmoPosition((int) mFirebaseRemoteConfig.getDouble("immo_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setKariyonPosition((int) mFirebaseRemoteConfig.getDouble("kariyon_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setPodcastsPosition((int) mFirebaseRemoteConfig.getDouble("podcasts_position_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setHomeAgendaAdTopLogoURL(mFirebaseRemoteConfig.getString("home_agenda_ad_top_logo_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setHomeAgendaAdBottomLogoURL(mFirebaseRemoteConfig.getString("home_agenda_ad_bottom_logo_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setHomeAgendaAdLink(mFirebaseRemoteConfig.getString("home_agenda_ad_link_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setNewsCoverAdImageURL(mFirebaseRemoteConfig.getString("cover_ad_logo_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setNewsCoverAdColor(mFirebaseRemoteConfig.getString("cover_ad_color_" + AppModel.getInstance().getLang()));
                        AppModel.getInstance().setFnModalIsActive(mFirebaseRemoteConfig.getBoolean("fn_modal_active"));
                        AppModel.getInstance().setFnModalGuideLink(mFirebaseRemoteConfig.getString("fn_guide_link"));
                        AppModel.getInstance().setFnModalPlaystoreLink(mFirebaseRemoteConfig.getString("fn_playstore_link"));

                        final FirebaseRemoteConfigValue liveVideoValue = mFirebaseRemoteConfig
                                .getValue("home_live_video_in_article_" + AppModel
                                        .getInstance().getLang());

                        // An empty string means no live video is configured. In that case, or when
                        // Gson yields null (as for the JSON text null), the stored value is
                        // cleared so a value from an earlier refresh does not linger.
                        if (liveVideoValue != null && !liveVideoValue.asString().equals("")) {
                            HomeLiveVideoInArticle liveVideoInArticle = new Gson().fromJson(mFirebaseRemoteConfig
                                    .getValue("home_live_video_in_article_" + AppModel
                                            .getInstance().getLang()).asString(), HomeLiveVideoInArticle.class);

                            if (liveVideoInArticle != null) {
                                AppModel.getInstance().setHomeLiveVideoInArticle(liveVideoInArticle);
                            } else {
                                AppModel.getInstance().setHomeLiveVideoInArticle(null);
                            }
                        } else {
                            AppModel.getInstance().setHomeLiveVideoInArticle(null);
                        }

                        final FirebaseRemoteConfigValue tooltipValue = mFirebaseRemoteConfig
                                .getValue("home_tooltip_" + AppModel.getInstance().getLang());

                        if (tooltipValue != null && tooltipValue.asString() != "") {
                            Tooltip tooltip = new Gson().fromJson(mFirebaseRemoteConfig
                                    .getValue("home_tooltip_" + AppModel.getInstance().getLang())
                                    .asString(), Tooltip.class);
                            if (tooltip != null) {
                                AppModel.getInstance().setHomeTooltip(tooltip);

                                // The tooltip shows once per tooltip_id: it is marked viewed in
                                // persistent storage right after the event is posted. Later
                                // refreshes carrying the same id stay silent until remote config
                                // sends a new id.
                                if (tooltip.is_active && AppModel.getInstance()
                                        .getPersistantTooltipWithId(tooltip.tooltip_id) == false) {
                                    requestTooltipEvent.setValue(new OneTimeEvent());
                                    AppModel.getInstance().setPersistantTooltipWithIdViewed(tooltip.tooltip_id, true);
                                }
                            } else {
                                AppModel.getInstance().setHomeTooltip(null);
                            }
                        } else {
                            AppModel.getInstance().setHomeTooltip(null);
                        }

                        // getFnModalIsActive returns a Boolean, so it is null-checked before being
                        // unboxed.
                        if (AppModel.getInstance().getFnModalIsActive() != null
                                && AppModel.getInstance().getFnModalIsActive()) {
                            requestFnModalEvent.setValue(new OneTimeEvent());
                        }

                        final FirebaseRemoteConfigValue extraListingPosValue = mFirebaseRemoteConfig
                                .getValue("extra_listing_position_" + AppModel.getInstance()
                                        .getLang());

                        // The extra listing position is a JSON object carrying a slug and a
                        // position. Clearing it when the value is empty makes
                        // checkforExtraCarousel skip the booklet fetch and keeps the extraListing
                        // slot out of getHomeCellTypes.
                        if (extraListingPosValue != null &&
                            !extraListingPosValue.asString().equals("")) {
                            ExtraListingPosition extraListingPosition = new Gson()
                                    .fromJson(mFirebaseRemoteConfig
                                            .getValue("extra_listing_position_" + AppModel
                                                    .getInstance().getLang()).asString(),
                                            ExtraListingPosition.class);

                            if (extraListingPosition != null) {
                                AppModel.getInstance()
                                        .setExtraListingPosition(extraListingPosition);
                            } else {
                                AppModel.getInstance().setExtraListingPosition(null);
                            }
                        } else {
                            AppModel.getInstance().setExtraListingPosition(null);
                        }
                        // Starts the rest of the chain, which ends in the home cells being
                        // rebuilt.
                        beforeGenerateCellPattern();

                    } else {
                        // A failed remote config fetch still runs the chain. The cells are then
                        // rebuilt with whatever positions AppModel held from before.
                        beforeGenerateCellPattern();
                    }
                });
            }

            // A failed news fetch only logs. The chain does not start, and mCells keeps its
            // previous list.
            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        }, url, AppModel.getInstance().getLang(), append);
    }

    /**
     * Category variant of requestNews: the same news fetch, but the cells are rebuilt right away
     * from the fixed category layout, without remote config or the home chain.
     */
    public void requestSortedNews(String url,
                                  Boolean append,
                                  String title,
                                  String categorySlug,
                                  int isSportCategory) {

        ApiServices.getInstance().fetchNews(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mNews.setValue(AppModel.getInstance().getNews());
                generateSortedCellsPattern(title, categorySlug, isSportCategory);
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        }, url, AppModel.getInstance().getLang(), append);
    }

    /**
     * Both callbacks are empty, so success and failure look the same to this class.
     */
    public void requestAgenda() {
        ApiServices.getInstance().fetchWeeklyAgenda(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onError(Exception error) {

            }
        }, AppModel.getInstance().getLang());
    }

    /**
     * First step after remote config. Both outcomes go on to the kariyon step, so a failed live
     * video fetch only posts null to mHomeLiveVideo and does not stop the refresh.
     */
    private void beforeGenerateCellPattern() {
        ApiServices.getInstance().fetchHomeLiveVideo(new ApiResponse<HomeLive>() {
            @Override
            public void onSuccess(HomeLive homeLive) {
                Log.v("FRAPP_LOG", homeLive.name + "," + homeLive.description);

                mHomeLiveVideo.setValue(homeLive);

                checkForKariyonOffer();
            }

            @Override
            public void onError(Exception error) {
                Log.v("FRAPP_LOG", "error");

                mHomeLiveVideo.setValue(null);

                checkForKariyonOffer();
            }
        }, AppModel.getInstance().getLang());
    }

    /**
     * The kariyon slot needs its offer (the content API's "kariyon" document). A failed fetch
     * clears it, so the slot is skipped.
     */
    private void checkForKariyonOffer() {
        // Success and failure both continue to the immo step; the only difference is the stored
        // offer.
        KariyonApiServices.getInstance().fetchKariyonOffer(new ApiResponse<KariyonOffer>() {
            @Override
            public void onSuccess(KariyonOffer offer) {
                kariyonOffer = offer;

                checkForListingCarousel();
            }

            @Override
            public void onError(Exception error) {
                kariyonOffer = null;

                checkForListingCarousel();
            }
        }, Config.FRAPP_API_BASE_PATH + "kariyon", AppModel.getInstance().getLang());
    }

    /**
     * Stores the immo booklet, or null on error so that the immo slot is skipped, then continues
     * to the extra listing step.
     */
    private void checkForListingCarousel() {
        ApiServices.getInstance().fetchImmoBooklet(new ApiResponse<ImmoBooklet>() {
            @Override
            public void onSuccess(ImmoBooklet booklet) {
                immoBooklet = booklet;

                checkforExtraCarousel();
            }

            @Override
            public void onError(Exception error) {
                immoBooklet = null;

                checkforExtraCarousel();
            }
        }, AppModel.getInstance().getLang());
    }

    /**
     * Last step of the chain, and every branch ends in exactly one generateCellsPattern call. The
     * booklet is fetched only when remote config named a non-empty slug. Otherwise it is set to
     * null, so a booklet from an earlier refresh is not shown.
     */
    private void checkforExtraCarousel() {
        if (AppModel.getInstance().getExtraListingPosition() != null &&
                AppModel.getInstance().getExtraListingPosition().slug != null &&
                !AppModel.getInstance().getExtraListingPosition().slug.equals("")) {

            ApiServices.getInstance()
                    .fetchExtraListingBooklet(AppModel.getInstance()
                            .getExtraListingPosition().slug, new ApiResponse<ImmoBooklet>() {
                @Override
                public void onSuccess(ImmoBooklet booklet) {
                    extraListingBooklet = booklet;

                    generateCellsPattern();
                }

                @Override
                public void onError(Exception error) {
                    extraListingBooklet = null;

                    generateCellsPattern();
                }
            }, AppModel.getInstance().getLang());
        } else {
            extraListingBooklet = null;
            generateCellsPattern();
        }
    }

    /**
     * Builds the home feed: one news cell per AppModel news item, in order, then the extra cells
     * from getHomeCellTypes inserted at their positions.
     */
    public void generateCellsPattern() {
        ArrayList<HomeCell> cells = new ArrayList<>();

        for (News news: AppModel.getInstance().getNews()) {
            HomeCell homeCellNews = new HomeCell();
            homeCellNews.type = HomeCellType.news;
            homeCellNews.content = news;

            cells.add(homeCellNews);
        }

        // Each insert shifts the cells after it down by one, so the positions are walked in
        // ascending order: then each cell ends up at its own position.
        new TreeMap<>(getHomeCellTypes()).forEach((position, type) -> {
            // return if is ad with a position < 1
            if (type == HomeCellType.agenda && AppModel.getInstance().getAgendaPosition() < 1) return;
            if (type == HomeCellType.promo && AppModel.getInstance().getPromoPosition() < 1) return;
            if (type == HomeCellType.video && AppModel.getInstance().getVideosPosition() < 1) return;
            if (type == HomeCellType.adventCalendar && AppModel.getInstance().getAdventPosition() < 1) return;
            if (type == HomeCellType.immo && AppModel.getInstance().getImmoPosition() < 1) return ;
            if (type == HomeCellType.podcasts && AppModel.getInstance().getPodcastsPosition() < 1) return ;

            // Content-backed slots also need their fetched content. A null offer or booklet drops
            // the slot even when its position is valid.
            if (type == HomeCellType.kariyon && (AppModel.getInstance().getKariyonPosition() < 1
                    || kariyonOffer == null)) return ;
            if (type == HomeCellType.immo && (AppModel.getInstance().getImmoPosition() < 1 ||
                    immoBooklet == null)) return ;
            // An extraListing entry exists in the map only when AppModel holds an extra listing
            // position, so there is an object behind the position read here.
            if (type == HomeCellType.extraListing &&
                    (AppModel.getInstance().getExtraListingPosition().position < 1
                            || extraListingBooklet == null)) return ;

            // A slot is inserted only when the list already holds more cells than its position;
            // slots past the end are dropped, not appended. Example with 10 news items and only
            // the fixed slots: 1 is inserted (size 11), then 5 (12), 9 (13) and 12 (14). Slot 17
            // would need more than 17 cells, so it and every later fixed slot are dropped.
            if (cells.size() > position) {
                HomeCell cell = new HomeCell();

                // Only the content-backed types get content attached; every other inserted cell
                // carries just its type.
                if (type == HomeCellType.kariyon) cell.content = kariyonOffer;
                if (type == HomeCellType.immo) cell.content = immoBooklet;
                if (type == HomeCellType.extraListing) cell.content = extraListingBooklet;

                cell.type = type;

                cells.add(position, cell);
            }
        });

        // LiveData setValue must run on the main thread, so every caller of this builder,
        // including the API callbacks, has to call it there.
        mCells.setValue(cells);
    }

    /**
     * Uses the same insertion rule as the home builder, but with the category table. Every
     * inserted cell carries the given title and categorySlug.
     */
    public void generateSortedCellsPattern(String title,
                                           String categorySlug,
                                           int isSportCategory) {
        ArrayList<HomeCell> cells = new ArrayList<>();

        for (News news: AppModel.getInstance().getNews()) {
            HomeCell homeCellNews = new HomeCell();
            homeCellNews.type = HomeCellType.news;
            homeCellNews.content = news;

            cells.add(homeCellNews);
        }

        new TreeMap<>(getCategoryCellTypes(categorySlug, isSportCategory)).forEach((position, type) -> {
            // return if is ad with a position < 1

            if (type == HomeCellType.agenda && AppModel.getInstance().getAgendaPosition() < 1) return;
            if (type == HomeCellType.promo && AppModel.getInstance().getPromoPosition() < 1) return;
            if (type == HomeCellType.video && AppModel.getInstance().getVideosPosition() < 1) return;
            if (type == HomeCellType.podcasts && AppModel.getInstance().getPodcastsPosition() < 1) return ;

            // Because position 0 is used here, the head wideboard is inserted whenever at least
            // one news item exists. With no news at all, nothing is inserted and an empty list is
            // posted.
            if (cells.size() > position) {
                HomeCell cell = new HomeCell();
                cell.type = type;
                cell.categorySlug = categorySlug;
                cell.title = title;

                cells.add(position, cell);
            }
        });

        mCells.setValue(cells);
    }

    /**
     * Position-to-type table for the home feed. The fixed ad slots go in first and the
     * remote-config positions after them. A configured position equal to a fixed slot therefore
     * replaces that ad. When two configured positions are equal, the one put later wins, and
     * podcasts is put last. Unconfigured positions are all 0 and share a single key, which the
     * builder skips because every configurable type is dropped below 1.
     */
    private HashMap<Integer, HomeCellType> getHomeCellTypes() {
        HashMap<Integer, HomeCellType> types = new HashMap<Integer, HomeCellType>();
        types.put(1, HomeCellType.rectangleAdAdTop);
        types.put(5, HomeCellType.rectangleAd);
        types.put(9, HomeCellType.halfpageAd);
        types.put(12, HomeCellType.wideboardAd);
        types.put(17, HomeCellType.rectangleAd);
        types.put(22, HomeCellType.halfpageAd);
        types.put(27, HomeCellType.wideboardAd);
        types.put(34, HomeCellType.rectangleAd);

        types.put(AppModel.getInstance().getAgendaPosition(), HomeCellType.agenda);
        types.put(AppModel.getInstance().getVideosPosition(), HomeCellType.video);
        types.put(AppModel.getInstance().getPromoPosition(), HomeCellType.promo);
        types.put(AppModel.getInstance().getAdventPosition(), HomeCellType.adventCalendar);
        types.put(AppModel.getInstance().getImmoPosition(), HomeCellType.immo);

        if (AppModel.getInstance().getExtraListingPosition() != null) {
            types.put(AppModel.getInstance().getExtraListingPosition().position,
                    HomeCellType.extraListing);
        }

        types.put(AppModel.getInstance().getKariyonPosition(), HomeCellType.kariyon);
        types.put(AppModel.getInstance().getPodcastsPosition(), HomeCellType.podcasts);

        return types;
    }

    /**
     * Fixed category layout at positions 0, 1, 5, 8, 13, 18, 23, 28 and 33, cycling through
     * wideboard, halfpage and rectangle ads, with the title cell at 1. Walked in ascending order,
     * the wideboard at 0 goes to the head and the title lands right under it. An isSportCategory
     * of exactly 1 switches every ad to its NoSport variant; any other value keeps the plain
     * variant.
     */
    private HashMap<Integer, HomeCellType> getCategoryCellTypes(String categorySlug,
                                                                int isSportCategory) {
        HashMap<Integer, HomeCellType> types = new HashMap<Integer, HomeCellType>();

        Boolean isSport = Arrays.asList(sportSlugs).contains(categorySlug);

        types.put(0, isSportCategory == 1 ? HomeCellType.wideboardCategoryAdNoSport :
                HomeCellType.wideboardCategoryAd);
        types.put(1, HomeCellType.categoryTitle);
        types.put(5, isSportCategory == 1 ? HomeCellType.halfpageCategoryAdNoSport :
                HomeCellType.halfpageCategoryAd);
        types.put(8, isSportCategory == 1 ? HomeCellType.rectangleCategoryAdNoSport :
                HomeCellType.rectangleCategoryAd);
        types.put(13, isSportCategory == 1 ? HomeCellType.wideboardCategoryAdNoSport :
                HomeCellType.wideboardCategoryAd);
        types.put(18, isSportCategory == 1 ? HomeCellType.halfpageCategoryAdNoSport :
                HomeCellType.halfpageCategoryAd);
        types.put(23, isSportCategory == 1 ? HomeCellType.rectangleCategoryAdNoSport :
                HomeCellType.rectangleCategoryAd);
        types.put(28, isSportCategory == 1 ? HomeCellType.wideboardCategoryAdNoSport :
                HomeCellType.wideboardCategoryAd);
        types.put(33, isSportCategory == 1 ? HomeCellType.halfpageCategoryAdNoSport :
                HomeCellType.halfpageCategoryAd);

        return types;
    }

    /**
     * Runs a search with q as the term and replaces the cell list with one searchResult cell per
     * hit, with no ads. The label is the hit count, the localized result_for string and the query;
     * for example, 3 hits for ski give "3 <result_for> ski". A failed search only logs and leaves
     * the label and the cells unchanged.
     */
    public void searchWithQuery(final String q) {
        ElasticQueryParameters parameters = new ElasticQueryParameters();
        parameters.search_term = q;

        ElasticApiServices.getInstance().search(new ApiResponse<ArrayList<ElasticResult>>() {
            @Override
            public void onSuccess(ArrayList<ElasticResult> elasticResults) {
                // Setting label
                mSearchResultLabel.setValue(
                        elasticResults.size() + " " +
                        getApplication().getApplicationContext()
                                .getResources().getString(R.string.result_for) + " " + q);

                // Setting cells
                ArrayList<HomeCell> cells = new ArrayList<>();

                for (ElasticResult result: elasticResults) {
                    HomeCell cell = new HomeCell();
                    cell.type = HomeCellType.searchResult;
                    cell.content = result;

                    cells.add(cell);
                }

                mCells.setValue(cells);
            }

            @Override
            public void onError(Exception error) {
                Log.v("FRAPP_LOG", "Search Error");
            }
        }, Config.FRAPP_API_BASE_PATH + "search", parameters, AppModel.getInstance().getLang());
    }

    /**
     * Exposed as LiveData so observers can read but not post; only this class sets values.
     */
    public LiveData<ArrayList<News>> getNews() {
        return this.mNews;
    }
    public LiveData<ArrayList<HomeCell>> getCells() {
        return this.mCells;
    }
    public LiveData<String> getSearchResultLabel() { return this.mSearchResultLabel; }
    public LiveData<HomeLive> getHomeLiveVideo() { return this.mHomeLiveVideo; }

    /**
     * Observers get a new OneTimeEvent object each time a tooltip is due.
     */
    public LiveData<OneTimeEvent> onRequestTooltipEvent() {
        return requestTooltipEvent;
    }
    /**
     * Observers get a new OneTimeEvent object on each successful remote config fetch while the
     * modal flag is on.
     */
    public LiveData<OneTimeEvent> onRequestFnModalEvent() {
        return requestFnModalEvent;
    }
}
