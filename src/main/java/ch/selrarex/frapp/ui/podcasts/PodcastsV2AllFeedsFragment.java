/*
 * Shows the all-feeds podcast screen: a featured "hero" episode, a list of all shows, and a search
 * box with a result panel that can search shows or episodes. onCreateView binds every view to
 * PodcastsV2AllFeedsViewModel and then calls refreshPodcastHero, which loads the hero first and
 * then the show list. Typing is debounced through a Handler: each keystroke cancels the pending
 * search and schedules a new one 600 ms later. The view model drops responses that no longer match
 * the last query sent. Results, the hero button and list rows all navigate through the two helpers
 * at the end, which put the chosen entity in a Bundle.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.PodcastSearchFilterType;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastHero;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.views.PodcastFeedListItemView;
import ch.selrarex.frapp.views.PodcastHeroView;
import ch.selrarex.frapp.views.PodcastsSearchResultView;

import java.util.ArrayList;

public class PodcastsV2AllFeedsFragment extends Fragment {

    private PodcastsV2AllFeedsViewModel viewModel;
    private View root;
    private PodcastFeed podcast;
    /**
     * Holds the Handler of the most recent scheduled search, so the next keystroke can cancel it.
     * It is replaced on every non-empty change that needs a new request.
     */
    private Handler searchHandler;
    /**
     * Kept as a field so the focus listener can scroll it.
     */
    private ScrollView mainScrollView;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(PodcastsV2AllFeedsViewModel.class);

        root = inflater.inflate(R.layout.fragment_podcastsv2_all_feeds, container, false);

        setupBindings(inflater);

        // Only the hero is requested here; the view model chains the request for the show list
        // after the hero request, whether it succeeds or fails.
        viewModel.refreshPodcastHero();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on view creation, so the logo is cleared each time this
        // screen comes back to the foreground. The cast assumes the host activity is MainActivity.
        setupToolbar();
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBindings(LayoutInflater inflater) {

        PodcastHeroView podcastHeroView = root.findViewById(R.id.top_podcast_hero_view);
        LinearLayout allFeedsWrapperView = root.findViewById(R.id.all_feeds_wrapper_view);
        Button button = root.findViewById(R.id.open_podcast_button);
        EditText searchEditText = root.findViewById(R.id.podcast_search_et);
        PodcastsSearchResultView searchResultView = root.findViewById(R.id.podcasts_search_results_view);
        mainScrollView = root.findViewById(R.id.podcastv2_allfeed_main_scrollview);

        viewModel.getPodcastHero().observe(getViewLifecycleOwner(), new Observer<PodcastHero>() {
            @Override
            public void onChanged(@Nullable PodcastHero hero) {
                podcastHeroView.setContent(hero);
            }
        });

        viewModel.getPodcastFeeds().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastFeed>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PodcastFeed> podcastFeeds) {
                // Rows are rebuilt from scratch on each emission, so a value delivered again to a
                // new view does not add duplicate rows.
                allFeedsWrapperView.removeAllViews();

                for (PodcastFeed feed : podcastFeeds) {
                    PodcastFeedListItemView podcastFeedListItemView = new PodcastFeedListItemView(getContext());
                    // Each row fills the wrapper's width and wraps its height; the ScrollView
                    // constants have the same values as the general ViewGroup ones.
                    podcastFeedListItemView.setLayoutParams(new LinearLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,ScrollView.LayoutParams.WRAP_CONTENT));
                    allFeedsWrapperView.addView(podcastFeedListItemView);
                    podcastFeedListItemView.setupContent(feed);
                    // Each listener captures its own loop feed, so a tap opens the show drawn in
                    // that row.
                    podcastFeedListItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToPodcastFeed(feed, v);
                        }
                    });
                }
            }
        });

        // Builds a PodcastItem from the hero's fields so the hero can open the same episode detail
        // screen as any other item. The tap does nothing until a hero has been loaded.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PodcastHero hero = viewModel.getPodcastHero().getValue();
                if (hero != null) {
                    PodcastItem item = new PodcastItem();
                    item.title = hero.title;
                    item.summary = hero.summary;
                    item.show = hero.show;
                    item.imageURL = hero.cover;
                    item.mediaURL = hero.audio_url;

                    navigateToPodcastItem(item, v);
                }
            }
        });

        viewModel.getFeedsSearchResult().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastFeed>>() {
            @Override
            public void onChanged(ArrayList<PodcastFeed> podcastFeeds) {
                searchResultView.updateFeedsSearch(podcastFeeds);
            }
        });

        viewModel.getEpisodesSearchResult().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastItem>>() {
            @Override
            public void onChanged(ArrayList<PodcastItem> podcastItems) {
                searchResultView.updateEpisodesSearch(podcastItems);
            }
        });

        // onFilterChange stores the filter in the view model, where the debounced runnable reads
        // it. It also reruns the search at once for the current text, but only when that text is
        // not empty.
        searchResultView.setListener(new PodcastsSearchResultView.IPodcastSearchResultListener() {
            @Override
            public void onFilterChange(PodcastSearchFilterType selectedFilterType) {
                viewModel.selectedFilterType = selectedFilterType;
                String searchQuery = searchEditText.getText().toString();
                if (!searchQuery.equals("")) {
                    if (selectedFilterType == PodcastSearchFilterType.feeds) {
                        viewModel.searchFeedWithQuery(searchQuery);

                    } else {
                        viewModel.searchEpisodesWithQuery(searchQuery);
                    }
                }

            }

            @Override
            public void onFeedSelected(PodcastFeed feed) {
                // The result panel's callback gives no view, so root, which sits inside the
                // navigation host, is used to find the NavController.
                navigateToPodcastFeed(feed, root);
            }

            @Override
            public void onEpisodeSelected(PodcastItem item) {
                navigateToPodcastItem(item, root);
            }
        });

        // On focus, the scroll view's offset is set to 10 pixels above the field's top, so the
        // field and the results under it come into view.
        searchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // When EditText gains focus, disallow parent ScrollView from intercepting events
                view.getParent().requestDisallowInterceptTouchEvent(true);
                Log.v("FRAPP_LOG", "on focus");
                if (mainScrollView != null) {
                    mainScrollView.setScrollY(view.getTop() - 10);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOT USED BUT IMPLEMENTED
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Non-empty text expands the result panel to its content height and updates its
                // label before any search is scheduled.
                if (s.toString().length() > 0) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchResultView.getLayoutParams();
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    searchResultView.setLayoutParams(params);

                    searchResultView.updateSearchLabel(s.toString());
                    // The pending search is cancelled before the equality check. For example,
                    // after "jazz" has been sent, typing "jazzz" and deleting the extra z within
                    // 600 ms drops the "jazzz" search and sends nothing.
                    if (searchHandler != null) {
                        searchHandler.removeCallbacksAndMessages(null);
                    }
                    if (s.toString().equals(viewModel.currentSearchQuery)) {
                        return;
                    }
                    // A new Handler is bound to the looper of the current thread, which is the
                    // main thread for text-change callbacks.
                    searchHandler = new Handler();

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Log.v("FRAPP_LOG", "Request search");

                            // The filter is read when the runnable fires, not when it is posted,
                            // so a filter change during the delay takes effect.
                            if (viewModel.selectedFilterType == PodcastSearchFilterType.feeds) {
                                viewModel.searchFeedWithQuery(s.toString());
                            } else {
                                viewModel.searchEpisodesWithQuery(s.toString());
                            }
                        }
                    };
                    // Each keystroke restarts the 600 ms wait, so typing "rock" quickly sends one
                    // request for "rock" instead of four.
                    searchHandler.postDelayed(r, 600);
                } else {
                    // Empty text shrinks the panel to a height of 4 pixels and sends no request.
                    // currentSearchQuery stays unchanged, so typing the last query again is not
                    // searched again.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchResultView.getLayoutParams();
                    params.height = 4;
                    searchResultView.setLayoutParams(params);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // NOT USED BUT IMPLEMENTED
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard and is consumed; other actions return
                // false and keep the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Opens the episode detail screen under the "podcast_item" key.
     */
    private void navigateToPodcastItem(PodcastItem item, View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast_item", item);
        NavController navController = Navigation.findNavController(view);
        navController.navigate(R.id.action_navigation_podcastsv2_all_feeds_to_navigation_podcast_item_detail, bundle);
    }

    /**
     * Opens the single-show screen under the "podcast" key.
     */
    private void navigateToPodcastFeed(PodcastFeed podcastFeed, View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast", podcastFeed);
        NavController navController = Navigation.findNavController(view);
        navController.navigate(R.id.action_navigation_podcastsv2_all_feeds_to_navigation_podcastsv2_feed_item, bundle);
    }
}
