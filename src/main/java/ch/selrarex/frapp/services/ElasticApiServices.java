/*
 * Sends JSON search queries by POST through one shared Volley queue and turns each reply's hits
 * into a list of ElasticResult objects for an ApiResponse callback. The class is a lazily created
 * singleton. setContext must run once before search or searchRelatedArticle, which otherwise
 * throw. Both query methods serialize their parameter object with Gson and attach Accept-Language
 * and Content-Type headers. Both parse the reply the same way: each entry of hits.hits that has a
 * _source becomes one result, optionally carrying the first body highlight fragment. Volley
 * delivers replies on the main thread, so the callbacks run there.
 */
package ch.selrarex.frapp.services;

import android.content.Context;
import android.util.Log;

import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.parameters.elastic.ElasticQueryParameters;
import ch.selrarex.frapp.models.parameters.elastic.ElasticRelatedQueryParameters;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElasticApiServices {
    /**
     * volatile makes the unlocked first check in getInstance see a fully built object rather than
     * a half-published reference.
     */
    private static volatile ElasticApiServices instance;

    /**
     * Shared by every request of this class. It stays null until setContext runs, which is exactly
     * what the null checks in both query methods test.
     */
    private RequestQueue requestQueue;

    // keep the instance
    private ElasticApiServices(){
        //Prevent form the reflection api.
        if (instance != null){
            // The private constructor is reachable only from getInstance or through reflection, so
            // reaching this line with instance already set means a second copy was being made.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Singleton: We shall be using double-checked locking, that is the first if condition
    // is used so as to avoid unnecessary locking of our object.
    public static ElasticApiServices getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (ElasticApiServices.class) {
                // The second null check under the class lock stops two threads that both passed
                // the first check from each building an instance.
                if (instance == null) instance = new ElasticApiServices();
            }
        }

        return instance;
    }

    public void setContext(Context context) {
       // Only the first call builds the queue; later calls keep it, so no replaced queue is left
       // with its dispatcher threads running. Volley keeps only the application context.
       if (requestQueue == null) {
           requestQueue = Volley.newRequestQueue(context);
       }
    }

    /**
     * url is the full endpoint that receives the POST, and language goes into Accept-Language.
     * Results come back only through callback: onSuccess with a possibly empty list, or onError
     * with a JSONException or VolleyError.
     */
    public void search(ApiResponse<ArrayList<ElasticResult>> callback, String url, ElasticQueryParameters elasticQuery, String language) {

        if (this.requestQueue == null) {
            // This is an Error rather than an Exception, so callers that catch Exception will not
            // catch it. It is raised synchronously, before any request is queued.
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        Gson gson = new Gson();
        // Gson turns the query object's fields into JSON text. That text is then parsed again into
        // a JSONObject because JsonObjectRequest takes its body in that form.
        String json = gson.toJson(elasticQuery);

        try {
            //create your jsonObject
            JSONObject jsonBody = new JSONObject(json);

            // Request a json object response from the provided URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ArrayList<ElasticResult> elasticResults = new ArrayList<>();

                        // A reply without hits, or with hits but no inner hits array, is not an
                        // error: it yields onSuccess with an empty list.
                        if (response.has("hits")) {
                            JSONObject hits = response.getJSONObject("hits");
                            if (hits.has("hits")) {
                                JSONArray elasticResultsArray = hits.getJSONArray("hits");
                                for (int i = 0; i < elasticResultsArray.length(); i++) {
                                    JSONObject elasticResultJson = elasticResultsArray.getJSONObject(i);
                                    // Entries lacking _source are skipped, so the list can be
                                    // shorter than the array. For example, three hits where one
                                    // has no _source give two results, in server order.
                                    if (elasticResultJson.has("_source")) {
                                        ElasticResult elasticResult = new ElasticResult();
                                        elasticResult.decodeObject(elasticResultJson.getJSONObject("_source"));
                                        // set highlight text
                                        if (elasticResultJson.has("highlight")) {
                                            JSONObject highlightJSON = elasticResultJson.getJSONObject("highlight");
                                            if (highlightJSON.has("body")) {
                                                JSONArray bodyJson = highlightJSON.getJSONArray("body");
                                                if (bodyJson.length() > 0) {
                                                    // Only the first highlight fragment is kept. If body
                                                    // is an empty array, highlight keeps whatever value
                                                    // ElasticResult gave it.
                                                    elasticResult.highlight = bodyJson.getString(0);
                                                }
                                            }
                                        }
                                        elasticResults.add(elasticResult);
                                    }
                                }
                            }
                        }

                        // Called once per reply, after the whole array is read. Any JSONException
                        // during the loop discards the partial list and goes to onError instead.
                        callback.onSuccess(elasticResults);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.v("FRAPP_LOG", "search onError");
                    // Network failures, timeouts and non-2xx statuses arrive here as a VolleyError
                    // and are passed straight to the caller.
                    callback.onError(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The headers are built on each call from the captured language, so the
                    // request carries the language given to this search.
                    headers.put("Accept-Language", language);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Delegates unchanged to JsonObjectRequest, which decodes the body into a
                    // JSONObject. A body that is not valid JSON becomes a parse error delivered to
                    // onErrorResponse.
                    return super.parseNetworkResponse(response);
                }

            };

            // Add the request to the RequestQueue.
            this.requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // If the serialized query cannot be read back as a JSONObject, the failure is only
            // logged: no request is queued and the callback is never called.
            Log.d("Error", e.toString());
        }
    }

    /**
     * Follows the same flow as search, with an ElasticRelatedQueryParameters body: same headers,
     * same hits parsing and same error routing. A change to the reply parsing in one method has to
     * be repeated in the other to keep both result lists alike.
     */
    public void searchRelatedArticle(ApiResponse<ArrayList<ElasticResult>> callback, String url, ElasticRelatedQueryParameters elasticQuery, String language) {

        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        Gson gson = new Gson();
        String json = gson.toJson(elasticQuery);

        try {
            //create your jsonObject
            JSONObject jsonBody = new JSONObject(json);

            // Request a json object response from the provided URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ArrayList<ElasticResult> elasticResults = new ArrayList<>();

                        // As in search, a missing hits object gives an empty list rather than an
                        // error.
                        if (response.has("hits")) {
                            JSONObject hits = response.getJSONObject("hits");
                            if (hits.has("hits")) {
                                JSONArray elasticResultsArray = hits.getJSONArray("hits");
                                for (int i = 0; i < elasticResultsArray.length(); i++) {
                                    JSONObject elasticResultJson = elasticResultsArray.getJSONObject(i);
                                    if (elasticResultJson.has("_source")) {
                                        ElasticResult elasticResult = new ElasticResult();
                                        elasticResult.decodeObject(elasticResultJson.getJSONObject("_source"));
                                        // set highlight text
                                        if (elasticResultJson.has("highlight")) {
                                            JSONObject highlightJSON = elasticResultJson.getJSONObject("highlight");
                                            if (highlightJSON.has("body")) {
                                                JSONArray bodyJson = highlightJSON.getJSONArray("body");
                                                if (bodyJson.length() > 0) {
                                                    elasticResult.highlight = bodyJson.getString(0);
                                                }
                                            }
                                        }
                                        elasticResults.add(elasticResult);
                                    }
                                }
                            }
                        }

                        callback.onSuccess(elasticResults);
                    } catch (JSONException e) {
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
                    headers.put("Accept-Language", language);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }

            };

            // Add the request to the RequestQueue.
            this.requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // As in search, a query that fails to parse is only logged and the callback is not
            // invoked.
            Log.d("Error", e.toString());
        }
    }
}
