/*
 * Performs process-wide startup once, before any activity runs. Firebase is initialised first.
 * Then come local storage, the downloader, ads and the shared service singletons, then the UI
 * language and analytics. A background chain fetches the messaging token and, on success,
 * exchanges the signed-in user's fresh ID token for a backend login. The class also registers
 * itself for activity lifecycle callbacks so each resumed activity reports a view event.
 */
package ch.selrarex.frapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.FontsManager;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.parameters.LoginParameters;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.AuthApiServices;
import ch.selrarex.frapp.services.ElasticApiServices;
import ch.selrarex.frapp.services.KariyonApiServices;
import ch.selrarex.frapp.services.ListingApiServices;
import ch.selrarex.frapp.services.NowPlayingService;
import ch.selrarex.frapp.services.PlayerFactory;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because the token fetch and the login chain below use Firebase singletons.
        FirebaseApp.initializeApp(this);
        globalInit();
        localSetup();
        getFirebaseToken();
        setupMediapulseConfiguration();
        // Of the lifecycle callbacks, only onActivityResumed does anything.
        registerActivityLifecycleCallbacks(this);
    }

    private void globalInit() {

        Config.init();
        // Realm must be initialised before a configuration is built or set as the default.
        Realm.init(this);

        // When the stored schema no longer matches, the local database is deleted instead of a
        // migration error being thrown.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);

        PRDownloader.initialize(getApplicationContext());

        // Each singleton receives the application context, so none holds on to an activity.
        AppModel.getInstance().setContext(getApplicationContext());

        ApiServices.getInstance().setContext(getApplicationContext());
        ElasticApiServices.getInstance().setContext(getApplicationContext());
        AuthApiServices.getInstance().setContext(getApplicationContext());
        NowPlayingService.getInstance().setContext(getApplicationContext());
        KariyonApiServices.getInstance().setContext(getApplicationContext());
        ListingApiServices.getInstance().setContext(getApplicationContext());

        // MainActivity registers and unregisters its player receivers through this context.
        PlayerFactory.context = getApplicationContext();
        FontsManager.context = getApplicationContext();

        setupGoogleAd();
    }

    private void localSetup() {
        // An empty stored language means nothing has been chosen yet. A device language of "de"
        // picks German, and anything else, such as "it", picks "fr". The choice is saved, so later
        // launches take the else branch.
        if (AppModel.getInstance().getPersistantLang().equals("")) {
            if (Locale.getDefault().getLanguage().equals("de")) {
                Lingver.init(this, "de");
                AppModel.getInstance().setPersistenLang("de");
            }
            else {
                Lingver.init(this, "fr");
                AppModel.getInstance().setPersistenLang("fr");
            }
        }
        else {
            Lingver.init(this, AppModel.getInstance().getPersistantLang());
            // Applies the saved language to the application context as well as initialising the
            // library with it.
            Lingver.getInstance().setLocale(getApplicationContext(), AppModel.getInstance().getPersistantLang());
        }
    }

    private void getFirebaseToken() {

        // Only a successful token fetch leads to the login attempt. A failure is logged and stops
        // the chain.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FRAPP_LOG", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    loginIfPossible();
                });
    }

    private void setupMediapulseConfiguration() {

        Map<String, String> labels = new HashMap<>();

        // Persistent labels are attached to every analytics event sent from this process.
        labels.put("mp_v", "1.8.2");
        labels.put("mp_brand", "Frapp");

        PublisherConfiguration publisherConfiguration =  new PublisherConfiguration.Builder()
                .publisherId("35380290")
                .httpRedirectCaching(false)
                .persistentLabels(labels)
                .build();

        Analytics.getConfiguration().addClient(publisherConfiguration);
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20501);

        Analytics.start(getApplicationContext());
    }

    private void loginIfPossible() {

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {

            // Passing true forces a fresh ID token, which is posted as firebase_token. If the
            // backend login fails, the stored access token is reset to an empty string.
            currentUser.getIdToken(true)
            .addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                @Override
                public void onSuccess(GetTokenResult result) {
                    String firebaseToken = result.getToken();

                        LoginParameters postBody = new LoginParameters();
                        postBody.setFirebase_token(firebaseToken);

                        AuthApiServices.getInstance().login(response -> {
                            Log.v("FRAPP_LOG", response.toString());
                        }, response -> {
                        }, error -> {
                            Log.e("FRAPP_LOG", error.toString());
                            AppModel.getInstance().setUserAccessToken("");
                        }, postBody);
                }
            });
        }
        else {
            // With no signed-in user, any stored access token is cleared.
            Log.i("FRAPP_LOG", "No user logged-in...");
            AppModel.getInstance().setUserAccessToken("");
        }
    }

    private void setupGoogleAd() {
        // Ads start asynchronously, and completion is only logged.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.v("FRAPP_LOG", "Google Ads initialization complete...");
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Every activity resume sends one view event to analytics.
        Analytics.notifyViewEvent();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
