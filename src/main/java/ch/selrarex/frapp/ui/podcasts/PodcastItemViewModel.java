/*
 * Holds a podcast feed and its episode list as LiveData; setting the feed starts a fetch of its
 * episodes through ApiServices for the app's current language.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class PodcastItemViewModel extends ViewModel {

    private MutableLiveData<ArrayList<PodcastItem>> mPodcasts;
    private MutableLiveData<PodcastFeed> mPodcastFeed;

    public PodcastItemViewModel() {
        mPodcasts = new MutableLiveData<>();
        mPodcastFeed = new MutableLiveData<>();
    }

    /**
     * The feed is stored first because the request reads its feed URL back from mPodcastFeed, so a
     * null feed throws here. On success the new list replaces the old one; on error only a log
     * line is written and the list keeps its earlier value, which is null at first.
     */
    public void setPodcast(PodcastFeed podcastFeed)
    {
        mPodcastFeed.setValue(podcastFeed);
        ApiServices.getInstance().fetchPodcastItems(new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> response) {
                mPodcasts.setValue(response);
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, mPodcastFeed.getValue().realmGet$feedUrl(), AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<PodcastItem>> getPodcastItems() {
        return mPodcasts;
    }

    public LiveData<PodcastFeed> getPodcastFeed() {
        return mPodcastFeed;
    }
}
