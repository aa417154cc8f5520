// Stands in for the sandriosCamera library's camera checks (a device: the camera), which is not
// served here: it asks the package manager for the camera features.
package com.sandrios.sandriosCamera.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraHelper {

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean hasCamera2(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_LEVEL_FULL);
    }
}
