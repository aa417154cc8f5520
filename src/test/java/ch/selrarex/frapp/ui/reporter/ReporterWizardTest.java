/*
 * Drives the reporter wizard of MainActivity end to end under Robolectric: the intro, three steps
 * of visuals, stories and recap, a contact form, and then the outro. Each test opens the wizard
 * through the floating button and clicks forward with the helpers at the bottom, or seeds the
 * activity-scoped ReporterViewModel through fillStories first. Sending is checked against a
 * MockWebServer whose dispatcher records each /api/reporter request and answers with
 * reporterAnswer. A MediaPlayer shadow gives non-empty files in the cache folder a 3 s duration,
 * which playback and the recap rely on. Helpers that look up views, the view model or the
 * navigation need startWizard to have set activity first.
 */
package ch.selrarex.frapp.ui.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import ch.selrarex.frapp.Await;
import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.models.entities.ReporterStory;
import ch.selrarex.frapp.models.entities.ReporterVisual;
import ch.selrarex.frapp.views.reporter.RegisterSoundRecapView;
import ch.selrarex.frapp.views.reporter.RegisterSoundView;
import ch.selrarex.frapp.views.reporter.ReporterTextItemView;
import ch.selrarex.frapp.views.reporter.ReporterWizzardView;

import com.google.firebase.FirebaseApp;
import com.sandrios.sandriosCamera.internal.ui.camera.Camera1Activity;
import com.sandrios.sandriosCamera.internal.ui.camera2.Camera2Activity;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ReporterWizardTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, request list
     * and answer code; setUp starts the server and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher fills this list on the server's threads while the test thread reads it, hence
     * a thread-safe list; it holds one entry per report received.
     */
    private final List<RecordedRequest> reports = new CopyOnWriteArrayList<>();
    /**
     * The dispatcher reads this at dispatch time, so a test may change it before sending; any
     * value other than 200 is expected to bring up lr_error_1 and keep the wizard on step 4.
     */
    private int reporterAnswer = 200;
    /**
     * startWizard sets this; it stays null until then.
     */
    private AppCompatActivity activity;

    /** The device's geocoder: every fix lies in Fribourg. */
    @Implements(Geocoder.class)
    public static class FribourgGeocoder {
        /**
         * The coordinates and maxResults are ignored, and the method returns a single address
         * whose only field set is the locality, which the intro copies into its place field.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Fribourg");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws IOException {
        // the report goes to /api/reporter; other calls (the feed) get 404
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes any query string, so only an exact /api/reporter is recorded;
                // any other path gets 404 and is not recorded.
                if (!request.getPath().equals("/api/reporter")) return new MockResponse().setResponseCode(404);
                reports.add(request);
                return new MockResponse().setResponseCode(reporterAnswer);
            }
        });
        server.start();
        // Because the base ends in /api/, the app's report arrives at /api/reporter; the port
        // changes with each test, so this static setting is rewritten in every setUp.
        Config.FRAPP_API_BASE_PATH = server.url("/api/").toString();
        // the device's decoder: a recording in the cache folder lasts 3 s, anything else is empty
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // listFiles returns null when the folder is missing or unreadable, so the loop falls
            // back to an empty array.
            File[] files = app.getExternalCacheDir().listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.length() > 0 && source.equals(DataSource.toDataSource(f.getAbsolutePath()))) {
                    return new ShadowMediaPlayer.MediaInfo(3000, 0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        });
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        // FirebaseApp instances are held statically; clearing them lets the next test's
        // MainActivity initialise Firebase again.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FribourgGeocoder.class)
    public void introPrefillsThePlacePicksTheDateAndLeadsToStep1() {
        // The permission, the enabled GPS provider and a last known fix together let the intro
        // fill in the place as it opens; without them, as in the next test, the place field starts
        // empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.8);
        fix.setLongitude(7.16);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        startWizard();
        assertEquals("Fribourg", text(R.id.lr_location_edittext));

        click(R.id.lr_date_edittext);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, and confirming the date opens the time picker, which
        // can only be fetched as the latest dialog after idle has run the posted work.
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(14, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The month name depends on the default locale, so the pattern accepts any single word in
        // that position; the field's text doubles as the failure message.
        assertTrue(text(R.id.lr_date_edittext), text(R.id.lr_date_edittext).matches("05 \\S+ 2024 14:30"));

        type(R.id.lr_title_edittext, "Incendie");
        click(R.id.lr_intro_validate_button);
        // Validation only passes with both a title and a place, and step 1 then shows both.
        assertEquals(R.id.navigation_lr_1, nav().getCurrentDestination().getId());
        assertEquals("Incendie", text(R.id.step1_title_tv));
        assertEquals("Fribourg", text(R.id.step1_location_tv));
    }

    @Test
    public void introWithoutTitleOrPlaceWarnsAndStays() {
        startWizard();
        assertEquals("", text(R.id.lr_location_edittext));
        type(R.id.lr_title_edittext, "Incendie");
        click(R.id.lr_intro_validate_button);
        // An empty title or an empty place gives the same lr_error_2 toast and no navigation.
        assertWarned(R.string.lr_error_2);
        type(R.id.lr_title_edittext, "");
        type(R.id.lr_location_edittext, "Bulle");
        click(R.id.lr_intro_validate_button);
        assertWarned(R.string.lr_error_2);
        assertEquals(R.id.navigation_lr_intro, nav().getCurrentDestination().getId());
    }

    @Test
    public void step1AddsCameraPhotosAndVideosAndGalleryImagesToTheGrid() throws Exception {
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        jpeg(new File(pictures, "photo.jpg"), 1000);
        startWizardAtStep1();

        // Without FEATURE_CAMERA_ANY the button starts no camera activity, so nextStarted finds
        // nothing beyond possible permission requests.
        click(R.id.lr_pick_image_button); // no camera: nothing starts
        assertEquals(null, nextStarted());

        // With FEATURE_CAMERA_ANY alone the button opens Camera1Activity; adding
        // FEATURE_CAMERA_LEVEL_FULL below switches the same button to Camera2Activity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        click(R.id.lr_pick_image_button);
        answerFromDevice(Camera1Activity.class);
        File video = new File(pictures, "clip.mp4");
        write(video, 2000);
        Bitmap thumbnail = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // The frame time is given in microseconds, and the 16x9 bitmap here becomes the video
        // visual's thumbnail, so its height of 9 proves the frame came from the clip.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000, thumbnail);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_LEVEL_FULL, true);
        click(R.id.lr_pick_image_button);
        answerFromDevice(Camera2Activity.class);
        click(R.id.lr_pick_video_button);
        answerFromDevice(ImageSelectActivity.class);

        // Visuals keep the order in which they were added: camera photo, camera video, then
        // gallery image.
        List<ReporterVisual> visuals = vm().getVisuals().getValue();
        assertEquals(3, visuals.size());
        assertEquals(ReporterVisual.ReporterVisualType.image, visuals.get(0).type);
        assertEquals(video.getAbsolutePath(), visuals.get(1).path);
        assertEquals(9, visuals.get(1).bmp.getHeight()); // the frame at 1 ms
        assertEquals(ReporterVisual.ReporterVisualType.image, visuals.get(2).type);
        GridView grid = activity.findViewById(R.id.lr_step1_result_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // cell renders a fresh view from the adapter rather than an on-screen row, and only the
        // video cell shows its play button.
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.visual_story_play_btn).getVisibility());
        View videoCell = cell(grid, 1);
        assertEquals(View.VISIBLE, videoCell.findViewById(R.id.visual_story_play_btn).getVisibility());

        // Closing the video removes it from the view model, so the gallery image moves from index
        // 2 to 1 and the grid shrinks to 2 cells.
        videoCell.findViewById(R.id.lr_visual_close_button).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(ReporterVisual.ReporterVisualType.image, vm().getVisuals().getValue().get(1).type);
        click(R.id.lr_step1_validate_button);
        assertEquals(R.id.navigation_lr_2, nav().getCurrentDestination().getId());
    }

    @Test
    public void step2AddsTextAndSoundStoriesRecordsAndPlays() throws Exception {
        // The permission is granted before the wizard starts, so step 2's request is already
        // satisfied and the sound button adds a story.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startWizardAtStep1();
        click(R.id.lr_step1_validate_button);
        LinearLayout stories = activity.findViewById(R.id.lr_stories_result_wrapper_view);

        click(R.id.lr_pick_text_button);
        ReporterTextItemView textView = (ReporterTextItemView) stories.getChildAt(0);
        textView.editText.setText("Les pompiers arrivent");
        click(R.id.lr_pick_sound_button);
        // New stories go to the top: once the sound story is added, the text view becomes child 1
        // and the sound view child 0, matching the view model's order. The typed text is already
        // the text story's content.
        assertEquals(2, stories.getChildCount());
        assertEquals("Les pompiers arrivent", vm().getStories().getValue().get(1).content);

        RegisterSoundView soundView = (RegisterSoundView) stories.getChildAt(0);
        // Each touch dispatches one event and idles; the button goes from off to recording on the
        // first down, to recorded on up, and to playing on the next down.
        touch(soundView, MotionEvent.ACTION_DOWN);
        assertShown(soundView, R.id.register_sound_button_state_recording);
        // the microphone fills the story's file while the finger is down
        write(new File(vm().getStories().getValue().get(0).path), 0);
        touch(soundView, MotionEvent.ACTION_UP);
        assertShown(soundView, R.id.register_sound_button_state_recorded);
        touch(soundView, MotionEvent.ACTION_DOWN);
        assertShown(soundView, R.id.register_sound_button_state_playing);
        // Four seconds outlasts the 3 s the decoder shadow reports for the written recording, so
        // playback completes and the button falls back to recorded.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertShown(soundView, R.id.register_sound_button_state_recorded);

        ((View) stories.getChildAt(1)).findViewById(R.id.lr_text_close_button).performClick();
        idle();
        // Removing the text story leaves the sound story, and its view keeps the recorded state.
        assertEquals(1, vm().getStories().getValue().size());
        soundView = (RegisterSoundView) stories.getChildAt(0);
        assertShown(soundView, R.id.register_sound_button_state_recorded);
        // Closing the last story empties the layout, and step 2 still validates with no stories.
        soundView.findViewById(R.id.lr_register_close_button).performClick();
        idle();
        assertEquals(0, stories.getChildCount());
        click(R.id.lr_step2_validate_button);
        assertEquals(R.id.navigation_lr_3, nav().getCurrentDestination().getId());
    }

    @Test
    public void step2WithoutMicrophoneShowsTheError() {
        startWizardAtStep1();
        click(R.id.lr_step1_validate_button);
        // Entering step 2 asks for the microphone; without the grant, the sound button only shows
        // the toast and adds no story.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        click(R.id.lr_pick_sound_button);
        assertEquals("No microphone permission", ShadowToast.getTextOfLatestToast());
        assertTrue(vm().getStories().getValue().isEmpty());
    }

    @Test
    public void step3ShowsTheRecapReadOnly() throws Exception {
        startWizardAtStep1();
        // The view model is seeded while step 1 is shown, so steps 1 and 2 are passed with two
        // visuals and two stories.
        fillStories();
        click(R.id.lr_step1_validate_button);
        click(R.id.lr_step2_validate_button);

        GridView grid = activity.findViewById(R.id.lr_step3_result_grid_view);
        // The wizard header is the first child of the grid's parent, and its currentStepIndex is
        // zero-based, so step 3 reads 2.
        assertEquals(2, ((ReporterWizzardView) ((ViewGroup) grid.getParent()).getChildAt(0)).currentStepIndex);
        assertEquals(2, grid.getAdapter().getCount());
        // In the recap, the visual close button is hidden while the video cell still shows its
        // play button.
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.lr_visual_close_button).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.visual_story_play_btn).getVisibility());
        LinearLayout stories = activity.findViewById(R.id.lr_step3_stories_result_wrapper_view);
        RegisterSoundRecapView sound = (RegisterSoundRecapView) stories.getChildAt(0);
        // The decoder shadow gives 3000 ms for rec.aac, a non-empty file in the cache folder,
        // which is formatted as minutes and seconds.
        assertEquals("00:03", ((TextView) sound.findViewById(R.id.sound_recap_duration_tv)).getText().toString());
        // The sound story, added last by fillStories, is listed first and the text story second;
        // the text is shown disabled and without its close button.
        ReporterTextItemView text = (ReporterTextItemView) stories.getChildAt(1);
        assertEquals("Le feu a pris au toit", text.editText.getText().toString());
        assertFalse(text.editText.isEnabled());
        assertEquals(View.GONE, text.findViewById(R.id.lr_text_close_button).getVisibility());

        click(R.id.lr_step3_validate_button);
        assertEquals(R.id.navigation_lr_4, nav().getCurrentDestination().getId());
    }

    @Test
    public void step4SendsTheFormAndOpensTheOutro() throws Exception {
        startWizardAtStep4();
        fillContact("0261234567");
        ((Switch) activity.findViewById(R.id.switch_anonymous)).setChecked(true);
        click(R.id.lr_step4_validate_button);
        // Sending runs asynchronously, so the test waits for the outro before reading the recorded
        // request.
        Await.until(() -> nav().getCurrentDestination().getId() == R.id.navigation_lr_outro);

        RecordedRequest request = reports.get(0);
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // Each pair is a form field name and the value expected for it: the place typed at the
        // intro, 1 for the anonymous switch, and the text story as description[].
        String[][] parts = {{"firstname", "Anne"}, {"lastname", "Dupont"}, {"phone", "0261234567"},
                {"email", "anne@example.org"}, {"location", "Bulle"}, {"anonymous", "1"},
                {"description[]", "Le feu a pris au toit"}};
        // OkHttp writes each form part as its disposition, a Content-Length header, a blank line
        // and the value. All the values are ASCII, so the character count equals the byte count;
        // the 10-digit phone, for example, gives Content-Length: 10.
        for (String[] part : parts) {
            assertTrue(part[0], body.contains("name=\"" + part[0] + "\"\r\nContent-Length: "
                    + part[1].length() + "\r\n\r\n" + part[1] + "\r\n"));
        }
        assertTrue(body.contains("name=\"locale\""));
        // The date must be an ISO-8601 time with zero seconds and either Z or a numeric offset, so
        // the check holds in any time zone.
        assertTrue(Pattern.compile("name=\"date\"\r\nContent-Length: \\d+\r\n\r\n"
                + "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:00(Z|[-+]\\d\\d:\\d\\d)\r\n").matcher(body).find());
        // File parts carry fixed file names and content types, not the names of the seeded files
        // such as rec.aac or clip.mp4.
        assertTrue(body.contains("name=\"audio[]\"; filename=\"snd.aac\"\r\nContent-Type: audio/aac"));
        assertTrue(body.contains("name=\"image[]\"; filename=\"img.png\"\r\nContent-Type: image/*"));
        assertTrue(body.contains("name=\"video[]\"; filename=\"vid.mp4\"\r\nContent-Type: video/*"));
        // A successful send empties both lists in the view model.
        assertTrue(vm().getVisuals().getValue().isEmpty());
        assertTrue(vm().getStories().getValue().isEmpty());

        click(R.id.lr_outro_validate_button);
        assertEquals(R.id.navigation_news, nav().getCurrentDestination().getId());
    }

    @Test
    public void step4AnswerOtherThan200ShowsTheErrorAndKeepsTheReport() throws Exception {
        // Only exactly 200 counts as success, so 201 still leads to the error.
        reporterAnswer = 201;
        startWizardAtStep4();
        fillContact("+41 26 123 45 67");
        click(R.id.lr_step4_validate_button);
        // String.valueOf turns the null of a not-yet-shown toast into text, so polling does not
        // fail before the first toast appears.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals(app.getString(R.string.lr_error_1)));
        assertEquals(1, reports.size());
        assertEquals(R.id.navigation_lr_4, nav().getCurrentDestination().getId());
        // The request arrived once, the wizard stays on step 4, and both visuals are kept for
        // another attempt.
        assertEquals(2, vm().getVisuals().getValue().size());
    }

    @Test
    public void step4InvalidContactWarnsAndSendsNothing() throws Exception {
        startWizardAtStep4();
        // Each row gives name, first name, email and phone, with exactly one bad field: empty
        // name, empty first name, an email with no dotted domain, a 7-digit phone, and a phone
        // containing a letter.
        String[][] forms = {{"", "Anne", "anne@example.org", "0261234567"},
                {"Dupont", "", "anne@example.org", "0261234567"},
                {"Dupont", "Anne", "anne@example", "0261234567"},
                {"Dupont", "Anne", "anne@example.org", "0261234"},
                {"Dupont", "Anne", "anne@example.org", "026 123 45 6x"}};
        for (String[] form : forms) {
            type(R.id.lr_step_4_name_edittext, form[0]);
            type(R.id.lr_step_4_firstname_edittext, form[1]);
            type(R.id.lr_step_4_email_edittext, form[2]);
            type(R.id.lr_step_4_phone_edittext, form[3]);
            // Resetting here makes the assertion see this click's toast and not one left over from
            // the previous row.
            ShadowToast.reset();
            click(R.id.lr_step4_validate_button);
            assertWarned(R.string.lr_error_2);
        }
        assertEquals(0, reports.size());
        assertEquals(R.id.navigation_lr_4, nav().getCurrentDestination().getId());
    }

    // --- the user's way through the app

    private void startWizard() {
        // setup runs the activity through create, start and resume, and idle lets the first screen
        // settle before the floating button opens the wizard.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(R.id.reporter_floating_button);
        assertEquals(R.id.navigation_lr_intro, nav().getCurrentDestination().getId());
    }

    private void startWizardAtStep1() {
        startWizard();
        // No location fix is set in this path, so the place has to be typed.
        type(R.id.lr_title_edittext, "Incendie");
        type(R.id.lr_location_edittext, "Bulle");
        click(R.id.lr_intro_validate_button);
    }

    private void startWizardAtStep4() throws IOException {
        // Passes steps 1 to 3 with the seeded stories and leaves the contact form empty.
        startWizardAtStep1();
        fillStories();
        click(R.id.lr_step1_validate_button);
        click(R.id.lr_step2_validate_button);
        click(R.id.lr_step3_validate_button);
    }

    /** A photo, a video, a text and a recorded sound, as steps 1 and 2 leave them. */
    private void fillStories() throws IOException {
        ReporterVisual image = new ReporterVisual();
        image.type = ReporterVisual.ReporterVisualType.image;
        image.bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        vm().addVisualStory(image);
        ReporterVisual video = new ReporterVisual();
        video.type = ReporterVisual.ReporterVisualType.video;
        // This file and the sound file each go into the cache folder with 4 bytes, so the decoder
        // shadow gives them a duration of 3 s.
        video.path = write(new File(app.getExternalCacheDir(), "clip.mp4"), 0).getAbsolutePath();
        // The video reuses the image's bitmap as its thumbnail.
        video.bmp = image.bmp;
        vm().addVisualStory(video);
        ReporterStory text = new ReporterStory();
        text.type = ReporterStory.ReporterStoryType.text;
        text.content = "Le feu a pris au toit";
        vm().addStory(text);
        ReporterStory sound = new ReporterStory();
        sound.type = ReporterStory.ReporterStoryType.sound;
        sound.path = write(new File(app.getExternalCacheDir(), "rec.aac"), 0).getAbsolutePath();
        vm().addStory(sound);
    }

    private void fillContact(String phone) {
        type(R.id.lr_step_4_name_edittext, "Dupont");
        type(R.id.lr_step_4_firstname_edittext, "Anne");
        type(R.id.lr_step_4_email_edittext, "anne@example.org");
        type(R.id.lr_step_4_phone_edittext, phone);
    }

    /** Runs the camera or picker the fragment started and hands its answer back. */
    private void answerFromDevice(Class<? extends Activity> expected) {
        Intent started = nextStarted();
        // This throws a NullPointerException when nothing was started.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The expected activity is set up with the very intent the wizard sent, its result code
        // and data are handed back to the wizard's activity, and idle then runs the fragment's
        // result handling.
        Activity device = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        idle();
    }

    /** The next activity started for a result, past the permission requests. */
    private Intent nextStarted() {
        ShadowActivity.IntentForResult next;
        // Each call consumes one entry; permission requests arrive as intents that name no
        // component and are skipped, and the method returns null once the queue is empty.
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        return next == null ? null : next.intent;
    }

    private ReporterViewModel vm() {
        // Scoping to the activity yields the same instance on every call, so the test reads and
        // seeds the state the wizard uses.
        return new ViewModelProvider(activity).get(ReporterViewModel.class);
    }

    private NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private void click(int id) {
        // idle runs the navigation, dialogs and listeners that the click posted to the main looper
        // before the next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter inflate a new cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void touch(View view, int action) {
        // downTime and eventTime are 0, the point is x=2, y=2 inside the view, and there is no
        // meta state; the idle lets posted state changes show.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
        idle();
    }

    private static void assertShown(View soundView, int stateId) {
        int[] states = {R.id.register_sound_button_state_off, R.id.register_sound_button_state_recording,
                R.id.register_sound_button_state_recorded, R.id.register_sound_button_state_playing};
        for (int state : states) {
            // The given state must be VISIBLE, and each of the other three must be GONE.
            assertEquals(state == stateId ? View.VISIBLE : View.GONE, soundView.findViewById(state).getVisibility());
        }
    }

    private void assertWarned(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static File write(File file, long lastModified) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes make the file non-empty, which the decoder shadow needs before it reports
            // a duration.
            out.write(new byte[]{1, 2, 3, 4});
        }
        // A lastModified of 0 keeps the file's current time.
        if (lastModified > 0) file.setLastModified(lastModified);
        return file;
    }

    private static File jpeg(File file, long lastModified) throws IOException {
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Unlike write, this sets the time even when the value is 0.
        file.setLastModified(lastModified);
        return file;
    }

    private static void idle() {
        // Runs the tasks that are due now on the paused main looper without moving the clock;
        // delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
