package ch.selrarex.frapp.config;

/**
 * App-wide settings. The API root is one setting: the default below, or the Java system property
 * "frapp.api" when it is set, so a run or a test can point the app at another server. init must
 * run before anything builds a URL from FRAPP_API_BASE_PATH.
 */
public class Config {

    private static final String API_BASE_PATH_PROPERTY = "frapp.api";
    private static final String DEFAULT_API_BASE_PATH = "http://127.0.0.1:8080/api/";

    /**
     * Absolute API root ending in "/"; callers append paths such as "login" or an article id.
     */
    public static String FRAPP_API_BASE_PATH;

    /**
     * Root of the weather forecast server ending in "/", set by init like the API root: the
     * system property "frapp.weather", else the same host as the API default.
     */
    public static String WEATHER_API_BASE_PATH;

    /**
     * The live TV stream (an HLS .m3u8 address), set by init: the system property
     * "frapp.livestream", else the broadcaster's address.
     */
    public static String LIVESTREAM_URL;

    /**
     * The first page of the older podcast home's shows list, set by init: the system property
     * "frapp.podcasts", else the podcast server's address.
     */
    public static String PODCASTS_SHOWS_URL;

    public static final String PLAYBACK_CHANNEL_ID = "frapp_playback";
    public static final int PLAYBACK_NOTIFICATION_ID = 1;

    public static void init() {
        FRAPP_API_BASE_PATH = System.getProperty(API_BASE_PATH_PROPERTY, DEFAULT_API_BASE_PATH);
        WEATHER_API_BASE_PATH = System.getProperty("frapp.weather", "http://127.0.0.1:8080/weather/");
        LIVESTREAM_URL = System.getProperty("frapp.livestream", "https://latele2.vedge.infomaniak.com/livecast/ik:latele2/manifest.m3u8");
        PODCASTS_SHOWS_URL = System.getProperty("frapp.podcasts", "https://podcast.station.example/api/v2/shows");
    }
}
