/*
 * Drives MainActivity's radio screens against a MediaServer that serves a two-station list,
 * now-playing answers and silent streams. setUp registers the answers and clears the player
 * statics and the stored radios. openRadio starts the app, opens the radios tab, waits for the
 * grid, taps a station and returns the detail screen's ExoPlayer. The tests cover stream choice,
 * station switching, player release on recreation and tab changes, the top play/pause item and the
 * mini player, the playback notification, and now-playing answers.
 */
package ch.selrarex.frapp.radios;

import static ch.selrarex.frapp.radios.MediaServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.entities.LiveRadio;
import ch.selrarex.frapp.models.entities.NowPlayingItem;
import ch.selrarex.frapp.models.playables.PlayableAudioStream;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.services.PlayerService;
import ch.selrarex.frapp.ui.radios.RadioCoverflowItemFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RadiosTest {

    /**
     * MediaServer replaces {base} with its root minus the trailing slash, so
     * "{base}/stream/r2.mp3" arrives as exactly api.url("/stream/r2.mp3"), the value the stream
     * assertions compare with. Each nowplaying link names one of the /np/ answers below.
     */
    private static final String RADIOS = "{\"data\":["
            + "{\"id\":\"r1\",\"attributes\":{\"name\":\"Radio Un\",\"url\":\"{base}/stream/r1.mp3\",\"image\":{\"url\":\"{base}/img/r1.png\"}},"
            + "\"relationships\":{\"nowplaying\":{\"links\":{\"related\":\"{base}/np/r1\"}}}},"
            + "{\"id\":\"r2\",\"attributes\":{\"name\":\"Radio Deux\",\"url\":\"{base}/stream/r2.mp3\",\"image\":{\"url\":\"{base}/img/r2.png\"}},"
            + "\"relationships\":{\"nowplaying\":{\"links\":{\"related\":\"{base}/np/r2\"}}}}]}";

    private MediaServer api;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        api = new MediaServer();
        api.json.put("/api/radios", RADIOS);
        // Station r1's now-playing answer, shown as artist, dash, title: "Singer - Song". Station
        // r2's answer has no cover field.
        api.json.put("/np/r1", "{\"data\":{\"attributes\":{\"title\":\"Song\",\"artist\":\"Singer\",\"cover\":\"{base}/img/c.png\"}}}");
        api.json.put("/np/r2", "{\"data\":{\"attributes\":{\"title\":\"Tune\",\"artist\":\"Other\"}}}");
        // Players live in statics of NowPlayingService and PlayerFactory that outlast a test, so
        // they are reset here and again in tearDown.
        MediaServer.resetPlayers();
        // Deletes stored LiveRadio rows inside a write transaction, as Realm requires, so radios
        // left by an earlier test cannot join the two the grid waits for.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(LiveRadio.class);
        realm.commitTransaction();
    }

    @After
    public void tearDown() throws Exception {
        MediaServer.resetPlayers();
        api.close();
        FirebaseApp.clearInstancesForTest();
    }

    private int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the app's start: the radios tab, then the radio at index in the grid. */
    private ExoPlayer openRadio(int index) {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the rotation test can call recreate().
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MediaServer.tab(activity, R.id.navigation_radios);
        GridView grid = activity.findViewById(R.id.radios_grid_view);
        // Both counts must reach 2: the list comes from the server asynchronously, and getChildAt
        // below only sees items the grid has laid out.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        grid.getChildAt(index).findViewById(R.id.radio_grid_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ExoPlayer) ((PlayerView) activity.findViewById(R.id.radio_player_view)).getPlayer();
    }

    private static String uri(Player player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void radioListOpensTheChosenRadio() {
        // Index 1 is Radio Deux, so the title and stream r2 must follow it. playWhenReady shows
        // that playback was asked for, without waiting for it to start.
        ExoPlayer player = openRadio(1);

        assertEquals(R.id.navigation_radios_detail, destination());
        assertEquals("Radio Deux", text(R.id.radio_detail_title_tv));
        assertEquals(api.url("/stream/r2.mp3"), uri(player));
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void liveRadioPlaysSwitchesStationAndShowsWhatIsPlaying() {
        ExoPlayer player = openRadio(0);
        until(player::isPlaying);
        assertSame(player, PlayerFactory.getCurrentPlayingPlayer());
        // Waits for the text built from /np/r1's artist and title.
        until(() -> text(R.id.live_radio_now_playing_tv).equals("Singer - Song"));

        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.radios_scrollview)).getChildAt(0);
        until(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Radio Deux", text(R.id.radio_detail_title_tv));
        // The same player object, not a new one, now carries r2's stream. The current media takes
        // r2's title, with its nowplaying link as billboard URL.
        assertEquals(api.url("/stream/r2.mp3"), uri(player));
        PlayableAudioStream media = (PlayableAudioStream) PlayerFactory.getCurrentPlayingMedia();
        assertEquals("Radio Deux", media.title);
        assertEquals(api.url("/np/r2"), media.billboardURL);
        until(() -> text(R.id.live_radio_now_playing_tv).equals("Other - Tune") && player.isPlaying());
    }

    @Test
    public void theRadioScreensOldPlayerIsReleasedOnRotationOrOnceAnotherTakesOverAfterLeaving() {
        ExoPlayer player = openRadio(0);
        until(player::isPlaying);
        // recreate() plays the part of a rotation, so the first activity's player must be
        // released.
        controller.recreate();
        assertTrue(player.isReleased());

        // left while it plays, it plays on until the radio screen's next player takes over
        activity = controller.get();
        ExoPlayer kept = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.radio_player_view)).getPlayer();
        until(kept::isPlaying);
        MediaServer.tab(activity, R.id.navigation_news);
        assertTrue(kept.isPlaying());
        // Leaving for news keeps the player running. Back on radios, a different player is
        // created, and only once it plays is the kept one released.
        MediaServer.tab(activity, R.id.navigation_radios);
        ExoPlayer next = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.radio_player_view)).getPlayer();
        assertNotSame(kept, next);
        until(next::isPlaying);
        assertTrue(kept.isReleased());
    }

    @Test
    public void coverflowPageComesBackAfterARestore() {
        LiveRadio radio = new LiveRadio();
        radio.realmSet$image_url(api.url("/img/r1.png"));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RadioCoverflowItemFragment.newInstance(radio, null)).commitNow();
        // A LiveRadio carrying only an image URL, hosted in a plain FragmentActivity, keeps
        // MainActivity out of it. After recreate() the fragment manager restores the page, and its
        // image view must exist again.
        host.recreate();
        assertNotNull(host.get().findViewById(R.id.radio_coverflow_iv));
    }

    @Test
    public void topPlayPauseFollowsAndTogglesTheCurrentPlayer() {
        ExoPlayer player = openRadio(0);
        MenuItem playPause = activity.topMenu.findItem(R.id.action_play_pause);
        until(player::isPlaying);
        // Drains the looper again so the menu's update after the state change has run before the
        // item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playPause.isEnabled());
        // getCreatedFromResId names the drawable the icon was loaded from: pause while playing,
        // play once paused.
        assertEquals(R.drawable.ic_top_pause_btn, shadowOf(playPause.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(playPause);
        until(() -> !player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_top_play_btn, shadowOf(playPause.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(playPause);
        until(player::isPlaying);

        // the home's audio mini player shows the stream and closes
        MediaServer.tab(activity, R.id.navigation_news);
        // The home's mini player holds the very same player, titled Radio Un. Its close button
        // pauses it and hides the view as INVISIBLE, not GONE.
        PlayerView mini = activity.findViewById(R.id.home_min_player_view);
        assertSame(player, mini.getPlayer());
        assertEquals("Radio Un", text(R.id.mini_player_stream_title));
        mini.findViewById(R.id.small_player_close_btn).performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.INVISIBLE, mini.getVisibility());
    }

    @Test
    public void mediaNotificationShowsWhatIsPlayingOnThePlaybackChannel() {
        ExoPlayer player = openRadio(0);
        until(() -> NowPlayingService.getInstance().currentNowPlayingItem != null);
        Intent started;
        // Walks the queue of started services, skipping other services, until it reaches the
        // PlayerService intent or null; null fails the check that follows.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !PlayerService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);

        // Robolectric records started services without running them, so the service is built from
        // that intent and given a start command (flags 0, start id 1).
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).getNotification(Config.PLAYBACK_NOTIFICATION_ID) != null);

        Notification notification = shadowOf(manager).getNotification(Config.PLAYBACK_NOTIFICATION_ID);
        assertEquals(Config.PLAYBACK_CHANNEL_ID, notification.getChannelId());
        // The title holds the artist and the text holds the song title from /np/r1.
        assertEquals("Singer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Song", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertSame(player, PlayerFactory.getCurrentPlayingPlayer());
    }

    @Test
    public void nowPlayingKeepsTheItemUntilAnAnswerHasAttributes() throws Exception {
        api.json.put("/np/none", "{\"data\":{\"id\":\"x\"}}");
        api.json.put("/np/partial", "{\"data\":{\"attributes\":{\"title\":\"Only\"}}}");
        NowPlayingItem before = new NowPlayingItem();
        NowPlayingService.getInstance().currentNowPlayingItem = before;

        NowPlayingService.getInstance().start(api.url("/np/none"));
        // Once the server has recorded the request, the sleep and the looper drain give the served
        // answer time to be handled. There is no change to wait for, since none is expected.
        until(() -> api.served.contains("/np/none"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, NowPlayingService.getInstance().currentNowPlayingItem);

        // stop() comes first so that only /np/partial is fetched. Its item replaces the old one
        // and leaves artist null.
        NowPlayingService.getInstance().stop();
        NowPlayingService.getInstance().start(api.url("/np/partial"));
        until(() -> NowPlayingService.getInstance().currentNowPlayingItem != before);
        assertEquals("Only", NowPlayingService.getInstance().currentNowPlayingItem.title);
        assertNull(NowPlayingService.getInstance().currentNowPlayingItem.artist);
    }
}
