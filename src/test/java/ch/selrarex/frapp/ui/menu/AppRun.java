/*
 * Starts MainActivity under Robolectric against a MockWebServer and gives tests small steps for
 * driving it. The constructor starts the server and points the app's API and weather base paths at
 * it; this has to happen before start, or the app would build its requests from the old bases. The
 * dispatcher records each request and answers from the answers map by path prefix, or with 404.
 * start and newIntent drive the activity and then run the main looper, while nav and screen reach
 * into the NavHostFragment to read where the app is. requested and request search the recorded
 * paths, query included.
 */
package ch.selrarex.frapp.ui.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app started as a user starts it, talking to a local server that answers by path prefix. */
public final class AppRun {

    public final MockWebServer server = new MockWebServer();
    /** path prefix -> [status, body] */
    public final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * Requests are added from the server's thread while tests read them on theirs, so the list
     * must allow that without locking.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    public AppRun() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Prefixes are compared against the full path including its query; the map has no
                // fixed order, so when two prefixes both match, which one answers is not decided
                // here.
                for (Map.Entry<String, Object[]> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey())) {
                        return new MockResponse().setResponseCode((Integer) answer.getValue()[0])
                                .setBody((String) answer.getValue()[1]);
                    }
                }
                // Any path with no registered prefix gets a 404 with an empty body.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Static fields, so they stay set for the rest of the process until another AppRun
        // replaces them.
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        Config.WEATHER_API_BASE_PATH = server.url("/weather/").toString();
    }

    public AppRun answer(String path, int status, String body) {
        // Registering the same prefix again replaces its answer; answers may also be added after
        // start, since the map is read on each request.
        answers.put(path, new Object[]{status, body});
        return this;
    }

    public MainActivity start(Intent intent) {
        // setup takes the activity through create, start and resume before the looper is idled.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    public void newIntent(Intent intent) {
        // Needs start to have run first, as controller is set only there.
        controller.newIntent(intent);
        idle();
    }

    /**
     * Runs only what is queued on the main looper; responses still in flight from the server
     * arrive later, which is why tests also wait with Await.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public NavController nav() {
        return navHost().getNavController();
    }

    public Fragment screen() {
        // The primary navigation fragment is the screen of the current destination.
        return navHost().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private NavHostFragment navHost() {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    public void click(int id) {
        // Idling after the click lets the navigation or view changes it posts take effect before
        // the test looks.
        activity.findViewById(id).performClick();
        idle();
    }

    public boolean requested(String pathStart) {
        return requests.stream().anyMatch(r -> r.getPath().startsWith(pathStart));
    }

    public RecordedRequest request(String pathStart) {
        // Gives the earliest matching request, or null when there is none.
        return requests.stream().filter(r -> r.getPath().startsWith(pathStart)).findFirst().orElse(null);
    }
}
