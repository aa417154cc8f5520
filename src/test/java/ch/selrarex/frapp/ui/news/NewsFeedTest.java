package ch.selrarex.frapp.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.entities.News;

import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home feed from the app's start, served from src/test/resources/home as the content API stand-in would. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                return answer(request);
            }
        });
        server.start();
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(News.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    /** GET answers home/<path>?<query>.json or home/<path>.json, another method home/<METHOD>/<path>.json; else 404. */
    private MockResponse answer(RecordedRequest request) {
        String dir = "src/test/resources/home" + (request.getMethod().equals("GET") ? "" : "/" + request.getMethod());
        String path = request.getPath();
        Path file = Paths.get(dir + path + ".json");
        if (!Files.isRegularFile(file)) {
            file = Paths.get(dir + path.split("\\?")[0] + ".json");
        }
        try {
            String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return new MockResponse().setBody(body.replace("http://127.0.0.1:8080/api/", Config.FRAPP_API_BASE_PATH));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404).setBody("{}");
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> headlines(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object content = ((NewsAdapter) list.getAdapter()).getItem(i).content;
            if (content instanceof News) {
                out.add(((News) content).realmGet$headline());
            }
        }
        return out;
    }

    @Test
    public void theAppStartsAndShowsTheFeedsHeadlines() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_listview);

        Await.until(() -> texts(list, new ArrayList<>()).contains("Council votes new budget"));
        assertTrue(headlines(list).contains("Market returns to old town"));
        assertTrue(requests.toString(), requests.contains("GET /api/articles?filter[display_home]=1 "));
    }
}
