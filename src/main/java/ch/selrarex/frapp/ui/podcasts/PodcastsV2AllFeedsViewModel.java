/*
 * Holds the state of the all-feeds podcast screen: the hero episode, the list of all shows, and
 * separate LiveData values for show and episode search results. refreshPodcastHero fetches the
 * hero and, on success or on error, continues with refreshPodcastFeeds, so the show list loads
 * even when the hero does not. Both search methods write the shared currentSearchQuery before
 * requesting. Their callbacks publish only if their own query still equals it, so overlapping
 * requests cannot show stale results. The fragment reads and writes selectedFilterType and
 * currentSearchQuery directly to drive the debounce and to choose which search to run.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.PodcastSearchFilterType;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastHero;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class PodcastsV2AllFeedsViewModel extends ViewModel {
    /**
     * Defaults to episodes, so searches run against episodes until the result panel reports a
     * filter change.
     */
    public PodcastSearchFilterType selectedFilterType = PodcastSearchFilterType.episodes;
    /**
     * The last query sent by either search method. It starts empty and is used both to drop stale
     * responses and, by the fragment, to skip repeating the same query.
     */
    public String currentSearchQuery = "";
    private MutableLiveData<PodcastHero> mHero;
    private MutableLiveData<ArrayList<PodcastFeed>> mFeeds;
    private MutableLiveData<ArrayList<PodcastFeed>> mSearchFeedResult;
    private MutableLiveData<ArrayList<PodcastItem>> mSearchEpisodeResult;

    public PodcastsV2AllFeedsViewModel() {
        mHero = new MutableLiveData<>();
        mFeeds = new MutableLiveData<>();
        mSearchFeedResult = new MutableLiveData<>();
        mSearchEpisodeResult = new MutableLiveData<>();
    }

    /**
     * On failure the hero LiveData keeps no value, and the fragment's open button then does
     * nothing.
     */
    public void refreshPodcastHero() {
        ApiServices.getInstance().fetchPodcastHero(new ApiResponse<PodcastHero>() {
            @Override
            public void onSuccess(PodcastHero hero) {
                mHero.setValue(hero);
                refreshPodcastFeeds();
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", "Error fetching podcast hero");
                refreshPodcastFeeds();
            }
        }, AppModel.getInstance().getLang());
    }

    public void refreshPodcastFeeds() {
        ApiServices.getInstance().fetchAllPodcastShows(new ApiResponse<ArrayList<PodcastFeed>>() {
            @Override
            public void onSuccess(ArrayList<PodcastFeed> feeds) {
                // setValue must run on the main thread, so the service callbacks are expected to
                // arrive there.
                mFeeds.setValue(feeds);
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", "Error fetching podcast shows");
            }
        }, AppModel.getInstance().getLang());
    }

    public void searchFeedWithQuery(String query) {
        // Set before the request goes out, so any response still in flight for an earlier query is
        // ignored when it arrives.
        currentSearchQuery = query;
        Log.v("FRAPP_LOG", "Search in podcast : " + query);
        ApiServices.getInstance().searchPodcastShows(query, new ApiResponse<ArrayList<PodcastFeed>>() {
            @Override
            public void onSuccess(ArrayList<PodcastFeed> feeds) {
                Log.v("FRAPP_LOG", feeds.toString());
                // When requests overlap, only the response for the last query sent sets the result.
                if (query.equals(currentSearchQuery)) {
                    mSearchFeedResult.setValue(feeds);
                }
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", "Error search podcast shows");
            }
        }, AppModel.getInstance().getLang());
    }

    public void searchEpisodesWithQuery(String query) {
        Log.v("FRAPP_LOG", "Search in podcast : " + query);
        // Shares currentSearchQuery with the show search. Sending "ja" and then "jazz" means a
        // late "ja" response fails the check and is discarded.
        currentSearchQuery = query;
        ApiServices.getInstance().searchPodcastEpisodes(query, new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> episodes) {
                Log.v("FRAPP_LOG", episodes.toString());
                if (query.equals(currentSearchQuery)) {
                    mSearchEpisodeResult.setValue(episodes);
                }
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", "Error search podcast shows");
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<PodcastHero> getPodcastHero() {
        return mHero;
    }

    public LiveData<ArrayList<PodcastFeed>> getPodcastFeeds() {
        return mFeeds;
    }

    public LiveData<ArrayList<PodcastFeed>> getFeedsSearchResult() { return mSearchFeedResult; }

    public LiveData<ArrayList<PodcastItem>> getEpisodesSearchResult() { return mSearchEpisodeResult; }

}
