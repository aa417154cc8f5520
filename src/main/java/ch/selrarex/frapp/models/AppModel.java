/*
 * Holds the app's shared state in one lazily created instance and serves it to callers. Three
 * kinds of state live here: plain in-memory fields (home section positions, ad and modal settings,
 * topics, page meta, the login response and an SSR token), entities read from and written to the
 * default Realm, and user data kept in the private "frapp_preferences" SharedPreferences file
 * (token, names, language, tooltip and notification flags, blocked user ids). Each Realm method
 * opens the default instance, does its work and closes it again. Reads hand back detached copies,
 * and writes run in one transaction. setContext must be called before any preference method,
 * because they all go through mContext. Only getInstance is synchronized; the fields themselves
 * have no locking.
 */
package ch.selrarex.frapp.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.selrarex.frapp.models.entities.AgendaCategory;
import ch.selrarex.frapp.models.entities.AgendaEvent;
import ch.selrarex.frapp.models.entities.ExtraListingPosition;
import ch.selrarex.frapp.models.entities.Forecast;
import ch.selrarex.frapp.models.entities.HomeLiveVideoInArticle;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.models.entities.Meteo;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.NewsCategory;
import ch.selrarex.frapp.models.entities.NewsMeta;
import ch.selrarex.frapp.models.entities.NewsReaded;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastDownload;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.models.entities.StaticPage;
import ch.selrarex.frapp.models.entities.Tooltip;
import ch.selrarex.frapp.models.entities.Topic;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;
import ch.selrarex.frapp.models.parameters.LoginResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

public class AppModel {

    /**
     * Volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees
     * the fully constructed object.
     */
    private static volatile AppModel instance;
    /**
     * Stays null until setContext; every SharedPreferences method dereferences it and throws
     * NullPointerException before then. The stored context is kept for as long as the singleton
     * lives.
     */
    private Context mContext;

    /**
     * Weather data for the forecast getters, which return its lists themselves, so a change made
     * by a caller is seen by every other caller.
     */
    public Meteo meteo = new Meteo();
    /**
     * Kept only in memory and null until setTopics is called; nothing here stores topics in Realm
     * or preferences.
     */
    private ArrayList<Topic> topics;

    /**
     * In-memory only and lost when the process ends, unlike the user token stored under
     * "pref_token_key".
     */
    private String ssrAccesstoken = "";
    private String mAccessToken = "";
    private LoginResponse currentUserLoginResponse;
    private NewsMeta mCurrentPageMeta;

    private String lang = "fr";

    /**
     * Home section positions start at -1 and keep that value until their setter is called.
     */
    private int promoPosition = -1;
    private int videosPosition = -1;
    private int adventPosition = -1;
    private int immoPosition = -1;
    private int kariyonPosition = -1;
    private Boolean fnModalIsActive = false;
    private String fnModalGuideLink = "";
    private String fnModalPlaystoreLink = "";
    private Boolean fnModalWasClosed = false;
    private int podcastsPosition = -1;
    private int agendaPosition = -1;
    private String homeAgendaAdTopLogoURL = "https://media.news-app.example/image/static/home_agenda_default_logo.png";
    private String homeAgendaAdBottomLogoURL = "https://media.news-app.example/image/static/home_agenda_default_logo.png";
    private String homeAgendaAdLink = "https://www.news-app.example";
    private String newsCoverAdImageURL = "";
    private String newsCoverAdColor = "";
    /**
     * These three stay null until their setters run, so readers must handle null.
     */
    private Tooltip homeTooltip = null;
    private ExtraListingPosition extraListingPosition = null;
    private HomeLiveVideoInArticle homeLiveVideoInArticle = null;

