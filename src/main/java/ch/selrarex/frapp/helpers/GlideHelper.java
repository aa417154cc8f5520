package ch.selrarex.frapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Glide refuses to start a load for a destroyed Activity; callers check the context first.
 */
public class GlideHelper {

    /**
     * False for a null context and for an Activity, or a wrapper of one, that is finishing or
     * destroyed. Any other context is valid.
     */
    public static boolean isValidContextForGlide(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
