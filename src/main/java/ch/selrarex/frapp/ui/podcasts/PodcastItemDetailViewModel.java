/*
 * Holds the episode shown by the detail screen as LiveData and, on request, publishes its title,
 * author and cover to NowPlayingService.
 */
package ch.selrarex.frapp.ui.podcasts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.entities.NowPlayingItem;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.playables.PlayableAudio;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;

public class PodcastItemDetailViewModel extends ViewModel {

    private MutableLiveData<PodcastItem> mPodcastDetail;

    public PodcastItemDetailViewModel() {
        mPodcastDetail = new MutableLiveData<>();
    }

    /**
     * Sets PlayerFactory's current media to a new PlayableAudio before publishing the item to
     * observers.
     */
    public void setPodcastItem(PodcastItem podcastItem) {
        PlayerFactory.setCurrentPlayingMedia(new PlayableAudio());
        mPodcastDetail.setValue(podcastItem);
    }

    /**
     * Copies the title, the author as artist, and the image URL into a new NowPlayingItem; it
     * throws a NullPointerException if called before setPodcastItem.
     */
    public void updateNowPlayingItem() {
        NowPlayingItem nowPlayingItem = new NowPlayingItem();
        nowPlayingItem.title = mPodcastDetail.getValue().title;
        nowPlayingItem.artist = mPodcastDetail.getValue().author;
        nowPlayingItem.cover = mPodcastDetail.getValue().imageURL;
        NowPlayingService.getInstance().setNowPlayingItem(nowPlayingItem);
    }

    public LiveData<PodcastItem> getPodcastItem() {
        return mPodcastDetail;
    }
}
