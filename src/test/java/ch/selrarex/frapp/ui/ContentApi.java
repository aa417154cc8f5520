package ch.selrarex.frapp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A MockWebServer answering GET paths (with query) of the content API from a map; other requests are kept and answered from "METHOD path" keys, else {}. */
public class ContentApi extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> posts = new CopyOnWriteArrayList<>();

    public ContentApi() throws IOException {
        server.setDispatcher(this);
        server.start();
        Config.FRAPP_API_BASE_PATH = base();
    }

    public String base() {
        return server.url("/api/").toString();
    }

    public ContentApi on(String path, String json) {
        answers.put(path, json);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"GET".equals(request.getMethod())) {
            posts.add(request);
            // a stored answer is a JSON body or a bare status code
            String answer = answers.getOrDefault(request.getMethod() + " " + request.getPath(), "{}");
            return answer.startsWith("{") ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(Integer.parseInt(answer)).setBody("{}");
        }
        String body = answers.get(request.getPath());
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    /** Starts the app as a user does, at the home screen. */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** The screen the navigation host shows. */
    public static Fragment current(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
