/*
 * Fetches listing categories, a single category with its filters, and listing pages by GET through
 * one shared Volley queue. Each reply's data member is decoded into ListingCategory or Immo
 * objects for an ApiResponse callback. The class is a lazily created singleton whose queue is
 * built by the first setContext call, and every fetch method throws if that call has not happened.
 * All four fetches send the caller's language as Accept-Language. Each reports either onSuccess
 * with the decoded objects or onError with a JSONException or VolleyError. The two listing fetches
 * add fixed paging parameters to the URL before sending.
 */
package ch.selrarex.frapp.services;

import android.content.Context;
import android.util.Log;

import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ListingCategory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingApiServices {

    /**
     * volatile ensures the unsynchronized first check in getInstance cannot see a partly
     * constructed object.
     */
    private static volatile ListingApiServices instance;

    /**
     * One queue serves every fetch of this class. It is null until setContext runs, and each fetch
     * method tests for exactly that.
     */
    private RequestQueue requestQueue;

    // keep the instance
    private ListingApiServices() {
        //Prevent from the reflection api.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Singleton: We shall be using double-checked locking, that is the first if condition
    // is used so as to avoid unnecessary locking of our object.
    public static ListingApiServices getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (ListingApiServices.class) {
                // Rechecked under the class lock so that two threads racing past the first check
                // build only one instance.
                if (instance == null) instance = new ListingApiServices();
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
     * url must point at the categories endpoint itself; nothing is appended to it. The reply's
     * data array is decoded element by element into ListingCategory objects, in array order.
     */
    public void fetchListingCategories(ApiResponse<ArrayList<ListingCategory>> callback, String url, String language) {

        if (this.requestQueue == null) {
            // Thrown as an Error before any request exists, so nothing is queued and the callback
            // is not called.
            throw new Error("RequestQueue null. Please call ListingApiServices.getInstance().setContext() before");
        }

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<ListingCategory> listings = new ArrayList<>();
                try {
                    // A reply with no data member yields onSuccess with an empty list, not an
                    // error.
                    if (response.has("data")) {
                        JSONArray listingsArray = response.getJSONArray("data");
                        for (int i = 0; i < listingsArray.length(); i++) {
                            ListingCategory listing = new ListingCategory();
                            // If an element is not an object, or decodeObject rejects it with a
                            // JSONException, the whole loop stops. The categories decoded so far
                            // are discarded and onError receives the exception.
                            listing.decodeObject(listingsArray.getJSONObject(i));
                            listings.add(listing);
                        }
                    }
                    callback.onSuccess(listings);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FRAPP_LOG", "fetch listing categories onError");
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", language);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }

    /**
     * Unlike fetchListingCategories, this method expects data to be a single object and treats its
     * absence as an error.
     */
    public void fetchListingCategory(ApiResponse<ListingCategory> callback, String url, String language) {
        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ListingApiServices.getInstance().setContext() before");
        }

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("data")) {
                        ListingCategory listing = new ListingCategory();
                        listing.decodeObject(response.getJSONObject("data"));
                        // included is optional. When present, it goes to decodeFiltersObject on
                        // the same instance after the main fields are decoded. A reply without it
                        // still succeeds, with no filters decoded.
                        if (response.has("included")) {
                            listing.decodeFiltersObject(response.getJSONArray("included"));
                        }
                        callback.onSuccess(listing);
                    } else {
                        // A constructed JSONException sends a missing data member down the same
                        // onError path as a malformed reply.
                        callback.onError(new JSONException("No data member"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FRAPP_LOG", "fetch listing categories onError");
                callback.onError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", language);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }

    /**
     * url is a base address, and the listings path and query are appended to it. For example, base
     * becomes base/listings?page=1&per_page=100&seed=123.
     */
    public void fetchListing(ApiResponse<ArrayList<Immo>> callback, String url, String language) {
       if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ListingApiServices.getInstance().setContext() before");
        }

        // The paging is fixed: page 1, 100 per page and a constant seed. Repeated calls therefore
        // send identical queries and request at most 100 listings.
        url += "/listings?page=1&per_page=100&seed=123";

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Immo> listings = new ArrayList<>();
                try {
                    // A missing data member gives an empty list via onSuccess. Otherwise each
                    // array element becomes one Immo, in server order.
                    if (response.has("data")) {
                        JSONArray listingsArray = response.getJSONArray("data");
                        for (int i = 0; i < listingsArray.length(); i++) {
                            Immo listing = new Immo();
                            listing.decodeObject(listingsArray.getJSONObject(i));
                            listings.add(listing);
                        }
                    }
                    callback.onSuccess(listings);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FRAPP_LOG", "fetch listing categories onError");
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", language);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }

    /**
     * Here url is already the filtered listings endpoint and only a query string is appended. The
     * url therefore must not carry its own query, or the result would contain a second question
     * mark.
     */
    public void fetchFileteredListing(ApiResponse<ArrayList<Immo>> callback, String url, String language) {

        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ListingApiServices.getInstance().setContext() before");
        }

        // Uses the same paging values as fetchListing, so both fetches ask for page 1 with up to
        // 100 items.
        url += "?page=1&per_page=100&seed=123";

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Immo> listings = new ArrayList<>();
                try {
                    if (response.has("data")) {
                        JSONArray listingsArray = response.getJSONArray("data");
                        for (int i = 0; i < listingsArray.length(); i++) {
                            Immo listing = new Immo();
                            listing.decodeObject(listingsArray.getJSONObject(i));
                            listings.add(listing);
                        }
                    }
                    callback.onSuccess(listings);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException from any element discards the listings decoded so far, and
                    // the caller sees only the error.
                    callback.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FRAPP_LOG", "fetch listing categories onError");
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", language);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }
}
