package ch.selrarex.frapp.services;

import android.content.Context;
import android.util.Log;

import ch.selrarex.frapp.models.entities.KariyonOffer;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapping one Volley queue for offer requests. setContext must be called before
 * fetchKariyonOffer.
 */
public class KariyonApiServices {

    /**
     * volatile so the unlocked read in getInstance never sees a partly built object.
     */
    private static volatile KariyonApiServices instance;

    private RequestQueue requestQueue;

    // keep the instance
    private KariyonApiServices() {
        //Prevent from the reflection api.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Singleton: We shall be using double-checked locking, that is the first if condition
    // is used so as to avoid unnecessary locking of our object.
    public static KariyonApiServices getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (KariyonApiServices.class) {
                if (instance == null) instance = new KariyonApiServices();
            }
        }

        return instance;
    }

    public void setContext(Context context) {
        // Only the first call builds the queue; later calls keep it, so no dropped queue is left
        // with its dispatcher threads running. Volley keeps only the application context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * GETs url and decodes the whole response object into one KariyonOffer.
     */
    public void fetchKariyonOffer(ApiResponse<KariyonOffer> callback, String url, String language) {

        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call KariyonApiServices.getInstance().setContext() before");
        }

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                KariyonOffer kariyonOffer = new KariyonOffer();
                try {
                    // onSuccess is reached only when decodeObject returns without throwing. Any
                    // JSONException goes to onError instead.
                    kariyonOffer.decodeObject(response);
                    callback.onSuccess(kariyonOffer);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FRAPP_LOG", "search onError");
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Accept-Language carries the caller's language, although the GET sends no body.
                headers.put("Accept-Language", language);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }
}
