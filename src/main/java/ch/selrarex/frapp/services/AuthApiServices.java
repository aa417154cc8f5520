/*
 * Sends the app's HTTP calls to the Frapp API through one shared Volley queue and hands results
 * back through Volley listeners or ApiResponse callbacks. The queue is built once by setContext,
 * and every request method ends in an Error if it runs before that. Request bodies come from
 * parameter objects that Gson serializes and wraps in a JSONObject, and replies are parsed when
 * Volley delivers them. Login stores the access token in AppModel, and the headers of later
 * requests read it from there at send time, so calls sent before a token is stored carry no
 * Authorization header. updateProfile also reads the user id that login saved.
 */
package ch.selrarex.frapp.services;

import android.content.Context;
import android.util.Log;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Commentary;
import ch.selrarex.frapp.models.parameters.LoginParameters;
import ch.selrarex.frapp.models.parameters.LoginResponse;
import ch.selrarex.frapp.models.parameters.UpdateUserParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentParameters;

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

/**
 * Implementation of the Frapp API client and the callback management.
 */
public class AuthApiServices {

    /**
     * Single instance shared by the whole app; volatile so a thread that sees it non-null in
     * getInstance also sees a fully built object.
     */
    private static volatile AuthApiServices instance;

    // Request queue for our API requests
    private RequestQueue requestQueue;


    /**
     * Throws when an instance already exists, so a second construction, for example by reflection,
     * fails with a RuntimeException.
     */
    private AuthApiServices() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each building an instance.
     */
    public static AuthApiServices getInstance() {
        if (instance == null) {
            synchronized (AuthApiServices.class) {
                if (instance == null)
                    instance = new AuthApiServices();
            }
        }
        return instance;
    }

