package ch.selrarex.frapp.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.AgendaCategory;
import ch.selrarex.frapp.models.entities.AgendaEvent;
import ch.selrarex.frapp.models.entities.Forecast;
import ch.selrarex.frapp.models.entities.HomeLive;
import ch.selrarex.frapp.models.entities.ImmoBooklet;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.NewsCategory;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;
import ch.selrarex.frapp.models.entities.NewsMeta;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastHero;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.models.entities.PromoBooklet;
import ch.selrarex.frapp.models.entities.StaticPage;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;
import ch.selrarex.frapp.models.parameters.comments.PostReportComment;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapping one Volley queue for the content API. setContext must run before any fetch.
 * Fetches answered with ApiResponse<Boolean> write their rows to the default Realm, where the
 * AppModel getters read them, before onSuccess(true). Volley delivers every callback on the main
 * thread.
 */
public class ApiServices {

    private static volatile ApiServices instance;

    private RequestQueue requestQueue;

    // The reporter upload is a multipart POST, which Volley does not build, so it goes through
    // okhttp.
    private final OkHttpClient httpClient = new OkHttpClient();

    // keep the instance
    private ApiServices() {
        //Prevent from the reflection api.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Singleton: We shall be using double-checked locking, that is the first if condition
    // is used so as to avoid unnecessary locking of our object.
    public static ApiServices getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (ApiServices.class) {
                if (instance == null) instance = new ApiServices();
            }
        }

