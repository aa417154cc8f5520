/*
 * Holds today's and the weekly forecast lists as LiveData and refreshes them through ApiServices.
 * A request starts with a fixed default latitude and longitude as soon as the view model is built.
 */
package ch.selrarex.frapp.ui.forecast;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Forecast;
import ch.selrarex.frapp.services.ApiServices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForecastViewModel extends AndroidViewModel {

    private MutableLiveData<ArrayList<Forecast>> mForecast = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Forecast>> mWeekForecast = new MutableLiveData<>();

    public ForecastViewModel(Application application) {
        super(application);
        // Fetches right away so the first observers receive data without waiting for a city
        // choice.
        requestCurrentForecast("46.8092195", "7.1300646");
    }


    public void requestCurrentForecast(String latitude, String longitude) {
        ApiServices apiServices = ApiServices.getInstance();

        // On success the response JSON is not read here; both lists come from AppModel and are
        // published with setValue, which Volley's main-thread delivery permits. On error only a
        // log line is written and the previous values stay.
        apiServices.getOpenWeatherOneCall(latitude, longitude, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Publish the forecasts stored in the app model
                mForecast.setValue(AppModel.getInstance().getTodayForecast());
                mWeekForecast.setValue(AppModel.getInstance().getWeekForecast());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        });
    }

    public LiveData<ArrayList<Forecast>> getTodayForecasts() { return mForecast; }
    public LiveData<ArrayList<Forecast>> getWeekForecasts() { return mWeekForecast; }
}
