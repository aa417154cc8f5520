/*
 * Holds the live radio list, copied from AppModel once at construction, and the currently selected
 * radio for the detail screen.
 */
package ch.selrarex.frapp.ui.radios;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.models.playables.PlayableAudioStream;
import ch.selrarex.frapp.services.PlayerFactory;

import java.util.ArrayList;

public class RadioDetailViewModel extends ViewModel {

    private MutableLiveData<ArrayList<LiveRadio>> mRadios;
    private MutableLiveData<LiveRadio> mSelectedRadio;

    public RadioDetailViewModel() {

        mRadios = new MutableLiveData<>();
        mSelectedRadio = new MutableLiveData<>();

        mRadios.setValue(AppModel.getInstance().getLiveRadios());

    }

    /**
     * selectRadio must not be null. Its name, URL and billboard are copied into a
     * PlayableAudioStream and handed to PlayerFactory before the LiveData changes, so the current
     * media is already set when the observer loads the new URL.
     */
    public void setSelectRadio(LiveRadio selectRadio) {
        //Change player's item
        PlayableAudioStream playable = new PlayableAudioStream();
        playable.title = selectRadio.realmGet$name();
        playable.url = selectRadio.realmGet$url();
        playable.billboardURL = selectRadio.realmGet$billboard();
        PlayerFactory.setCurrentPlayingMedia(playable);

        //Recall player to change URL
        mSelectedRadio.setValue(selectRadio);
    }

    public LiveData<ArrayList<LiveRadio>> getRadios() {
        return mRadios;
    }

    public LiveData<LiveRadio> getSelectedRadio() {
        return mSelectedRadio;
    }

}
