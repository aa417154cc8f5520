/*
 * Checks the agenda screen against canned event JSON served by ContentApi: the week list, the
 * category chips, the rest-of-month list, the month and day filters, the sponsor image and the ad
 * slot. Each test starts from openAgendaFromHome, which registers the answers, starts the app,
 * moves from news to the agenda and waits for the first load. Dates are computed from the real
 * current day, so each event's place in the lists follows from how far it sits from TODAY. The
 * private helpers read titles and colours straight from adapters and drawables, without drawing on
 * screen.
 */
package ch.selrarex.frapp.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.AgendaEvent;
import ch.selrarex.frapp.models.entities.WeeklyAgendaEvent;
import ch.selrarex.frapp.ui.ContentApi;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgendaFragmentTest {

    /**
     * Read once when the class loads, so every event built in one run shares the same notion of
     * today even if a test runs past midnight.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private ContentApi api;
    private MainActivity activity;
    private View root;

    private static String event(String id, String title, LocalDate start, LocalDate end, String status) {
        return "{\"id\":\"" + id + "\",\"attributes\":{\"title\":\"" + title + "\",\"description\":\"sub\",\"location\":\"Fribourg\",\"start_date\":\""
                + start + "\",\"end_date\":\"" + end + "\",\"status\":\"" + status + "\",\"status_text\":\"Annule\",\"more_url\":\"https://events.example/" + id + "\"}}";
    }

    @Before
    public void openAgendaFromHome() throws Exception {
        // First day of the following month: whatever today is, Festival then starts and ends
        // outside the current month and is reached only through month1Button.
        LocalDate nextMonth = TODAY.plusMonths(1).withDayOfMonth(1);
        api = new ContentApi();
        // The Musique category's events link points back at this server, so clicking its chip
        // fetches /api/events/music, which holds only Concert.
        api.on("/api/events/categories", "{\"data\":[{\"id\":\"1\",\"type\":\"categories\",\"attributes\":{\"name\":\"Musique\"},"
                        + "\"relationships\":{\"events\":{\"links\":{\"related\":\"" + api.base() + "events/music" + "\"}}}}]}")
                .on("/api/events/week", "{\"data\":[" + event("w1", "Marche", TODAY, TODAY, "planned") + "]}")
                .on("/api/events", "{\"data\":[" + event("e1", "Concert", TODAY, TODAY.plusDays(1), "planned") + ","
                        + event("e2", "Festival", nextMonth, nextMonth.plusDays(3), "planned") + ","
                        + event("e3", "Theatre", TODAY, TODAY, "canceled") + "]}") // ends today, so still on
                .on("/api/events/music", "{\"data\":[" + event("e1", "Concert", TODAY, TODAY.plusDays(1), "planned") + "]}");
        // The agenda is reached by the same navigation action the news tab uses, rather than by
        // launching the fragment alone.
        activity = ContentApi.startApp();
        ContentApi.nav(activity).navigate(R.id.action_navigation_news_to_navigation_agenda);
        root = ContentApi.current(activity).getView();
        // Loading is asynchronous, so the tests only begin once Concert has reached the rest list.
        Await.until(() -> restTitles().contains("Concert"));
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped and the Firebase instances cleared so that the next test's app
        // start can set Firebase up again.
        api.server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    private ListView rest() {
        return root.findViewById(R.id.rest_agenda_List);
    }

    private List<String> restTitles() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = rest().getAdapter();
        // A null adapter yields an empty list instead of an exception, which lets Await poll
        // before the first load has finished.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((AgendaEvent) adapter.getItem(i)).realmGet$title());
        }
        return titles;
    }

    /** The untinted agenda_selectable_bg colour that a chip or day button shows now. */
    private int fill(View button) {
        // A tint would override the drawable's own colour, so the test first checks there is none;
        // getCurrent then gives the layer chosen by the button's present state, such as selected
        // or not.
        assertNull(button.getBackgroundTintList());
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void showsWeekCategoriesRestSponsorAndAd() {
        ChipGroup chips = root.findViewById(R.id.categories_wrapper_view);
        assertEquals("Tous", ((Button) chips.getChildAt(0).findViewById(R.id.agenda_cat_btn)).getText().toString());
        assertEquals("Musique", ((Button) chips.getChildAt(1).findViewById(R.id.agenda_cat_btn)).getText().toString());
        ListView week = root.findViewById(R.id.week_agenda_listview);
        assertEquals(1, week.getAdapter().getCount());
        // Festival belongs to next month and is left out; Theatre stays even though it is
        // canceled, because it ends today.
        assertEquals(List.of("Concert", "Theatre"), restTitles());

        // Position 1 is Theatre, the canceled event, bound into a fresh view.
        View cancelled = rest().getAdapter().getView(1, null, rest());
        TextView date = cancelled.findViewById(R.id.agenda_item_date_tv);
        assertTrue((date.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Annule", ((TextView) cancelled.findViewById(R.id.agenda_cancel_tv)).getText().toString());
        cancelled.findViewById(R.id.agenda_more_button).performClick();
        // The more button starts an activity whose data is the event's more_url.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://events.example/e3", more.getDataString());

        // The sponsor image opens the agenda ad link held by AppModel.
        root.findViewById(R.id.ad_image_view).performClick();
        assertEquals(AppModel.getInstance().getHomeAgendaAdLink(), shadowOf(activity).getNextStartedActivity().getDataString());

        AdManagerAdView ad = root.findViewById(R.id.agenda_adview);
        // The ad request is sent after layout, so the test waits for it before checking the unit
        // id and the 320-wide first size.
        Await.until(() -> ad.getLastRequest() != null);
        assertEquals("/6499/example/agenda", ad.getAdUnitId());
        assertEquals(320, ad.getAdSizes()[0].getWidth());
    }

    /** A row bound to a canceled event with a link, or to a planned one without. */
    private static void assertRow(View row, boolean canceled) {
        // Icon, cancel text and more button all appear together for a canceled row and are all
        // gone for a planned one; the date is struck through only when canceled.
        int shown = canceled ? View.VISIBLE : View.GONE;
        assertEquals(shown, row.findViewById(R.id.agenda_cancel_iv).getVisibility());
        assertEquals(shown, row.findViewById(R.id.agenda_cancel_tv).getVisibility());
        assertEquals(shown, row.findViewById(R.id.agenda_more_button).getVisibility());
        assertEquals(canceled, (((TextView) row.findViewById(R.id.agenda_item_date_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void aRecycledRowShowsItsNewEventsStatusDateAndLink() {
        // Concert's link is emptied so that position 0 is a planned event without a link, the
        // opposite of Theatre in every checked field.
        ListAdapter restAdapter = rest().getAdapter();
        ((AgendaEvent) restAdapter.getItem(0)).realmSet$more_url("");
        // Theatre is bound first, Concert is then bound into the same view, and Theatre again
        // after that; any field the adapter forgot to reset would carry over and fail assertRow.
        View row = restAdapter.getView(1, null, rest());
        assertRow(row, true);
        assertRow(restAdapter.getView(0, row, rest()), false);
        assertRow(restAdapter.getView(1, row, rest()), true);

        ListView week = root.findViewById(R.id.week_agenda_listview);
        // The week adapter is checked the same way by editing Marche's public fields in place
        // between binds of one reused view.
        WeeklyAgendaEvent marche = (WeeklyAgendaEvent) week.getAdapter().getItem(0);
        marche.status = "canceled";
        row = week.getAdapter().getView(0, null, week);
        marche.status = "planned";
        marche.more_url = null;
        assertRow(week.getAdapter().getView(0, row, week), false);
        marche.status = "canceled";
        marche.more_url = "https://events.example/w1";
        assertRow(week.getAdapter().getView(0, row, week), true);
    }

    @Test
    public void comingBackToTheAgendaShowsEachCategoryOnce() {
        // The count is taken before leaving, so only requests made on the way back are counted.
        int requests = api.server.getRequestCount();
        ContentApi.nav(activity).navigate(R.id.navigation_listing_page);
        ContentApi.current(activity); // the listing page takes the agenda's place
        ContentApi.nav(activity).popBackStack();
        root = ContentApi.current(activity).getView();
        // categories, then the week, then the events are asked again
        Await.until(() -> api.server.getRequestCount() >= requests + 3);
        ChipGroup chips = root.findViewById(R.id.categories_wrapper_view);
        // Tous plus Musique; a reload that appended chips to the old ones would give four.
        assertEquals(2, chips.getChildCount());
    }

    @Test
    public void categoryChipNarrowsTheRestAndTousShowsAllAgain() {
        ChipGroup chips = root.findViewById(R.id.categories_wrapper_view);
        Button tous = chips.getChildAt(0).findViewById(R.id.agenda_cat_btn);
        Button music = chips.getChildAt(1).findViewById(R.id.agenda_cat_btn);

        // The chip fetches its category's events, so only Concert remains, and the colours of both
        // chips show which one is selected.
        music.performClick();
        Await.until(() -> restTitles().equals(List.of("Concert")));
        assertTrue(music.isSelected() && !tous.isSelected());
        assertEquals(activity.getColor(R.color.agenda_chip_on), fill(music));
        assertEquals(activity.getColor(R.color.agenda_chip_off), fill(tous));
        // The week section is hidden while a single category is chosen.
        assertEquals(View.GONE, root.findViewById(R.id.week_agenda_week).getVisibility());

        // Tous restores the full list of two and shows the week again.
        tous.performClick();
        Await.until(() -> restTitles().size() == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.week_agenda_week).getVisibility());
    }

    @Test
    public void monthButtonsKeepTheEventsOfTheirMonth() {
        // Month buttons count from the current month: month1 holds Festival, month2 nothing,
        // month0 Concert and Theatre. No waiting happens here, so the filtering is done at once on
        // the click.
        root.findViewById(R.id.month1Button).performClick();
        assertEquals(List.of("Festival"), restTitles());
        root.findViewById(R.id.month2Button).performClick();
        assertEquals(List.of(), restTitles());
        root.findViewById(R.id.month0Button).performClick();
        assertEquals(List.of("Concert", "Theatre"), restTitles());
    }

    @Test
    public void dayButtonsShowTheEventsOfThatDay() {
        // Calendar numbers the weekdays from Sunday = 1 to Saturday = 7, and the day buttons carry
        // that number as their tag.
        String today = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        View days = root.findViewById(R.id.week_agenda_btn_wrapper);
        ListView week = root.findViewById(R.id.week_agenda_listview);
        // A different day is always picked: "3" when today is "2", otherwise "2". Marche happens
        // today, so that other day lists nothing.
        View other = days.findViewWithTag(today.equals("2") ? "3" : "2");
        other.performClick();
        assertEquals(0, week.getAdapter().getCount());
        days.findViewWithTag(today).performClick();
        assertEquals(1, week.getAdapter().getCount());
        assertTrue(days.findViewWithTag(today).isSelected());
        assertEquals(activity.getColor(R.color.agenda_chip_on), fill(days.findViewWithTag(today)));
        assertEquals(activity.getColor(R.color.agenda_chip_off), fill(other));
    }
}
