// Stands in for the imagepicker library's picker screen (a device: the gallery), which is not
// served here. Instead of showing the gallery, it answers with the newest image found in the
// folder named by the system property "frapp.gallery.dir" (default: the app's external Pictures
// folder), as a path in the "result_file_path" extra; with no image there it is cancelled.
package in.mayanknagwanshi.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class ImageSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = System.getProperty("frapp.gallery.dir",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        File newest = null;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|webp|gif|bmp)")
                        && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_file_path", newest.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