    // Need to call before start to make a request
    public void setContext(Context context) {
        // Only the first call builds the queue; later calls keep it, so no dropped queue is left
        // with its dispatcher threads running. Volley keeps only the application context.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(context, new OkHttpStack());
        }
    }

    /**
     * Shared path for the like, dislike, comment and fetch calls. It wraps the call in a
     * JsonObjectRequest whose headers add the stored token as a bearer token. Listeners run when
     * Volley delivers the reply, which by default is on the main thread.
     */
    private void callAuthApi(
        String endpoint, int method, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        if (requestQueue == null) {
            // A missing queue is reported as an Error, not an exception, so ordinary catch
            // (Exception) blocks in callers do not absorb it.
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        // Method, endpoint and params go to Volley unchanged; a null params, as in
        // fetchCommentaries, sends no body.
        JsonObjectRequest request = new JsonObjectRequest(method, endpoint, params,
                listener,
                errorListener
            )
        {
            // Volley calls this when it sends the request, not when it is queued, so the token
            // comes from whatever AppModel holds at send time. For example, token "abc" gives
            // "Authorization: Bearer abc", while a null or empty token sends no Authorization
            // header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                // Accept and Content-Type both use the JSON:API media type; every request built in
                // this class sends this same pair.
                headers.put("Accept", "application/vnd.api+json");
                headers.put("Content-Type", "application/vnd.api+json");
                // Authentication with the token
                if ((AppModel.getInstance().getUserAccessToken() != null && !AppModel.getInstance().getUserAccessToken().equals("")))
                    headers.put("Authorization", "Bearer " + AppModel.getInstance().getUserAccessToken());
                return headers;
            }
        };

        // Enqueuing returns at once; the result only arrives later through the listeners.
        requestQueue.add(request);
    }

    /**
     * Authenticate the user on the API server.
     *
     * @param responseListener Listener which will be called at the end of the regular successful request.
     * @param needUpdateListener Listener which will be called at the end of the successful request specific to the user profile compliance.
     * @param errorListener  Listener which will be called at the end of a error request.
     * @param loginParameters  Parameters of the HTTP request.
     */
    public void login(
        Response.Listener<JSONObject> responseListener,
        Response.Listener<JSONObject> needUpdateListener,
        Response.ErrorListener errorListener,
        LoginParameters loginParameters) {
        if (requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        // Set on a Volley worker thread when this login gets HTTP 206, then read in its listener.
        // Each login call has its own flag, so logins in flight at once do not share it.
        final boolean[] needProfileUpdate = {false};

        // Gson leaves out null fields by default, so a LoginParameters with no token becomes "{}"
        // and one with token "t1" becomes {"firebase_token":"t1"}.
        Gson gson = new Gson();
        try {
            JSONObject params = new JSONObject(gson.toJson(loginParameters));
            // Login is a POST to the base path followed by "login".
            String url = Config.FRAPP_API_BASE_PATH + "login";
            // Success and failure go to different listeners. A success with status 206 is routed
            // to needUpdateListener through the flag that parseNetworkResponse below sets.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Parsing of the response
                            try {
                                // Each field is copied only when its key is present, so absent
                                // keys keep Java defaults: null, or 0 for user_id.
                                LoginResponse loginResponse = new LoginResponse();

                                if (response.has("message"))
                                    loginResponse.message = response.getString("message");
                                if (response.has("user_id"))
                                    loginResponse.user_id = response.getInt("user_id");
                                if (response.has("access_token")) {
                                    // The token is also saved in AppModel so the headers of every
                                    // later request can read it.
                                    AppModel.getInstance().setUserAccessToken(response.getString("access_token"));
                                    loginResponse.access_token = response.getString("access_token");
                                }
                                if (response.has("token_type"))
                                    loginResponse.token_type = response.getString("token_type");
                                if (response.has("expires_at"))
                                    loginResponse.expires_at = response.getString("expires_at");

                                // Reached only if every read above succeeded. A JSONException
                                // skips storing the response, but the listener below is still
                                // called with the raw reply.
                                AppModel.getInstance().setCurrentUserLoginResponse(loginResponse);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The flag was set in parseNetworkResponse before this delivery. For
                            // example, status 200 or 201 goes to responseListener and 206 goes to
                            // needUpdateListener.
                            if (needProfileUpdate[0])
                                needUpdateListener.onResponse(response);
                            else
                                responseListener.onResponse(response);

                            // Reset after every delivery of this login.
                            needProfileUpdate[0] = false;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Replies outside the 2xx range come here without passing through
                            // parseNetworkResponse, so for them the flag was never set.
                            Log.v("FRAPP_LOG", "Login onError");
                            errorListener.onErrorResponse(volleyError);
                            // Reset on failure too, as in the success path.
                            needProfileUpdate[0] = false;
                        }
                    }
            ) {
                // Unlike the other requests, no Authorization header is added here, even when a
                // token is already stored.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  headers = new HashMap<>();
                    headers.put("Accept", "application/vnd.api+json");
                    headers.put("Content-Type", "application/vnd.api+json");
                    return headers;
                }

                // Runs on a Volley worker thread before delivery, which is where the HTTP status
                // is still visible; the listeners only receive the parsed body.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    int statusCode = response.statusCode;

                    // Status 206 means the user profile needs an update
                    if (statusCode == 206)
                        needProfileUpdate[0] = true;

                    Log.v("FRAPP_LOG", "Code : " + statusCode);

                    // The parent parses the body as a JSON object; a body that is not one becomes
                    // a parse error and goes to the error listener.
                    return super.parseNetworkResponse(response);
                }
            };

            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // A serialization failure is only logged; neither listener is called.
            Log.d("Error", e.toString());
        }
    }

    /**
     * PATCHes the current user's profile and copies the returned first and last names into
     * AppModel before calling responseListener.
     */
    public void updateProfile(
            Response.Listener<JSONObject> responseListener,
            Response.ErrorListener errorListener,
            UpdateUserParameters updateUserParameters) {
        if (requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        // Gson nests the body as {"data":{"attributes":{...},"type":...,"id":...}} and drops
        // nulls. For example, setting only firstname "Ana" gives
        // {"data":{"attributes":{"firstname":"Ana"}}}.
        Gson gson = new Gson();
        try {
            JSONObject params = new JSONObject(gson.toJson(updateUserParameters));
            // The user id comes from the login response that login stored in AppModel. For
            // example, user_id 42 gives the base path followed by "users/42". If the login reply
            // had no user_id, the default 0 is used.
            String url = Config.FRAPP_API_BASE_PATH + "users/" + AppModel.getInstance().getCurrentUserLoginResponse().user_id;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("FRAPP_LOG", "updateProfile onResponse");
                            // Parsing of the response
                            try {
                                // Only data.attributes.firstname and lastname are read, and each
                                // is saved only if present, so a reply with just a firstname
                                // leaves the stored lastname as it was.
                                if (response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("attributes")) {
                                        JSONObject attributes = data.getJSONObject("attributes");
                                        if (attributes.has("firstname")) {
                                            AppModel.getInstance().setPersistentFirstname(attributes.getString("firstname"));
                                        }
                                        if (attributes.has("lastname")) {
                                            AppModel.getInstance().setPersistentLastname(attributes.getString("lastname"));
                                        }
                                    }
                                }
                            } catch (JSONException e) { }

                           // responseListener gets the whole reply, whether or not any names were
                           // found; a JSONException above is dropped without a log.
                           responseListener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.v("FRAPP_LOG", "updateProfile onError");
                            errorListener.onErrorResponse(volleyError);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  headers = new HashMap<>();
                    headers.put("Accept", "application/vnd.api+json");
                    headers.put("Content-Type", "application/vnd.api+json");
                    // Authentication with the token
                    if ((AppModel.getInstance().getUserAccessToken() != null && !AppModel.getInstance().getUserAccessToken().equals("")))
                        headers.put("Authorization", "Bearer " + AppModel.getInstance().getUserAccessToken());
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };

            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // As in login, a serialization failure is logged and no listener runs.
            Log.d("Error", e.toString());
        }
    }

    /**
     * Sends a DELETE with no body to the base path plus "users/". No id is appended, so the bearer
     * token is the only per-user part of the request.
     */
    public void deleteProfile(
            Response.Listener<JSONObject> responseListener,
            Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        String url = Config.FRAPP_API_BASE_PATH + "users/";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DELETE, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is passed on as received; nothing in AppModel is changed here.
                        Log.v("FRAPP_LOG", "deleteProfile onResponse");
                        responseListener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.v("FRAPP_LOG", "updateProfile onError");
                        errorListener.onErrorResponse(volleyError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Accept", "application/vnd.api+json");
                headers.put("Content-Type", "application/vnd.api+json");
                // Authentication with the token
                if (AppModel.getInstance().getUserAccessToken() != null && !AppModel.getInstance().getUserAccessToken().equals("")) {
                    headers.put("Authorization", "Bearer " + AppModel.getInstance().getUserAccessToken());
                }
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Like a comment on the API server.
     *
     * @param response Callback for the event.
     * @param comment_id  ID of the targeted comment.
     */
    public void like(ApiResponse<Boolean> response, String comment_id) {
        // Posts an empty JSON object "{}" to comments/<id>/like, for example comments/15/like for
        // comment_id "15". The reply body is ignored and any successful reply is reported as true.
        callAuthApi(Config.FRAPP_API_BASE_PATH + "comments/" + comment_id + "/like", Request.Method.POST, new JSONObject(),
            (JSONObject value) -> {
                response.onSuccess(true);
            },
            (VolleyError error) -> {
                // The VolleyError is passed on as it is, so callers can read its networkResponse
                // for the HTTP status.
                response.onError(error);
            }
        );
    }

    /**
     * Dislike a comment on the API server.
     *
     * @param response Callback for the event.
     * @param comment_id  ID of the targeted comment.
     */
    public void dislike(ApiResponse<Boolean> response, String comment_id) {
        // Same request shape as like, on the /dislike path, for example comments/15/dislike.
        callAuthApi(Config.FRAPP_API_BASE_PATH + "comments/" + comment_id + "/dislike", Request.Method.POST, new JSONObject(),
                (JSONObject value) -> {
                    response.onSuccess(true);
                },
                (VolleyError error) -> {
                    response.onError(error);
                }
        );
    }

    /**
     * Send a new commentary to the API server.
     *
     * @param response Callback for the event.
     * @param postCommentParameters  Parameters of the HTTP request.
     */
    public void postComment(ApiResponse<Boolean> response, PostCommentParameters postCommentParameters) {
        // Gson writes JSON text, which is then parsed into a JSONObject, with nulls omitted. For
        // example, a body of "Hi" with no type or relationships gives
        // {"data":{"attributes":{"body":"Hi"}}}.
        Gson gson = new Gson();
        try {
            JSONObject params = new JSONObject(gson.toJson(postCommentParameters));
            callAuthApi(Config.FRAPP_API_BASE_PATH + "comments", Request.Method.POST, params,
                (JSONObject value) -> {
                    response.onSuccess(true);
                },
                (VolleyError error) -> {
                    response.onError(error);
                }
            );
        } catch (JSONException e) {
            // If building the JSONObject fails, the error is only logged and the callback is never
            // called.
            Log.e("FRAPP_LOG", e.toString());
        }
    }

    /**
     * Same endpoint and request shape as postComment; the body can also carry parent_id in
     * attributes. Unlike postComment, a JSON failure here is passed to response.onError.
     */
    public void postAnswer(ApiResponse<Boolean> response, PostAnswerParameters postAnswerParameters) {
        Gson gson = new Gson();
        try {
            JSONObject params = new JSONObject(gson.toJson(postAnswerParameters));
            callAuthApi(Config.FRAPP_API_BASE_PATH + "comments", Request.Method.POST, params,
                (JSONObject value) -> {
                    response.onSuccess(true);
                },
                (VolleyError error) -> {
                    response.onError(error);
                }
            );
        } catch (JSONException e) {
            response.onError(e);
        }
    }

    // Public methods
    public void fetchCommentaries(ApiResponse<ArrayList<Commentary>> response, String url) {
        // The url is used exactly as given, so the caller supplies the full address. The reply is
        // read as a JSON:API document: "data" holds top-level comments, and "included" holds reply
        // objects that are referenced by id.
        callAuthApi(url, Request.Method.GET, null,
            (JSONObject value) -> {
                try {
                    ArrayList<Commentary> listCommentary = new ArrayList<>();
                    // Both arrays start empty, so a reply lacking "data" or "included" still
                    // parses; with no "data", the callback gets an empty list.
                    JSONArray arrayIncluded = new JSONArray();
                    JSONArray arrayData = new JSONArray();
                    if (value.has("included")) {
                        arrayIncluded = value.getJSONArray("included");
                    }
                    if (value.has("data")) {
                        arrayData = value.getJSONArray("data");
                    }

                    // Parse comments
                    for (int i = 0; i < arrayData.length(); i++) {
                        Commentary commentary = new Commentary();
                        // Each element must be a JSON object. Fields are copied only when their
                        // key is present, so missing keys keep Commentary's defaults.
                        JSONObject jsonObject = (JSONObject) arrayData.get(i);
                        if (jsonObject.has("id")) {
                            commentary.id = jsonObject.getString("id");
                        }

                        if (jsonObject.has("attributes")) {
                            JSONObject attributes = jsonObject.getJSONObject("attributes");
                            if (attributes.has("body")) {
                                commentary.body = attributes.getString("body");
                            }
                            if (attributes.has("user")) {
                                commentary.user = attributes.getString("user");
                            }
                            if (attributes.has("user_id")) {
                                commentary.user_id = attributes.getInt("user_id");
                            }
                            // This key is "created-at" with a hyphen, unlike the underscored keys
                            // beside it.
                            if (attributes.has("created-at")) {
                                commentary.publicationDate = attributes.getString("created-at");
                            }
                            if (attributes.has("like")) {
                                commentary.like = attributes.getInt("like");
                            }
                            if (attributes.has("dislike")) {
                                commentary.dislike = attributes.getInt("dislike");
                            }
                            if (attributes.has("has_liked")) {
                                commentary.has_liked = attributes.getBoolean("has_liked");
                            }
                            if (attributes.has("has_disliked")) {
                                commentary.has_disliked = attributes.getBoolean("has_disliked");
                            }
                        }

                        if (jsonObject.has("relationships")) {
                            JSONObject relationships = jsonObject.getJSONObject("relationships");
                            // replies is assigned only when relationships has "replies"; otherwise
                            // commentary.replies is left as it was.
                            if (relationships.has("replies")) {
                                JSONObject replies = relationships.getJSONObject("replies");

                                ArrayList<Commentary> listReplies = new ArrayList<>();

                                // If "replies" has no "data", an empty list is still assigned
                                // below.
                                if (replies.has("data")) {
                                    JSONArray arrayReplies = replies.getJSONArray("data");

                                    // Parse reply
                                    for (int j = 0; j < arrayReplies.length(); j++) {
                                        JSONObject jsonObjectReply = arrayReplies.getJSONObject(j);

                                        // A reply entry without an "id" is skipped, so its
                                        // placeholder "" is never matched.
                                        String id_reply = "";
                                        if (jsonObjectReply.has("id")) {
                                            id_reply = jsonObjectReply.getString("id");

                                            // Linear search of "included" for this id; the first
                                            // match is kept and the loop breaks, so the cost is
                                            // replies times included entries. For example, reply
                                            // ids ["7","9"] with included ordered 9, 7 still give
                                            // replies [7, 9], and an id absent from included adds
                                            // nothing.
                                            for (int k = 0; k < arrayIncluded.length(); k++) {
                                                // A fresh Commentary is made for each candidate; one
                                                // whose id does not match is discarded by the
                                                // continue below.
                                                Commentary reply = new Commentary();
                                                JSONObject jsonObjectReply2 = (JSONObject) arrayIncluded.get(k);
                                                if (jsonObjectReply2.has("id")) {
                                                    reply.id = jsonObjectReply2.getString("id");
                                                    if (!id_reply.equals(reply.id)) {
                                                        continue;
                                                    }
                                                }
                                                // Replies use the same attribute keys as top-level
                                                // comments, but their own relationships are not
                                                // read, so replies of replies are not built.
                                                if (jsonObjectReply2.has("attributes")) {
                                                    JSONObject attributesReply = jsonObjectReply2.getJSONObject("attributes");
                                                    if (attributesReply.has("body")) {
                                                        reply.body = attributesReply.getString("body");
                                                    }
                                                    if (attributesReply.has("user")) {
                                                        reply.user = attributesReply.getString("user");
                                                    }
                                                    if (attributesReply.has("user_id")) {
                                                        reply.user_id = attributesReply.getInt("user_id");
                                                    }
                                                    if (attributesReply.has("created-at")) {
                                                        reply.publicationDate = attributesReply.getString("created-at");
                                                    }
                                                    if (attributesReply.has("like")) {
                                                        reply.like = attributesReply.getInt("like");
                                                    }
                                                    if (attributesReply.has("dislike")) {
                                                        reply.dislike = attributesReply.getInt("dislike");
                                                    }
                                                    if (attributesReply.has("has_liked")) {
                                                        reply.has_liked = attributesReply.getBoolean("has_liked");
                                                    }
                                                    if (attributesReply.has("has_disliked")) {
                                                        reply.has_disliked = attributesReply.getBoolean("has_disliked");
                                                    }
                                                }
                                                if (id_reply.equals(reply.id)) {
                                                    listReplies.add(reply);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                commentary.replies = listReplies;
                            }
                        }

                        // Every element of "data" yields one Commentary, even one with no id or
                        // attributes.
                        listCommentary.add(commentary);
                    }

                    // The whole list is delivered at once. Any JSONException, for example a "like"
                    // holding a non-numeric string, abandons the list and calls onError instead.
                    response.onSuccess(listCommentary);
                } catch (JSONException e) {
                    response.onError(e);
                }
            },
            (VolleyError error) -> {
                // Network failures and non-2xx replies arrive here as a VolleyError.
                response.onError(error);
            }
        );
    }
}
