package ch.selrarex.frapp.helpers;

import android.content.Context;
import android.util.Patterns;

/**
 * Text checks and formatting for forms and labels.
 */
public class TextHelper {

    /**
     * Upper-cases the first letter, for example "mars" gives "Mars".
     */
    public static String wordCapitalize(String word) {
        if (word == null || word.isEmpty()) {
            return word;
        }
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhoneValid(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Text of the string resource called resourceName, in the context's language.
     */
    public static String getStringByIdName(Context context, String resourceName) {
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getString(id);
    }
}
