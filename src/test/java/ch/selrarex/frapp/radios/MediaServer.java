package ch.selrarex.frapp.radios;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;

import ch.selrarex.frapp.config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The content API on 127.0.0.1 for the player tests: JSON bodies by path ("{base}" becomes the
 * server's root), silent MPEG audio streams under /stream/, a small cover under /img/, 404 otherwise.
 */
public class MediaServer extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> json = new ConcurrentHashMap<>();
    public final java.util.Set<String> served = ConcurrentHashMap.newKeySet();
    private byte[] cover;

    public MediaServer() throws IOException {
        try (InputStream in = MediaServer.class.getResourceAsStream("/radios/cover.png")) {
            cover = in.readAllBytes();
        }
        // Granted, so MainActivity's start asks for nothing and the tests see only the app's own intents
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        server.setDispatcher(this);
        server.start();
        Config.FRAPP_API_BASE_PATH = url("/api/");
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        served.add(path);
        if (path.startsWith("/stream/")) {
            return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(mp3()));
        }
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(cover));
        }
        String body = json.get(path);
        if (body == null) {
            return new MockResponse().setResponseCode(404).setBody("{}");
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.replace("{base}", url("/").replaceAll("/$", "")));
    }

    /**
     * About 60 s of MPEG audio frames (128 kbit/s, 44.1 kHz) with empty payloads. Robolectric has no
     * decoder for them, so ExoPlayer plays the stream on its own clock, which the tests advance.
     */
    private static byte[] mp3() {
        byte[] frames = new byte[417 * 2300];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0x64;
        }
        return frames;
    }

    public void close() throws IOException {
        server.shutdown();
    }

    public static void resetPlayers() {
        NowPlayingService.getInstance().stop();
        NowPlayingService.getInstance().currentNowPlayingItem = null;
        for (ExoPlayer player : PlayerFactory.createdPlayers) {
            player.release();
        }
        PlayerFactory.createdPlayers.clear();
        PlayerFactory.setCurrentPlayingPlayer(null);
        PlayerFactory.setCurrentPlayingMedia(null);
    }

    /** Runs the main looper, frames included, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        Await.until(condition, 15000, Duration.ofMillis(20));
    }

    public static void tab(MainActivity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

}
