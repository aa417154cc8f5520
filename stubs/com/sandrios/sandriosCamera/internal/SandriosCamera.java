// Stands in for the sandriosCamera library (a device: the camera), which is not served here. The
// builder only keeps its settings; the camera activities read their extras themselves.
package com.sandrios.sandriosCamera.internal;

public class SandriosCamera {

    /** Result extra holding the captured Media. */
    public static final String MEDIA = "media";

    private boolean showPicker;
    private int videoFileSize;
    private int mediaAction;
    private boolean enableCrop;

    public static SandriosCamera with() {
        return new SandriosCamera();
    }

    public SandriosCamera setShowPicker(boolean showPicker) {
        this.showPicker = showPicker;
        return this;
    }

    public SandriosCamera setVideoFileSize(int videoFileSize) {
        this.videoFileSize = videoFileSize;
        return this;
    }

    public SandriosCamera setMediaAction(int mediaAction) {
        this.mediaAction = mediaAction;
        return this;
    }

    public SandriosCamera enableImageCropping(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }
}
