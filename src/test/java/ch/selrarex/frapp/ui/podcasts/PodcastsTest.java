/*
 * Runs the app's podcast screens end to end under Robolectric, each test starting MainActivity
 * against a MockWebServer that stands in for the content API. setUp points
 * Config.FRAPP_API_BASE_PATH at the server, registers JSON bodies by request path through put, and
 * empties the stored podcast tables in Realm. The dispatcher records every requested path, so
 * tests can check which queries were sent and which were not. Tests drive the UI by clicks and
 * text input, then advance the main looper and use Await to wait for views filled from network
 * responses.
 */
package ch.selrarex.frapp.ui.podcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.MediaStoreProvider;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastDownload;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.models.playables.PlayableAudio;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.services.PlayerService;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The podcast jobs, each from the app's start, against a local content API. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    /**
     * A fresh server per test instance; tearDown shuts it down, and each test's requests only
     * reach this one.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Response bodies keyed by full request path, including the "/api/" prefix and any query
     * string, so "podcasts/shows/5/episodes?sort=produced_at" and the "-produced_at" form are
     * separate entries.
     */
    private final Map<String, String> bodies = new HashMap<>();
    /**
     * Written by the server's dispatcher thread and read by the test thread, so a copy-on-write
     * list lets assertions iterate it while requests may still arrive.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Loads the test cover image once; every ".png" request gets a clone, because a Buffer is
        // consumed when it is written out and a second request would otherwise get an empty body.
        Buffer png = new Buffer().readFrom(getClass().getResourceAsStream("/news/cover.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Records the path with its query before choosing the response, so even 404
                // requests show up in paths.
                paths.add(request.getPath());
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(png.clone());
                }
                // Any "/media/" path, whatever file name, gets the same generated WAV bytes, so
                // episode, hero and RSS audio URLs all play and download.
                if (request.getPath().startsWith("/media/")) {
                    return new MockResponse().setBody(new Buffer().write(wav()));
                }
                String body = bodies.get(request.getPath());
                // Unregistered paths return 404 rather than an empty 200, so the app sees a failed
                // request for anything a test did not set up.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Must come after server.start(), because server.url needs the bound port; every "API/"
        // placeholder in put bodies is replaced with this value.
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        // Both shows report episodes_count 2 and summary "About <id>", which the feed subtitles
        // asserted below are built from.
        String show5 = show("5", "Show five"), show6 = show("6", "Show six");
        put("podcasts/hero", "{'data':{'attributes':{'title':'Hero ep','summary':'Hero sum','show':'S','author':'Ann','audio_url':'MEDIA/hero.wav'}}}");
        put("podcasts/themes", "{'data':[" + theme("1", "Culture") + "," + theme("2", "Sport") + "]}");
        put("podcasts/themes/1/shows", "{'data':[" + show5 + "]}");
        put("podcasts/themes/2/shows", "{'data':[" + show6 + "]}");
        put("podcasts/shows", "{'data':[" + show5 + "," + show6 + "]}");
        // Show five's list in both sort orders: descending by produced_at gives Ep two (12) first,
        // ascending gives Ep one (11) first.
        put("podcasts/shows/5/episodes?sort=-produced_at", "{'data':[" + episode("12", "Ep two") + "," + episode("11", "Ep one") + "]}");
        put("podcasts/shows/5/episodes?sort=produced_at", "{'data':[" + episode("11", "Ep one") + "," + episode("12", "Ep two") + "]}");
        put("podcasts/shows/6/episodes?sort=-produced_at", "{'data':[" + episode("13", "Ep six") + "]}");
        // Only the full "jazz" query is registered; the "ja" query from the debounce test is never
        // expected to reach the server.
        put("podcasts/search/episodes?q=jazz", "{'data':[" + episode("11", "Ep one") + "]}");
        put("podcasts/search/shows?q=jazz", "{'data':[" + show6 + "]}");
        put("podcasts/42", "{'data':" + episode("42", "Ep forty-two") + "}");
        // Deletes the four podcast entity types in one transaction so downloads, feeds and themes
        // stored by an earlier test do not appear in this one.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(PodcastTheme.class);
        realm.delete(PodcastDownload.class);
        realm.delete(PodcastFeed.class);
        realm.delete(PodcastCategory.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the mock server; clearInstancesForTest then removes the registered FirebaseApp
        // instances so the next test's activity setup starts with none.
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void podcastHomeShowsTheHeroAndEachThemeWithItsShows() {
        openPodcastHome();

        // Each wrapper holds one theme strip: Culture's strip shows show five and Sport's stack
        // shows show six, one child each.
        Await.until(() -> stripOf(R.id.highlighted_feed_wrapper).getChildCount() == 1 && stripOf(R.id.podcast_themes_stack_wrapper_view).getChildCount() == 1);
        assertEquals("Hero ep", text(activity.findViewById(R.id.podcast_hero_title_tv)));
        assertEquals("Culture", text(((ViewGroup) activity.findViewById(R.id.highlighted_feed_wrapper)).findViewById(R.id.podcast_theme_title_textview)));
        View feed = stripOf(R.id.highlighted_feed_wrapper).getChildAt(0);
        // Built from show five's episodes_count of 2 and its summary "About 5".
        assertEquals("2 épisodes - About 5", text(feed.findViewById(R.id.feed_subtitle_textview)));
        assertEquals(View.GONE, feed.findViewById(R.id.podcast_duration_text).getVisibility());

        feed.performClick();
        idle();
        // Clicking a show card on the home strip moves the NavController to the single-show
        // destination.
        assertEquals(R.id.navigation_podcastsv2_feed_item, nav().getCurrentDestination().getId());
    }

    @Test
    public void searchWaitsForTheLastKeystrokeAndTheFilterSwitchesBetweenEpisodesAndShows() {
        openPodcastHome();
        EditText search = activity.findViewById(R.id.podcast_search_et);
        ViewGroup results = activity.findViewById(R.id.podcast_search_results_wrapper);

        // Typing "ja" and then "jazz" within 300 ms of looper time checks the debounce: the later
        // keystroke must restart the wait, so only "jazz" is ever requested.
        search.setText("ja");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        search.setText("jazz");
        // The result title updates at once on each keystroke, before the debounced request
        // completes.
        assertEquals("Résultats pour jazz", text(activity.findViewById(R.id.podcast_search_result_title_tv)));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.findViewById(R.id.podcasts_search_results_view).getLayoutParams().height);
        // 600 ms of looper time lets the pending debounce fire for "jazz".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Await.until(() -> results.getChildCount() == 1);
        assertEquals("Épisodes (1)", text(activity.findViewById(R.id.podcast_search_result_subtitle_tv)));
        assertEquals("Ep one", text(results.findViewById(R.id.podcast_list_item_title_tv)));
        // Proves the "ja" request was dropped by the debounce rather than sent and then ignored.
        assertFalse(paths.contains("/api/podcasts/search/episodes?q=ja"));

        // The filter button toggles from episode results to show results for the same query, which
        // loads search/shows?q=jazz.
        activity.findViewById(R.id.feedFilterButton).performClick();
        Await.until(() -> text(activity.findViewById(R.id.podcast_search_result_subtitle_tv)).equals("Émissions (1)"));
        assertEquals("Show six", text(results.findViewById(R.id.podcast_feed_list_item_title_tv)));

        // Clearing the text collapses the panel, but the existing result row stays clickable and
        // still opens the show.
        search.setText("");
        assertEquals(4, activity.findViewById(R.id.podcasts_search_results_view).getLayoutParams().height);
        results.getChildAt(0).performClick();
        idle();
        assertEquals(R.id.navigation_podcastsv2_feed_item, nav().getCurrentDestination().getId());
    }

    @Test
    public void allShowsListsEveryShowAndSearchesToo() {
        openPodcastHome();
        activity.findViewById(R.id.all_podcast_button).performClick();
        idle();
        assertEquals(R.id.navigation_podcastsv2_all_feeds, nav().getCurrentDestination().getId());
        ViewGroup shows = activity.findViewById(R.id.all_feeds_wrapper_view);
        // The all-shows list is filled from podcasts/shows, which holds show five then show six,
        // hence two children.
        Await.until(() -> shows.getChildCount() == 2);
        // The hero is fetched on this screen too, so its title is asserted here as well as on the
        // home screen.
        assertEquals("Hero ep", text(activity.findViewById(R.id.podcast_hero_title_tv)));

        ((EditText) activity.findViewById(R.id.podcast_search_et)).setText("jazz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Await.until(() -> ((ViewGroup) activity.findViewById(R.id.podcast_search_results_wrapper)).getChildCount() == 1);

        shows.getChildAt(1).performClick();
        idle();
        assertEquals(R.id.navigation_podcastsv2_feed_item, nav().getCurrentDestination().getId());
        assertEquals("Show six", text(activity.findViewById(R.id.podcast_feed_hero_title_tv)));
        Await.until(() -> ((ViewGroup) activity.findViewById(R.id.podcasts_stackview)).getChildCount() == 1);
    }

    @Test
    public void oneShowListsItsEpisodesRecentFirstAndTheDialogSortsOlderFirst() {
        openShowFive();
        ViewGroup episodes = activity.findViewById(R.id.podcasts_stackview);
        // Default order requests sort=-produced_at, so Ep two is first.
        Await.until(() -> episodes.getChildCount() == 2);
        assertEquals("Ep two", text(episodes.getChildAt(0).findViewById(R.id.podcast_list_item_title_tv)));
        // The subtitle joins the raw pubDate string and the episode summary with " · ", as the
        // episode JSON supplies them.
        assertEquals("2024-03-05T14:30:00+01:00 · About Ep two", text(episodes.getChildAt(0).findViewById(R.id.podcast_list_item_subtitle_tv)));
        assertEquals("2 épisodes", text(activity.findViewById(R.id.podcast_feed_hero_subinfos_tv)));
        TextView sort = activity.findViewById(R.id.feed_filter_button);
        assertEquals("Trier par: Plus récent", text(sort));

        sort.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Selecting list item 1 changes the sort label immediately, before the dialog is
        // confirmed; only the positive button triggers the reload.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Trier par: Plus ancien", text(sort));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> text(episodes.getChildAt(0).findViewById(R.id.podcast_list_item_title_tv)).equals("Ep one"));
        // Confirms the ascending order was requested from the server rather than produced by
        // reordering the loaded list.
        assertTrue(paths.contains("/api/podcasts/shows/5/episodes?sort=produced_at"));
    }

    @Test
    public void episodePlayerPlaysOneEpisodeAtATimeWithNowPlaying() {
        openShowFive();
        ViewGroup episodes = activity.findViewById(R.id.podcasts_stackview);
        Await.until(() -> episodes.getChildCount() == 2);
        // Child 1 is Ep one because the list is newest first; its media URL is MEDIA/ep11.wav from
        // episode("11").
        episodes.getChildAt(1).performClick();
        idle();
        assertEquals(R.id.navigation_podcast_item_detail, nav().getCurrentDestination().getId());
        assertEquals("Ep one", text(activity.findViewById(R.id.podcast_title_tv)));
        assertEquals("About Ep one", text(activity.findViewById(R.id.podcast_summary_tv)));
        assertTrue(PlayerFactory.getCurrentPlayingMedia() instanceof PlayableAudio);
        ExoPlayer first = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.podcast_player_view)).getPlayer();
        assertEquals(server.url("/media/ep11.wav").toString(), first.getCurrentMediaItem().localConfiguration.uri.toString());
        // Now-playing fields and the PlayerService start are checked only after this player is
        // current, since they are expected once playback is under way.
        playing(first);
        assertEquals("Ep one", NowPlayingService.getInstance().currentNowPlayingItem.title);
        // "Ann" comes from the author attribute every episode() body carries.
        assertEquals("Ann", NowPlayingService.getInstance().currentNowPlayingItem.artist);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());

        nav().popBackStack();
        idle();
        // episodes() looks the list up again after returning, waiting for its two rows, instead of
        // reusing the earlier view reference.
        episodes().getChildAt(0).performClick();
        idle();
        ExoPlayer second = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.podcast_player_view)).getPlayer();
        // Opening a second episode creates a new ExoPlayer instead of reusing the first.
        assertNotEquals(first, second);
        playing(second);
        // Once the second player is current, the first must no longer be set to play, so only one
        // episode sounds at a time.
        assertFalse(first.getPlayWhenReady());
        assertEquals("Ep two", NowPlayingService.getInstance().currentNowPlayingItem.title);
    }

    @Test
    public void downloadedEpisodeIsKeptPlayedOfflineAndDeleted() {
        openPodcastHome();
        Await.until(() -> "Hero ep".equals(text(activity.findViewById(R.id.podcast_hero_title_tv))));
        // The hero's audio_url is MEDIA/hero.wav, which the dispatcher serves from the "/media/"
        // branch.
        activity.findViewById(R.id.open_podcast_button).performClick();
        idle();
        playing((ExoPlayer) ((PlayerView) activity.findViewById(R.id.podcast_player_view)).getPlayer());
        assertEquals("Ann", NowPlayingService.getInstance().currentNowPlayingItem.artist);
        View download = activity.findViewById(R.id.podcast_download_btn);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download button hides as soon as it is clicked, before the download completes.
        assertEquals(View.INVISIBLE, download.getVisibility());
        Await.until(() -> AppModel.getInstance().getPodcastDownloads().size() == 1);
        // The stored file keeps the last segment of the media URL as its name, placed under the
        // app's downloads folder.
        File file = new File(activity.getFilesDir(), "downloads/hero.wav");
        assertTrue(file.exists());
        // The saved download points at the local absolute path rather than the server URL, which
        // is what offline playback below relies on.
        assertEquals(file.getAbsolutePath(), AppModel.getInstance().getPodcastDownloads().get(0).mediaURL);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dl_percent_tv).getVisibility());

        // The downloads list lives under the older podcasts screen, reached here by navigating
        // there directly.
        nav().navigate(R.id.navigation_podcasts);
        idle();
        activity.findViewById(R.id.download_podcast_btn).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.podcast_download_listview);
        // Robolectric does not lay out the RecyclerView by itself, so it is measured and laid out
        // to create the row views read below.
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hero ep", text(list.getChildAt(0).findViewById(R.id.podcast_download_list_item_title_tv)));
        list.getChildAt(0).findViewById(R.id.podcast_download_list_wrapper_view).performClick();
        idle();
        PlayerView playerView = activity.findViewById(R.id.podcast_player_view);
        // Playing from the downloads list uses the local file path as the media URI.
        assertEquals(file.getAbsolutePath(), playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // A downloaded episode hides its download button on the player screen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.podcast_download_btn).getVisibility());

        nav().popBackStack();
        idle();
        // Looked up again after returning, then laid out, because the rows are needed for the
        // delete button.
        list = activity.findViewById(R.id.podcast_download_listview);
        layout(list);
        list.getChildAt(0).findViewById(R.id.delete_download_btn).performClick();
        idle();
        // Deleting removes the file from disk, the stored entry and the adapter row together.
        assertFalse(file.exists());
        assertEquals(0, AppModel.getInstance().getPodcastDownloads().size());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.podcast_download_listview)).getAdapter().getItemCount());
    }

    @Test
    public void linkWithAPodcastIdOpensThatEpisode() {
        // Launches straight from a share link; the podcast query parameter 42 leads the app to
        // fetch /api/podcasts/42 and open its detail screen.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/fr?podcast=42"))).setup().get();

        Await.until(() -> nav().getCurrentDestination().getId() == R.id.navigation_podcast_item_detail);
        assertEquals("Ep forty-two", text(activity.findViewById(R.id.podcast_title_tv)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.podcast_share_btn).getVisibility());
        assertTrue(paths.contains("/api/podcasts/42"));
    }

    @Test
    public void shareTheOpenEpisode() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Replaces setUp's body for episode 42 with one that has imageURL and mediaURL attributes;
        // the cover URL ends in ".png" so the dispatcher returns the test image.
        put("podcasts/42", "{'data':{'id':'42','attributes':{'title':'Ep forty-two','summary':'About it','imageURL':'MEDIA/cover.png','mediaURL':'MEDIA/ep42.wav'}}}");
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/fr?podcast=42"))).setup().get();
        // The share button is looked up on each poll because the detail screen may not exist yet
        // when waiting starts.
        Await.until(() -> activity.findViewById(R.id.podcast_share_btn) != null
                && activity.findViewById(R.id.podcast_share_btn).getVisibility() == View.VISIBLE);

        // MediaStoreProvider.shared runs the click and returns the Intent the app sends for
        // sharing.
        Intent send = MediaStoreProvider.shared(activity, () -> activity.findViewById(R.id.podcast_share_btn).performClick());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Ep forty-two", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the summary, a newline, then the share link built from the app's current
        // language and the episode id.
        assertEquals("About it\nhttps://share.example/" + AppModel.getInstance().getLang() + "?podcast=42", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void olderScreensLeadFromCategoriesToAShowsRssEpisodes() {
        put("podcasts/latest", "{'data':[" + episode("11", "Ep one") + "]}");
        // The category's feeds link uses the "API/" placeholder so put turns it into a server URL.
        put("podcasts/categories", "{'data':[{'id':'c1','attributes':{'title':'Talk'},'relationships':{'feeds':{'links':{'related':'API/podcasts/categories/c1/feeds'}}}}]}");
        // Show seven's episodes link is rewritten to rss/7, so opening it loads an RSS document
        // instead of JSON; the page meta says there is only one page.
        put("podcasts/categories/c1/feeds", "{'data':[" + show("7", "Show seven").replace("podcasts/shows/7/episodes", "rss/7") + "],'meta':{'page':{'current-page':1,'last-page':1}}}");
        // Registered directly under its full "/api/" path; the enclosure URL is already absolute
        // and points at the "/media/" branch.
        bodies.put("/api/rss/7", "<rss><channel><title>Chan</title><item><guid>r1</guid><title>Rss one</title><author>Bob</author>"
                + "<pubDate>05.03.2024 14:30</pubDate><description>Rss sum</description>"
                + "<enclosure length=\"9\" type=\"audio/wav\" url=\"" + server.url("/media/r1.wav") + "\"/></item></channel></rss>");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav().navigate(R.id.navigation_podcasts);
        idle();
        ViewGroup latest = activity.findViewById(R.id.new_podcast_linear_layout);
        Await.until(() -> latest.getChildCount() == 1);
        // The latest-episode card shows the pubDate reformatted in French as a date only.
        assertEquals("Du 05 mars 2024", text(latest.findViewById(R.id.new_podcast_date_tv)));

        AdapterView<?> categories = activity.findViewById(R.id.podcast_categories_grid);
        layout(categories);
        categories.getChildAt(0).performClick();
        idle();
        assertEquals("Talk", text(activity.findViewById(R.id.podcast_cat_title_tv)));
        AdapterView<?> shows = activity.findViewById(R.id.podcast_cat_item_grid);
        Await.until(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 1);
        layout(shows);
        // "2" comes from episodes_count in show(), not from the RSS feed's item count.
        assertEquals("2 Podcasts", text(shows.getChildAt(0).findViewById(R.id.podcast_count_tv)));
        shows.getChildAt(0).performClick();
        idle();

        assertEquals("Show seven", text(activity.findViewById(R.id.podcast_item_tv)));
        AdapterView<?> items = activity.findViewById(R.id.podcast_item_listview);
        Await.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        layout(items);
        // The RSS pubDate "05.03.2024 14:30" is parsed and shown as the French date and time
        // separated by " | ".
        assertEquals("05 mars 2024 | 14:30", text(items.getChildAt(0).findViewById(R.id.podcast_list_item_subtitle_tv)));
        items.getChildAt(0).performClick();
        idle();
        assertEquals("Rss one", text(activity.findViewById(R.id.podcast_title_tv)));
        assertEquals("Rss sum", text(activity.findViewById(R.id.podcast_summary_tv)));
        // The player plays the RSS enclosure URL.
        assertEquals(server.url("/media/r1.wav").toString(),
                ((PlayerView) activity.findViewById(R.id.podcast_player_view)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        // The home destination has its own latest strip, filled from the same podcasts/latest body
        // and opening the episode on click.
        nav().navigate(R.id.navigation_podcasts_home);
        idle();
        ViewGroup homeLatest = activity.findViewById(R.id.new_podcast_linear_layout);
        Await.until(() -> homeLatest.getChildCount() == 1);
        homeLatest.getChildAt(0).performClick();
        idle();
        assertEquals("Ep one", text(activity.findViewById(R.id.podcast_title_tv)));
    }

    @Test
    public void olderHomeKeepsItsPlaceWhenMoreShowsLoadAndItsStripOnReturn() {
        put("podcasts/latest", "{'data':[" + episode("11", "Ep one") + "]}");
        // Builds 40 shows s0 to s39 for page one; page two adds only "Show t", so the grid counts
        // are 40 then 41.
        StringBuilder shows = new StringBuilder(show("s0", "Show 0"));
        for (int i = 1; i < 40; i++) {
            shows.append(',').append(show("s" + i, "Show " + i));
        }
        // The meta says page 1 of 2 and links.next gives the second page's URL, which the app
        // follows when the grid scrolls near its end.
        put("pshows", "{'data':[" + shows + "],'meta':{'page':{'current-page':1,'last-page':2}},'links':{'next':'API/pshows2'}}");
        put("pshows2", "{'data':[" + show("t", "Show t") + "],'meta':{'page':{'current-page':2,'last-page':2}}}");
        // Points the older home's show list at the paged "pshows" body instead of its usual
        // endpoint.
        Config.PODCASTS_SHOWS_URL = Config.FRAPP_API_BASE_PATH + "pshows";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav().navigate(R.id.navigation_podcasts_home);
        idle();
        AdapterView<?> grid = activity.findViewById(R.id.podcast_cat_item_grid);
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 40);
        // Selecting item 30 of 40 scrolls the grid far enough to trigger loading the next page.
        grid.setSelection(30);
        Await.until(() -> grid.getAdapter().getCount() == 41);
        idle();
        // After page two is appended, the grid has not jumped back to the top.
        assertTrue(grid.getFirstVisiblePosition() > 0);

        ((ViewGroup) activity.findViewById(R.id.new_podcast_linear_layout)).getChildAt(0).performClick();
        idle();
        nav().popBackStack();
        // Returning to the home reloads the first page of shows, so "/api/pshows" is requested a
        // second time.
        Await.until(() -> paths.stream().filter("/api/pshows"::equals).count() == 2);
        idle();
        // After the reload the latest strip still holds exactly one card, not a second copy added
        // on return.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.new_podcast_linear_layout)).getChildCount());
    }

    // Helpers

    private void openPodcastHome() {
        // setup() runs the activity through create, start and resume, so the navigation views
        // exist before the tab is selected.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_podcastsv2_home);
        idle();
        // Fails early if the bottom navigation did not reach the podcast home destination.
        assertEquals(R.id.navigation_podcastsv2_home, nav().getCurrentDestination().getId());
    }

    /**
     * Opens show five, the only show in the Culture theme strip on the home screen.
     */
    private void openShowFive() {
        openPodcastHome();
        Await.until(() -> stripOf(R.id.highlighted_feed_wrapper).getChildCount() == 1);
        stripOf(R.id.highlighted_feed_wrapper).getChildAt(0).performClick();
        idle();
    }

    private ViewGroup episodes() {
        ViewGroup episodes = activity.findViewById(R.id.podcasts_stackview);
        Await.until(() -> episodes.getChildCount() == 2);
        return episodes;
    }

    private ViewGroup stripOf(int wrapper) {
        // The strip is a child view inside each wrapper, found by one shared id.
        ViewGroup strip = ((ViewGroup) activity.findViewById(wrapper)).findViewById(R.id.podcast_feeds_slideshow_view);
        // Returns an empty placeholder when the strip is not yet created, so Await conditions see
        // a child count of 0 instead of failing on null.
        return strip != null ? strip : new android.widget.FrameLayout(activity);
    }

    /** Waits, letting the clock run, until the player has reached READY while set to play (it then becomes the current one). */
    private void playing(ExoPlayer player) {
        // Compares by identity: the given player must be the one the factory now reports as
        // playing.
        waitWithClock(() -> PlayerFactory.getCurrentPlayingPlayer() == player);
    }

    private static void waitWithClock(BooleanSupplier condition) {
        // Passes Await a timeout argument and a 20 ms step, for the player waits that need time to
        // pass.
        Await.until(condition, 10000, Duration.ofMillis(20));
    }

    private static void layout(View view) {
        // Gives the view a fixed 1080 by 1920 pixel size, enough for the asserted rows to be
        // created.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static void idle() {
        // Runs all tasks now due on the main looper without advancing the clock; delayed work such
        // as the search debounce needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        // Gives a clear failure when the id is missing from the current screen, rather than a cast
        // or null error.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    private void put(String path, String json) {
        // Turns the single-quoted JSON into valid double-quoted JSON, then resolves "API/" to the
        // server's API base and "MEDIA/" to its media folder; e.g. "MEDIA/hero.wav" becomes the
        // server URL ending in "/media/hero.wav".
        bodies.put("/api/" + path, json.replace('\'', '"').replace("API/", Config.FRAPP_API_BASE_PATH).replace("MEDIA/", server.url("/media/").toString()));
    }

    private static String theme(String id, String name) {
        // The theme's shows link matches the "podcasts/themes/<id>/shows" bodies registered in
        // setUp.
        return "{'id':'" + id + "','attributes':{'name':'" + name + "'},'relationships':{'shows':{'links':{'related':'API/podcasts/themes/" + id + "/shows'}}}}";
    }

    private static String show(String id, String title) {
        // The episodes link has no query string; the app adds the sort parameter, which is why
        // setUp registers the sorted paths.
        return "{'id':'" + id + "','attributes':{'title':'" + title + "','summary':'About " + id + "','episodes_count':2},"
                + "'relationships':{'episodes':{'links':{'related':'API/podcasts/shows/" + id + "/episodes'}}}}";
    }

    private static String episode(String id, String title) {
        // Every episode has the same pubDate, author and a 125 duration; the media URL is
        // ep<id>.wav, e.g. id 11 gives ep11.wav.
        return "{'id':'" + id + "','attributes':{'title':'" + title + "','summary':'About " + title + "','author':'Ann',"
                + "'pubDate':'2024-03-05T14:30:00+01:00','mediaURL':'MEDIA/ep" + id + ".wav','duration':125}}";
    }

    /** Half a second of silence as 8 kHz 16-bit mono PCM in a WAV file. */
    private static byte[] wav() {
        // 8000 data bytes at 16 bits mono is 4000 samples, which at 8000 Hz lasts 0.5 s.
        int data = 8000;
        // 44 bytes is the standard RIFF/WAVE header length; WAV fields are little-endian.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus data, the file length minus 8; the fmt chunk is 16 bytes with
        // format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000 times 2 = 16000, block align 2 and 16
        // bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        // The sample area is never written, so it stays all zeros, which is silence in 16-bit PCM.
        return b.array();
    }
}
