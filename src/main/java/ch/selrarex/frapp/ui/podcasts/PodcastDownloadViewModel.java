/*
 * Exposes the downloaded podcasts as LiveData. Each refreshDownload call reads the current list
 * from AppModel and publishes it, so changes made elsewhere show only after a refresh.
 */
package ch.selrarex.frapp.ui.podcasts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastDownload;

import java.util.ArrayList;

public class PodcastDownloadViewModel extends ViewModel {

    private MutableLiveData<ArrayList<PodcastDownload>> mPodcastDownloads;


    public PodcastDownloadViewModel() {
        mPodcastDownloads = new MutableLiveData<ArrayList<PodcastDownload>>();
    }

    public void refreshDownload() {
        // setValue publishes at once and must be called on the main thread.
        mPodcastDownloads.setValue(AppModel.getInstance().getPodcastDownloads());
    }

    public LiveData<ArrayList<PodcastDownload>> getPodcastDownloads() {
        return mPodcastDownloads;
    }
}
