/*
 * Holds the data for the podcast home screen and runs its network requests through the ApiServices
 * singleton, in the language taken from AppModel. The hero is fetched first, and the themes follow
 * on both success and failure, so the themes still load when the hero request fails. Search keeps
 * the last query sent and the selected filter as public fields that the fragment reads and writes.
 * Feed and episode results go to separate LiveData, and a response is published only if its query
 * is still the last one sent.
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
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class PodcastsV2HomeViewModel extends ViewModel {

    /**
     * Search target shared with the fragment. It starts as episodes.
     */
    public PodcastSearchFilterType selectedFilterType = PodcastSearchFilterType.episodes;
    /**
     * Last query sent by either search. The fragment compares typed text against it to skip
     * repeats, and it never searches empty text, so this starting value never matches a search.
     */
    public String currentSearchQuery = "";

    private MutableLiveData<ArrayList<PodcastTheme>> mThemes = new MutableLiveData<>();
    private MutableLiveData<PodcastHero> mHero = new MutableLiveData<>();
    private MutableLiveData<ArrayList<PodcastFeed>> mSearchFeedResult = new MutableLiveData<>();
    private  MutableLiveData<ArrayList<PodcastItem>> mSearchEpisodeResult = new MutableLiveData<>();

    public void refreshPodcastThemes() {
        ApiServices.getInstance().fetchPodcastThemes( new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean is unused. The themes are read from AppModel once the fetch reports
                // success.
                mThemes.setValue(AppModel.getInstance().getPodcastThemes());
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", "Fetch podcast themes error");
            }
        }, AppModel.getInstance().getLang());
    }

    public void refreshPodcastHero() {
        ApiServices.getInstance().fetchPodcastHero(new ApiResponse<PodcastHero>() {
            @Override
            public void onSuccess(PodcastHero result) {
                mHero.setValue(result);
                // The themes fetch is chained after the hero instead of running in parallel, which
                // is why both handlers call it.
                refreshPodcastThemes();
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", "Error fetching podcast hero");
                refreshPodcastThemes();
            }
        }, AppModel.getInstance().getLang());
    }

    public void searchFeedWithQuery(String query) {
        // Set before the request so that an older response arriving later is ignored. Example:
        // searching "ja" and then "jazz" sets this to "jazz", so the reply for "ja" is dropped.
        currentSearchQuery = query;
        Log.v("FRAPP_LOG", "Search in podcast : " + query);
        ApiServices.getInstance().searchPodcastShows(query, new ApiResponse<ArrayList<PodcastFeed>>() {
            @Override
            public void onSuccess(ArrayList<PodcastFeed> result) {
                Log.v("FRAPP_LOG", result.toString());
                // Feed and episode results live in separate LiveData, so switching the filter does
                // not wipe the other list. Responses are not cancelled; only the one for the last
                // query sent sets the result.
                if (query.equals(currentSearchQuery)) {
                    mSearchFeedResult.setValue(result);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", "Error search podcast shows");
            }
        }, AppModel.getInstance().getLang());
    }

    public void searchEpisodesWithQuery(String query) {
        Log.v("FRAPP_LOG", "Search in podcast : " + query);
        // Shares currentSearchQuery with the feed search, so a later feed search also turns a
        // pending episode reply stale.
        currentSearchQuery = query;
        ApiServices.getInstance().searchPodcastEpisodes(query, new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> result) {
                Log.v("FRAPP_LOG", result.toString());
                if (query.equals(currentSearchQuery)) {
                    mSearchEpisodeResult.setValue(result);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", "Error search podcast shows");
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<PodcastTheme>> getPodcastThemes() {
        return mThemes;
    }

    public LiveData<PodcastHero> getPodcastHero() {
        return mHero;
    }
    public LiveData<ArrayList<PodcastFeed>> getFeedsSearchResult() {
        return mSearchFeedResult;
    }

    public LiveData<ArrayList<PodcastItem>> getEpisodesSearchResult() {
        return mSearchEpisodeResult;
    }
}
