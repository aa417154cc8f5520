package ch.selrarex.frapp.helpers;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Share intent helpers.
 */
public class ShareHelper {

    /**
     * Saves image as a new gallery image named "IMG_" plus the current millisecond time and
     * attaches it to the share, typed image/*. insertImage gives null when the image cannot be
     * saved; then the text is shared alone, typed text/plain.
     */
    public static void attachImage(Intent intent, ContentResolver resolver, Bitmap image) {
        String path = MediaStore.Images.Media.insertImage(resolver, image, "IMG_" + System.currentTimeMillis(), null);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        intent.setType(path != null ? "image/*" : "text/plain");
    }
}
