/*
 * Starts in FIT_CENTER. The first pinch switches to MATRIX scaling, and from then on pinches post
 * scales and one-finger drags post translations onto the same zoomMatrix. zoom is the product of
 * all applied scale factors, with 1 meaning the fitted size.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image shown fitted to the view, that two fingers zoom from 1x up to 4x around the point between
 * them; once zoomed, one finger moves the image.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The first pinch starts from the fitted picture.
                if (getScaleType() != ScaleType.MATRIX) {
                    // The fitted matrix is copied before the switch, so the picture does not jump
                    // when MATRIX scaling takes over.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays between 1 and MAX_ZOOM. At zoom 3, a step of 1.5
                // is cut to 4/3, giving 4. At zoom 1.2, a step of 0.5 is raised to 1/1.2, giving
                // 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated on every move, even when not panning, so each pan
                // step moves by the change since the previous event.
                if (zoom > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoomMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the move.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // If the lifted finger is at index 0, the one at index 1 remains; otherwise index
                // 0 does. Without this, the next move would jump by the distance between the
                // fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
