/*
 * Hosts the app's single navigation graph, driven by the bottom navigation bar and the action bar.
 * It also turns incoming view links or a "detail_url" extra into a fetch from the API, followed by
 * navigation to a news or podcast detail screen. The top menu is kept in step with player and
 * sign-in state. Local broadcasts and a Firebase auth listener do this, and all of them write into
 * topMenu, which stays null until the options menu is created. Receivers are registered in
 * onCreate, the listener is registered in onCreateOptionsMenu, and both are removed in onDestroy.
 * Touches outside a focused text field close the keyboard.
 */
package ch.selrarex.frapp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.ShareHelper;
import ch.selrarex.frapp.helpers.URLHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.ui.news.NewsDetailViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreateOptionsMenu. Every receiver and menu action that touches it runs after
     * that point or checks it for null first.
     */
    public Menu topMenu;

    /**
     * Set in setupMenus. The deep-link callbacks use it once their asynchronous fetch completes.
     */
    private NavController navController;

    /**
     * Lists the five bottom-bar destinations as top level, so the action bar shows no Up arrow on
     * them. onSupportNavigateUp reuses it.
     */
    public AppBarConfiguration appBarConfiguration;

    /**
     * Created at most once, on the first menu creation, and removed in onDestroy.
     */
    private FirebaseAuth.AuthStateListener authStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is already in place when the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must follow setContentView because it looks up views. It must also come before
        // handleIntent, since deep links navigate with the navController it assigns.
        setupMenus();
        registerReceivers();

        handleIntent();
    }

    private void setupMenus() {

        BottomNavigationView bottomNavBar = findViewById(R.id.nav_view);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_news, R.id.navigation_radios,
                R.id.navigation_podcastsv2_home, R.id.navigation_videos, R.id.navigation_menu)
                .build();

        // Initializing nav controller.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // The action bar follows the current destination, and the bottom bar selects destinations
        // whose IDs match its menu items.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(bottomNavBar, navController);

        // Throws if the theme provides no action bar. The calls below assume one exists.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo_frapp);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The title is hidden so only the logo shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void registerReceivers() {
        // The player receivers use PlayerFactory.context's broadcast manager, which MyApplication
        // sets to the application context before any activity starts. onDestroy unregisters them
        // through the same manager.
        LocalBroadcastManager.getInstance(PlayerFactory.context)
                .registerReceiver(mPlayerPlayReceiver, new IntentFilter("evt_player_play"));
        LocalBroadcastManager.getInstance(PlayerFactory.context)
                .registerReceiver(mPlayerPauseReceiver, new IntentFilter("evt_player_pause"));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mUserLoggedInReceiver, new IntentFilter("evt_logged_in"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mUserLoggedOutReceiver, new IntentFilter("evt_logged_out"));
    }

    private void handleIntent() {

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            String[] urlFrag = data.toString().split("/articles/");
            if (urlFrag.length == 2) {
                deepLinkToNewsDetail(Config.FRAPP_API_BASE_PATH + urlFrag[1]);
            }
            else if (URLHelper.splitQuery(data.toString()) != null && URLHelper.splitQuery(data.toString()).get("podcast") != null) {
                deepLinkToPodcastDetail(Config.FRAPP_API_BASE_PATH + "podcasts/" + URLHelper.splitQuery(data.toString()).get("podcast"));
            }

        }
        else if (intent.getExtras() != null && intent.getExtras().getString("detail_url") != null) {
            String[] urlFrag = intent.getExtras().getString("detail_url").split("/articles/");
            if (urlFrag.length == 2) {
                deepLinkToNewsDetail(Config.FRAPP_API_BASE_PATH + urlFrag[1]);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes handleIntent, which reads getIntent, see the new link
        // instead of the one that launched the activity.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public boolean onSupportNavigateUp() {

        NavController navController =
                Navigation.findNavController(this, R.id.nav_host_fragment);

        // navigateUp returns false when there is nothing to pop, and the superclass then handles
        // the press.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }


    // BROADCASTS //
    private final BroadcastReceiver mPlayerPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // topMenu stays null until onCreateOptionsMenu has run, and a play broadcast can
            // arrive before that.
            if (topMenu == null) {
                return;
            }
            // Undoes the disabled, dimmed state set in onCreateOptionsMenu and shows the pause
            // icon while playback runs.
            topMenu.findItem(R.id.action_play_pause).setEnabled(true);
            topMenu.findItem(R.id.action_play_pause).getIcon().setAlpha(255);
            topMenu.findItem(R.id.action_play_pause).setIcon(
                    ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_top_pause_btn));

        }
    };
    private final BroadcastReceiver mPlayerPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A pause only swaps the icon back. The button stays enabled, so the user can resume.
            Drawable playIcon = ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_top_play_btn
            );

            if (topMenu != null && playIcon != null) {
                topMenu.findItem(R.id.action_play_pause).setIcon(playIcon);
            }
        }
    };

    private final BroadcastReceiver mUserLoggedInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (topMenu == null) {
                return;
            }
            // Same icon swap as setAuthStateIcon, triggered here by the app's own login broadcast.
            topMenu.findItem(R.id.navigation_login).setIcon(
                    ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_account_logged));

        }
    };
    private final BroadcastReceiver mUserLoggedOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (topMenu == null) {
                return;
            }
            topMenu.findItem(R.id.navigation_login).setIcon(
                    ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_account));

        }
    };
    // END BROADCASTS //


    // DEEPLINKS
    public void deepLinkToNewsDetail(String urlToFetch) {

        Log.v("FRAPP_LOG", "Deep link converted scheme: " + urlToFetch);

        // The response's "data" object is decoded into a News and passed as a Serializable under
        // "live_news". If decoding throws, the error is only logged and no navigation happens.
        ApiServices.getInstance().fetchNewsDetail(response -> {
                                    try {
                                        JSONObject jMainObj = response.getJSONObject("data");
                                        News detailNews = new News();
                                        detailNews.decodeObject(jMainObj);

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("live_news", detailNews);

                                        navController.navigate(R.id.navigation_news_detail, bundle);

                                    } catch (JSONException e) {
                                        Log.e("FRAPP_LOG", "News JSON exception");
                                    }
                                },
                error -> Log.e("FRAPP_LOG", error.toString()),
                urlToFetch
        );
    }
    public void deepLinkToPodcastDetail(String urlToFetch) {

        // The podcast is fetched in the current app language and handed to its detail screen under
        // "podcast_item". Errors are only logged.
        ApiServices.getInstance().fetchPodcastDetailItem(new ApiResponse<PodcastItem>() {
            @Override
            public void onSuccess(PodcastItem response) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("podcast_item", response);
                navController.navigate(R.id.navigation_podcast_item_detail, bundle);
            }

            @Override
            public void onError(Exception error) {
                Log.e("FRAPP_LOG", "Podcasr JSON exception");
            }
        }, urlToFetch, AppModel.getInstance().getLang());
    }
    // END DEEPLINKS

    private void shareNews() {

        // On Android Q and later, the cover is loaded as a 300x180 bitmap with both caches
        // skipped, and the chooser opens only from onResourceReady. If the image never loads, no
        // share sheet appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        Glide.with(this)
                .asBitmap()
                .load(NewsDetailViewModel.CurrentSelectedNews.realmGet$header_cover())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(300, 180) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        Intent i = new Intent(Intent.ACTION_SEND);
                        // The subject is the headline. The body is the lead, a newline, then the
                        // article URL.
                        i.putExtra(Intent.EXTRA_SUBJECT, NewsDetailViewModel.CurrentSelectedNews.realmGet$headline());
                        i.putExtra(Intent.EXTRA_TEXT, NewsDetailViewModel.CurrentSelectedNews.realmGet$lead() + "\n" + NewsDetailViewModel.CurrentSelectedNews.realmGet$url());
                        ShareHelper.attachImage(i, getContentResolver(), resource);
                        startActivity(Intent.createChooser(i, "Share"));
                    }
                });

        }
        else {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, NewsDetailViewModel.CurrentSelectedNews.realmGet$headline());
            i.putExtra(Intent.EXTRA_TEXT, NewsDetailViewModel.CurrentSelectedNews.realmGet$lead() + "\n" + NewsDetailViewModel.CurrentSelectedNews.realmGet$url());
            // No image is attached on this path, so a wildcard type lets any share target accept
            // the text.
            i.setType("*/*");
            startActivity(Intent.createChooser(i, "Share"));

        }
    }

    /**
     * Needs topMenu to be non-null. It is called only from onCreateOptionsMenu after topMenu is
     * set, and from the auth listener, which is registered after that point.
     */
    private void setAuthStateIcon() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            topMenu.findItem(R.id.navigation_login).setIcon(
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account_logged));
        }
        else {
            topMenu.findItem(R.id.navigation_login).setIcon(
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account));
        }
    }

    // TOP MENU ACTIONS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        topMenu = menu;

        topMenu.findItem(R.id.action_play_pause).setIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_top_play_btn)
        );

        // The play/pause button starts disabled and dimmed to alpha 80 of 255 until a play
        // broadcast arrives.
        topMenu.findItem(R.id.action_play_pause).setEnabled(false);
        topMenu.findItem(R.id.action_play_pause).getIcon().setAlpha(80);

        setAuthStateIcon();
        // The listener keeps the account icon in sync when the user signs in or out while the
        // activity is alive. It is added once, however often the menu is created, and removed in
        // onDestroy.
        if (authStateListener == null) {
            authStateListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    setAuthStateIcon();
                }
            };
            FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        NavController navController =
                Navigation.findNavController(this, R.id.nav_host_fragment);

        // The account destination used in place of the login screen when a user is already signed
        // in.
        MenuItem userAccountBtn = topMenu.findItem(R.id.navigation_loggedin);

        switch (item.getItemId()) {

            case R.id.action_share: {
                if (NewsDetailViewModel.CurrentSelectedNews != null) {
                    this.shareNews();
                }

                return true;
            }

            case R.id.navigation_login: {
                // A signed-in user is sent to the account screen, and the tap counts as handled
                // whatever the navigation returns.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    NavigationUI.onNavDestinationSelected(userAccountBtn, navController);
                    return true;
                }

                return NavigationUI.onNavDestinationSelected(item, navController);
            }

            case R.id.action_play_pause: {

                // Flipping playWhenReady pauses or resumes the current player. Nothing happens
                // when no player exists.
                if (PlayerFactory.getCurrentPlayingPlayer() != null) {
                    if (PlayerFactory.getCurrentPlayingPlayer().isPlaying()) {
                        PlayerFactory.getCurrentPlayingPlayer().setPlayWhenReady(false);
                    } else {
                        PlayerFactory.getCurrentPlayingPlayer().setPlayWhenReady(true);
                    }

                    PlayerFactory.getCurrentPlayingPlayer().getPlaybackState();
                }

                return true;
            }

            case R.id.action_search: {
                // Only announces the tap through a local broadcast. Whatever shows the search UI
                // must be listening for "search_touched".
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("search_touched"));
                return true;
            }

            default: {
                // Any other item is treated as a navigation destination with the same ID, before
                // falling back to the superclass.
                return NavigationUI.onNavDestinationSelected(item, navController)
                        || super.onOptionsItemSelected(item);
            }
        }
    }
    // END TOP MENU ACTIONS

    // NOTIFICATIONS
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A request is launched only when the permission is neither granted nor due a
            // rationale. Both other branches do nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
               // Do nothing
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
    // END NOTIFICATIONS


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a permission that has not been granted is checked again each
        // time the activity becomes visible.
        this.askNotificationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receivers and the auth listener registered in onCreate and onCreateOptionsMenu end
        // with this activity, so a destroyed one no longer updates its stale menu.
        LocalBroadcastManager.getInstance(PlayerFactory.context).unregisterReceiver(mPlayerPlayReceiver);
        LocalBroadcastManager.getInstance(PlayerFactory.context).unregisterReceiver(mPlayerPauseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserLoggedInReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserLoggedOutReceiver);
        if (authStateListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        }

        // Destroying the activity stops whatever player is current.
        if (PlayerFactory.getCurrentPlayingPlayer() != null) {
            PlayerFactory.getCurrentPlayingPlayer().stop();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only a finger-down event on a focused EditText is checked. If its raw position lies
        // outside the field's visible rectangle, focus is cleared and the keyboard hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (v instanceof EditText) {

                Rect outRect = new Rect();

                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {

                    v.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(event);
    }
}
