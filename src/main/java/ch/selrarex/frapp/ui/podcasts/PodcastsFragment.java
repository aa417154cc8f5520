/*
 * Builds the podcast home screen: a row of new episodes added as inflated views to a LinearLayout,
 * a grid of podcast categories, and a button that opens the downloads screen. onCreateView
 * registers the observers first and then asks the view model to refresh, so the views fill when
 * data arrives. Tapping an episode opens its detail screen, and tapping a category opens that
 * category, each with the object passed in the navigation bundle.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.ArrayList;

public class PodcastsFragment extends Fragment implements IPodcastCategoryListClickListener {

    private PodcastsViewModel viewModel;
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(PodcastsViewModel.class);

        root = inflater.inflate(R.layout.fragment_podcasts, container, false);

        setupBindings(inflater);

        viewModel.refreshPodcastCategories();

        return root;
    }

    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    /**
     * Puts back the app logo, which the podcast item screens clear in their own onResume.
     */
    private void setupToolbar() {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.ic_logo_frapp);
    }

    private void setupBindings(LayoutInflater inflater) {

        final LinearLayout newScrollLinearLayout =  root.findViewById(R.id.new_podcast_linear_layout);
        final LinearLayout favLinearLayout =  root.findViewById(R.id.fav_podcast_linear_layout);
        final GridView categoriesGridView = root.findViewById(R.id.podcast_categories_grid);
        Button downloadPodcastBtn = root.findViewById(R.id.download_podcast_btn);
        Context thisContext = getContext();

        viewModel.getNewPodcasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastItem>>() {
            @Override
            public void onChanged(ArrayList<PodcastItem> podcastItems) {
                // One view is inflated and appended per episode; children already in the layout
                // are not removed here.
                for(final PodcastItem podcastItem: podcastItems) {

                    // Inflating with the parent but without attaching gives the parent's layout
                    // params, and the view is then added explicitly.
                    View view = inflater.inflate(R.layout.new_podcast_view,  newScrollLinearLayout, false);
                    newScrollLinearLayout.addView(view);

                    TextView titleTv = view.findViewById(R.id.new_podcast_title_tv);
                    TextView dateTv = view.findViewById(R.id.new_podcast_date_tv);
                    ImageView imageIv = view.findViewById(R.id.new_podcast_iv);

                    titleTv.setText(podcastItem.title);

                    try {
                        // The date is parsed from an ISO-8601 timestamp with offset and shown
                        // after the R.string.Du text and a space; German uses a period after the
                        // day number, other languages do not.
                        if (AppModel.getInstance().getLang().equals("de")){
                            dateTv.setText(getContext().getResources().getString(R.string.Du) + " " + DateConverter.convertDateFormat(podcastItem.pubDate,"yyyy-MM-dd'T'HH:mm:ssXXX", "dd. MMMM yyyy"));
                        } else {
                            dateTv.setText(getContext().getResources().getString(R.string.Du) + " " + DateConverter.convertDateFormat(podcastItem.pubDate,"yyyy-MM-dd'T'HH:mm:ssXXX", "dd MMMM yyyy"));
                        }
                    } catch (ParseException e) {
                        // A pubDate that fails to parse leaves the date label as it is in the
                        // layout; the title, image and click handler are still set.
                        e.printStackTrace();
                    }

                    // Corner radius of 20 pixels on the centre-cropped cover.
                    Glide.with(getContext()).load(podcastItem.imageURL)
                            .apply(new RequestOptions().centerCrop())
                            .transform(new RoundedCorners(20))
                            .into(imageIv);

                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                                Bundle bundle = new Bundle();
                                // Same key the detail screen reads, so it works from this screen
                                // and from PodcastItemFragment.
                                bundle.putSerializable("podcast_item", podcastItem);
                                Navigation.findNavController(clickedView).navigate(R.id.action_navigation_podcasts_to_navigation_podcast_item_detail, bundle);
                        }
                    });

                }
            }
        });

        viewModel.getPodcastCategories().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastCategory>>() {
            @Override
            public void onChanged(ArrayList<PodcastCategory> podcasts) {
                // A new adapter is built for each delivered list, with clicks sent to
                // itemViewClicked.
                PodcastCategoryAdapter adapter = new PodcastCategoryAdapter(thisContext, podcasts, PodcastsFragment.this::itemViewClicked);

                categoriesGridView.setAdapter(adapter);
            }
        });

        downloadPodcastBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The downloads screen is opened with an empty bundle.
                Navigation.findNavController(v).navigate(R.id.action_navigation_podcasts_to_navigation_podcast_download, bundle);
            }
        });
    }

    @Override
    public void itemViewClicked(View view, PodcastCategory podcastCat) {
        Bundle bundle = new Bundle();
        // The chosen category is passed to the category screen under "podcast_cat".
        bundle.putSerializable("podcast_cat", podcastCat);
        Navigation.findNavController(view).navigate(R.id.action_navigation_podcasts_to_navigation_podcast_category, bundle);
    }
}
