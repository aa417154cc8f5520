/*
 * An image or video entry, identified by type and path, with an Android Bitmap held in memory.
 */
package ch.selrarex.frapp.models.entities;

import android.graphics.Bitmap;

public class ReporterVisual {
    public enum ReporterVisualType {
        image,
        video
    }

    public ReporterVisualType type;
    public String path;
    public Bitmap bmp;
}
