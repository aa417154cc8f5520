/*
 * Robolectric tests drive the news detail screen inside the running MainActivity. setUp gives the
 * mock web server a dispatcher that serves a bundled PNG for the cover path and passes every other
 * path to ContentApi's route table. It then registers article, comment, related-search and
 * second-article responses and starts the app. Each test builds an article with article(), decodes
 * it into a News and navigates to the detail destination through open(), which stores the
 * fragment's view in root for the text and child helpers. Tests then check rendered views, WebView
 * clients, broadcast receivers, dialogs, toasts and the recorded requests, and tearDown signs out
 * and clears Firebase so the next test starts anew.
 */
package ch.selrarex.frapp.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.MediaStoreProvider;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.HomeLiveVideoInArticle;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.ui.ContentApi;
import ch.selrarex.frapp.ui.videos.FullscreenVideoActivity;
import ch.selrarex.frapp.views.LiveTickerItemView;
import ch.selrarex.frapp.views.SlideshowView;
import ch.selrarex.frapp.views.ZoomableImageView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

    /**
     * Route table and mock server, created again for each test in setUp.
     */
    private ContentApi api;
    private MainActivity activity;
    /**
     * View of the detail fragment last opened by open(); text(), child() and the comment helpers
     * all read from it, so tests reassign it after navigating to another article.
     */
    private View root;

    /**
     * Builds a JSON:API article whose cover, comments, items and self URLs all point at the mock
     * server's base, so every follow-up fetch reaches a route registered in setUp or in the test.
     * The headline is "Titre " + id; header picks picture, gallery or movie, and type picks
     * stories, paidposts, contests or livetickers in the tests.
     */
    private String article(String id, String type, String header) {
        String base = api.base();
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"attributes\":{\"headline\":\"Titre " + id + "\",\"lead\":\"Le chapeau\",\"body\":\"<p>Le corps</p>\","
                + "\"signatures\":\"Par A. Auteur\",\"topic\":\"Fribourg\",\"published_date\":\"2024-03-05T10:15:00+01:00\",\"is_updated\":1,\"is_sport_category\":0,"
                + "\"with_comment\":1,\"customer-box\":\"<p>Client</p>\",\"shared_url\":\"https://www.frapp.ch/fr/articles/" + id + "\",\"header\":{\"type\":\"" + header
                + "\",\"cover\":\"" + base + "cover.png\"},\"layout\":{\"ribbon\":\"none\"}},\"relationships\":{\"comments\":{\"links\":{\"related\":\"" + base + "articles/" + id
                + "/comments\"}},\"items\":{\"links\":{\"related\":\"" + base + "articles/" + id + "/items\"}}},\"links\":{\"self\":\"" + base + "articles/" + id + "\"}}";
    }

    /**
     * One comment resource. replies is spliced raw into relationships.replies.data, so "" gives no
     * replies and {"id":"r1"} links to an included reply; c1 by user 5 with reply r1 plus c2
     * therefore renders as three rows.
     */
    private static String comment(String id, int userId, String body, String replies) {
        return "{\"id\":\"" + id + "\",\"attributes\":{\"body\":\"" + body + "\",\"user\":\"user" + userId + "\",\"user_id\":" + userId
                + ",\"created-at\":\"2024-03-05T11:00:00+01:00\",\"like\":2,\"dislike\":1,\"has_liked\":false,\"has_disliked\":false},\"relationships\":{\"replies\":{\"data\":[" + replies + "]}}}";
    }

    @Before
    public void setUp() throws Exception {
        api = new ContentApi();
        // The server reads a Buffer body until it is empty, so each cover response below gets a
        // clone and every request receives the full PNG bytes.
        Buffer png = new Buffer().readFrom(getClass().getResourceAsStream("/news/cover.png"));
        api.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only the cover path is answered here as binary; every other request goes through
                // api.dispatch and the routes registered with api.on.
                return request.getPath().equals("/api/cover.png") ? new okhttp3.mockwebserver.MockResponse().setBody(png.clone()) : api.dispatch(request);
            }
        });
        // Article 1's included media: the first item carries a video URL with "La legende"/"Photo
        // X", the second "Deuxieme"/"Photo Y". The comments route yields c1 (user 5, reply r1 by
        // user 6) and c2 (user 9). The related search returns four hits, of which the story test
        // expects three rows, and only the first hit has a URL. Article 2 is wrapped in "data"
        // with an empty layout object in place of the ribbon.
        api.on("/api/articles/1", "{\"included\":[{\"attributes\":{\"legend\":\"La legende\",\"credit\":\"Photo X\",\"url\":\"" + api.base() + "cover.png\",\"url_video\":\"" + api.base() + "v.mp4\"}},"
                        + "{\"attributes\":{\"legend\":\"Deuxieme\",\"credit\":\"Photo Y\",\"url\":\"" + api.base() + "cover.png\"}}]}")
                .on("/api/articles/1/comments", "{\"data\":[" + comment("c1", 5, "Bravo", "{\"id\":\"r1\"}") + "," + comment("c2", 9, "Bof", "") + "],"
                        + "\"included\":[" + comment("r1", 6, "Merci", "") + "]}")
                .on("POST /api/search/related", "{\"hits\":{\"hits\":[{\"_source\":{\"headline\":\"Voisin 1\",\"url\":\"https://www.frapp.ch/fr/articles/2\"}},"
                        + "{\"_source\":{\"headline\":\"Voisin 2\"}},{\"_source\":{\"headline\":\"Voisin 3\"}},{\"_source\":{\"headline\":\"Voisin 4\"}}]}}")
                // article 2 has no ribbon
                .on("/api/2", "{\"data\":" + article("2", "contests", "picture").replace("{\"ribbon\":\"none\"}", "{}") + "}");
        activity = ContentApi.startApp();
    }

    @After
    public void tearDown() throws Exception {
        FirebaseAuth.getInstance().signOut();
        api.server.shutdown();
        FirebaseApp.clearInstancesForTest();
    }

    /** Opens the article as a feed card does. */
    private Fragment open(String id, String type, String header) throws Exception {
        News news = new News();
        news.decodeObject(new JSONObject(article(id, type, header)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_news", news);
        boolean home = ContentApi.nav(activity).getCurrentDestination().getId() == R.id.navigation_news;
        ContentApi.nav(activity).navigate(home ? R.id.action_navigation_news_to_navigation_news_detail : R.id.navigation_news_detail, bundle);
        // Read right after navigate, so the new fragment and its view must already exist when
        // navigate returns.
        Fragment screen = ContentApi.current(activity);
        root = screen.getView();
        return screen;
    }

    /**
     * Scans only the direct children of the main content wrapper and compares exact classes, so
     * subclasses never match; returns null when nothing matches, which lets tests poll until a
     * header view such as a SlideshowView appears.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup header = root.findViewById(R.id.news_detail_main_content_wrapper);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getClass() == type) {
                return type.cast(header.getChildAt(i));
            }
        }
        return null;
    }

    /** Requests other than GET sent to the comment routes. */
    private List<RecordedRequest> commentPosts() {
        // Keeps any request whose path starts with /api/comments, which covers posting, liking,
        // disliking and reporting.
        return api.posts.stream().filter(r -> r.getPath().startsWith("/api/comments")).collect(Collectors.toList());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A main-frame GET with a user gesture and no headers, handed to shouldOverrideUrlLoading to
     * stand for a tap on that link.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void readsAStoryAndFollowsItsLinks() throws Exception {
        open("1", "stories", "picture");
        assertEquals("Fribourg", text(R.id.news_detail_topic_tv));
        assertEquals("Titre 1", text(R.id.news_detail_title_tv));
        assertEquals("Le chapeau", text(R.id.news_detail_lead_tv));
        assertEquals("Par A. Auteur", text(R.id.signature_tv));
        // Only the leading day of the month and its space are checked, so the rest of the date
        // format can vary.
        assertTrue(text(R.id.news_detail_date_tv).startsWith("05 "));
        assertEquals(View.VISIBLE, root.findViewById(R.id.refresh_icon_iv).getVisibility());
        // Opening an article is enough to mark its id as read in AppModel.
        assertTrue(AppModel.getInstance().isNewsReaded("1"));
        WebView body = root.findViewById(R.id.news_detail_content_webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Le corps</p>"));

        // An outside URL leaves the app: it becomes the data of the next activity start.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link("https://www.example.org/page"));
        assertEquals("https://www.example.org/page", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link to an article of the app opens it in place; the helpers need root swapped to the
        // new fragment's view before the next assertion.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link("https://www.frapp.ch/fr/articles/2"));
        Await.until(() -> ContentApi.current(activity).getView() != root);
        root = ContentApi.current(activity).getView();
        assertEquals("Titre 2", text(R.id.news_detail_title_tv));
    }

    @Test
    public void pictureOpensTheZoomableModal() throws Exception {
        open("1", "stories", "picture");
        // On the detail screen legend and credit are joined by a space, while the modal below
        // joins them with a newline.
        Await.until(() -> text(R.id.image_legend_tv).equals("La legende Photo X"));
        child(ImageView.class).performClick();
        Fragment modal = ContentApi.current(activity);
        assertTrue(modal instanceof MediaModalFragment);
        ZoomableImageView image = modal.getView().findViewById(R.id.zoomable_image_view);
        TextView legend = modal.getView().findViewById(R.id.zoomable_image_tv);
        Await.until(() -> legend.getText().toString().equals("La legende\nPhoto X"));
        assertNotNull(image.getDrawable());
    }

    @Test
    public void galleryShowsASlideshowWithCounter() throws Exception {
        open("1", "stories", "gallery");
        Await.until(() -> child(SlideshowView.class) != null);
        SlideshowView slideshow = child(SlideshowView.class);
        // The counter is the slideshow's second child and counts from 1, so two included items
        // give "1 / 2"; moving to index 1 shows the second item's legend and credit.
        assertEquals("1 / 2", ((TextView) slideshow.getChildAt(1)).getText().toString());
        ((NewsDetailFragment) ContentApi.current(activity)).onSlideshowItemChanged(1);
        assertEquals("Deuxieme Photo Y", text(R.id.image_legend_tv));
    }

    @Test
    public void movieGetsThePlayerAndItsFullscreenButton() throws Exception {
        open("1", "stories", "movie");
        androidx.media3.ui.PlayerView player = root.findViewById(R.id.news_detail_player_view);
        Await.until(() -> player.getPlayer() != null);
        // A plain article video keeps the live badge hidden, unlike the remote-config live video
        // below.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.video_player_live_reactangle_video).getVisibility());
        player.findViewById(R.id.video_fullscreen_btn).performClick();
        assertEquals(FullscreenVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Receivers registered with the local broadcasts for action. */
    private int receivers(String action) throws Exception {
        // Reads LocalBroadcastManager's private mActions map, from action to receiver records, by
        // reflection; an action with no entry counts as 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = (List<?>) ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(activity))).get(action);
        return records == null ? 0 : records.size();
    }

    @Test
    public void aRebuiltHeaderPlayerReleasesTheOldOneAndLeavingDropsItsReceiver() throws Exception {
        // Counted before opening, so receivers left by earlier screens don't change the expected
        // totals.
        int before = receivers("video_fullscreen_received");
        Fragment screen = open("1", "stories", "movie");
        androidx.media3.ui.PlayerView view = root.findViewById(R.id.news_detail_player_view);
        Await.until(() -> view.getPlayer() != null);
        ExoPlayer first = (ExoPlayer) view.getPlayer();
        // Building the header again must release the first ExoPlayer and leave exactly one
        // receiver more than the baseline, so the old player's receiver is gone.
        new ViewModelProvider(screen).get(NewsDetailViewModel.class).fetchHeaderContent();
        Await.until(() -> view.getPlayer() != first);
        assertTrue(first.isReleased());
        assertEquals(before + 1, receivers("video_fullscreen_received"));

        // Idling the main looper after popBackStack lets the fragment tear down, after which the
        // receiver count is back at the baseline.
        ContentApi.nav(activity).popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, receivers("video_fullscreen_received"));
    }

    @Test
    public void liveVideoWhenRemoteConfigNamesTheArticle() throws Exception {
        // With a remote-config live video naming article 1, even a picture-header article gets a
        // player with the live badge visible; the config is reset at the end so later tests see
        // none.
        HomeLiveVideoInArticle live = new HomeLiveVideoInArticle();
        live.article_id = "1";
        live.is_enabled = true;
        AppModel.getInstance().setHomeLiveVideoInArticle(live);
        open("1", "stories", "picture");
        androidx.media3.ui.PlayerView player = root.findViewById(R.id.news_detail_player_view);
        Await.until(() -> player.getPlayer() != null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_player_live_reactangle_video).getVisibility());
        AppModel.getInstance().setHomeLiveVideoInArticle(null);
    }

    @Test
    public void storyGetsThreeRelatedArticlesAndComments() throws Exception {
        open("1", "stories", "picture");
        LinearLayout related = root.findViewById(R.id.related_articles_layout_wrapper);
        // Four related hits yield three rows.
        Await.until(() -> related.getChildCount() == 3);
        assertNull(root.findViewById(R.id.customerbox_layout_wrapper));
        LinearLayout comments = root.findViewById(R.id.commentaries_wrapper);
        // c1, its reply r1 and c2 make three rows, and the count label includes the reply.
        Await.until(() -> comments.getChildCount() == 3);
        assertEquals("3 commentaires", text(R.id.comment_count_tv));
        assertTrue(comments.getChildAt(0) instanceof CommentaryView && comments.getChildAt(1) instanceof CommentaryReplyView);
        // Tapping the first related row must navigate away from this screen.
        related.getChildAt(0).performClick();
        Await.until(() -> ContentApi.current(activity).getView() != root);
    }

    @Test
    public void paidpostsGetTheCustomerBoxContestsNeither() throws Exception {
        // Paid posts drop the comments block, load the customer-box HTML and hide the top ad.
        open("1", "paidposts", "picture");
        assertNull(root.findViewById(R.id.commentaries_layout_wrapper));
        WebView box = root.findViewById(R.id.customer_box_webview);
        assertTrue(shadowOf(box).getLastLoadDataWithBaseURL().data.contains("<p>Client</p>"));
        assertEquals(View.GONE, root.findViewById(R.id.top_google_ad_view).getVisibility());

        // Opened from the detail screen, so open() uses the destination id; contests get neither
        // comments nor customer box.
        open("3", "contests", "picture");
        assertNull(root.findViewById(R.id.commentaries_layout_wrapper));
        assertNull(root.findViewById(R.id.customerbox_layout_wrapper));
    }

    @Test
    public void livetickerShowsItsItemsFromTheTickerRoute() throws Exception {
        String goal = "{\"id\":\"t1\",\"attributes\":{\"title\":\"But!\",\"body\":\"<p>1-0</p>\",\"created-at\":\"2024-03-05T20:15:00+01:00\",\"updated-at\":\"u1\"}}";
        // Registered before opening, so the first ticker load already sees item t1.
        api.on("/api/articles/4/items", "{\"data\":[" + goal + "]}");
        Fragment screen = open("4", "livetickers", "picture");
        // Live tickers hide the article body WebView and list their items instead.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.news_detail_content_webview).getVisibility());
        LinearLayout ticker = root.findViewById(R.id.liveticker_wrapper_view);
        Await.until(() -> {
            // Each poll advances the main looper by 500 ms so delayed posts run; a day header plus
            // one item makes two children.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ticker.getChildCount() == 2;
        });
        LiveTickerItemView item = (LiveTickerItemView) ticker.getChildAt(1);
        assertEquals("But!", ((TextView) item.findViewById(R.id.ticker_title_tv)).getText().toString());
        assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().startsWith("05 "));

        // links no installed app opens are ignored, in the ticker as in the article
        shadowOf(activity.getApplication()).checkActivities(true);
        WebView itemBody = item.findViewById(R.id.ticker_content_webview);
        assertTrue(shadowOf(itemBody).getWebViewClient().shouldOverrideUrlLoading(itemBody, link("mailto:desk@frapp.ch")));
        WebView body = root.findViewById(R.id.news_detail_content_webview);
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link("mailto:desk@frapp.ch")));

        // a refresh with a second item of the same day keeps the day's header on top
        api.on("/api/articles/4/items", "{\"data\":[" + goal + "," + goal.replace("t1", "t2") + "]}");
        new ViewModelProvider(screen).get(NewsDetailViewModel.class).fetchLiveTicker();
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ticker.getChildCount() == 3;
        });
        assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().startsWith("05 "));
    }

    /**
     * Waits for the three comment rows and returns c1's row; tests call it again after posting to
     * get the current row.
     */
    private View firstComment() {
        LinearLayout comments = root.findViewById(R.id.commentaries_wrapper);
        Await.until(() -> comments.getChildCount() == 3);
        return comments.getChildAt(0);
    }

    @Test
    public void signedOutUsersGetTheMustBeConnectedToasts() throws Exception {
        open("1", "stories", "picture");
        View comment = firstComment();
        root.findViewById(R.id.post_comment_btn).performClick();
        assertEquals("Vous devez être connecté pour pouvoir poster un commentaire", ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.comment_like_btn).performClick();
        assertEquals("Vous devez être connecté pour pouvoir liker", ShadowToast.getTextOfLatestToast());
        // Signed-out taps only show toasts and send nothing to the comment routes.
        assertTrue(commentPosts().isEmpty());
    }

    /**
     * Idling the main looper runs the pending commit of the shown DialogFragment, then looks it up
     * by tag in the current fragment's manager.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ContentApi.current(activity).getParentFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signedInUserPostsRepliesAndLikesButNotShortInput() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("a@b.ch", "secret1");
        open("1", "stories", "picture");
        View comment = firstComment();

        root.findViewById(R.id.post_comment_btn).performClick();
        DialogFragment post = dialog("fragment_commentary_dialog");
        EditText input = post.getView().findViewById(R.id.post_comment_et);
        input.setText("a");
        // A one-character comment is refused: the dialog stays added and nothing is posted.
        post.getView().findViewById(R.id.send_post_comment_btn).performClick();
        assertTrue(post.isAdded());
        input.setText("Tres bien");
        // The counter shows length over 400; "Tres bien" has 9 characters.
        assertEquals("9/400", ((TextView) post.getView().findViewById(R.id.comment_edit_count_tv)).getText().toString());
        post.getView().findViewById(R.id.send_post_comment_btn).performClick();
        Await.until(() -> commentPosts().size() == 1);
        assertEquals("/api/comments", commentPosts().get(0).getPath());
        assertTrue(commentPosts().get(0).getBody().readUtf8().contains("Tres bien"));

        // An answer on c1 posts the same route with "parent_id":"c1" in the body.
        comment.findViewById(R.id.comment_answer_btn).performClick();
        DialogFragment answer = dialog("fragment_commentary_dialog");
        ((EditText) answer.getView().findViewById(R.id.post_comment_et)).setText("Oui");
        answer.getView().findViewById(R.id.send_post_comment_btn).performClick();
        Await.until(() -> commentPosts().size() == 2);
        assertTrue(commentPosts().get(1).getBody().readUtf8().contains("\"parent_id\":\"c1\""));

        comment = firstComment();
        comment.findViewById(R.id.comment_dislike_btn).performClick();
        Await.until(() -> commentPosts().size() == 3);
        // Dislike posts to a per-comment route built from the comment id.
        assertEquals("/api/comments/c1/dislike", commentPosts().get(2).getPath());
    }

    @Test
    public void reportSaysThanksOrErrorAndIgnoresShortInput() throws Exception {
        open("1", "stories", "picture");
        firstComment().findViewById(R.id.report_comment_btn).performClick();
        DialogFragment report = dialog("fragment_report_commentary_dialog");
        // The report dialog echoes the reported comment's body, "Bravo" for c1.
        assertEquals("Bravo", ((TextView) report.getView().findViewById(R.id.comment_to_report)).getText().toString());
        EditText reason = report.getView().findViewById(R.id.report_comment_et);
        reason.setText("x");
        report.getView().findViewById(R.id.validate_report_comment_btn).performClick();
        // A one-character reason keeps the dialog open; a longer one sends comment_id and
        // description.
        assertTrue(report.isAdded());
        reason.setText("Insultant");
        report.getView().findViewById(R.id.validate_report_comment_btn).performClick();
        Await.until(() -> "Merci pour votre signalement".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(commentPosts().get(0).getBody().readUtf8());
        assertEquals("c1", sent.getString("comment_id"));
        assertEquals("Insultant", sent.getString("description"));

        // The report route is registered again with "500", after which the error toast is expected
        // instead of the thanks.
        api.on("POST /api/comments/report", "500");
        firstComment().findViewById(R.id.report_comment_btn).performClick();
        report = dialog("fragment_report_commentary_dialog");
        ((EditText) report.getView().findViewById(R.id.report_comment_et)).setText("Spam");
        report.getView().findViewById(R.id.validate_report_comment_btn).performClick();
        Await.until(() -> "Le signalement n'a pas pu être envoyé".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blockAndUnblockAUser() throws Exception {
        open("1", "stories", "picture");
        // Page background colour; every action button's text colour must differ from it so the
        // buttons stay visible.
        int page = ((ColorDrawable) root.getBackground()).getColor();
        for (int id : new int[]{R.id.comment_answer_btn, R.id.report_comment_btn, R.id.block_user_btn}) {
            assertNotEquals(page, ((TextView) firstComment().findViewById(id)).getCurrentTextColor());
        }
        firstComment().findViewById(R.id.block_user_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog puts c1's author, user 5, on the blacklist.
        assertTrue(AppModel.getInstance().isUserInBlacklist(5));
        LinearLayout comments = root.findViewById(R.id.commentaries_wrapper);
        // c1 and its reply collapse into one blocked row, leaving that row and c2.
        Await.until(() -> comments.getChildCount() == 2 && comments.getChildAt(0) instanceof BlockedCommentaryView);

        assertNotEquals(page, ((TextView) comments.getChildAt(0).findViewById(R.id.unblock_user_btn)).getCurrentTextColor());
        comments.getChildAt(0).findViewById(R.id.unblock_user_btn).performClick();
        // Unblocking takes user 5 off the list at once, and the rows then return to three.
        assertFalse(AppModel.getInstance().isUserInBlacklist(5));
        Await.until(() -> comments.getChildCount() == 3);
    }

    @Test
    public void html5VideoGoesFullscreenOverTheActivity() throws Exception {
        open("1", "stories", "picture");
        WebView body = root.findViewById(R.id.news_detail_content_webview);
        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view must be attached to the decor view; hiding detaches it and invokes the
        // callback passed on show.
        shadowOf(body).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.getParent() == activity.getWindow().getDecorView());
        shadowOf(body).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void shareTheOpenArticleFromTheTopMenu() throws Exception {
        // The provider is registered under the MediaStore authority so the shared image has a
        // media URI; shared() runs the menu click and returns the ACTION_SEND intent.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        open("1", "stories", "picture");
        Intent send = MediaStoreProvider.shared(activity, () -> shadowOf(activity).clickMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Titre 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the lead, a newline, then the article's shared URL; the stream points at the
        // first media row.
        assertEquals("Le chapeau\nhttps://www.frapp.ch/fr/articles/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
