/*
 * Builds the podcast home screen: a hero with its latest episode, theme sliders with the first one
 * highlighted, and a search box whose results appear in a panel below it. The fragment-scoped
 * PodcastsV2HomeViewModel fetches the hero when it is created and the themes after that.
 * setupBindings observes the view model's LiveData and rebuilds the views on each update. Typing
 * debounces a search for 600 ms and sends it for feeds or episodes, depending on a filter stored
 * in the view model that the result panel can change. Taps on feeds, episodes and buttons open the
 * feed, episode detail or all-feeds screens, passing entities as Serializable arguments.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.PodcastSearchFilterType;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastHero;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.views.PodcastHeroView;
import ch.selrarex.frapp.views.PodcastThemeSliderView;
import ch.selrarex.frapp.views.PodcastsSearchResultView;

public class PodcastsV2HomeFragment extends Fragment {

    private PodcastsV2HomeViewModel viewModel;
    private View root;
    private ScrollView mainScrollView;
    /**
     * Holds the pending debounced search and is replaced on each non-repeat keystroke.
     */
    private Handler searchHandler;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_podcastv2_home, container, false);
        // setupBindings uses viewModel, which works because onCreate runs before onCreateView.
        setupBindings(inflater);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the app logo on every resume, because the feed screen clears it.
        setupToolbar();
    }

    private void setupToolbar() {
        MainActivity activity = (MainActivity) getActivity();
        ActionBar appBar = activity.getSupportActionBar();
        appBar.setLogo(R.drawable.ic_logo_frapp);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PodcastsV2HomeViewModel.class);
        // The fetch runs once per fragment creation, not once per view, and the view model chains
        // the themes fetch after the hero.
        viewModel.refreshPodcastHero();
    }

    private void setupBindings(LayoutInflater inflater) {

        LinearLayout themesWrapperview = root.findViewById(R.id.podcast_themes_stack_wrapper_view);
        PodcastHeroView heroView = root.findViewById(R.id.top_podcast_hero_view);
        EditText searchEditText = root.findViewById(R.id.podcast_search_et);
        FrameLayout hightlightPodcastsWrapperView = root.findViewById(R.id.highlighted_feed_wrapper);
        Button openFeedButton = root.findViewById(R.id.all_podcast_button);
        PodcastsSearchResultView searchResultView = root.findViewById(R.id.podcasts_search_results_view);
        Button openLastEpisodeButton = root.findViewById(R.id.open_podcast_button);
        mainScrollView = root.findViewById(R.id.podcast_homev2_main_scrollview);

        // Both containers are cleared so a new theme list replaces the old views instead of adding
        // to them. Example: with three themes, the first goes into the highlighted wrapper and the
        // other two go into the list.
        viewModel.getPodcastThemes().observe(getViewLifecycleOwner(), podcastThemes -> {
            hightlightPodcastsWrapperView.removeAllViews();
            themesWrapperview.removeAllViews();

            for (int i = 0; i < podcastThemes.size(); i ++) {
                PodcastTheme theme = podcastThemes.get(i);
                PodcastThemeSliderView themeSliderView = new PodcastThemeSliderView(getContext());
                themeSliderView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                // The first theme is shown as the highlighted one
                if (i == 0) {
                    hightlightPodcastsWrapperView.addView(themeSliderView);
                } else {
                    themesWrapperview.addView(themeSliderView);
                }

                themeSliderView.loadContent(theme);
                themeSliderView.setListener(new PodcastThemeSliderView.IPodcastThemeSliderListener() {
                    @Override
                    public void onFeedTouched(PodcastFeed feed) {
                        navigateToPodcastFeed(feed, root);
                    }
                });
            }
        });

        viewModel.getPodcastHero().observe(getViewLifecycleOwner(), podcastHero -> {
            heroView.setContent(podcastHero);
        });

        viewModel.getFeedsSearchResult().observe(getViewLifecycleOwner(), feeds -> {
            searchResultView.updateFeedsSearch(feeds);
        });

        viewModel.getEpisodesSearchResult().observe(getViewLifecycleOwner(), episodes -> {
            searchResultView.updateEpisodesSearch(episodes);
        });

        searchResultView.setListener(new PodcastsSearchResultView.IPodcastSearchResultListener() {

            @Override
            public void onFilterChange(PodcastSearchFilterType selectedFilterType) {
                // The filter is stored in the view model so the debounced search below reads the
                // same value.
                viewModel.selectedFilterType = selectedFilterType;
                String currentSearch = searchEditText.getText().toString();

                // With an empty box nothing is searched. Otherwise the current text is searched
                // again with the new filter, even if it equals currentSearchQuery.
                if (!currentSearch.equals(""))  {
                    if (selectedFilterType == PodcastSearchFilterType.feeds) {
                        viewModel.searchFeedWithQuery(currentSearch);
                    } else {
                        viewModel.searchEpisodesWithQuery(currentSearch);
                    }
                }
            }

            @Override
            public void onFeedSelected(PodcastFeed feed) {
                navigateToPodcastFeed(feed, root);
            }

            @Override
            public void onEpisodeSelected(PodcastItem episode) {
                navigateToPodcastItem(episode, root);
            }
        });

        searchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Stops the parent from taking over touch events while the field has focus.
                searchEditText.getParent().requestDisallowInterceptTouchEvent(true);
                Log.v("FRAPP_LOG", "on focus");
                if (mainScrollView != null) {
                    // Scrolls to the field's top offset in its parent minus 10 pixels, so the
                    // field sits near the top of the screen.
                    mainScrollView.setScrollY(view.getTop() - 10);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                // Non-empty text opens the result panel at wrap-content height. Empty text
                // collapses it to 4 pixels and sends no search.
                if (text.toString().length() > 0) {

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchResultView.getLayoutParams();
                    layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    searchResultView.setLayoutParams(layoutParams);

                    // The label updates on every keystroke, before the debounce.
                    searchResultView.updateSearchLabel(text.toString());

                    // Debounce: only the last input within the delay triggers a search
                    if (searchHandler != null)  {
                        searchHandler.removeCallbacksAndMessages(null);
                    }

                    // currentSearchQuery is set when a search is sent, so retyping the last sent
                    // query does not search again (its results are the ones shown).
                    if (text.toString().equals(viewModel.currentSearchQuery))   {
                        return;
                    }

                    // new Handler() binds to the current thread's looper, which is the UI thread
                    // inside a text watcher, so the search runs there.
                    searchHandler = new Handler();
                    final Runnable searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.v("FRAPP_LOG", "Request search");
                            if (viewModel.selectedFilterType == PodcastSearchFilterType.feeds) {
                               viewModel.searchFeedWithQuery(text.toString()) ;
                            } else {
                                viewModel.searchEpisodesWithQuery(text.toString());
                            }
                        }
                    };
                    // Example: typing a, b and c within 600 ms cancels the first two posts, so
                    // only "abc" is searched.
                    searchHandler.postDelayed(searchRunnable, 600);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchResultView.getLayoutParams();
                    layoutParams.height = 4;
                    searchResultView.setLayoutParams(layoutParams);
                }
            }

        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard, because the text watcher already starts the
                // search. Other actions return false so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        openFeedButton.setOnClickListener(view -> {
            navigateToAllFeeds( view);
        });

        openLastEpisodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the hero's current value. Until a hero fetch succeeds it is null, and the
                // tap does nothing.
                PodcastHero hero = viewModel.getPodcastHero().getValue();
                if (hero == null) {
                    return;
                }

                // Builds an episode from the hero's fields so the detail screen can open it. Any
                // other PodcastItem fields keep their defaults.
                PodcastItem item = new PodcastItem();
                item.title = hero.title;
                item.summary = hero.summary;
                item.show = hero.show;
                item.author = hero.author;
                item.imageURL = hero.cover;
                item.mediaURL = hero.audio_url;
                navigateToPodcastItem(item, view);
            }
        });
    }

    /**
     * Passes the feed under "podcast", the key that PodcastsV2FeedItemFragment reads in onCreate.
     */
    private void navigateToPodcastFeed(PodcastFeed feed, View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast", feed);
        Navigation.findNavController(view)
                .navigate(R.id.action_navigation_podcastsv2_home_to_navigation_podcastsv2_feed_item, bundle);
    }

    /**
     * Uses the same "podcast_item" key as the feed screen, but with this screen's own navigation
     * action.
     */
    private void navigateToPodcastItem(PodcastItem item, View view)  {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast_item", item);
        Navigation.findNavController(view)
                .navigate(R.id.action_navigation_podcastsv2_home_to_navigation_podcast_item_detail, bundle);
    }

    /**
     * The bundle is empty, so the all-feeds screen gets no arguments from here.
     */
    private  void navigateToAllFeeds(View view) {
        Bundle bundle = new Bundle();
        Navigation.findNavController(view)
                .navigate(R.id.action_navigation_podcastsv2_home_to_navigation_podcastsv2_all_feeds, bundle);
    }
}
