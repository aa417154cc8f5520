/*
 * Hosts the listing screen: it creates a view model scoped to itself, binds a ListingAdapter to
 * the list view, and starts loading when its arguments carry a listing_route. Each emission of the
 * view model's cells pushes the applied filter label and current category into the adapter before
 * refilling it. As the adapter's listener it opens item URLs, shares items through a chooser, and
 * runs a single-choice filter dialog whose Ok button asks the view model for the full or filtered
 * listing.
 */
package ch.selrarex.frapp.ui.listings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ShareHelper;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ListingCategoryFilter;
import ch.selrarex.frapp.models.entities.ListingCell;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class ListingFragment extends Fragment implements ListingAdapter.ListingItemListener {
    private ListingViewModel viewModel;
    private ViewGroup root;
    /**
     * Label of the filter confirmed with Ok; it reaches the button only through the adapter on the
     * next cells emission.
     */
    private String currentFilterTitle;
    /**
     * Index into choices, where 0 is "all"; it survives between dialog openings so the dialog
     * preselects the last choice.
     */
    private int checkedFilterIndex = 0;
    /**
     * Rebuilt on every openFilters call and read later by the dialog callbacks.
     */
    private String[] choices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ListingViewModel.class);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_listing, container, false);
        setupBindings();
        // Without this argument nothing is fetched and the list stays empty.
        if (getArguments() != null && getArguments().containsKey("listing_route")) {
            String route = (String) getArguments().getSerializable("listing_route");
            viewModel.refreshCategory(route);
        }
        return root;
    }

    private void setupBindings() {
        ListView listView = root.findViewById(R.id.listing_list_view);
        ListingAdapter adapter = new ListingAdapter(getContext(), new ArrayList<>(), this);
        listView.setAdapter(adapter);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, which
        // matters because the adapter belongs to that view.
        viewModel.getCells().observe(getViewLifecycleOwner(), new Observer<ArrayList<ListingCell>>() {
            @Override
            public void onChanged(ArrayList<ListingCell> listingCells) {
                // Both fields are set before the rows are refilled, since getView reads them while
                // rendering hero, filter and card rows.
                adapter.currentFilterTitle = currentFilterTitle;
                adapter.currentListingCategory = viewModel.getListingCategory();
                adapter.clear();
                adapter.addAll(listingCells);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void shareItem(Immo immo) {
        String shareText = viewModel.shareText;
        // From Android 10 (Q) the cover image is downloaded first and attached; older versions
        // share text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Caching is skipped so the bitmap is fetched fresh at 300 by 180 pixels; the share
            // starts only inside onResourceReady, so a load that never delivers a bitmap opens no
            // chooser.
            Glide.with(this)
                    .asBitmap()
                    .load(immo.cover)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(300, 180) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The subject joins title and subtitle with no separator, while the
                            // body puts share text, title, subtitle and URL on separate lines.
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, immo.title + immo.subtitle);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + immo.title + "\n" + immo.subtitle + "\n" + immo.content_url);
                            ShareHelper.attachImage(shareIntent, getActivity().getContentResolver(), resource);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        }

                    });
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, immo.title + immo.subtitle);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + immo.title + "\n" + immo.subtitle + "\n" + immo.content_url);
            // A wildcard type lets any share target accept the text-only intent.
            shareIntent.setType("*/*");

            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    @Override
    public void externalURLClicked(String url) {
        // The URL string is parsed as is and handed to the system with ACTION_VIEW, which picks
        // the app that opens it.
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void openFilters(Button button) {
        // Choices are the localized "all" label at index 0 followed by the category's filter
        // titles, so choice i above 0 maps to filters[i - 1]; with filters A and B, choice 2
        // selects B. The filter row only exists after a category has loaded, so getListingCategory
        // is set here.
        ArrayList<String> filters = new ArrayList<>();
        filters.add(getContext().getResources().getString(R.string.all));
        for (ListingCategoryFilter filter : viewModel.getListingCategory().filters) {
            filters.add(filter.title);
        }
        choices = filters.toArray(new String[filters.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog;
        // Dismissing the dialog without Ok puts back the applied filter's index and label.
        int appliedIndex = checkedFilterIndex;
        builder.setOnCancelListener(dialogInterface -> {
            checkedFilterIndex = appliedIndex;
            button.setText(getContext().getResources().getString(R.string.filter_by) + ": " + choices[appliedIndex]);
        });

        builder.setTitle(R.string.filter_by)
                .setPositiveButton("Ok", (dialogInterface, id) -> {
                    // Ok applies whatever index the list last set; index 0 reloads the unfiltered
                    // listing for the category route.
                    Log.v("FRAPP_LOG", "Selected : " + checkedFilterIndex);
                    currentFilterTitle = choices[checkedFilterIndex];
                    if (checkedFilterIndex == 0) {
                        viewModel.refreshListing();
                    } else {
                        // Subtracting 1 skips the "all" entry at the head of choices.
                        viewModel.refreshFilteredListing(viewModel.getListingCategory().filters.get(Math.max(0, checkedFilterIndex - 1)).route);
                    }
                })
                .setSingleChoiceItems(choices, checkedFilterIndex, (dialogInterface, which) -> {
                    // Picking a row updates the button label and index at once, before Ok; the
                    // cancel listener above reverts both.
                    button.setText(getContext().getResources().getString(R.string.filter_by) + ": " + choices[which]);
                    checkedFilterIndex = which;
                });

        dialog = builder.create();
        dialog.show();
    }

}
