// Stand-in for Lingver (not served): keeps the chosen app language in SharedPreferences so later
// starts keep it, and applies it as the default Locale and to the resources configuration.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class Lingver {

    private static final String PREFS = "lingver_prefs";
    private static final String KEY_LANGUAGE = "language";

    private static Lingver instance;

    private final SharedPreferences prefs;

    private Lingver(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored language wins over defaultLanguage, which is only used on a first start. */
    public static Lingver init(Application application, String defaultLanguage) {
        instance = new Lingver(application);
        instance.setLocale(application, instance.prefs.getString(KEY_LANGUAGE, defaultLanguage));
        return instance;
    }

    public static Lingver getInstance() {
        return instance;
    }

    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public void setLocale(Context context, String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            update(context.getApplicationContext().getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
