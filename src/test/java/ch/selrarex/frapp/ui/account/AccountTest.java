/*
 * Tests sign-in, profile, sign-out, deep links, push messages and the notification permission
 * through the running app. AppRun starts MainActivity and answers the API paths registered through
 * answer(). Helpers drive the top menu's account item, type into and read the current screen's
 * views, and sign in through the login screen; signedInOnProfile ends on the profile screen with
 * token tok-7. Each test checks where navigation ends, what AppModel and FirebaseAuth hold, the
 * account icon, and which requests reached the server.
 */
package ch.selrarex.frapp.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.services.MyFirebaseMessagingService;
import ch.selrarex.frapp.ui.menu.AppRun;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        // Built fresh for each test; tearDown shuts its server down.
        app = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        // Signs out of Firebase so a user signed in here is not the current user in the next test,
        // where assertSignedOut expects none.
        FirebaseAuth.getInstance().signOut();
        app.server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Registers story 123 with a headline, body, picture header and self link, all with URLs on
     * the test server, for the article links.
     */
    private void serveArticle() {
        String base = app.server.url("/api/").toString();
        app.answer("/api/123", 200, "{\"data\":{\"id\":\"123\",\"type\":\"stories\",\"attributes\":{\"headline\":\"Titre\",\"lead\":\"Chapeau\","
                + "\"body\":\"<p>Corps</p>\",\"published_date\":\"2024-03-05T10:15:00+01:00\",\"header\":{\"type\":\"picture\",\"cover\":\"" + base
                + "cover.png\"},\"layout\":{\"ribbon\":\"none\"}},\"links\":{\"self\":\"" + base + "articles/123\"}}}");
    }

    private void tapAccount() {
        // The account item opens the login screen, or the profile once a token is stored.
        app.activity.onOptionsItemSelected(app.activity.topMenu.findItem(R.id.navigation_login));
        AppRun.idle();
    }

    private int accountIcon() {
        AppRun.idle();
        // The drawable the account icon was loaded from: ic_account when signed out,
        // ic_account_logged when signed in.
        return shadowOf(app.activity.topMenu.findItem(R.id.navigation_login).getIcon()).getCreatedFromResId();
    }

    private String text(int id) {
        // Looks the view up in the current screen's fragment view, not in the activity.
        return ((TextView) app.screen().getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) app.screen().getView().findViewById(id)).setText(value);
    }

    /** Signs in through the login screen with the server answering status to /login. */
    private void signIn(int status, String body) {
        app.start(new Intent(Intent.ACTION_MAIN));
        signInOver(status, body);
    }

    /** Signs in through the login screen opened over the screen shown. */
    private void signInOver(int status, String body) {
        // The /login answer is registered before the tap, so the request sent by the login button
        // gets this status and body.
        app.answer("/api/login", status, body);
        tapAccount();
        assertEquals(R.id.navigation_login, app.nav().getCurrentDestination().getId());
        type(R.id.login_email_edittext, "ana@example.ch");
        type(R.id.login_password_edittext, "secret1");
        app.click(R.id.login_button);
        // Waits only until the request reaches the server; callers wait for its effects
        // themselves.
        Await.until(() -> app.requested("/api/login"));
    }

    private void signedInOnProfile() {
        // Names are set before sign-in, so assertSignedOut later shows that leaving clears them.
        AppModel.getInstance().setPersistentFirstname("Eva");
        AppModel.getInstance().setPersistentLastname("Alt");
        signIn(200, "{\"user_id\":7,\"access_token\":\"tok-7\"}");
        // With the token stored, the second tap lands on the profile screen instead of login.
        Await.until(() -> "tok-7".equals(AppModel.getInstance().getUserAccessToken()));
        tapAccount();
        assertEquals(R.id.navigation_loggedin, app.nav().getCurrentDestination().getId());
    }

    private void assertSignedOut() {
        assertEquals("", AppModel.getInstance().getUserAccessToken());
        // Concatenating both names checks that the first and last names are both empty.
        assertEquals("", AppModel.getInstance().getPersistentFirstname() + AppModel.getInstance().getPersistentLastname());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(R.drawable.ic_account, accountIcon());
    }

    @Test
    public void signInKeepsTheTokenAndGoesBack() throws Exception {
        serveArticle();
        // An article link opens the news detail screen, and signing in over it must return there.
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.frapp.ch/fr/articles/123")));
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_news_detail);
        signInOver(200, "{\"user_id\":7,\"access_token\":\"tok-7\"}");
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_news_detail);

        assertEquals("tok-7", AppModel.getInstance().getUserAccessToken());
        assertEquals(R.drawable.ic_account_logged, accountIcon());
        assertTrue(app.request("/api/login").getBody().readUtf8().contains("firebase_token"));
    }

    @Test
    public void theMenuFollowsThePlayerAndTheSignInOnlyWhileItsActivityLives() {
        // a play event before the menu exists is ignored
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create();
        // The activity is only created, so no options menu exists yet; the broadcast must pass
        // without failing.
        LocalBroadcastManager.getInstance(early.get()).sendBroadcast(new Intent("evt_player_play"));
        AppRun.idle();
        early.destroy();

        // a destroyed activity's menu is left alone
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idle();
        // The activity is paused, stopped and destroyed before the play broadcast and a Firebase
        // sign-in. Afterwards its menu must still show play/pause disabled and the signed-out
        // icon.
        gone.pause().stop().destroy();
        LocalBroadcastManager.getInstance(gone.get()).sendBroadcast(new Intent("evt_player_play"));
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.ch", "secret1");
        AppRun.idle();
        assertFalse(gone.get().topMenu.findItem(R.id.action_play_pause).isEnabled());
        assertEquals(R.drawable.ic_account, shadowOf(gone.get().topMenu.findItem(R.id.navigation_login).getIcon()).getCreatedFromResId());
    }

    @Test
    public void answer206OpensTheProfileToComplete() {
        // A 206 answer still stores the token but opens the profile with the complete-profile
        // message; going up from there leads to the news screen.
        signIn(206, "{\"user_id\":7,\"access_token\":\"tok-7\"}");
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_loggedin);

        assertEquals("tok-7", AppModel.getInstance().getUserAccessToken());
        assertEquals(app.activity.getString(R.string.account_complete_profile), text(R.id.profile_message_tv));
        app.nav().navigateUp();
        AppRun.idle();
        assertEquals(R.id.navigation_news, app.nav().getCurrentDestination().getId());
    }

    @Test
    public void loginErrorIsShownAndClearsTheToken() {
        // A stale token set beforehand must be gone after the 500 answer, with the error shown and
        // the login screen kept.
        AppModel.getInstance().setUserAccessToken("old");
        signIn(500, "{}");
        Await.until(() -> !text(R.id.login_error_tv).isEmpty());

        assertEquals(R.id.navigation_login, app.nav().getCurrentDestination().getId());
        assertSignedOut();
    }

    @Test
    public void badPasswordIsShownWithoutLogin() {
        app.start(new Intent(Intent.ACTION_MAIN));
        tapAccount();
        type(R.id.login_email_edittext, "ana@example.ch");
        // Password "123" is refused on the screen before any request is sent, unlike "secret1" in
        // signIn.
        type(R.id.login_password_edittext, "123");
        app.click(R.id.login_button);

        assertFalse(text(R.id.login_error_tv).isEmpty());
        assertFalse(app.requested("/api/login"));
    }

    @Test
    public void profileIsSaved() {
        signedInOnProfile();
        // The PATCH answer returns the new names. The test then checks the request's method, the
        // bearer token from tok-7, the nickname in the body, and the stored last name.
        app.answer("/api/users/7", 200, "{\"data\":{\"attributes\":{\"firstname\":\"Ana\",\"lastname\":\"Muster\"}}}");
        type(R.id.profile_firstname_edittext, "Ana");
        type(R.id.profile_lastname_edittext, "Muster");
        type(R.id.profile_nickname_edittext, "ana7");
        app.click(R.id.profile_save_button);
        Await.until(() -> text(R.id.profile_message_tv).equals(app.activity.getString(R.string.account_saved)));

        RecordedRequest request = app.request("/api/users/7");
        assertEquals("PATCH", request.getMethod());
        assertEquals("Bearer tok-7", request.getHeader("Authorization"));
        assertTrue(request.getBody().readUtf8().contains("\"nickname\":\"ana7\""));
        assertEquals("Muster", AppModel.getInstance().getPersistentLastname());
    }

    @Test
    public void deleteRemovesTheAccountAndSignsOut() {
        signedInOnProfile();
        // The delete is registered under the bare /api/users/ path; the wait covers both the
        // request and the clearing of the token.
        app.answer("/api/users/", 200, "{}");
        app.click(R.id.profile_delete_button);
        Await.until(() -> app.requested("/api/users/") && "".equals(AppModel.getInstance().getUserAccessToken()));

        assertEquals("DELETE", app.request("/api/users/").getMethod());
        assertSignedOut();
    }

    @Test
    public void signOutClearsTheToken() {
        signedInOnProfile();
        // Logging out leaves the profile for the news screen and clears the token, the names, the
        // Firebase user and the icon.
        app.click(R.id.profile_logout_button);

        assertEquals(R.id.navigation_news, app.nav().getCurrentDestination().getId());
        assertSignedOut();
    }

    @Test
    public void tokenFetchFailsAtStartSoNoLoginIsTried() {
        AppModel.getInstance().setUserAccessToken("kept");
        // Firebase Messaging's token request is awaited and fails here. The test checks that the
        // start then tries no login and leaves the stored token as it was.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        Await.until(token::isComplete);
        AppRun.idle();

        assertFalse(token.isSuccessful());
        assertEquals("kept", AppModel.getInstance().getUserAccessToken());
        assertFalse(app.requested("/api/login"));
    }

    @Test
    public void pushReachesTheServiceAndItsNotificationOpensTheArticle() {
        serveArticle();
        // A cloud message intent with a notification title and body, plus a detail_url data field
        // pointing at article 123.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Titre").putExtra("gcm.n.body", "Texte")
                .putExtra("detail_url", "https://www.frapp.ch/fr/articles/123");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // in the foreground the message reaches the app's service
        service.handleIntent(push);
        // Its arrival shows as "Message received" logged under FRAPP_LOG.
        assertTrue(ShadowLog.getLogsForTag("FRAPP_LOG").stream().anyMatch(l -> l.msg.equals("Message received")));

        // in the background the messaging library shows it, carrying the data as extras
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                "ch.selrarex.frapp", Process.myPid(), null);
        // Reporting this process as cached makes the messaging library treat the app as being in
        // the background.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        service.handleIntent(push.putExtra("google.message_id", "m2"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent holds the intent a tap would send;
        // starting the app with it must reach the article.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        app.start(tap);
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_news_detail);
    }

    @Test
    public void linksOpenTheArticleOrTheEpisode() {
        serveArticle();
        // Podcast 45 answers with a media URL on the test server, for the podcast link below.
        app.answer("/api/podcasts/45", 200, "{\"data\":{\"id\":\"45\",\"attributes\":{\"title\":\"Episode\",\"mediaURL\":\""
                + app.server.url("/media/45.mp3") + "\"}}}");
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.frapp.ch/fr/articles/123")));
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_news_detail);

        // a link naming "/articles/" twice is no article link
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.frapp.ch/articles/2/articles/3")));
        // newIntent hands each link to the running activity. After the podcast link the episode
        // screen shows, and the absence of any /api/2 request shows the double-articles link was
        // not read as article 2.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.frapp.ch/fr/podcasts?podcast=45")));
        Await.until(() -> app.nav().getCurrentDestination().getId() == R.id.navigation_podcast_item_detail);
        assertTrue(app.requests.stream().noneMatch(r -> r.getPath().startsWith("/api/2")));
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhileMissing() {
        app.start(new Intent(Intent.ACTION_MAIN));
        // Without the grant, the first start requests POST_NOTIFICATIONS; once the permission is
        // granted, a new start requests nothing.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.start(new Intent(Intent.ACTION_MAIN));
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
    }
}
