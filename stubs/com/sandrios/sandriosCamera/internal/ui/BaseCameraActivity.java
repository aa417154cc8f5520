// Stands in for the sandriosCamera library's camera screens (a device: the camera), which is not
// served here. Instead of filming, it answers with the newest photo or video found in the folder
// named by the system property "frapp.camera.dir" (default: the app's external Pictures folder),
// as a Media in the SandriosCamera.MEDIA extra; with no file there it is cancelled.
package com.sandrios.sandriosCamera.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.sandrios.sandriosCamera.internal.SandriosCamera;
import com.sandrios.sandriosCamera.internal.ui.model.Media;

import java.io.File;

public abstract class BaseCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = System.getProperty("frapp.camera.dir",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        File newest = null;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest != null) {
            boolean video = newest.getName().toLowerCase().matches(".*\\.(mp4|3gp|webm|mkv)");
            setResult(RESULT_OK, new Intent().putExtra(SandriosCamera.MEDIA,
                    new Media(video ? 1 : 0, newest.getAbsolutePath())));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
