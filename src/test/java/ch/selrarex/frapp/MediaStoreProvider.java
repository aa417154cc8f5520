package ch.selrarex.frapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Stands in for the device's media store, which Robolectric lacks: the shared picture goes to a file. */
public class MediaStoreProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return "image/jpeg"; }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return ParcelFileDescriptor.open(File.createTempFile("share", ".jpg"), ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    /** Runs tap, a share control's click, and hands back the intent shared through the chooser it starts. */
    public static Intent shared(Activity activity, Runnable tap) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops earlier starts, such as the start's permission request
        }
        tap.run();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
