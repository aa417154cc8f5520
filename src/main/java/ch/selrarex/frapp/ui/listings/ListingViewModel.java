/*
 * Loads a listing category and its items, then flattens them into the cell list the fragment
 * observes. refreshCategory has to succeed first: it stores the route and the category, then calls
 * refreshListing, and both listing fetches dereference the stored category. Each successful fetch
 * replaces items, updates the category's item count and rebuilds the cells as hero, optional
 * filter row, one card per item and interleaved ad cells, publishing them through LiveData.
 */
package ch.selrarex.frapp.ui.listings;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ListingCategory;
import ch.selrarex.frapp.models.entities.ListingCell;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ListingApiServices;

import java.util.ArrayList;

public class ListingViewModel extends ViewModel {
    /**
     * Category route from refreshCategory, reused by refreshListing to fetch the unfiltered items.
     */
    private String route;
    private ListingCategory currentListingCategory;
    private ArrayList<ListingCell> tempCells;
    private ArrayList<Immo> items;
    private MutableLiveData<ArrayList<ListingCell>> mCells = new MutableLiveData<>();
    /**
     * Text prefixed to shared items; it stays empty until a category loads.
     */
    public String shareText = "";

    public void refreshCategory(String route) {
        this.route = route;
        ListingApiServices.getInstance().fetchListingCategory(new ApiResponse<ListingCategory>() {
            @Override
            public void onSuccess(ListingCategory listingCategory) {
                Log.v("FRAPP_LOG", listingCategory.toString());
                shareText = listingCategory.share_text;
                currentListingCategory = listingCategory;
                refreshListing();
            }

            @Override
            public void onError(Exception error) {
            }
        }, route, AppModel.getInstance().getLang());
    }

    public void refreshListing() {
        ListingApiServices.getInstance().fetchListing(new ApiResponse<ArrayList<Immo>>() {
            @Override
            public void onSuccess(ArrayList<Immo> listing) {
                items = listing;
                // Overwriting itemCount makes the hero show the size of the latest result,
                // filtered or not.
                currentListingCategory.itemCount = items.size();
                generateCellsPattern();
            }

            @Override
            public void onError(Exception error) {

            }
        }, route, AppModel.getInstance().getLang());
    }

    public void refreshFilteredListing(String filterRoute) {
        // Fetches by the filter's own route; the stored category route stays unchanged, so
        // choosing "all" later goes back to the full list.
        ListingApiServices.getInstance().fetchFileteredListing(new ApiResponse<ArrayList<Immo>>() {
            @Override
            public void onSuccess(ArrayList<Immo> listing) {
                items = listing;
                currentListingCategory.itemCount = items.size();
                generateCellsPattern();
            }

            @Override
            public void onError(Exception error) {

            }
        }, filterRoute, AppModel.getInstance().getLang());
    }


    private void generateCellsPattern() {
        tempCells = new ArrayList<>();
        ListingCell heroCell = new ListingCell();
        heroCell.type = ListingCell.ListingCellType.hero;
        heroCell.content = currentListingCategory;
        tempCells.add(heroCell);

        // The filter row is added only when the category defines at least one filter.
        if (currentListingCategory.filters != null && currentListingCategory.filters.size() > 0) {
            ListingCell filterCell = new ListingCell();
            filterCell.type = ListingCell.ListingCellType.filter;
            tempCells.add(filterCell);
        }

        for (Immo immo : items) {
            ListingCell immoCell = new ListingCell();
            immoCell.type = ListingCell.ListingCellType.immo;
            immoCell.content = immo;
            tempCells.add(immoCell);
        }

        // Insert an ad cell at every fifth position
        int gAdCount = Math.max(0, (items.size() - 5) / 5);

        // Ads start only from 10 items: 9 gives (9 - 5) / 5 = 0, 12 gives 1, 20 gives 3, and
        // smaller counts clamp to 0. Indices 5, 10, 15 refer to the list as it grows, so each
        // insert shifts later cells; with hero, filter and 12 items the single ad lands after
        // three cards, and an index at or past the last cell is skipped.
        for (int i = 0; i < gAdCount; i++) {
            int index = (i * 5) + 5;
            ListingCell gAdCell = new ListingCell();
            gAdCell.type = ListingCell.ListingCellType.ad;
            if (index < tempCells.size() - 1) {
                tempCells.add(index, gAdCell);
            }
        }

        // setValue hands the new list to active observers, such as the fragment's adapter binding.
        mCells.setValue(tempCells);
    }

    public ListingCategory getListingCategory() {
        return currentListingCategory;
    }

    public LiveData<ArrayList<ListingCell>> getCells() {
        return mCells;
    }

}
