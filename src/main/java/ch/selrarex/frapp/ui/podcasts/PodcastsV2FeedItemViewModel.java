/*
 * Holds the feed and its episode list for the feed screen and fetches the episodes in a chosen
 * order. setPodcast must be called first, because refreshPodcasts reads feedUrl from the stored
 * feed to build the request URL. Each refresh records its order as current so the dialog can show
 * it. Results are published through LiveData, while errors are only logged and the last list stays
 * in place.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.ui.podcasts.PodcastsV2FeedItemFragment.PodcastsV2FeedItemFilterType;

import java.util.ArrayList;

public class PodcastsV2FeedItemViewModel extends ViewModel {

    /**
     * Starts as recentFirst, matching the fragment's first fetch.
     */
    private PodcastsV2FeedItemFilterType currentFilterType = PodcastsV2FeedItemFilterType.recentFirst;
    private MutableLiveData<ArrayList<PodcastItem>> mPodcasts = new MutableLiveData<>();
    private MutableLiveData<PodcastFeed> mPodcastFeed = new MutableLiveData<>();

    public void setPodcast(PodcastFeed podcast) {
        mPodcastFeed.setValue(podcast);
    }

    public void refreshPodcasts(@NonNull PodcastsV2FeedItemFilterType filterType) {
        // Stored before the request, so getFilterType reports the new order even if the fetch
        // fails.
        currentFilterType = filterType;
        String filterLabel;

        // A leading minus asks for a descending sort. Example: recentFirst on feedUrl U builds
        // U?sort=-produced_at, and olderFirst builds U?sort=produced_at.
        switch (currentFilterType) {
            case olderFirst:
                filterLabel = "produced_at";
                break;
            case recentFirst:
            default:
                filterLabel = "-produced_at";
        }

        ApiServices.getInstance().fetchPodcastItems(new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> result) {
                // Replaces the whole list, and the fragment rebuilds its rows from it.
                mPodcasts.setValue(result);
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        }, mPodcastFeed.getValue().feedUrl + "?sort=" + filterLabel, AppModel.getInstance().getLang());
    }

    public PodcastsV2FeedItemFilterType getFilterType() {
        return currentFilterType;
    }

    public LiveData<ArrayList<PodcastItem>> getPodcastItems() {
        return mPodcasts;
    }

    public LiveData<PodcastFeed> getPodcastFeed() {
        return  mPodcastFeed;
    }

}
