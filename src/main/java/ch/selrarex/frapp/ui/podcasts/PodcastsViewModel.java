/*
 * Holds two LiveData streams for the podcasts screen: the podcast categories, seeded from the
 * AppModel cache when the ViewModel is built, and the latest podcasts, which stay empty until the
 * first successful fetch. refreshPodcastCategories asks ApiServices for categories in the current
 * language. Whether that call succeeds or fails, it then chains into refreshNewPodcasts, so one
 * call refreshes both streams.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastCategory;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class PodcastsViewModel extends ViewModel {

    private MutableLiveData<ArrayList<PodcastItem>> mNewPodcasts;
    private MutableLiveData<ArrayList<PodcastCategory>> mPodcastCategories;

    public PodcastsViewModel() {
        mNewPodcasts = new MutableLiveData<>();

        mPodcastCategories = new MutableLiveData<>();
        mPodcastCategories.setValue(AppModel.getInstance().getPodcastCategories());
    }

    /**
     * On success the categories are read back from AppModel, and the Boolean result is not used.
     * On error the old categories stay in place.
     */
    public void refreshPodcastCategories() {
        ApiServices.getInstance().fetchPodcastCategories(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mPodcastCategories.setValue(AppModel.getInstance().getPodcastCategories());
                refreshNewPodcasts();
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
                refreshNewPodcasts();

            }
        }, AppModel.getInstance().getLang());
    }

    public void refreshNewPodcasts() {
        ApiServices.getInstance().fetchLatestPodcasts(new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> result) {
                mNewPodcasts.setValue(result);
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch only logs, so observers keep the last list they received.
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<PodcastItem>> getNewPodcasts() {
        return mNewPodcasts;
    }

    public LiveData<ArrayList<PodcastCategory>> getPodcastCategories() {
        return mPodcastCategories;
    }
}
