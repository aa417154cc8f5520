/*
 * Holds, as LiveData, the video list and the media to play for VideosFragment. The list starts
 * from AppModel's cached videos and is re-read from AppModel after each successful fetch. After a
 * fetch, the media becomes the first video for "de" or the live stream otherwise. setSelectedVideo
 * and setLaTeleMedia replace the media and keep currentSelectedVideo in step. The fragment reads
 * currentSelectedVideo for sharing.
 */
package ch.selrarex.frapp.ui.videos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.models.playables.PlayableMedia;
import ch.selrarex.frapp.models.playables.PlayableVideo;
import ch.selrarex.frapp.models.playables.PlayableVideoStream;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class VideosViewModel extends ViewModel {

    private MutableLiveData<ArrayList<Video>> mVideos = new MutableLiveData<>();
    private MutableLiveData<PlayableMedia> mVideoMedia;

    public Video currentSelectedVideo;

    public VideosViewModel() {

        // The cached list is shown at once, before any network answer arrives.
        mVideos.setValue(AppModel.getInstance().getVideos());
        mVideoMedia = new MutableLiveData<PlayableMedia>();
    }

    public void refreshVideos(){
        ApiServices.getInstance().fetchVideos(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean result is ignored; the fresh data is read back from AppModel.
                // setValue requires this callback to run on the main thread.
                mVideos.setValue(AppModel.getInstance().getVideos());

                // For "de" the first video is loaded without autoplay or description, and the
                // selection is left as it was. An empty list leaves the media unchanged.
                if(AppModel.getInstance().getLang().equals("de")){
                    if(AppModel.getInstance().getVideos() != null && AppModel.getInstance().getVideos().size() > 0){
                        PlayableVideo playableVideo = new PlayableVideo();
                        playableVideo.url = AppModel.getInstance().getVideos().get(0).realmGet$url_video_sd();
                        playableVideo.title = AppModel.getInstance().getVideos().get(0).realmGet$title();
                        playableVideo.autoplay = false;
                        mVideoMedia.setValue(playableVideo);
                    }
                }else{
                    setLaTeleMedia(false);
                }
            }

            @Override
            public void onError(Exception error) {
            }
        }, AppModel.getInstance().getLang());
    }

    public void setLaTeleMedia(Boolean autoplay){
        // Clearing the selection hides the share button and makes shareVideo return early for the
        // live stream.
        currentSelectedVideo = null;
        PlayableVideoStream playableVideo = new PlayableVideoStream();
        playableVideo.autoplay = autoplay;
        playableVideo.url = Config.LIVESTREAM_URL;
        playableVideo.title = "La Télé Live";
        mVideoMedia.setValue(playableVideo);
    }

    public void setSelectedVideo(Video selectedVideo) {
        currentSelectedVideo = selectedVideo;
        PlayableVideo playableVideo = new PlayableVideo();
        playableVideo.url = selectedVideo.realmGet$url_video_sd();
        playableVideo.title = selectedVideo.realmGet$title();
        playableVideo.description = selectedVideo.realmGet$desc();
        mVideoMedia.setValue(playableVideo);
    }

    public LiveData<ArrayList<Video>> getVideos() {
        return mVideos;
    }
    public LiveData<PlayableMedia> getVideoMedia() {
        return mVideoMedia;
    }
}