    private AppModel() {
        // Rejects any construction after the instance exists, for example through reflection, so
        // only one AppModel is ever built here.
        if(instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Allow to access the singleton instance
    public static AppModel getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each building one.
        if(instance == null) {
            synchronized(AppModel.class) {
                if(instance == null) {
                    instance = new AppModel();
                }
            }
        }
        return instance;
    }

    /**
     * Set the current activity's context. Used to save value in SharedPreferences
     * @param context
     */
    public void setContext(Context context) {
        // Only the preference methods use this context, and it is replaced on every call, so the
        // last caller wins.
        this.mContext = context;
    }

    /**
     * Access all the news from local storage
     * @return all news
     */
    public ArrayList<News> getNews() {
        ArrayList<News> allNews = new ArrayList<>();
        // Each read follows the same steps: open the default Realm, query every row of one class,
        // copy the rows out and close the Realm.
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the objects, so they stay readable after close below; managed
        // objects would become invalid as soon as the Realm closes.
        allNews.addAll(realm.copyFromRealm(realm.where(News.class).findAll()));
        realm.close();
        return allNews;
    }

    /**
     * Provide access to the meta data of the most recently requested page
     * @return paginated response meta data
     */
    public NewsMeta getCurrentPageMeta() {
        return mCurrentPageMeta;
    }

    /**
     * Update the current meta data for news pagination.
     * @param currentPageMeta
     */
    public void setCurrentPageMeta(NewsMeta currentPageMeta) {
        this.mCurrentPageMeta = currentPageMeta;
    }

    /**
     * Access all the categories of a special type. Here, news
     * @return categories
     */
    public ArrayList<NewsCategory> getNewsCategories() {
        ArrayList<NewsCategory> newsCategories = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Same open, query, copy and close steps as getNews; an empty table gives an empty list,
        // never null.
        newsCategories.addAll(realm.copyFromRealm(realm.where(NewsCategory.class).findAll()));
        realm.close();
        return newsCategories;
    }

    /**
     * Insert or update the given news categories in local storage
     * @param newsCategories
     */
    public void addItemsToNewsCategories(ArrayList<NewsCategory> newsCategories) {
        Realm realm = Realm.getDefaultInstance();
        // The write runs inside try/finally, so the Realm is closed and any unfinished transaction
        // is cancelled even if an insert or the commit throws.
        try {
            realm.beginTransaction();
            // Rows whose primary key already exists are overwritten and the others are added, so
            // sending the same categories twice does not fail.
            realm.insertOrUpdate(newsCategories);
            realm.commitTransaction();
        } finally {
            endWrite(realm);
        }
    }

    /**
     * Ends a write: a failed one is cancelled, so no open transaction blocks the next one, and the
     * Realm is closed.
     */
    private static void endWrite(Realm realm) {
        // After a successful commit no transaction is open, so only close runs; if an exception
        // came before the commit, the open transaction is cancelled first, since closing the Realm
        // with a transaction still open is not allowed.
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    /**
     * Access all the live radios
     * @return LiveRadios
     */
    public ArrayList<LiveRadio> getLiveRadios() {
        ArrayList<LiveRadio> liveRadios = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        liveRadios.addAll(realm.copyFromRealm(realm.where(LiveRadio.class).findAll()));
        realm.close();
        return liveRadios;
    }

    /**
     * Access all the podcast themes
     * @return podcastThemes
     */
    public ArrayList<PodcastTheme> getPodcastThemes() {
        ArrayList<PodcastTheme> podcastThemes = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        podcastThemes.addAll(realm.copyFromRealm(realm.where(PodcastTheme.class).findAll()));
        realm.close();
        return podcastThemes;
    }

    /**
     * Access all the podcast categories
     * @return podcastCategories
     */
    public ArrayList<PodcastCategory> getPodcastCategories() {
        ArrayList<PodcastCategory> podcastCategories = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        podcastCategories.addAll(realm.copyFromRealm(realm.where(PodcastCategory.class).findAll()));
        realm.close();
        return podcastCategories;
    }

    /**
     * Access all the podcast feeds
     * @return podcastFeeds
     */
    public ArrayList<PodcastFeed> getPodcastFeeds() {
        ArrayList<PodcastFeed> podcastFeeds = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        podcastFeeds.addAll(realm.copyFromRealm(realm.where(PodcastFeed.class).findAll()));
        realm.close();
        return podcastFeeds;
    }

    /**
     * Add the episode to the downloaded podcast episodes
     * @param podcast
     * @param mediaUrl
     */
    public void addPodcastDownload(PodcastItem podcast, String mediaUrl) {
        // Builds an unmanaged PodcastDownload by copying the episode's fields through the
        // realmSet$ accessors; the media URL comes from the argument, not from the episode.
        PodcastDownload podcastDownload = new PodcastDownload();
        podcastDownload.realmSet$id(podcast.id);
        podcastDownload.realmSet$title(podcast.title);
        podcastDownload.realmSet$summary(podcast.summary);
        podcastDownload.realmSet$author(podcast.author);
        podcastDownload.realmSet$pubDate(podcast.pubDate);
        podcastDownload.realmSet$mediaURL(mediaUrl);
        podcastDownload.realmSet$imageURL(podcast.imageURL);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Uses a plain insert, not insertOrUpdate, and goes through the same try/finally
            // cleanup as the other writes.
            realm.insert(podcastDownload);
            realm.commitTransaction();
        } finally {
            endWrite(realm);
        }
    }

    /**
     * Remove the download
     * @param podcast
     */
    public void removeDownloadedPodcast(PodcastDownload podcast) {
        Realm realm = Realm.getDefaultInstance();
        // Matches on mediaURL only, so every stored download with the same URL is deleted,
        // whatever its id. The query runs before the transaction opens; deleteAllFromRealm needs
        // the transaction that starts on the next line.
        RealmResults<PodcastDownload> podcastDownloadRealmResults = realm.where(PodcastDownload.class).equalTo("mediaURL", podcast.realmGet$mediaURL()).findAll();
        realm.beginTransaction();
        podcastDownloadRealmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Return all downloaded podcasts
     * @return podcastDownloads
     */
    public ArrayList<PodcastDownload> getPodcastDownloads() {
        ArrayList<PodcastDownload> podcastDownloads = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        podcastDownloads.addAll(realm.copyFromRealm(realm.where(PodcastDownload.class).findAll()));
        realm.close();
        return podcastDownloads;
    }

    /**
     * Save a news id to mark that the user has read that news
     * @param newsId
     */
    public void markNewsAsReaded(String newsId) {
        // Each call adds a new NewsReaded row holding only the news id; isNewsReaded needs only
        // one match to answer true.
        NewsReaded newsReaded = new NewsReaded();
        newsReaded.realmSet$news_id(newsId);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.insert(newsReaded);
            realm.commitTransaction();
        } finally {
            endWrite(realm);
        }
    }

    /**
     * Check if user already readed the news, according to its id
     * @param newsId
     * @return is readed
     */
    public Boolean isNewsReaded(String newsId) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no row has this id. The object is only compared to null
        // after the close, and no field of it is read.
        NewsReaded newsReaded = realm.where(NewsReaded.class).equalTo("news_id", newsId).findFirst();
        realm.close();
        if (newsReaded != null) {
            return true;
        } else  {
            return false;
        }
    }

