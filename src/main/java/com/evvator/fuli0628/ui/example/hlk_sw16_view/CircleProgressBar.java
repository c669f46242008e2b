package com.evvator.fuli0628.ui.example.hlk_sw16_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: a grey ring, an arc of progress * 3.6 degrees from the top and the
 * percentage in the middle.
 */
public class CircleProgressBar extends View {

    private int progress = 0;
    private int firstColor = Color.BLUE;
    private int[] colorArray;
    private int circleWidth = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNowValue() {
        return progress;
    }

    /** Sets the progress, kept within 0..100, and redraws. */
    public void setProgress(int progress) {
        // Clamped, so 150 draws as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Colour of the percentage text, and of the arc when no colour array is set. */
    public void setFirstColor(int color) {
        this.firstColor = color;
        invalidate();
    }

    /** Colour resource ids the arc is shaded through, swept around the ring. */
    public void setColorArray(int[] colorIds) {
        colorArray = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            // Resource ids are resolved to colour values once, here, not on each draw.
            colorArray[i] = getResources().getColor(colorIds[i]);
        }
        invalidate();
    }

    /** Ring width in dp. */
    public void setCircleWidth(int width) {
        this.circleWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is in dp times density: 4 dp at density 2.0 gives an 8 px stroke.
        float stroke = circleWidth * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the whole stroke so the ring stays inside the view: a 100x100 view with an 8 px
        // stroke gets radius 50 - 8 = 42.
        float radius = Math.min(cx, cy) - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Clears the gradient left from the previous draw, or the grey ring would be shaded too.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(firstColor);
        // SweepGradient needs at least two colours. With fewer, the arc is drawn plainly in
        // firstColor.
        if (colorArray != null && colorArray.length > 1) {
            // The gradient starts at 3 o'clock, while the arc starts at the top.
            paint.setShader(new SweepGradient(cx, cy, colorArray, null));
        }
        // Clockwise from 12 o'clock: progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);

        // The text is drawn in firstColor with no shader.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of (descent + ascent), which is negative, puts the glyphs' vertical
        // middle on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
