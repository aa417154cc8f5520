/*
 * Screen for one podcast category. It reads the category from the "podcast_cat" argument and hands
 * it to a PodcastCategoryViewModel, which fetches that category's feeds, then shows the category
 * title above a grid of feeds. Two LiveData observers tied to the view's lifecycle redraw the
 * title and rebuild the grid adapter whenever the view model publishes. Tapping a feed tile calls
 * itemViewClicked, which passes that feed on to the item screen.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastFeed;

import java.util.ArrayList;

public class PodcastCategoryFragment extends Fragment implements IPodcastGridClickListener {

    private PodcastCategoryViewModel viewModel;

    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model and the root view must both exist before setupBindings, which observes
        // the first and looks up views in the second.
        viewModel = new ViewModelProvider(this).get(PodcastCategoryViewModel.class);
        root = inflater.inflate(R.layout.fragment_podcast_category, container, false);
        setupBindings(inflater);
        Bundle bundle = getArguments();
        PodcastCategory podcastCategory = (PodcastCategory) bundle.getSerializable("podcast_cat");
        // Setting the category also starts the feed fetch, and its result reaches the grid through
        // the observer registered in setupBindings.
        viewModel.setPodcastCategory(podcastCategory);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    /**
     * Runs on every resume, so the logo is cleared each time this screen comes back to the front;
     * the host must be a MainActivity.
     */
    private void setupToolbar() {
        // Remove Logo
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBindings(LayoutInflater inflater) {
        Context thisContext = getContext();
        final GridView gridView = root.findViewById(R.id.podcast_cat_item_grid);
        final TextView podcastCatTV = root.findViewById(R.id.podcast_cat_title_tv);
        viewModel.getPodcasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastFeed>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PodcastFeed> podcasts) {
                // Each published list gets a fresh adapter instead of an update to the old one.
                PodcastCategoryItemGridAdapter podcastAdapter = new PodcastCategoryItemGridAdapter(thisContext, podcasts, PodcastCategoryFragment.this::itemViewClicked);
                gridView.setAdapter(podcastAdapter);
            }
        });
        viewModel.getPodcastCategory().observe(getViewLifecycleOwner(), new Observer<PodcastCategory>() {
            @Override
            public void onChanged(@Nullable PodcastCategory podcastCategory) {
                podcastCatTV.setText(podcastCategory.realmGet$title());
            }
        });

    }

    @Override
    public void itemViewClicked(View view, PodcastFeed podcast) {
        Bundle bundle = new Bundle();
        // The receiving screen reads the feed under the "podcast" key.
        bundle.putSerializable("podcast", podcast);
        Navigation.findNavController(view).navigate(R.id.action_navigation_podcast_category_to_navigation_podcast_item, bundle);
    }
}
