/*
 * Shows one podcast feed as a hero header above a vertical list of its episodes, with a button
 * that opens a dialog for picking the sort order. The feed arrives as the "podcast" Serializable
 * argument in onCreate and is handed to a PodcastsV2FeedItemViewModel scoped to this fragment.
 * setupBindings then observes the view model's episode list and feed LiveData and requests the
 * first fetch. The applied order lives in the view model, while the dialog keeps its pending
 * choice in tempType until Ok is pressed. Tapping an episode opens the episode detail screen with
 * that episode as "podcast_item".
 */
package ch.selrarex.frapp.ui.podcasts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.views.PodcastFeedHeroView;
import ch.selrarex.frapp.views.PodcastListItemView;

public class PodcastsV2FeedItemFragment extends Fragment {

    /**
     * Sort orders for the episode list. Each constant carries a fixed display string, but the
     * labels in this screen come from string resources instead. The view model maps olderFirst to
     * an ascending produced_at sort and every other value to a descending one.
     */
    public enum PodcastsV2FeedItemFilterType {
        recentFirst("Du plus récent au plus ancien"),
        olderFirst("Du plus ancien au plus récent");

        private final String value;

        PodcastsV2FeedItemFilterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Feed passed in by the calling screen, read once in onCreate.
     */
    private PodcastFeed podcast;
    private PodcastsV2FeedItemViewModel viewModel;
    /**
     * Inflated layout, kept so setupBindings can look up its child views.
     */
    private View root;
    /**
     * Pending order chosen in the dialog. It reaches the view model only when Ok is pressed.
     */
    private PodcastsV2FeedItemFilterType tempType;
    /**
     * Index into the dialog's list: 0 is recentFirst and 1 is olderFirst, matching the order of
     * stringList in openFilterMenu.
     */
    private int checkedFilterIndex = 0;
    /**
     * Shows the sort label, which changes as soon as a dialog item is picked, before Ok.
     */
    private Button filterButton;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_podcastv2_feed_item, container, false);
        // setupBindings uses viewModel, which works because onCreate runs before onCreateView in
        // the fragment lifecycle.
        setupBindings(inflater);
        return root;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The calling screen stores the feed under this key, and the cast expects a PodcastFeed.
        podcast = (PodcastFeed) bundle.getSerializable("podcast");
        // ViewModelProvider(this) scopes the view model to this fragment, so it and its LiveData
        // survive view recreation such as a rotation.
        viewModel = new ViewModelProvider(this).get(PodcastsV2FeedItemViewModel.class);
        // Must come before any refreshPodcasts call, because that method builds its URL from this
        // feed.
        viewModel.setPodcast(podcast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the logo is cleared again after coming back from a screen that
        // set it, such as the home screen.
        setupToolbar();
    }

    private void openFilterMenu() {
        // The item order must match checkedFilterIndex and the which checks below: index 0 is
        // recentFirst and index 1 is olderFirst.
        String[] stringList = {
                getContext().getResources().getString(R.string.recent_first),
                getContext().getResources().getString(R.string.older_first)
        };
        // Starts from the current order, so pressing Ok without a new choice refetches the same
        // order, and the dialog checks that order.
        tempType = viewModel.getFilterType();
        checkedFilterIndex = tempType == PodcastsV2FeedItemFilterType.olderFirst ? 1 : 0;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
        dialog.setTitle(R.string.sort_by)
                .setPositiveButton("Ok", (dialogInterface, id) -> {
                    // id is the dialog's button constant, not the chosen item. The choice itself
                    // is held in tempType.
                    Log.v("FRAPP_LOG", "Selected : " + id);
                    // Fetches again even when tempType equals the current order. The view model
                    // then records it as the new current order.
                    viewModel.refreshPodcasts(tempType);
                })
                // Leaving without Ok keeps the current order, so the label shows it again.
                .setOnCancelListener(dialogInterface -> {
                    int order = viewModel.getFilterType() == PodcastsV2FeedItemFilterType.olderFirst ? R.string.older_first : R.string.recent_first;
                    filterButton.setText(getContext().getResources().getString(R.string.sort_by) + ": " + getContext().getResources().getString(order));
                })
                .setSingleChoiceItems(stringList, checkedFilterIndex, (dialogInterface, which) -> {
                    Log.v("FRAPP_LOG", "Choice : " + which);
                    if (which == 0) {
                        tempType = PodcastsV2FeedItemFragment.PodcastsV2FeedItemFilterType.recentFirst;
                        String buttonLabel = getContext().getResources().getString(R.string.sort_by) + ": " + getContext().getResources().getString(R.string.recent_first);
                        filterButton.setText(buttonLabel);
                        checkedFilterIndex = 0;
                    } else {
                        tempType = PodcastsV2FeedItemFragment.PodcastsV2FeedItemFilterType.olderFirst;
                        String buttonLabel = getContext().getResources().getString(R.string.sort_by) + ": " + getContext().getResources().getString(R.string.older_first);
                        filterButton.setText(buttonLabel);
                        checkedFilterIndex = 1;
                    }
                });
        Dialog filterDialog = dialog.create();
        filterDialog.show();
    }

    private void setupToolbar() {
        MainActivity activity = (MainActivity) getActivity();
        ActionBar appBar = activity.getSupportActionBar();
        // Null removes the logo that the home screen sets.
        appBar.setLogo(null);

    }

    private void setupBindings(LayoutInflater inflater) {
        PodcastFeedHeroView heroView = root.findViewById(R.id.top_podcast_feed_hero_view);
        LinearLayout podcastListStackView = root.findViewById(R.id.podcasts_stackview);
        filterButton = root.findViewById(R.id.feed_filter_button);

        // The starting label matches the recentFirst fetch requested at the end of this method.
        String buttonLabel = getContext().getResources().getString(R.string.sort_by) + ": " + getContext().getResources().getString(R.string.recent_first);
        filterButton.setText(buttonLabel);

        // getViewLifecycleOwner ties the observer to this view, so a recreated view does not keep
        // observers from the old one.
        viewModel.getPodcastItems().observe(getViewLifecycleOwner(), podcastItems -> {
            // The whole list is rebuilt on each update. Without clearing it, a re-sort would
            // append a second copy of the episodes.
            podcastListStackView.removeAllViews();

            for (PodcastItem item: podcastItems) {
                PodcastListItemView listItemView = new PodcastListItemView(getContext());
                listItemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                podcastListStackView.addView(listItemView);
                listItemView.setContent(item);
                // item is captured per loop pass, so each row opens its own episode.
                listItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToPodcastItem(view, item);
                    }
                });
            }
        });

        viewModel.getPodcastFeed().observe(getViewLifecycleOwner(), feed -> {
            heroView.setContent(feed);
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterMenu();
            }
        });

        // Requests the episodes newest first. The result reaches the list through the observer
        // above.
        viewModel.refreshPodcasts(PodcastsV2FeedItemFilterType.recentFirst);
    }

    /**
     * Passes the episode as a Serializable under "podcast_item" along the action to the episode
     * detail destination.
     */
    private void navigateToPodcastItem(View view, PodcastItem item)  {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast_item", item);
        Navigation.findNavController(view)
                .navigate(R.id.action_navigation_podcastsv2_feed_item_to_navigation_podcast_item_detail, bundle);
    }

}
