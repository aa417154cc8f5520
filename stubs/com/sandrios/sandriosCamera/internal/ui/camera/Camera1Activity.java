// Stands in for the sandriosCamera library's Camera1 screen (a device: the camera), which is not
// served here; see BaseCameraActivity.
package com.sandrios.sandriosCamera.internal.ui.camera;

import com.sandrios.sandriosCamera.internal.ui.BaseCameraActivity;

public class Camera1Activity extends BaseCameraActivity {
}
