/*
 * Robolectric tests start MainActivity against a MockWebServer that logs each request as "METHOD
 * path body" and answers it from JSON files under src/test/resources/home. They check the home
 * feed's headlines, paging, search and block order, cell views that are bound or drawn again, the
 * offer countdown, the tooltip after recreation, and that AppModel's storage calls leave no Realm
 * instance open. setUp points Config.FRAPP_API_BASE_PATH at the server and deletes stored News
 * rows before any activity starts, so each feed comes from the files rather than from cached rows.
 * texts() reads what the list actually shows, while headlines() reads what its adapter holds.
 */
package ch.selrarex.frapp.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.HomeCellType;
import ch.selrarex.frapp.models.entities.HomeCell;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.KariyonOffer;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.PodcastDownload;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.entities.PromoItem;
import ch.selrarex.frapp.views.AdventCalendarSlideshowAdapter;
import ch.selrarex.frapp.views.ImmoSlideshowAdapter;
import ch.selrarex.frapp.views.NetplusAnimatedBackgroundView;
import ch.selrarex.frapp.views.SearchBarView;
import ch.selrarex.frapp.views.home.HomeKariyonListItem;

import com.google.firebase.FirebaseApp;
import com.smarteist.autoimageslider.SliderViewAdapter;

import io.realm.Realm;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home feed from the app's start, served from src/test/resources/home as the content API stand-in would. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * Started in setUp and shut down in tearDown, once per test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher appends from the server's thread while tests read from theirs, hence a
     * copy-on-write list. A GET entry ends in a space because its body is empty.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                return answer(request);
            }
        });
        server.start();
        // Must be set before any activity builds its first request.
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(News.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    /** GET answers home/<path>?<query>.json or home/<path>.json, another method home/<METHOD>/<path>.json; else 404. */
    private MockResponse answer(RecordedRequest request) {
        // Non-GET requests look in a subfolder named after the method. The full path, query
        // included, is tried first, then the path without its query: GET
        // /api/articles?filter[display_home]=1&page=2 tries
        // home/api/articles?filter[display_home]=1&page=2.json, then home/api/articles.json.
        String dir = "src/test/resources/home" + (request.getMethod().equals("GET") ? "" : "/" + request.getMethod());
        String path = request.getPath();
        Path file = Paths.get(dir + path + ".json");
        if (!Files.isRegularFile(file)) {
            file = Paths.get(dir + path.split("\\?")[0] + ".json");
        }
        try {
            String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // The files' fixed base URL is swapped for the server's, so links such as the next
            // page lead back to this dispatcher.
            return new MockResponse().setBody(body.replace("http://127.0.0.1:8080/api/", Config.FRAPP_API_BASE_PATH));
        } catch (IOException e) {
            // A missing file gives 404 with an empty JSON object.
            return new MockResponse().setResponseCode(404).setBody("{}");
        }
    }

    /**
     * Collects the text of shown TextViews only, depth first, so just attached and visible rows
     * count.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Walks the adapter in order and keeps only News contents; other cell types are skipped.
     */
    private static List<String> headlines(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object content = ((NewsAdapter) list.getAdapter()).getItem(i).content;
            if (content instanceof News) {
                out.add(((News) content).realmGet$headline());
            }
        }
        return out;
    }

    @Test
    public void theAppStartsAndShowsTheFeedsHeadlines() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_listview);

        Await.until(() -> texts(list, new ArrayList<>()).contains("Council votes new budget"));
        assertTrue(headlines(list).contains("Market returns to old town"));
        // The expected entry carries the trailing space of an empty GET body.
        assertTrue(requests.toString(), requests.contains("GET /api/articles?filter[display_home]=1 "));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.news_listview);
        // The first page holds six News cells.
        Await.until(() -> headlines(list).size() == 6);

        // Selecting the last row triggers loading page 2, which adds one headline, seven in all.
        list.setSelection(list.getCount() - 1);

        Await.until(() -> headlines(list).contains("Bridge works end early"));
        assertEquals(7, headlines(list).size());
        assertTrue(requests.contains("GET /api/articles?filter[display_home]=1&page=2 "));
        // the last page's links.next is null: no next page
        assertNull(AppModel.getInstance().getCurrentPageMeta().nextPage);
    }

    @Test
    public void theStoredRowsAreReadAndWrittenWithoutLeavingARealmOpen() {
        // Count of Realm instances open on this thread; every AppModel call below must leave it
        // unchanged.
        int open = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());
        AppModel model = AppModel.getInstance();
        model.markNewsAsReaded("999");
        assertTrue(model.isNewsReaded("999"));
        assertTrue(model.getNews().isEmpty());
        model.addItemsToNewsCategories(new ArrayList<>());
        PodcastItem episode = new PodcastItem();
        episode.id = "e1";
        model.addPodcastDownload(episode, "http://127.0.0.1/e1.mp3");
        PodcastDownload download = new PodcastDownload();
        download.realmSet$mediaURL("http://127.0.0.1/e1.mp3");
        model.removeDownloadedPodcast(download);

        assertEquals(open, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void aSearchShowsItsResultsAndAnEmptiedFieldBringsTheFeedBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_listview);
        Await.until(() -> !headlines(list).isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SearchBarView) activity.findViewById(R.id.search_wrapper_view)).isOpen);
        EditText field = activity.findViewById(R.id.search_edit_text);
        field.setText("budget");
        // Advances the main looper 400 ms so the delayed search can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        TextView label = activity.findViewById(R.id.search_result_tv);
        Await.until(() -> label.getText().toString().equals("2 résultats pour budget"));
        // While results are shown, the adapter holds no News cells; the results appear only as
        // text.
        assertTrue(headlines(list).isEmpty());
        assertTrue(texts(list, new ArrayList<>()).contains("Budget debate in the council"));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /api/search ") && r.contains("\"search_term\":\"budget\"")));

        // Emptying the field restores the feed and clears the result label.
        field.setText("");
        Await.until(() -> !headlines(list).isEmpty());
        assertEquals("", label.getText().toString());
    }

    @Test
    public void remoteConfigPlacesTheBlocksAndTheKariyonOffer() {
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.news_listview);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // Waits until the offer cell has reached row 2, which means the remote-config placement
        // has been applied.
        Await.until(() -> adapter.getCount() > 2 && adapter.getItem(2).type == HomeCellType.kariyon);

        // promo 3, podcasts 4, kariyon 2; the fixed ad slots 1 and 5 shift with them; agenda (0) is left out
        HomeCellType[] expected = {HomeCellType.news, HomeCellType.rectangleAdAdTop, HomeCellType.kariyon,
                HomeCellType.promo, HomeCellType.podcasts, HomeCellType.rectangleAd, HomeCellType.news};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItem(i).type);
        }
        assertEquals("Two cinema tickets", ((KariyonOffer) adapter.getItem(2).content).title);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i).type != HomeCellType.agenda);
        }
    }

    @Test
    public void anEmptiedFieldCancelsThePendingSearchAndBringsTheSortedListBack() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> !headlines(activity.findViewById(R.id.news_listview)).isEmpty());
        Bundle sorted = new Bundle();
        // The home destination is given the page-2 URL under "sorted_news", so the list shows that
        // page's single headline.
        sorted.putString("sorted_news", Config.FRAPP_API_BASE_PATH + "articles?filter[display_home]=1&page=2");
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.navigation_news, sorted);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.news_listview);
        Await.until(() -> headlines(list).equals(List.of("Bridge works end early")));

        // Counts page-2 loads so far, so the wait below sees a fresh reload caused by emptying the
        // field.
        long loads = requests.stream().filter(r -> r.contains("&page=2 ")).count();
        EditText field = activity.findViewById(R.id.search_edit_text);
        field.setText("budget");
        field.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Await.until(() -> requests.stream().filter(r -> r.contains("&page=2 ")).count() > loads);
        // Real time and a looper idle give any late search response a chance to arrive; the sorted
        // list must stay, and no search POST is ever sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bridge works end early"), headlines(list));
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.startsWith("POST /api/search ")));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cellViewsShowOnlyTheirOwnContentWhenBoundOrDrawnAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_listview);
        HomeCell emptyImmo = new HomeCell();
        emptyImmo.type = HomeCellType.immo;
        // An immo cell with no content must still produce a view.
        assertNotNull(new NewsAdapter(activity, new ArrayList<>(List.of(emptyImmo)), null).getView(0, null, list));

        // the slider library hands a page holder on to another position
        Immo branded = new Immo();
        branded.advertiser = branded.new ImmoAdvertiser();
        branded.advertiser.name = "Agence Alpha";
        SliderViewAdapter immo = new ImmoSlideshowAdapter(activity, new ArrayList<>(List.of(branded, new Immo())), null);
        SliderViewAdapter.ViewHolder page = immo.onCreateViewHolder(list);
        // One holder is bound to a branded item and then to one without an advertiser; the brand
        // name must be cleared to "".
        immo.onBindViewHolder(page, 0);
        immo.onBindViewHolder(page, 1);
        assertEquals("", ((TextView) page.itemView.findViewById(R.id.immo_item_brandname_tv)).getText().toString());

        PromoItem day = new PromoItem();
        day.content_url = "https://www.example.org/day";
        List<PromoItem> reported = new ArrayList<>();
        // The same day twice; clicks after either binding must not reach the reporting callback,
        // and the title stays visible.
        SliderViewAdapter advent = new AdventCalendarSlideshowAdapter(activity, new ArrayList<>(List.of(day, day)), reported::add);
        page = advent.onCreateViewHolder(list);
        advent.onBindViewHolder(page, 0);
        page.itemView.findViewById(R.id.calendar_item_wrapper_view).performClick();
        advent.onBindViewHolder(page, 1);
        page.itemView.findViewById(R.id.calendar_item_wrapper_view).performClick();
        assertTrue(reported.isEmpty());
        assertEquals(View.VISIBLE, page.itemView.findViewById(R.id.advent_title_tv).getVisibility());

        NetplusAnimatedBackgroundView bands = new NetplusAnimatedBackgroundView(activity);
        bands.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        Canvas again = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // A second draw on a fresh canvas must record exactly three path draws, so nothing piles
        // up from the first draw.
        bands.draw(again);
        assertEquals(3, shadowOf(again).getPathPaintHistoryCount());
    }

    @Test
    public void theKariyonCountdownRunsWithoutAStockAndStopsWhenTheCellGoes() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KariyonOffer offer = new KariyonOffer();
        // An end far in the future with no stock set; the countdown must still start once the cell
        // is attached.
        offer.endAt = "2030-01-01T00:00:00.000Z";
        HomeKariyonListItem cell = new HomeKariyonListItem(activity);
        cell.initView(offer);
        ViewGroup screen = activity.findViewById(android.R.id.content);
        screen.addView(cell);
        Await.until(() -> ((TextView) cell.findViewById(R.id.karyion_delay_tv)).getText().length() > 0);

        screen.removeView(cell);
        int left = cell.remainingSeconds;
        Thread.sleep(1500);
        // After detaching, remainingSeconds must not change over 1.5 real seconds, so the
        // countdown stopped with the cell.
        assertEquals(left, cell.remainingSeconds);
    }

    @Test
    public void theTooltipIsShownAgainInARecreatedActivity() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> tooltip(app.get()) != null);
        // The tooltip must be shown again by the recreated activity with the same text.
        app.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = tooltip(app.get()).getDialog().findViewById(R.id.tooltip_textview);
        assertEquals("Pull down to refresh", text.getText().toString());
    }

    /**
     * The tooltip lives in the nav host fragment's child manager under the tag
     * "fragment_tooltip_dialog".
     */
    private static DialogFragment tooltip(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentByTag("fragment_tooltip_dialog");
    }
}
