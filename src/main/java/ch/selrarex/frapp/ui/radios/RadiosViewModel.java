/*
 * Holds the live radio list as LiveData for the UI. The constructor seeds it from the AppModel
 * singleton's cached list. refreshLiveRadios asks ApiServices to fetch radios in the current
 * language and, on success, reloads the list from AppModel. The fetch callback carries only a
 * Boolean, so the radios themselves travel through AppModel rather than through the callback.
 */
package ch.selrarex.frapp.ui.radios;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class RadiosViewModel extends ViewModel {

    private MutableLiveData<ArrayList<LiveRadio>> mRadios = new MutableLiveData<ArrayList<LiveRadio>>();

    public RadiosViewModel() {
        mRadios.setValue(AppModel.getInstance().getLiveRadios());
    }

    public void refreshLiveRadios() {
        ApiServices.getInstance().fetchLiveRadios(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                mRadios.setValue(AppModel.getInstance().getLiveRadios());
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public LiveData<ArrayList<LiveRadio>> getRadios() {
        return mRadios;
    }

}
