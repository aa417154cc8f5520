/*
 * Holds the podcast home screen's data: the latest episodes, the show feeds and the pagination
 * metadata of the last show page loaded. refreshNewPodcasts fetches the latest episodes and, on
 * success or on error, continues with refreshPodcastFeed for the first page, so the show grid
 * loads even when the episode request fails. refreshPodcastFeed does not publish a response
 * payload. After a successful call it publishes AppModel's podcast feed list and stores the
 * returned metadata. The fragment reads paginationMeta directly to decide whether another page
 * exists.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.NewsMeta;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.PodcastFeedsResponse;

import java.util.ArrayList;

public class PodcastsHomeViewModel extends ViewModel {

    private MutableLiveData<ArrayList<PodcastItem>> mNewPodcasts;
    private MutableLiveData<ArrayList<PodcastFeed>> mPodcasts;

    /**
     * Null until the first show page succeeds; the fragment's scroll listener checks for null
     * before using it.
     */
    public NewsMeta paginationMeta;

    public PodcastsHomeViewModel() {
        mNewPodcasts = new MutableLiveData<>();

        mPodcasts = new MutableLiveData<>();
    }

    /**
     * append is forwarded to fetchPodcastFeeds. The callback's parameter of the same name shadows
     * it inside onSuccess and is not read there. setValue must run on the main thread, so the
     * callbacks are expected to arrive there.
     */
    public void refreshPodcastFeed(String url, Boolean append) {
        ApiServices.getInstance().fetchPodcastFeeds(new PodcastFeedsResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean append, NewsMeta meta) {
                paginationMeta = meta;
                mPodcasts.setValue(AppModel.getInstance().getPodcastFeeds());
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, append, url, AppModel.getInstance().getLang());
    }

    public void refreshNewPodcasts() {
        ApiServices.getInstance().fetchLatestPodcasts(new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> podcasts) {
                mNewPodcasts.setValue(podcasts);
                // The first page always comes from Config.PODCASTS_SHOWS_URL; later pages use the
                // nextPage value from paginationMeta.
                refreshPodcastFeed(Config.PODCASTS_SHOWS_URL, false);
            }
            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
                refreshPodcastFeed(Config.PODCASTS_SHOWS_URL, false);
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<PodcastItem>> getNewPodcasts() {
        return mNewPodcasts;
    }

    public LiveData<ArrayList<PodcastFeed>> getPodcasts() {
        return mPodcasts;
    }
}