    /**
     * Return the list of topics
     * @return topics
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }

    /**
     * Set the list of topics
     * @param topics
     */
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    /**
     * Return all videos
     * @return videos
     */
    public ArrayList<Video> getVideos() {
        ArrayList<Video> videos = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        videos.addAll(realm.copyFromRealm(realm.where(Video.class).findAll()));
        realm.close();
        return videos;
    }

    /**
     * Return the forecast for the next hours
     * @return todayForecast
     */
    public ArrayList<Forecast> getTodayForecast() {
        // Returns meteo's list itself, not a copy, and null if meteo has no list set.
        return meteo.nextHours;
    }

    /**
     * Return the forecast for the next seven days
     * @return weekForecast
     */
    public ArrayList<Forecast> getWeekForecast() {
        return meteo.sevenDays;
    }

    /**
     * Return the active language
     * @return language
     */
    public String getLang() {
        // The active language comes from Lingver, not from the lang field or the value saved under
        // "lang_key".
        return Lingver.getInstance().getLanguage();
    }

    /**
     * Return the list of agenda categories
     * @return agendaCategories
     */
    public ArrayList<AgendaCategory> getAgendaCategories() {
        ArrayList<AgendaCategory> agendaCategories = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        agendaCategories.addAll(realm.copyFromRealm(realm.where(AgendaCategory.class).findAll()));
        realm.close();
        return agendaCategories;
    }

