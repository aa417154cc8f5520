/*
 * Lists the episodes of one podcast feed passed in the "podcast" argument. onCreateView reads the
 * feed, registers observers for the episode list and the feed, then calls setPodcast on the view
 * model, which publishes the feed and starts fetching its episodes. The feed observer sets the
 * heading, and the list observer installs a new adapter each time a list arrives. Tapping an
 * episode opens the detail screen with that episode in the bundle.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;

import java.util.ArrayList;

public class PodcastItemFragment extends Fragment implements IPodcastItemListClickListener {

    private View root;
    private PodcastItemViewModel viewModel;
    private PodcastFeed podcast;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(PodcastItemViewModel.class);

        root = inflater.inflate(R.layout.fragment_podcast_item, container, false);

        // Must be assigned before the list observer can run, since the adapter takes its image URL
        // from this feed; a missing arguments bundle throws here.
        podcast = (PodcastFeed) getArguments().getSerializable("podcast");

        setupBindings(inflater);

        viewModel.setPodcast(podcast);

        return root;
    }

    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    private void setupToolbar() {
        // remove logo
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBindings(LayoutInflater inflater) {
        Context thisContext = getContext();
        ListView listView = root.findViewById(R.id.podcast_item_listview);
        TextView titleTv = root.findViewById(R.id.podcast_item_tv);

        viewModel.getPodcastItems().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastItem>>() {
            @Override
            public void onChanged(ArrayList<PodcastItem> podcastItems) {
                // A new adapter is built for each delivered list, with the feed's image URL passed
                // in and clicks sent to itemViewClicked.
                PodcastItemAdapter adapter = new PodcastItemAdapter(thisContext, podcastItems, PodcastItemFragment.this::itemViewClicked, podcast.realmGet$imageUrl());

                listView.setAdapter(adapter);
            }
        });

        viewModel.getPodcastFeed().observe(getViewLifecycleOwner(), new Observer<PodcastFeed>() {
            @Override
            public void onChanged(PodcastFeed podcastFeed) {
                titleTv.setText(podcastFeed.realmGet$title());
            }
        });
    }

    @Override
    public void itemViewClicked(View view, PodcastItem podcastItem) {
        Bundle bundle = new Bundle();
        // Key read by PodcastItemDetailFragment when it creates its view.
        bundle.putSerializable("podcast_item", podcastItem);
        Navigation.findNavController(view).navigate(R.id.action_navigation_podcast_item_to_navigation_podcast_item_detail, bundle);
    }
}
