package ch.selrarex.frapp.helpers;

import android.content.Context;

/**
 * Holds the application context, set once at start.
 */
public class FontsManager {
    public static Context context;
}
