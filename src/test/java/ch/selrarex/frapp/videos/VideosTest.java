/*
 * Checks the video screens of MainActivity and FullscreenVideoActivity against a MediaServer that
 * serves JSON and a live HLS playlist, where {base} stands for the server's own address, as the
 * URI checks against api.url show. Each test opens either the videos tab through openVideos or the
 * home feed through openHome, then waits with until for loading and playback. ExoPlayer instances
 * are followed through PlayerFactory's current player, checking that one player plays at a time,
 * that a player moves into the fullscreen activity as the same instance, and that a view's player
 * is released along with it. setUp and tearDown both reset the shared players, and setUp also
 * empties the stored Video rows.
 */
package ch.selrarex.frapp.videos;

import static ch.selrarex.frapp.radios.MediaServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.MediaStoreProvider;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.HomeCellType;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.radios.MediaServer;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.ui.news.NewsAdapter;
import ch.selrarex.frapp.ui.videos.FullscreenVideoActivity;

import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** The live stream setting's HLS playlist: one segment of the served silent audio. */
    static final String LIVE = "/live/manifest.m3u8";
    /**
     * There are two videos, and the second's shared_url is the text null: the tests expect the
     * share button to stay hidden for it and to show for the first.
     */
    static final String VIDEOS = "{\"data\":["
            + "{\"id\":\"v1\",\"attributes\":{\"title\":\"Vidéo Un\",\"url_video_sd\":\"{base}/stream/v1.mp3\",\"thumbnail\":\"{base}/img/v1.png\","
            + "\"source\":\"Frapp\",\"duration\":\"01:30\",\"date_start\":\"2024-05-01 10:00:00\",\"description\":\"Desc un\",\"shared_url\":\"https://share.example/v1\"}},"
            + "{\"id\":\"v2\",\"attributes\":{\"title\":\"Vidéo Deux\",\"url_video_sd\":\"{base}/stream/v2.mp3\",\"thumbnail\":\"{base}/img/v2.png\","
            + "\"source\":\"Frapp\",\"duration\":\"02:00\",\"date_start\":\"2024-05-02 10:00:00\",\"description\":\"Desc deux\",\"shared_url\":\"null\"}}]}";

    private MediaServer api;
    private MainActivity activity;
    private ListView list;
    private PlayerView playerView;

    @Before
    public void setUp() throws Exception {
        api = new MediaServer();
        api.json.put("/api/videos", VIDEOS);
        api.json.put(LIVE, "#EXTM3U\n#EXT-X-TARGETDURATION:60\n#EXTINF:60.0,\n{base}/stream/live.mp3\n");
        // This static setting is rewritten in each setUp, because every test gets a new server.
        Config.LIVESTREAM_URL = api.url(LIVE);
        MediaServer.resetPlayers();
        // Video rows stored by an earlier test would be listed too, while openVideos waits for
        // exactly two rows.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Video.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws Exception {
        MediaServer.resetPlayers();
        api.close();
        FirebaseApp.clearInstancesForTest();
    }

    private void openVideos() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaServer.tab(activity, R.id.navigation_videos);
        list = activity.findViewById(R.id.video_listview);
        playerView = activity.findViewById(R.id.video_player_view);
        // Waits for both rows to be laid out, not just for the adapter's count, because play taps
        // list.getChildAt(index).
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int controlVisibility(PlayerView view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static String uri(ExoPlayer player) {
        // Throws if the player has no media item loaded.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Taps the row at index and waits until its video plays as the current player. */
    private ExoPlayer play(int index) {
        list.getChildAt(index).performClick();
        // The view keeps the same player and a tap only changes its media item, so later URI
        // checks can reuse this reference.
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        // Playing alone is not enough: PlayerFactory must also report this player as the current
        // one.
        until(() -> player.isPlaying() && PlayerFactory.getCurrentPlayingPlayer() == player);
        return player;
    }

    @Test
    public void videosScreenListsTheVideosAndPlaysTheChosenOne() {
        openVideos();
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        assertEquals("Vidéo Un", ((TextView) list.getChildAt(0).findViewById(R.id.video_item_title_tv)).getText().toString());
        // The screen opens on the live stream, loaded but not set to play, with the live marker
        // shown and no share button.
        assertEquals(api.url(LIVE), uri(player));
        assertFalse(player.getPlayWhenReady());
        assertEquals("La Télé", text(R.id.selected_video_title_tv));
        assertEquals(View.VISIBLE, controlVisibility(playerView, R.id.video_player_live_reactangle_video));
        assertEquals(View.GONE, controlVisibility(playerView, R.id.video_share_btn));

        play(1);
        assertEquals(api.url("/stream/v2.mp3"), uri(player));
        assertEquals("Vidéo Deux", text(R.id.selected_video_title_tv));
        assertEquals("Desc deux", text(R.id.selected_video_description_tv));
        // A chosen video makes the live marker INVISIBLE, which keeps its space, and the share
        // button stays GONE because this video's shared_url is null.
        assertEquals(View.INVISIBLE, controlVisibility(playerView, R.id.video_player_live_reactangle_video));
        assertEquals(View.GONE, controlVisibility(playerView, R.id.video_share_btn));

        // another screen on top (a link), then back: the rebuilt view has a new player, the old one is released
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Going to another destination and back rebuilds the videos view, so the old player must
        // be released and the new one must not be.
        nav.navigate(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isReleased());
        assertFalse(((ExoPlayer) ((PlayerView) activity.findViewById(R.id.video_player_view)).getPlayer()).isReleased());
    }

    @Test
    public void shareSendsTheChosenVideo() {
        // Registers the test provider under the MediaStore authority, so the share can insert its
        // image and get a content URI back.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        openVideos();
        play(0);
        assertEquals(View.VISIBLE, controlVisibility(playerView, R.id.video_share_btn));

        // shared runs the click and returns the send intent it captured; its text joins the
        // description, a newline and the shared_url.
        Intent send = MediaStoreProvider.shared(activity, () -> playerView.findViewById(R.id.video_share_btn).performClick());
        assertEquals("Vidéo Un", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Desc un\nhttps://share.example/v1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** The app's start with the home feed's articles (the home tests' data) and this remote config. */
    private void openHome(String remoteConfig) throws IOException {
        api.json.put("/api/remote-config", remoteConfig);
        // The resource file's name holds the query string as is, and that same string is the path
        // being served.
        api.json.put("/api/articles?filter[display_home]=1", new String(Files.readAllBytes(
                Paths.get("src/test/resources/home/api/articles?filter[display_home]=1.json")), StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeLiveMiniVideoOpensTheVideosScreenWithTheLiveStreamPlaying() throws Exception {
        // /api/live supplies the mini player's title, while the remote config stays empty.
        api.json.put("/api/live", "{\"data\":{\"attributes\":{\"name\":\"La Télé Live\",\"description\":\"En direct\"}}}");
        openHome("{}");
        View mini = activity.findViewById(R.id.home_mini_video_playerview);
        until(() -> mini.getVisibility() == View.VISIBLE);
        assertEquals("La Télé Live", ((TextView) mini.findViewById(R.id.mini_video_title_tv)).getText().toString());
        ExoPlayer preview = (ExoPlayer) ((PlayerView) mini.findViewById(R.id.mini_video_playerview)).getPlayer();
        assertEquals(api.url(LIVE), uri(preview));
        // The home preview plays the live stream muted, at volume 0.
        assertEquals(0f, preview.getVolume(), 0f);
        until(preview::isPlaying);

        // Tapping the mini player opens the videos screen with the live URL and playWhenReady set,
        // and the home view's preview is released.
        mini.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        playerView = activity.findViewById(R.id.video_player_view);
        until(() -> playerView.getPlayer().getCurrentMediaItem() != null);
        assertEquals(api.url(LIVE), uri((ExoPlayer) playerView.getPlayer()));
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        // the home's view is gone, and its preview player with it
        assertTrue(preview.isReleased());
    }

    @Test
    public void homeVideoSliderPlaysASlideInlineAndOpensFullscreen() throws Exception {
        // videos_position_fr set to 1 places the video slider at home cell 1, and setSelection
        // brings that row into the list so its view exists.
        openHome("{\"videos_position_fr\":1}");
        ListView home = activity.findViewById(R.id.news_listview);
        NewsAdapter cells = (NewsAdapter) home.getAdapter();
        until(() -> cells.getCount() > 1 && cells.getItem(1).type == HomeCellType.video);
        home.setSelection(1);
        until(() -> home.findViewById(R.id.video_slideshow_player_wrapper_view) != null);
        ViewGroup wrapper = home.findViewById(R.id.video_slideshow_player_wrapper_view);

        ExoPlayer preview = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.mini_video_playerview)).getPlayer();
        // Before the tap, the home's live preview is set to play.
        assertTrue(preview.getPlayWhenReady());

        ((View) wrapper.getParent()).performClick();
        // Tapping the wrapper's parent hides the play button and plays the first video inline as
        // the current player.
        assertEquals(View.GONE, wrapper.findViewById(R.id.home_video_slideshow_play_button).getVisibility());
        PlayerView inline = wrapper.findViewById(R.id.frapp_video_player_view);
        ExoPlayer player = (ExoPlayer) inline.getPlayer();
        assertSame(player, PlayerFactory.getCurrentPlayingPlayer());
        assertEquals(api.url("/stream/v1.mp3"), uri(player));
        until(player::isPlaying);
        // one player at a time: the home's live preview is paused
        assertFalse(preview.getPlayWhenReady());

        // The fullscreen activity is expected to receive the inline player as the same instance.
        inline.findViewById(R.id.video_fullscreen_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        FullscreenVideoActivity fullscreen = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
        assertSame(player, ((PlayerView) fullscreen.findViewById(R.id.fullscreen_video_player_view)).getPlayer());
    }

    @Test
    public void fullscreenPlaysTheSameMediaAndSignalsItsExit() {
        openVideos();
        ExoPlayer player = play(0);
        // Counts local broadcasts with the video_fullscreen_received action; the receiver stays
        // registered for both exits below.
        AtomicInteger received = new AtomicInteger();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.incrementAndGet();
            }
        }, new IntentFilter("video_fullscreen_received"));

        playerView.findViewById(R.id.video_fullscreen_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        // In fullscreen there is no action bar and the seekbar is shown, but neither the live
        // marker nor the share button appears, even though this video has a shared_url.
        ActivityController<FullscreenVideoActivity> fullscreen = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup();
        assertNull(fullscreen.get().getSupportActionBar());
        PlayerView fullscreenView = fullscreen.get().findViewById(R.id.fullscreen_video_player_view);
        assertSame(player, fullscreenView.getPlayer());
        assertEquals(View.INVISIBLE, controlVisibility(fullscreenView, R.id.video_player_live_reactangle_video));
        assertEquals(View.VISIBLE, controlVisibility(fullscreenView, R.id.video_player_seekbar_wrapper));
        assertEquals(View.GONE, controlVisibility(fullscreenView, R.id.video_share_btn));

        // The exit button finishes the activity, and one broadcast is counted once the activity is
        // destroyed and the looper has idled.
        fullscreenView.findViewById(R.id.video_fullscreen_btn).performClick();
        assertTrue(fullscreen.get().isFinishing());
        fullscreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.get());
        // the player outlives the activity and keeps none of its views
        assertNull(fullscreenView.getPlayer());

        // Back leaves full screen the same way
        ActivityController<FullscreenVideoActivity> again = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup();
        // A back press takes the same path out, which brings the count to 2.
        again.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.get());
    }
}
