/*
 * Holds the currently playing item. start polls a now-playing URL every 15 seconds on a Timer, and
 * each reply's data.attributes is copied into a new NowPlayingItem. Whether the item comes from
 * polling or from setNowPlayingItem, it is stored in currentNowPlayingItem, announced through a
 * local now_playing_updated broadcast, and PlayerService is then started. setContext must run
 * before start or setNowPlayingItem, because both the queue and mContext come from it.
 */
package ch.selrarex.frapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.ui.PlayerNotificationManager;

import ch.selrarex.frapp.models.entities.NowPlayingItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayingService {
    private static volatile NowPlayingService instance;

    private RequestQueue requestQueue;

    public PlayerNotificationManager notifManager;

    /**
     * Used for the local broadcast and for starting PlayerService. It is null until setContext
     * runs.
     */
    private Context mContext;

    /**
     * Set by start and read by every poll, so each fetch uses whatever URL is current when the
     * timer fires.
     */
    private String currentNowPlayingURL;

    /**
     * Created together with the object so that stop has a timer to cancel even before the first
     * start.
     */
    private Timer timer = new Timer();

    public NowPlayingItem currentNowPlayingItem;

    // keep the instance
    private NowPlayingService() {
        //Prevent form the reflection api.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // Singleton: We shall be using double-checked locking, that is the first if condition
    // is used so as to avoid unnecessary locking of our object.
    public static NowPlayingService getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (NowPlayingService.class) {
                if (instance == null) instance = new NowPlayingService();
            }
        }

        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
        // Only the first call builds the queue; later calls keep it, so no dropped queue is left
        // with its dispatcher threads running. Volley keeps only the application context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public void setNowPlayingItem (NowPlayingItem npi) {
        currentNowPlayingItem = npi;
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("now_playing_updated"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, a service started from the background must use startForegroundService.
            // Older versions use startService.
            mContext.startForegroundService(new Intent(mContext, PlayerService.class));
        } else {
            mContext.startService(new Intent(mContext, PlayerService.class));
        }
    }

    /**
     * Queues one GET of currentNowPlayingURL. It is called from the Timer thread, while Volley
     * delivers the reply on the main thread, so the item and broadcast updates happen on the main
     * thread.
     */
    public void fetchNowPlayingItem() {
        if (this.requestQueue == null) {
            throw new Error("RequestQueue null. Please call ApiService.getInstance().setContext() before");
        }

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, currentNowPlayingURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a reply containing data.attributes produces an update. Absent
                    // attributes leave their NowPlayingItem fields at defaults; for example, a
                    // reply with only title sets no stream, artist, cover or album.
                    if (response.has("data")) {
                        JSONObject dataJSON = response.getJSONObject("data");

                        if (dataJSON.has("attributes")) {
                            NowPlayingItem npi = new NowPlayingItem();
                            JSONObject attributes = dataJSON.getJSONObject("attributes");
                            if (attributes.has("stream")) {
                                npi.stream = attributes.getString("stream");
                            }
                            if (attributes.has("title")) {
                                npi.title = attributes.getString("title");
                            }
                            if (attributes.has("artist")) {
                                npi.artist = attributes.getString("artist");
                            }
                            if (attributes.has("cover")) {
                                npi.cover = attributes.getString("cover");
                            }
                            if (attributes.has("album")) {
                                npi.album = attributes.getString("album");
                            }

                            // Store, broadcast, then start the service: the same order as
                            // setNowPlayingItem, so listeners and the service read the new item.
                            currentNowPlayingItem = npi;
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("now_playing_updated"));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startForegroundService(new Intent(mContext, PlayerService.class));
                            } else {
                                mContext.startService(new Intent(mContext, PlayerService.class));
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
        });

        // Add the request to the RequestQueue.
        this.requestQueue.add(jsonObjectRequest);
    }

    public void start(String nowPlayingURL) {
        // The previous timer (or the field's first one) is cancelled, so only one keeps polling.
        stop();
        currentNowPlayingURL = nowPlayingURL;
        timer = new Timer();
        UpdateTask updateTask = new UpdateTask();
        // The first run happens with no delay, then every 15000 ms. Fixed-rate scheduling holds
        // that cadence even when a run starts late.
        timer.scheduleAtFixedRate(updateTask, 0, 15000);
    }

    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so the field is cleared and start always creates
            // a new one.
            timer.cancel();
            timer = null;
        }
    }

    class UpdateTask extends TimerTask {
        public void run() {
            Log.v("FRAPP_LOG", "Update NOW playing");
            fetchNowPlayingItem();
        }
    }
}
