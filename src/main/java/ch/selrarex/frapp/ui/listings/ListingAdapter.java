/*
 * Turns the flat list of ListingCell rows into list views, choosing one of four layouts by each
 * cell's type: a category hero with title, description and item count, a filter button, an ad
 * view, or an Immo card for any other type. The owner sets currentListingCategory and
 * currentFilterTitle before refilling the adapter, and getView reads them while building rows.
 * Taps go out through ListingItemListener: the filter button calls openFilters, a card tap logs an
 * analytics event then calls externalURLClicked with the item's content URL, and the share button
 * logs a share event then calls shareItem.
 */
package ch.selrarex.frapp.ui.listings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.HomeCellType;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ListingCategory;
import ch.selrarex.frapp.models.entities.ListingCell;
import ch.selrarex.frapp.views.ListingGoogleAdListItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ListingAdapter extends ArrayAdapter<ListingCell> {
    /**
     * Receives row taps; set once in the constructor and dereferenced without a null check in
     * every click handler.
     */
    private ListingItemListener listener;
    /**
     * Category whose id tags analytics events; while it is null neither log method sends anything.
     */
    public ListingCategory currentListingCategory;
    /**
     * Label of the applied filter shown on the filter button; null shows the localized "all"
     * string instead.
     */
    public String currentFilterTitle;

    public ListingAdapter(Context context, ArrayList<ListingCell> cells, ListingItemListener listener) {
        // Layout resource 0 is passed because getView inflates its own layout per cell type and
        // never uses a default one.
        super(context, 0, cells);
        this.listener = listener;
    }

    /**
     * Logs a card tap only when the item, its title, its advertiser and the current category are
     * all non-null; the title parameter joins advertiser name and item title, so advertiser "A"
     * and title "B" give "A - B", and listing_id carries the category id.
     */
    private void logEvent(Immo item) {
        if (item != null && item.title != null && item.advertiser != null && currentListingCategory != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.advertiser.name + " - " + item.title);
            bundle.putString("listing_id", currentListingCategory.id);
            FirebaseAnalytics.getInstance(getContext()).logEvent("listing_detail_card_click", bundle);
        }
    }

    /**
     * Same guard as logEvent, but the joined label goes under the key listing_item_share_click,
     * matching the event name.
     */
    private void logShareEvent(Immo item) {
        if (item != null && item.title != null && item.advertiser != null && currentListingCategory != null) {
            Bundle bundle = new Bundle();
            bundle.putString("listing_item_share_click", item.advertiser.name + " - " + item.title);
            bundle.putString("listing_id", currentListingCategory.id);
            FirebaseAnalytics.getInstance(getContext()).logEvent("listing_item_share_click", bundle);
        }
    }

    /**
     * Builds a new view on every call and ignores convertView, so no row state carries over
     * between cell types; each branch tags its view with the position.
     */
    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ListingCell cell = getItem(position);
        View view = null;

        switch (cell.type) {
            case hero: {
                // Hero cells carry the ListingCategory as content, and the cast relies on that.
                ListingCategory category = (ListingCategory) cell.content;
                view = LayoutInflater.from(getContext()).inflate(R.layout.listing_hero_item, parent, false);
                view.setTag(position);
                TextView titleTV = view.findViewById(R.id.listing_hero_title_tv);
                TextView descriptionTV = view.findViewById(R.id.listing_hero_description_tv);
                TextView countTV = view.findViewById(R.id.listing_item_count);
                ImageView iv = view.findViewById(R.id.listing_hero_iv);
                titleTV.setText(category.name);
                descriptionTV.setText(category.description);
                // The count is followed by the localized label; itemCount is set by the view model
                // to the size of the last fetched list, so 12 items show "12" plus that label.
                countTV.setText(category.itemCount + " " + getContext().getResources().getString(R.string.available_offer));
                // Glide loads the hero image asynchronously into the view, center-cropped to fill
                // it.
                Glide.with(getContext()).load(category.hero_image).apply(new RequestOptions().centerCrop()).into(iv);
                break;
            }
            case filter: {
                view = LayoutInflater.from(getContext()).inflate(R.layout.listing_filter_item, parent, false);
                view.setTag(position);
                Button filterButton = view.findViewById(R.id.listing_filter_button);
                // Builds "<filter_by>: <title>", falling back to the localized "all" label when no
                // filter has been applied.
                if (currentFilterTitle != null) {
                    filterButton.setText(getContext().getResources().getString(R.string.filter_by) + ": " + this.currentFilterTitle);
                } else {
                    filterButton.setText(getContext().getResources().getString(R.string.filter_by) + ": " + getContext().getResources().getString(R.string.all));
                }
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button itself is handed to the listener so the filter dialog can
                        // change its label directly.
                        listener.openFilters(filterButton);
                    }
                });
                break;
            }
            case ad: {
                // Ad rows are a custom view created in code rather than inflated, and this branch
                // sets each one up with the job ad cell type.
                ListingGoogleAdListItem ad = new ListingGoogleAdListItem(getContext());
                view = ad;
                view.setTag(position);
                ad.initView(HomeCellType.jobAd);
                break;
            }
            // Any type other than hero, filter or ad is treated as an Immo card, so the cell's
            // content must be an Immo.
            default: {
                Immo immo = (Immo) cell.content;
                view = LayoutInflater.from(getContext()).inflate(R.layout.listing_list_item, parent, false);
                view.setTag(position);
                TextView titleTV = view.findViewById(R.id.listing_list_item_title_tv);
                TextView advertiserTv = view.findViewById(R.id.listing_list_item_advertiser_tv);
                TextView descriptionTV = view.findViewById(R.id.listing_list_item_description_tv);
                ImageView iv = view.findViewById(R.id.listing_list_item_iv);
                ImageButton ib = view.findViewById(R.id.listing_list_item_share_button);
                titleTV.setText(immo.title);
                // A missing advertiser clears the text rather than leaving the layout's default.
                if (immo.advertiser != null) {
                    advertiserTv.setText(immo.advertiser.name);
                } else {
                    advertiserTv.setText("");
                }
                descriptionTV.setText(immo.subtitle);
                Glide.with(getContext()).load(immo.cover).apply(new RequestOptions().centerCrop()).into(iv);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is logged before the listener call, so the tap is recorded
                        // even if opening the URL then fails.
                        logEvent(immo);
                        listener.externalURLClicked(immo.content_url);
                    }
                });
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logShareEvent(immo);
                        listener.shareItem(immo);
                    }
                });
                break;
            }
        }
        return view;
    }

    /**
     * Callbacks the host implements for the three actions a row can trigger.
     */
    public interface ListingItemListener {
        void externalURLClicked(String url);

        void shareItem(Immo immo);

        void openFilters(Button button);
    }
}