        return instance;
    }

    public void setContext(Context context) {
        // Only the first call builds the queue; later calls keep it, so no dropped queue is left
        // with its dispatcher threads running. Volley keeps only the application context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    // NEWS

    /**
     * GET url (home list, category route or links.next of the last page); JSON:API "data" array
     * of articles plus "meta.page" and "links.next". A first page (append false) replaces every
     * stored News row, a next page adds to them.
     */
    public void fetchNews(ApiResponse<Boolean> callback, String url, String language, Boolean append) {
        request(url, callback, language, response -> {
            storeRows(News.class, decodeArray(response, "data", entity(News::new, News::decodeObject)), !append);
            AppModel.getInstance().setCurrentPageMeta(decodeMeta(response));
            return true;
        });
    }

    /**
     * GET url, the raw response goes to listener. Used for an article ({"data": article}) and for
     * a live ticker ({"data": [items]}).
     */
    public void fetchNewsDetail(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String url) {
        addRequest(Request.Method.GET, url, null, listener, errorListener, AppModel.getInstance().getLang());
    }

    /**
     * GET the article's self route; its header media come as the "included" array, each
     * {"attributes": {legend, credit, url, url_video}}. No "included" gives an empty list.
     */
    public void fetchNewsHeaderContent(ApiResponse<ArrayList<NewsHeaderContent>> callback, String url, String language) {
        fetchList(url, "included", callback, language, attributes(NewsHeaderContent.class));
    }

    /**
     * GET BASE + "categories"; "data" array of news categories, inserted or updated in Realm.
     */
    public void fetchNewsCategories(ApiResponse<Boolean> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "categories", callback, language, response -> {
            AppModel.getInstance().addItemsToNewsCategories(decodeArray(response, "data", entity(NewsCategory::new, NewsCategory::decodeObject)));
            return true;
        });
    }

    /**
     * GET BASE + "pages"; "data" array of static pages {id, attributes{title, datatype, body, url}}.
     */
    public void fetchStaticPages(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "pages", callback, language, StaticPage.class, StaticPage::new, StaticPage::decodeObject);
    }

    /**
     * POST BASE + "comments/report" with {comment_id, user_id, description}.
     */
    public void postReportComment(ApiResponse<Boolean> callback, PostReportComment postReportComment) {
        try {
            JSONObject params = new JSONObject(new Gson().toJson(postReportComment));
            addRequest(Request.Method.POST, Config.FRAPP_API_BASE_PATH + "comments/report", params,
                    response -> callback.onSuccess(true), callback::onError, AppModel.getInstance().getLang());
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    // HOME

    /**
     * GET BASE + "live"; {"data": {"attributes": {name, locale, description}}}.
     */
    public void fetchHomeLiveVideo(ApiResponse<HomeLive> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "live", callback, language, dataObject(attributes(HomeLive.class)));
    }

    /**
     * GET BASE + "booklets/immo"; {"data": {id, type, attributes{name, lang, share_text, items[]},
     * links{self}}}.
     */
    public void fetchImmoBooklet(ApiResponse<ImmoBooklet> callback, String language) {
        fetchExtraListingBooklet("immo", callback, language);
    }

    /**
     * GET BASE + "booklets/" + slug; same shape as fetchImmoBooklet.
     */
    public void fetchExtraListingBooklet(String slug, ApiResponse<ImmoBooklet> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "booklets/" + slug, callback, language, dataObject(gson(ImmoBooklet.class)));
    }

    /**
     * GET BASE + "promo"; {"data": {id, type, attributes{show_more_cover, show_more_url, logo, name,
     * vouchers[{cover_url, title, content_url, end_date}]}}}.
     */
    public void fetchPromoBooklet(ApiResponse<PromoBooklet> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "promo", callback, language, dataObject(gson(PromoBooklet.class)));
    }

    /**
     * GET BASE + "advent-calendar"; same shape as fetchPromoBooklet.
     */
    public void fetchAdventCalendar(ApiResponse<PromoBooklet> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "advent-calendar", callback, language, dataObject(gson(PromoBooklet.class)));
    }

    // AGENDA

    /**
     * GET BASE + "events/categories"; "data" array of categories, replacing the stored ones.
     */
    public void fetchAgendaCategories(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "events/categories", callback, language, AgendaCategory.class, AgendaCategory::new, AgendaCategory::decodeObject);
    }

    /**
     * GET BASE + "events/week"; "data" array of the week's events, replacing the stored ones.
     */
    public void fetchWeeklyAgenda(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "events/week", callback, language, WeeklyAgendaEvent.class, WeeklyAgendaEvent::new, WeeklyAgendaEvent::decodeObject);
    }

    /**
     * GET link (BASE + "events" or a category's events link); "data" array of events, replacing
     * the stored ones so a category really narrows the list.
     */
    public void fetchRestAgenda(ApiResponse<Boolean> callback, String link, String language) {
        fetchRows(link, callback, language, AgendaEvent.class, AgendaEvent::new, AgendaEvent::decodeObject);
    }

    // RADIOS AND VIDEOS

    /**
     * GET BASE + "radios"; "data" array of live radios, replacing the stored ones.
     */
    public void fetchLiveRadios(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "radios", callback, language, LiveRadio.class, LiveRadio::new, LiveRadio::decodeObject);
    }

    /**
     * GET BASE + "videos"; "data" array of videos, replacing the stored ones in API order.
     */
    public void fetchVideos(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "videos", callback, language, Video.class, Video::new, Video::decodeObject);
    }

    // PODCASTS

    /**
     * GET BASE + "podcasts/categories"; "data" array of categories, replacing the stored ones.
     */
    public void fetchPodcastCategories(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "podcasts/categories", callback, language, PodcastCategory.class, PodcastCategory::new, PodcastCategory::decodeObject);
    }

    /**
     * GET BASE + "podcasts/themes"; "data" array of themes, replacing the stored ones (the first is
     * the highlighted one).
     */
    public void fetchPodcastThemes(ApiResponse<Boolean> callback, String language) {
        fetchRows(Config.FRAPP_API_BASE_PATH + "podcasts/themes", callback, language, PodcastTheme.class, PodcastTheme::new, PodcastTheme::decodeObject);
    }

    /**
     * GET url (a page of shows); "data" array of shows plus "meta.page" and "links.next". A first
     * page (append false) replaces the stored PodcastFeed rows, a next page adds to them.
     */
    public void fetchPodcastFeeds(PodcastFeedsResponse<Boolean> callback, Boolean append, String url, String language) {
        request(url, new ApiResponse<NewsMeta>() {
            @Override
            public void onSuccess(NewsMeta meta) {
                callback.onSuccess(append, meta);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, language, response -> {
            storeRows(PodcastFeed.class, decodeArray(response, "data", entity(PodcastFeed::new, PodcastFeed::decodeObject)), !append);
            return decodeMeta(response);
        });
    }

    /**
     * GET url (a theme's shows link); "data" array of shows, returned without touching Realm.
     */
    public void fetchPodcastShows(ApiResponse<ArrayList<PodcastFeed>> callback, String url, String language) {
        fetchList(url, "data", callback, language, entity(PodcastFeed::new, PodcastFeed::decodeObject));
    }

    /**
     * GET BASE + "podcasts/shows"; "data" array of every show.
     */
    public void fetchAllPodcastShows(ApiResponse<ArrayList<PodcastFeed>> callback, String language) {
        fetchPodcastShows(callback, Config.FRAPP_API_BASE_PATH + "podcasts/shows", language);
    }

    /**
     * GET BASE + "podcasts/search/shows?q=" + query; "data" array of shows.
     */
    public void searchPodcastShows(String query, ApiResponse<ArrayList<PodcastFeed>> callback, String language) {
        fetchPodcastShows(callback, Config.FRAPP_API_BASE_PATH + "podcasts/search/shows?q=" + Uri.encode(query), language);
    }

    /**
     * GET BASE + "podcasts/hero"; {"data": {"attributes": {audio_url, author, cover, locale, show,
     * summary, timestamp, title}}}.
     */
    public void fetchPodcastHero(ApiResponse<PodcastHero> callback, String language) {
        request(Config.FRAPP_API_BASE_PATH + "podcasts/hero", callback, language, dataObject(attributes(PodcastHero.class)));
    }

    /**
     * GET BASE + "podcasts/latest"; "data" array of episodes {id, attributes{title, summary,
     * author, pubDate, imageURL, mediaURL, show, duration}}.
     */
    public void fetchLatestPodcasts(ApiResponse<ArrayList<PodcastItem>> callback, String language) {
        fetchList(Config.FRAPP_API_BASE_PATH + "podcasts/latest", "data", callback, language, ApiServices::decodePodcastItem);
    }

    /**
     * GET BASE + "podcasts/search/episodes?q=" + query; same shape as fetchLatestPodcasts.
     */
    public void searchPodcastEpisodes(String query, ApiResponse<ArrayList<PodcastItem>> callback, String language) {
        fetchList(Config.FRAPP_API_BASE_PATH + "podcasts/search/episodes?q=" + Uri.encode(query), "data", callback, language, ApiServices::decodePodcastItem);
    }

    /**
     * GET url (BASE + "podcasts/" + id); {"data": episode} in the fetchLatestPodcasts item shape.
     */
    public void fetchPodcastDetailItem(ApiResponse<PodcastItem> callback, String url, String language) {
        request(url, callback, language, dataObject(ApiServices::decodePodcastItem));
    }

    /**
     * GET url, a show's episodes: JSON:API (the v2 episodes link with "?sort="), a "data" array in
     * the fetchLatestPodcasts item shape, or an RSS feed (an answer starting with "<"), whose
     * items' guid, title, author, pubDate, description and enclosure url become episodes.
     */
    public void fetchPodcastItems(ApiResponse<ArrayList<PodcastItem>> callback, String url, String language) {
        checkQueue();
        // EncodedStringRequest decodes the answer in the charset the server names.
        requestQueue.add(new EncodedStringRequest(url, response -> {
            if (response.trim().startsWith("<")) {
                PodcastItemXMLParser parser = new PodcastItemXMLParser();
                parser.parseXML(response);
                callback.onSuccess(parser.items);
                return;
            }
            try {
                callback.onSuccess(decodeArray(new JSONObject(response), "data", ApiServices::decodePodcastItem));
            } catch (JSONException e) {
                callback.onError(e);
            }
        }, callback::onError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers(language);
            }
        });
    }

    // WEATHER

    /**
     * GET Config.WEATHER_API_BASE_PATH + "onecall?lat=..&lon=..&units=metric"; OneCall-style
     * {"hourly": [{dt, temp, weather[{icon}]}], "daily": [{dt, temp{min, max}, weather[{icon}]}]}.
     * Fills AppModel's meteo.nextHours and meteo.sevenDays before listener runs.
     */
    public void getOpenWeatherOneCall(String lat, String lon, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = Config.WEATHER_API_BASE_PATH + "onecall?lat=" + lat + "&lon=" + lon + "&units=metric";
        addRequest(Request.Method.GET, url, null, response -> {
            try {
                AppModel.getInstance().meteo.nextHours = decodeForecasts(response.getJSONArray("hourly"), false);
                AppModel.getInstance().meteo.sevenDays = decodeForecasts(response.getJSONArray("daily"), true);
                listener.onResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
                errorListener.onErrorResponse(new ParseError(e));
            }
        }, errorListener, AppModel.getInstance().getLang());
    }

    // REPORTER

    /**
     * POST BASE + "reporter" with the multipart form; the caller's Callback runs on okhttp's
     * thread.
     */
    public void postReporter(Callback callback, RequestBody body, String language) {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(Config.FRAPP_API_BASE_PATH + "reporter")
                .header("Accept-Language", language)
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(callback);
    }

    // HELPERS

    /**
     * Turns a JSON object, a whole response or one item of it, into a value.
     */
    private interface JsonDecoder<T> {
        T decode(JSONObject json) throws JSONException;
    }

    /**
     * Fills an entity from one item, e.g. News::decodeObject.
     */
    private interface ItemDecoder<T> {
        void decode(T item, JSONObject json) throws JSONException;
    }

    private void checkQueue() {
        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiServices.getInstance().setContext() before");
        }
    }

    private static Map<String, String> headers(String language) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Language", language);
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Queues a JSON request carrying the language and content type headers.
     */
    private void addRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String language) {
        checkQueue();
        this.requestQueue.add(new JsonObjectRequest(method, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers(language);
            }
        });
    }

    /**
     * GETs url and reports the decoded response. A JSONException from decoding goes to onError, as
     * does the VolleyError of a failed request.
     */
    private <T> void request(String url, ApiResponse<T> callback, String language, JsonDecoder<T> decoder) {
        addRequest(Request.Method.GET, url, null, response -> {
            try {
                callback.onSuccess(decoder.decode(response));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(e);
            }
        }, error -> {
            Log.v("FRAPP_LOG", url + " onError");
            callback.onError(error);
        }, language);
    }

    private <T> void fetchList(String url, String key, ApiResponse<ArrayList<T>> callback, String language, JsonDecoder<T> itemDecoder) {
        request(url, callback, language, response -> decodeArray(response, key, itemDecoder));
    }

    /**
     * Decodes the "data" array of url and replaces every stored row of type with it.
     */
    private <T extends RealmObject> void fetchRows(String url, ApiResponse<Boolean> callback, String language, Class<T> type, Supplier<T> factory, ItemDecoder<T> decoder) {
        request(url, callback, language, response -> {
            storeRows(type, decodeArray(response, "data", entity(factory, decoder)), true);
            return true;
        });
    }

    /**
     * Writes rows in one transaction; with replace, the stored rows of type are deleted first.
     */
    private static <T extends RealmObject> void storeRows(Class<T> type, ArrayList<T> rows, boolean replace) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (replace) {
            realm.delete(type);
        }
        realm.insertOrUpdate(rows);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Decodes each object of the array under key, in order. A missing key gives an empty list.
     */
    private static <T> ArrayList<T> decodeArray(JSONObject response, String key, JsonDecoder<T> decoder) throws JSONException {
        ArrayList<T> items = new ArrayList<>();
        if (response.has(key)) {
            JSONArray array = response.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                items.add(decoder.decode(array.getJSONObject(i)));
            }
        }
        return items;
    }

    private static <T> JsonDecoder<T> entity(Supplier<T> factory, ItemDecoder<T> decoder) {
        return json -> {
            T item = factory.get();
            decoder.decode(item, json);
            return item;
        };
    }

    private static <T> JsonDecoder<T> gson(Class<T> type) {
        return json -> new Gson().fromJson(json.toString(), type);
    }

    private static <T> JsonDecoder<T> attributes(Class<T> type) {
        return json -> gson(type).decode(json.getJSONObject("attributes"));
    }

    private static <T> JsonDecoder<T> dataObject(JsonDecoder<T> decoder) {
        return response -> decoder.decode(response.getJSONObject("data"));
    }

    private static NewsMeta decodeMeta(JSONObject response) throws JSONException {
        NewsMeta meta = new NewsMeta();
        meta.decodeObject(response);
        return meta;
    }

    private static PodcastItem decodePodcastItem(JSONObject json) throws JSONException {
        PodcastItem item = attributes(PodcastItem.class).decode(json);
        item.id = json.getString("id");
        return item;
    }

    /**
     * Hourly items carry one temp, daily items temp.min and temp.max; the icon code is
     * weather[0].icon.
     */
    private static ArrayList<Forecast> decodeForecasts(JSONArray items, boolean daily) throws JSONException {
        ArrayList<Forecast> forecasts = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Forecast forecast = new Forecast();
            forecast.dt = item.getInt("dt");
            forecast.code = item.getJSONArray("weather").getJSONObject(0).getString("icon");
            if (daily) {
                forecast.minTemp = item.getJSONObject("temp").getString("min");
                forecast.maxTemp = item.getJSONObject("temp").getString("max");
            } else {
                forecast.currentTemp = item.getString("temp");
            }
            forecasts.add(forecast);
        }
        return forecasts;
    }
}
