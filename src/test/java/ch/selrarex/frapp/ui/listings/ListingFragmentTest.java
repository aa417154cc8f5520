/*
 * Checks the listing screen for one category served by ContentApi: the hero row, the filter row,
 * the listing rows with an ad row among them, sharing, and switching between filters.
 * openListingFromHome registers the category, its listings and one filter, then opens the screen
 * with the category URL as the listing_route argument and waits for the first cells. Listing
 * answers are registered under the exact query the screen appends. row builds a fresh view for a
 * position and cells reduces the adapter to titles and type names, so tests compare plain strings.
 */
package ch.selrarex.frapp.ui.listings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.MediaStoreProvider;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ListingCell;
import ch.selrarex.frapp.ui.ContentApi;
import ch.selrarex.frapp.views.ListingGoogleAdListItem;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListingFragmentTest {

    /**
     * The listing and filter answers are registered with this query attached, so their paths match
     * only if the screen asks with these same parameters.
     */
    private static final String QUERY = "?page=1&per_page=100&seed=123";
    private ContentApi api;
    private MainActivity activity;
    private ListView list;

    /**
     * Produces count listings numbered from 1, so items("Maison ", 2) gives "Maison 1" and "Maison
     * 2", each with a content_url ending in its own title.
     */
    private static String items(String prefix, int count) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"title\":\"").append(prefix).append(i).append("\",\"subtitle\":\"3 pieces\",\"content_url\":\"https://immo.example/")
                    .append(prefix).append(i).append("\",\"advertiser\":{\"name\":\"Agence\"}}");
        }
        return json.append("]}").toString();
    }

    @Before
    public void openListingFromHome() throws Exception {
        api = new ContentApi();
        // Full URL of the category, handed to the screen as its listing_route argument.
        String route = api.base() + "listing-categories/immo";
        // The category includes one filter, Louer, whose listings link leads to /api/filters/rent.
        api.on("/api/listing-categories/immo", "{\"data\":{\"id\":\"immo\",\"attributes\":{\"name\":\"Immobilier\",\"description\":\"Les annonces\",\"share_text\":\"Vu sur Frapp\"}},"
                        + "\"included\":[{\"id\":\"f1\",\"attributes\":{\"title\":\"Louer\"},\"relationships\":{\"listings\":{\"links\":{\"related\":\"" + api.base() + "filters/rent\"}}}}]}")
                .on("/api/listing-categories/immo/listings" + QUERY, items("Maison ", 12))
                .on("/api/filters/rent" + QUERY, items("Studio ", 2));
        activity = ContentApi.startApp();
        Bundle args = new Bundle();
        args.putString("listing_route", route);
        ContentApi.nav(activity).navigate(R.id.action_navigation_news_to_navigation_listing_page, args);
        list = ContentApi.current(activity).getView().findViewById(R.id.listing_list_view);
        // The list fills after the network answers, so setup waits for the first cells.
        Await.until(() -> list.getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        api.server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Listing cells are named by title and any other cell by its type name, such as hero, filter
     * or ad.
     */
    private List<String> cells() {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListingCell cell = (ListingCell) list.getAdapter().getItem(i);
            cells.add(cell.type == ListingCell.ListingCellType.immo ? ((Immo) cell.content).title : cell.type.name());
        }
        return cells;
    }

    @Test
    public void showsHeroFilterListingsAndOpensOne() {
        assertEquals("Immobilier", ((TextView) row(0).findViewById(R.id.listing_hero_title_tv)).getText().toString());
        // The hero counts the 12 listings served for the whole category.
        assertEquals("12 offres disponibles", ((TextView) row(0).findViewById(R.id.listing_item_count)).getText().toString());
        // With no filter chosen yet, the button names the first option.
        assertEquals("Filtrer par: Tout", ((Button) row(1).findViewById(R.id.listing_filter_button)).getText().toString());
        View listing = row(2);
        assertEquals("Maison 1", ((TextView) listing.findViewById(R.id.listing_list_item_title_tv)).getText().toString());
        assertEquals("Agence", ((TextView) listing.findViewById(R.id.listing_list_item_advertiser_tv)).getText().toString());

        listing.performClick();
        // A listing click opens its content_url.
        assertEquals("https://immo.example/Maison 1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A media store that saves nothing, as on a full device. */
    public static class FullMediaStore extends MediaStoreProvider {
        /**
         * Returning null from insert stands for a save that did not happen.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    @Test
    public void shareSendsTheTextWhenTheCoverCannotBeSaved() {
        // Registered under the MediaStore authority, so the screen's attempt to store the cover
        // gets no Uri back.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        // a 1x1 PNG
        ((Immo) ((ListingCell) list.getAdapter().getItem(2)).content).cover = "data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        // Row 2 is Maison 1; the share still sends an intent even though the cover could not be
        // stored.
        Intent send = MediaStoreProvider.shared(activity, () -> row(2).findViewById(R.id.listing_list_item_share_button).performClick());
        // The text joins the category's share_text, the title, the subtitle and the content_url
        // with newlines.
        assertEquals("Vu sur Frapp\nMaison 1\n3 pieces\nhttps://immo.example/Maison 1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAdRowComesEveryFifthCell() {
        // 12 listings: one ad, at cell 5 (hero, filter, 3 listings before it)
        assertEquals(List.of("hero", "filter", "Maison 1", "Maison 2", "Maison 3", "ad", "Maison 4"), cells().subList(0, 7));
        // 2 header cells, 12 listings and a single ad make 15.
        assertEquals(15, cells().size());
        assertTrue(row(5) instanceof ListingGoogleAdListItem);
        // The ad view already holds a request when its row is first built.
        AdManagerAdView ad = row(5).findViewById(R.id.jobs_ad_manager_view);
        assertEquals("/6499/example/jobs", ad.getAdUnitId());
        assertNotNull(ad.getLastRequest());
    }

    @Test
    public void filterChoiceLoadsThatFilterAndAllLoadsEverythingAgain() {
        // Choice 1 is Louer, since choice 0 is the Tout shown by default; the positive button
        // applies it and the screen fetches the filter's listings.
        row(1).findViewById(R.id.listing_filter_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> cells().contains("Studio 1"));
        // With only two studios, no ad row is inserted.
        assertEquals(List.of("hero", "filter", "Studio 1", "Studio 2"), cells());
        assertEquals("Filtrer par: Louer", ((Button) row(1).findViewById(R.id.listing_filter_button)).getText().toString());

        row(1).findViewById(R.id.listing_filter_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing Tout again reloads the whole category, which is seen once the last house is
        // back.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> cells().contains("Maison 12"));
    }
}
