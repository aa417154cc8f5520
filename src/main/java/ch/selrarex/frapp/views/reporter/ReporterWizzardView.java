/*
 * Draws a horizontal step indicator with numbered circles on a line and a label under each circle.
 * The steps up to currentStepIndex are white and later steps are gray. initView loads the labels,
 * scales the sizes by screen density and sets up the paints. onDraw then lays out the circles
 * evenly across the width each time the view is drawn. currentStepIndex comes from the wizzardStep
 * XML attribute or is set on the public field.
 */
package ch.selrarex.frapp.views.reporter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ch.selrarex.frapp.R;

public class ReporterWizzardView extends View {
    private TypedArray attributesArray;
    private Paint paint, futurPaint, paintText, futurPaintText, paintStroke, labelPaintText,
            labelFuturPaintText;
    /**
     * initView replaces this with the number of labels, which is four here.
     */
    private int STEPS_COUNT = 4;
    private String[] stepsLabel;
    /**
     * These sizes are in density-independent units. initView scales them in place, so it must run
     * only once per instance.
     */
    private int LINE_WIDTH = 3;
    private int CIRCLE_RADIUS = 15;
    private float TXT_SIZE = 16;

    /**
     * Zero-based index of the active step. onDraw reads it on every draw, so a new value appears
     * at the next redraw.
     */
    public int currentStepIndex;
    private float density = 1;

    public ReporterWizzardView(Context context) {
        super(context);
        paint = new Paint();
        futurPaint = new Paint();
        paintStroke = new Paint();
        paintText = new Paint();
        futurPaintText = new Paint();
        labelPaintText = new Paint();
        labelFuturPaintText = new Paint();
        initView();
    }

    public ReporterWizzardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        futurPaint = new Paint();
        paintStroke = new Paint();
        paintText = new Paint();
        futurPaintText = new Paint();
        labelPaintText = new Paint();
        labelFuturPaintText = new Paint();

        attributesArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ReporterWizzardView,
                0, 0);
        // The wizzardStep attribute defaults to 0, the first step. recycle releases the TypedArray
        // as soon as the value is read.
        currentStepIndex = attributesArray.getInt(R.styleable.ReporterWizzardView_wizzardStep, 0);
        attributesArray.recycle();
        initView();
    }

    private void initView() {
        stepsLabel = new String[]{
                this.getContext().getResources().getString(R.string.lr_wizzard_1),
                this.getContext().getResources().getString(R.string.lr_wizzard_2),
                this.getContext().getResources().getString(R.string.lr_wizzard_3),
                this.getContext().getResources().getString(R.string.lr_wizzard_4),
        };

        STEPS_COUNT = stepsLabel.length;

        // For example, 480 dpi gives 3.0, which turns LINE_WIDTH 3 into 9, CIRCLE_RADIUS 15 into
        // 45 and TXT_SIZE 16 into 48.
        this.density = getContext().getResources().getDisplayMetrics().densityDpi / 160.0f;
        Log.v("FRAPP_LOG", "Density : " + this.density);

        LINE_WIDTH = (int) (LINE_WIDTH * density);
        CIRCLE_RADIUS = (int) (CIRCLE_RADIUS * density);
        TXT_SIZE = TXT_SIZE * density;

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(LINE_WIDTH);
        paint.setAntiAlias(true);

        futurPaint.setColor(Color.GRAY);
        futurPaint.setStrokeWidth(LINE_WIDTH);
        futurPaint.setAntiAlias(true);

        // Black fill drawn inside each circle to hollow it into a ring.
        paintStroke.setStyle(Paint.Style.FILL);
        paintStroke.setColor(Color.BLACK);
        paintStroke.setAntiAlias(true);

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoSlab-Bold.ttf");
        Typeface labelFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoSlab-Regular.ttf");

        paintText.setColor(Color.WHITE);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(TXT_SIZE);
        paintText.setTextAlign(Align.CENTER);
        paintText.setTypeface(font);
        paintText.setAntiAlias(true);

        futurPaintText.setColor(Color.GRAY);
        futurPaintText.setStyle(Paint.Style.FILL);
        futurPaintText.setTextSize(TXT_SIZE);
        futurPaintText.setTextAlign(Align.CENTER);
        futurPaintText.setTypeface(font);
        futurPaintText.setAntiAlias(true);

        labelPaintText.setColor(Color.WHITE);
        labelPaintText.setStyle(Paint.Style.FILL);
        // Labels are drawn at 1/1.7 of the number size, about 28 when TXT_SIZE is 48.
        labelPaintText.setTextSize((float) (TXT_SIZE / 1.7));
        labelPaintText.setTextAlign(Align.CENTER);
        labelPaintText.setTypeface(labelFont);
        labelPaintText.setAntiAlias(true);

        labelFuturPaintText.setColor(Color.GRAY);
        labelFuturPaintText.setStyle(Paint.Style.FILL);
        labelFuturPaintText.setTextSize((float) (TXT_SIZE / 1.7));
        labelFuturPaintText.setTextAlign(Align.CENTER);
        labelFuturPaintText.setTypeface(labelFont);
        labelFuturPaintText.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Spaces the circle centres so the first touches the left edge and the last touches the
        // right edge. Width 1080 with radius 45 gives (1080 - 90) / 3 = 330, so the centres fall
        // at 45, 375, 705 and 1035. The divisor needs at least two labels.
        int STEP_LENGTH = (this.getWidth() - CIRCLE_RADIUS * 2) / (STEPS_COUNT - 1);

        // A white line is drawn across the full width, then a gray line over it from the active
        // step's centre to the right edge. Only the completed part stays white. The vertical
        // centre (getHeight() - LINE_WIDTH) / 2 uses integer division.
        canvas.drawLine(0, (getHeight() - LINE_WIDTH) / 2, getWidth(),
                (getHeight() - LINE_WIDTH) / 2,
                paint);
        canvas.drawLine(CIRCLE_RADIUS + currentStepIndex * STEP_LENGTH,
                (getHeight() - LINE_WIDTH) / 2,
                getWidth(),
                (getHeight() - LINE_WIDTH) / 2,
                futurPaint);


        for (int i = 0; i < STEPS_COUNT; i++) {
            int textSpacing = 0;
            // The edge labels are aligned outward and shifted by one radius, so the first starts
            // at the left edge of its circle and the last ends at the right edge. Both stay inside
            // the view. Middle labels are centred. The alignment is set on every pass because the
            // label paints are shared.
            if (i == 0) {
                textSpacing = -CIRCLE_RADIUS;
                labelPaintText.setTextAlign(Paint.Align.LEFT);
                labelFuturPaintText.setTextAlign(Paint.Align.LEFT);
            }
            else if (i == STEPS_COUNT - 1) {
                textSpacing = CIRCLE_RADIUS;
                labelPaintText.setTextAlign(Paint.Align.RIGHT);
                labelFuturPaintText.setTextAlign(Paint.Align.RIGHT);
            } else {
                labelPaintText.setTextAlign(Paint.Align.CENTER);
                labelFuturPaintText.setTextAlign(Paint.Align.CENTER);
            }

            // A filled circle in the step colour, with a black circle LINE_WIDTH smaller on top,
            // leaves a ring LINE_WIDTH thick. The number's baseline sits 6*density below the line
            // and the label's 30*density below it.
            if (i > currentStepIndex) {
                canvas.drawCircle(CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2, CIRCLE_RADIUS, futurPaint);
                canvas.drawCircle(CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2, CIRCLE_RADIUS - LINE_WIDTH, paintStroke);

                canvas.drawText(
                        (i + 1) + "",
                        CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2 + 6 * density,
                        futurPaintText);

                canvas.drawText(
                        stepsLabel[i],
                        CIRCLE_RADIUS + i * STEP_LENGTH + textSpacing,
                        (getHeight() - LINE_WIDTH) / 2 + 30 * density,
                        labelFuturPaintText);


            } else {
                // The active step and the steps before it use the white paints.
                canvas.drawCircle(CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2, CIRCLE_RADIUS, paint);
                canvas.drawCircle(CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2, CIRCLE_RADIUS - LINE_WIDTH, paintStroke);

                canvas.drawText(
                        (i + 1) + "",
                        CIRCLE_RADIUS + i * STEP_LENGTH,
                        (getHeight() - LINE_WIDTH) / 2 + 6 * density,
                        paintText);

                canvas.drawText(
                        stepsLabel[i],
                        CIRCLE_RADIUS + i * STEP_LENGTH + textSpacing,
                        (getHeight() - LINE_WIDTH) / 2 + 30 * density,
                        labelPaintText);
            }
        }
    }

}
