/*
 * Drives the menu tab of the real app through AppRun: categories opening the news feed, static
 * pages, notification settings, podcasts and the weather forecast. Setup clears the Realm tables
 * the menu reads, registers answers for categories, sport articles, pages and weather, then starts
 * the app and opens the menu tab. Tests move around by clicking view ids and then read the nav
 * controller's destination and arguments or the adapters of the current screen. Answers needed by
 * a single test, such as the podcast shows, are registered inside that test before the click that
 * fetches them.
 */
package ch.selrarex.frapp.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.HomeCellType;
import ch.selrarex.frapp.models.entities.HomeCell;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.NewsCategory;
import ch.selrarex.frapp.models.entities.StaticPage;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * One story resource, turned into separate stories by replacing ID.
     */
    private static final String STORY = "{\"id\":\"ID\",\"type\":\"stories\",\"attributes\":{\"headline\":\"Match\","
            + "\"published_date\":\"2026-12-17T08:00:00+01:00\",\"header\":{\"type\":\"picture\"},\"layout\":{\"small_layout\":0}}}";
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        // Realm keeps data between tests, so categories, pages and news left by an earlier run are
        // removed before the app can show them.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(NewsCategory.class);
        realm.delete(StaticPage.class);
        realm.delete(News.class);
        realm.commitTransaction();
        app = new AppRun();
        String route = app.server.url("/api/articles?filter[category]=sport").toString();
        // Sport sits in the news group and is marked as a sport category; Sorties sits in events
        // and has no articles link.
        app.answer("/api/categories", 200, "{\"data\":["
                + "{\"id\":\"1\",\"attributes\":{\"name\":\"Sport\",\"slug\":\"sport\",\"group\":\"news\",\"is_sport_category\":1},"
                + "\"relationships\":{\"articles\":{\"links\":{\"related\":\"" + route + "\"}}}},"
                + "{\"id\":\"2\",\"attributes\":{\"name\":\"Sorties\",\"slug\":\"sorties\",\"group\":\"events\",\"is_sport_category\":0}}]}");
        app.answer("/api/articles?filter[category]=sport", 200, "{\"data\":[" + STORY.replace("ID", "n1") + "," + STORY.replace("ID", "n2") + "]}");
        app.answer("/api/pages", 200, "{\"data\":[{\"id\":\"p1\",\"attributes\":{\"title\":\"Impressum\",\"datatype\":\"page\",\"body\":\"<p>Editeur</p>\",\"url\":\"u\"}}]}");
        // Two hours and two days; their temperatures are chosen so the shown rounding can be
        // checked: 20.6 gives 21, -0.4 gives 0, -2.5 gives -2 and 8 stays 8.
        app.answer("/weather/onecall", 200, "{\"hourly\":["
                + "{\"dt\":1700000000,\"temp\":20.6,\"weather\":[{\"icon\":\"01d\"}]},"
                + "{\"dt\":1700003600,\"temp\":-0.4,\"weather\":[{\"icon\":\"10n\"}]}],"
                + "\"daily\":[{\"dt\":1700000000,\"temp\":{\"min\":3.5,\"max\":12.2},\"weather\":[{\"icon\":\"04d\"}]},"
                + "{\"dt\":1700086400,\"temp\":{\"min\":-2.5,\"max\":8},\"weather\":[{\"icon\":\"13d\"}]}]}");
        app.start(new Intent(Intent.ACTION_MAIN));
        app.click(R.id.navigation_menu);
    }

    @After
    public void tearDown() throws Exception {
        app.server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * The menu fills its rows after the network answers, so this waits until at least one row is
     * there.
     */
    private LinearLayout rows(int id) {
        LinearLayout rows = app.screen().getView().findViewById(id);
        Await.until(() -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void categoryOpensTheNewsFeedInCategoryMode() {
        LinearLayout categories = rows(R.id.menu_categories_layout);
        // The menu lists both groups, news and events.
        assertEquals(2, categories.getChildCount());
        categories.getChildAt(0).performClick();
        AppRun.idle();

        assertEquals(R.id.navigation_news, app.nav().getCurrentDestination().getId());
        Bundle args = app.nav().getCurrentBackStackEntry().getArguments();
        // The category's articles link is passed on to the news screen together with its name,
        // slug and sport flag.
        assertEquals(app.server.url("/api/articles?filter[category]=sport").toString(), args.getString("sorted_news"));
        assertEquals("Sport", args.getString("sorted_news_title"));
        assertEquals("sport", args.getString("sorted_news_cat_slug"));
        assertEquals(1, args.getInt("sorted_news_is_sport_category"));

        // the category feed: its ad, its title row, and the close button back to the home feed
        ListView feed = app.screen().getView().findViewById(R.id.news_listview);
        // More than two cells means the stories have arrived after the ad and title rows.
        Await.until(() -> feed.getAdapter().getCount() > 2);
        assertEquals(HomeCellType.wideboardCategoryAdNoSport, ((HomeCell) feed.getAdapter().getItem(0)).type);
        View title = feed.getAdapter().getView(1, null, feed);
        assertEquals("Sport", ((TextView) title.findViewById(R.id.home_category_title_tv)).getText().toString());
        // Cleared so that requested below sees only what the close click causes.
        app.requests.clear();
        title.findViewById(R.id.home_category_close_bt).performClick();
        // Closing the category makes the feed ask for the home articles; there is no answer for
        // that path, so only the request is checked.
        Await.until(() -> app.requested("/api/articles?filter[display_home]=1"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void aGermanStartShowsTheMenuInGerman() {
        assertEquals("Wetter", ((TextView) app.activity.findViewById(R.id.menu_forecast_button)).getText().toString());
        BottomNavigationView tabs = app.activity.findViewById(R.id.nav_view);
        assertEquals("Videos", tabs.getMenu().findItem(R.id.navigation_videos).getTitle().toString());
    }

    @Test
    public void staticPageShowsItsBody() {
        rows(R.id.menu_pages_layout).getChildAt(0).performClick();
        AppRun.idle();

        assertEquals(R.id.navigation_static_page, app.nav().getCurrentDestination().getId());
        WebView page = app.screen().getView().findViewById(R.id.static_page_content_webview);
        // The page body is loaded as data with a base URL, not fetched from the page's url.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Editeur</p>"));
    }

    @Test
    public void settingsListNewsCategoriesAndKeepTheSwitch() {
        // Waiting for the menu's categories first means they have loaded before the settings
        // screen reads them.
        rows(R.id.menu_categories_layout);
        app.click(R.id.menu_settings_button);
        RecyclerView list = app.screen().getView().findViewById(R.id.settings_recyclerview);
        // only the "news" group
        assertEquals(1, list.getAdapter().getItemCount());
        Switch sport = list.getChildAt(0).findViewById(R.id.settings_item_switch);
        assertFalse(sport.isChecked());
        sport.performClick();
        // Switching on stores true under this key in the app's preferences.
        assertTrue(app.activity.getSharedPreferences("frapp_preferences", 0).getBoolean("notif_sport", false));

        // Leaving settings and opening it again rebuilds the list, so the switch can only be
        // checked here if it was read back from storage.
        app.nav().navigateUp();
        AppRun.idle();
        app.click(R.id.menu_settings_button);
        list = app.screen().getView().findViewById(R.id.settings_recyclerview);
        assertTrue(((Switch) list.getChildAt(0).findViewById(R.id.settings_item_switch)).isChecked());
    }

    @Test
    public void podcastRowsReachTheDownloadsAndTheShowsGridFromItsSetting() {
        app.click(R.id.menu_podcasts_button);
        assertEquals(R.id.navigation_podcasts, app.nav().getCurrentDestination().getId());
        app.click(R.id.download_podcast_btn);
        assertEquals(R.id.navigation_podcast_download, app.nav().getCurrentDestination().getId());

        // Pops back to the menu and keeps the menu itself on the stack.
        app.nav().popBackStack(R.id.navigation_menu, false);
        AppRun.idle();
        // The shows URL and its answer are set before the click that opens the screen, because the
        // screen fetches them when it loads.
        Config.PODCASTS_SHOWS_URL = app.server.url("/shows").toString();
        app.answer("/shows", 200, "{\"data\":[{\"id\":\"7\",\"attributes\":{\"title\":\"Talk\",\"episodes_count\":3}}],"
                + "\"meta\":{\"page\":{\"current-page\":1,\"last-page\":1}}}");
        app.click(R.id.menu_podcasts_home_button);
        assertEquals(R.id.navigation_podcasts_home, app.nav().getCurrentDestination().getId());
        GridView shows = app.screen().getView().findViewById(R.id.podcast_cat_item_grid);
        Await.until(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 1);
        View show = shows.getAdapter().getView(0, null, shows);
        // episodes_count 3 appears as the count text.
        assertEquals("3 Podcasts", ((TextView) show.findViewById(R.id.podcast_count_tv)).getText().toString());
    }

    @Test
    public void forecastShowsTodaysHoursAndTheWeek() {
        app.click(R.id.menu_forecast_button);
        View screen = app.screen().getView();
        LinearLayout today = screen.findViewById(R.id.forecase_today_linear_layout);
        Await.until(() -> today.getChildCount() == 2);
        // With no city chosen, the forecast asks for the default latitude and longitude.
        assertTrue(app.request("/weather/onecall").getPath().contains("lat=46.8092195&lon=7.1300646"));
        assertEquals("21°", ((TextView) today.getChildAt(0).findViewById(R.id.forecast_hour_temp_tv)).getText().toString());
        assertEquals("0°", ((TextView) today.getChildAt(1).findViewById(R.id.forecast_hour_temp_tv)).getText().toString());
        ListView week = screen.findViewById(R.id.forecast_listview);
        assertEquals(2, week.getAdapter().getCount());
        View day = week.getAdapter().getView(1, null, week);
        assertEquals("-2°", ((TextView) day.findViewById(R.id.forecast_day_min_temp)).getText().toString());
        assertEquals("8°", ((TextView) day.findViewById(R.id.forecast_day_max_temp)).getText().toString());
        // The day row shows its weather icon.
        assertEquals(View.VISIBLE, day.findViewById(R.id.forecast_week_iv).getVisibility());
    }

    @Test
    public void citySearchStartsAtTheSecondLetterAndReloadsTheForecast() {
        app.click(R.id.menu_forecast_button);
        Await.until(() -> app.requested("/weather/onecall"));
        app.click(R.id.forecast_place_btn);
        DialogFragment dialog = (DialogFragment) app.screen().getParentFragmentManager().findFragmentByTag("fragment_forecast_place_select");
        EditText name = dialog.getView().findViewById(R.id.txt_city_name);
        ListView cities = dialog.getView().findViewById(R.id.cities_listview);

        // One letter gives no cities and two do; "bu" in lower case still finds Bulle. The test
        // does not wait here, so the list is filtered at once while typing.
        name.setText("B");
        assertEquals(0, cities.getAdapter().getCount());
        name.setText("bu");
        assertEquals(1, cities.getAdapter().getCount());
        cities.getAdapter().getView(0, null, cities).performClick();
        AppRun.idle();

        TextView city = app.screen().getView().findViewById(R.id.forecast_city_tv);
        assertEquals("Bulle", city.getText().toString());
        // Picking the city updates the title and requests the forecast again with that city's
        // coordinates.
        Await.until(() -> app.requested("/weather/onecall?lat=46.6193&lon=7.0568"));
    }
}