    /**
     * Return the events of the week
     * @return weeklyAgendaEvents
     */
    public ArrayList<WeeklyAgendaEvent> getWeeklyAgenda() {
        ArrayList<WeeklyAgendaEvent> weeklyAgendaEvents = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        weeklyAgendaEvents.addAll(realm.copyFromRealm(realm.where(WeeklyAgendaEvent.class).findAll()));
        realm.close();
        return weeklyAgendaEvents;
    }

    /**
     * Return all agenda events
     * @return agendaEvents
     */
    public ArrayList<AgendaEvent> getAgendaEvents() {
        ArrayList<AgendaEvent> agendaEvents = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        agendaEvents.addAll(realm.copyFromRealm(realm.where(AgendaEvent.class).findAll()));
        realm.close();
        return agendaEvents;
    }

    public ArrayList<StaticPage> getStaticPages() {
        ArrayList<StaticPage> staticPages = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        staticPages.addAll(realm.copyFromRealm(realm.where(StaticPage.class).findAll()));
        realm.close();
        return staticPages;
    }

    public LoginResponse getCurrentUserLoginResponse() {
        return currentUserLoginResponse;
    }

    public void setCurrentUserLoginResponse(LoginResponse currentUserLoginResponse) {
        this.currentUserLoginResponse = currentUserLoginResponse;
    }

    /**
     * Return AccessToken from user connection
     * @return AccessToken
     */
    public String getUserAccessToken() {
        // Returns null when no token has been saved, because null is the default passed to
        // getString.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pref_token_key", null);
    }

