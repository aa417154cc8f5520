// Stands in for the sandriosCamera library's Camera2 screen (a device: the camera), which is not
// served here; see BaseCameraActivity.
package com.sandrios.sandriosCamera.internal.ui.camera2;

import com.sandrios.sandriosCamera.internal.ui.BaseCameraActivity;

public class Camera2Activity extends BaseCameraActivity {
}
