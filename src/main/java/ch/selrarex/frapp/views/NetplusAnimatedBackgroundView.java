/*
 * initView scales the starting position and the band sizes from dp to pixels. Each onDraw paints
 * the three bands side by side at the full height, and only the first onDraw starts animateView.
 * animateView slides the whole view from −450 dp to +480 dp in 1450 ms. When a sweep ends, the
 * next one is scheduled 1500 ms later, until loop reaches 2.
 */
package ch.selrarex.frapp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws three slanted coloured bands, and on the first draw slides the whole view sideways for two
 * sweeps.
 */
public class NetplusAnimatedBackgroundView extends View {

    private float density;
    private Paint paint;
    private Path shapePath;
    private int loop = 0;
    private Boolean isInAnimation = false;
    /**
     * The left top corner of the first band, in pixels after initView has scaled it.
     */
    private int xPos = 300;
    /**
     * Overwritten on every draw with the measured height minus 2, so the initial 150 is never used
     * for drawing.
     */
    private int hPos = 150;
    private int shapeWidth = 130;
    private int shapeDeformation = 15;
    /**
     * Starts as false, copied from the initial value of isInAnimation.
     */
    private Boolean isInited = isInAnimation;

    public NetplusAnimatedBackgroundView(Context context) {
        super(context);
        initView();
    }
    public NetplusAnimatedBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // density is dpi divided by 160, so 480 dpi gives 3.0 and xPos becomes 900 px. The int
        // fields are truncated by *=: at 420 dpi, width 130 × 2.625 = 341.25 becomes 341.
        density = metrics.densityDpi / 160f;
        xPos *= density;
        shapeWidth *= density;
        shapeDeformation *= density;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        hPos = getMeasuredHeight() - 2;
        // Every onDraw paints the bands; only the first starts the sweep.
        drawShape(canvas, 0, Color.rgb(46, 191, 223));
        drawShape(canvas, 1, Color.rgb(219, 5, 133));
        drawShape(canvas, 2, Color.rgb(255, 222, 5));
        if (!isInited) {
            isInited = true;
            loop = 0;
            animateView();
        }
    }

    private void drawShape(Canvas canvas, int index, int color) {
        paint.setColor(color);
        // Each band starts one band width further left, so at index 0, 1 and 2 the bands sit edge
        // to edge.
        int x = xPos - (shapeWidth * index);
        shapePath = new Path();
        shapePath.moveTo(x, 0);
        shapePath.lineTo(x + shapeWidth, 0);
        // The bottom edge is shifted left by shapeDeformation, which turns each rectangle into a
        // slanted parallelogram.
        shapePath.lineTo(x + shapeWidth - shapeDeformation, hPos);
        shapePath.lineTo(x - shapeDeformation, hPos);
        shapePath.lineTo(x, 0);
        canvas.drawPath(shapePath, paint);
    }

    public void animateView() {
        setTranslationX(-450f * density);
        // With a single target value, the animator runs from the current translation, which the
        // line above has just set to −450 dp.
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "translationX", 480f * density);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first sweep ends with loop at 0, which becomes 1 and starts a second
                        // sweep. That one raises loop to 2 and stops, so the view makes two sweeps
                        // in all.
                        loop ++;
                        if (loop < 2) {
                            animation.start();
                        }
                    }
                }, 1500); //wait 1500 ms between loops
            }
        });
        // Starting this animator cancels any other ObjectAnimator running on the same property of
        // this view.
        animation.setAutoCancel(true);
        animation.setRepeatMode(ValueAnimator.RESTART);
        animation.setDuration(1450);
        animation.start();
    }
}
