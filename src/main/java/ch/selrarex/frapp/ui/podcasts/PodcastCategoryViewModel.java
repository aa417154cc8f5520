/*
 * Holds the selected podcast category and that category's feeds as LiveData. Setting a category
 * stores it and then asks ApiServices for its feeds, passing the category's feed URL and the app
 * language. On success the list is read back from AppModel and published. On error it is only
 * logged, and the published list keeps whatever value it had before.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.NewsMeta;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.PodcastFeedsResponse;

import java.util.ArrayList;

public class PodcastCategoryViewModel extends ViewModel {

    private MutableLiveData<ArrayList<PodcastFeed>> mPodcasts;
    private MutableLiveData<PodcastCategory> mCategory;

    public PodcastCategoryViewModel() {
        mPodcasts = new MutableLiveData<ArrayList<PodcastFeed>>();
        mCategory = new MutableLiveData<PodcastCategory>();
    }

    public void refreshPodcastFeed() {
        // Load data
        ApiServices.getInstance().fetchPodcastFeeds(new PodcastFeedsResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean response, NewsMeta newsMeta) {
                // Update Podcast Live Data
                mPodcasts.setValue(AppModel.getInstance().getPodcastFeeds());
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        }, false, mCategory.getValue().realmGet$feedUrl(), AppModel.getInstance().getLang());
    }


    public void setPodcastCategory(PodcastCategory podcastCategory) {
        mCategory.setValue(podcastCategory);
        refreshPodcastFeed();
    }

    public LiveData<ArrayList<PodcastFeed>> getPodcasts() {
        return mPodcasts;
    }

    public LiveData<PodcastCategory> getPodcastCategory() {
        return mCategory;
    }
}