    /**
     * Set the user token from login request
     * @param token
     */
    public void setUserAccessToken(String token) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUserAccessToken right after this already sees the new token.
        editor.putString("pref_token_key", token);
        editor.apply();
    }

    /**
     * Get the persisted firstname for user data forms
     * @return firstname
     */
    public String getPersistentFirstname() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no first name has been saved; the last name
        // getter below works the same way.
        return sharedPreferences.getString("pref_firstname_key", "");
    }

    /**
     * Set the persistent firstname for later use in data forms
     * @param firstname
     */
    public void setPersistentFirstname(String firstname) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_firstname_key", firstname);
        editor.apply();
    }
    /**
     * Get the persisted lastname for user data forms
     * @return lastname
     */
    public String getPersistentLastname() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pref_lastname_key", "");
    }

    /**
     * Set the persistent lastname for later use in data forms
     * @param lastname
     */
    public void setPersistentLastname(String lastname) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_lastname_key", lastname);
        editor.apply();
    }

    public String getPersistantLang() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        // Empty string when no language has been saved; this value is separate from the one
        // getLang reads from Lingver.
        return sharedPreferences.getString("lang_key", "");
    }

    public void setPersistenLang(String lang) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lang_key", lang);
        editor.apply();
    }

    public Boolean getPersistantTooltipWithId(int id) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        // One key per tooltip id: id 7 reads "tooltip_viewed_7". A missing key counts as not
        // viewed.
        return sharedPreferences.getBoolean("tooltip_viewed_" + id, false);
    }

    public void setPersistantTooltipWithIdViewed(int id, Boolean viewed) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Boolean argument is unboxed here, so passing null throws NullPointerException; the
        // same holds for setIsNotificationsInited.
        editor.putBoolean("tooltip_viewed_" + id, viewed);
        editor.apply();
    }

    public void setIsNotificationsInited(Boolean isInited) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notif_is_inited", isInited);
        editor.apply();
    }

    public Boolean getIsNotificationsInited() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        // Defaults to false until setIsNotificationsInited stores a value.
        return sharedPreferences.getBoolean("notif_is_inited", false);
    }

    public int getPromoPosition() {
        return promoPosition;
    }

    public void setPromoPosition(int promoPosition) {
        this.promoPosition = promoPosition;
    }

    public int getAdventPosition() {
        return adventPosition;
    }

    /**
     * Stores the argument as the advent calendar section position; the -1 default applies until
     * this is called.
     */
    public void setAdventPosition(int advenPosition) {
        this.adventPosition = advenPosition;
    }

    public int getVideosPosition() {
        return videosPosition;
    }

    public void setVideosPosition(int videosPosition) {
        this.videosPosition = videosPosition;
    }

    public int getAgendaPosition() {
        return agendaPosition;
    }

    public void setAgendaPosition(int agendaPosition) {
        this.agendaPosition = agendaPosition;
    }

    public int getImmoPosition() {
        return immoPosition;
    }

    public void setImmoPosition(int immoPosition) {
        this.immoPosition = immoPosition;
    }

    public int getKariyonPosition() {
        return kariyonPosition;
    }

    public void setKariyonPosition(int kariyonPosition) {
        this.kariyonPosition = kariyonPosition;
    }

    /**
     * The modal flags and links are in-memory only, so they reset to false and empty strings when
     * the process restarts.
     */
    public Boolean getFnModalIsActive() {
        return fnModalIsActive;
    }

    public void setFnModalIsActive(Boolean fnModalIsActive) {
        this.fnModalIsActive = fnModalIsActive;
    }

    public String getFnModalGuideLink() {
        return fnModalGuideLink;
    }

    public void setFnModalGuideLink(String fnModalGuideLink) {
        this.fnModalGuideLink = fnModalGuideLink;
    }

    public String getFnModalPlaystoreLink() {
        return fnModalPlaystoreLink;
    }

    public void setFnModalPlaystoreLink(String fnModalPlaystoreLink) {
        this.fnModalPlaystoreLink = fnModalPlaystoreLink;
    }

    public Boolean getFnModalWasClosed() {
        return fnModalWasClosed;
    }

    public void setFnModalWasClosed(Boolean fnModalWasClosed) {
        this.fnModalWasClosed = fnModalWasClosed;
    }

    public int getPodcastsPosition() {
        return podcastsPosition;
    }

    public void setPodcastsPosition(int podcastsPosition) {
        this.podcastsPosition = podcastsPosition;
    }

    public String getHomeAgendaAdTopLogoURL() {
        return homeAgendaAdTopLogoURL;
    }

    public void setHomeAgendaAdTopLogoURL(String homeAgendaAdTopLogoURL) {
        this.homeAgendaAdTopLogoURL = homeAgendaAdTopLogoURL;
    }

    public String getHomeAgendaAdBottomLogoURL() {
        return homeAgendaAdBottomLogoURL;
    }

    public void setHomeAgendaAdBottomLogoURL(String homeAgendaAdBottomLogoURL) {
        this.homeAgendaAdBottomLogoURL = homeAgendaAdBottomLogoURL;
    }

    public String getHomeAgendaAdLink() {
        return homeAgendaAdLink;
    }

    public void setHomeAgendaAdLink(String homeAgendaAdLink) {
        this.homeAgendaAdLink = homeAgendaAdLink;
    }

    public String getNewsCoverAdImageURL() {
        return newsCoverAdImageURL;
    }

    public void setNewsCoverAdImageURL(String newsCoverAdImageURL) {
        this.newsCoverAdImageURL = newsCoverAdImageURL;
    }

    public String getNewsCoverAdColor() {
        return newsCoverAdColor;
    }

    public void setNewsCoverAdColor(String newsCoverAdColor) {
        this.newsCoverAdColor = newsCoverAdColor;
    }

    public Tooltip getHomeTooltip() {
        return homeTooltip;
    }

    public void setHomeTooltip(Tooltip homeTooltip) {
        this.homeTooltip = homeTooltip;
    }

    public ExtraListingPosition getExtraListingPosition() {
        return extraListingPosition;
    }

    public void setExtraListingPosition(ExtraListingPosition extraListingPosition) {
        this.extraListingPosition = extraListingPosition;
    }

    public HomeLiveVideoInArticle getHomeLiveVideoInArticle() {
        return homeLiveVideoInArticle;
    }

    public void setHomeLiveVideoInArticle(HomeLiveVideoInArticle homeLiveVideoInArticle) {
        this.homeLiveVideoInArticle = homeLiveVideoInArticle;
    }

    /**
     * The blacklist is stored as one JSON int array under "pref_user_blacklist_key"; for example,
     * "[3,8]" is read back as {3, 8}.
     */
    public int[] getUsersBlacklist() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("pref_user_blacklist_key", null);
        // With no saved key, an empty array is returned instead of null, so callers can iterate
        // and take length safely.
        if (json == null) {
            int[] userBlacklist = {};
            return userBlacklist;
        }
        // The anonymous TypeToken subclass gives Gson the int[] type to parse into.
        return gson.fromJson(json, new TypeToken<int[]>(){}.getType());
    }

    public Boolean isUserInBlacklist(int comment_user_id) {
        int[] userBlacklist = getUsersBlacklist();
        // Each call reads preferences and parses the JSON again, then scans every entry; any equal
        // id gives true.
        if (Arrays.stream(userBlacklist).anyMatch(n -> n == comment_user_id)) {
            return true;
        } else {
            return false;
        }
    }

    public void addUserToBlacklist(int user_id) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Appends without checking for duplicates: {3, 8} plus 5 becomes {3, 8, 5}, and adding 3
        // again gives {3, 8, 5, 3}.
        int[] userBlacklist = getUsersBlacklist();
        int[] newUserBlacklist = Arrays.copyOf(userBlacklist, userBlacklist.length + 1);
        newUserBlacklist[newUserBlacklist.length - 1] = user_id;

        // The whole array is rewritten as JSON under the same key, replacing the previous list.
        editor.putString("pref_user_blacklist_key", new Gson().toJson(newUserBlacklist));

        editor.apply();
        Log.v("FRAPP_LOG", "Users blacklist saved");
    }

    public void removeUserToBlacklist(int user_id) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frapp_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int[] userBlacklist = getUsersBlacklist();
        // The kept entries are moved to the front and newIndex counts them. For {3, 8, 3} with id
        // 3, only 8 is copied, newIndex ends at 1, and {8, 0, 0} is cut to {8}. Every copy of the
        // id is removed; an id that is not present leaves the list unchanged but still rewrites
        // it.
        int[] newUserBlacklist = new int[userBlacklist.length];
        int newIndex = 0;
        for (int i = 0; i < userBlacklist.length; i++) {
            if (userBlacklist[i] != user_id) {
                newUserBlacklist[newIndex] = userBlacklist[i];
                newIndex += 1;
            }
        }
        // Keep only the entries that were copied
        newUserBlacklist = Arrays.copyOf(newUserBlacklist, newIndex);
        editor.putString("pref_user_blacklist_key", new Gson().toJson(newUserBlacklist));
        editor.apply();

        Log.v("FRAPP_LOG", "Users blacklist saved after removal");
    }

    public String getSSRAccessToken() {
        // Held only in memory, so it stays the empty string until setSSRAccessToken is called.
        return ssrAccesstoken;
    }

    public void setSSRAccessToken(String accessToken) {
        this.ssrAccesstoken = accessToken;
    }
}
