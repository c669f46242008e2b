package com.evvator.fuli0628.ui.example.hlk_sw16_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel filling width x height: the hue runs around the wheel (red at 3 o'clock, then
 * clockwise through yellow, green, cyan, blue and magenta) and fades to white at the centre.
 * A touch inside the wheel reports the colour under the finger, worked out from the geometry:
 * the angle gives the hue and the distance from the centre the saturation.
 */
public class ColorPickerView extends View {

    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private int width;
    private int height;
    private Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;

    /**
     * The size is fixed here. onMeasure ignores the parent's specs and the gradients below are
     * centred on it.
     */
    public ColorPickerView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        float cx = width / 2f;
        float cy = height / 2f;
        huePaint.setShader(new SweepGradient(cx, cy, HUE_COLORS, null));
        // White at the centre fading to transparent at the rim, so colours grow paler towards the
        // middle, matching the saturation worked out on touch.
        whitePaint.setShader(new RadialGradient(cx, cy, getRadius(), Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    public void setColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float getRadius() {
        return Math.min(width, height) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2f, height / 2f, getRadius(), huePaint);
        // Must be drawn after the hue circle so the white fade lies on top.
        canvas.drawCircle(width / 2f, height / 2f, getRadius(), whitePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - width / 2f;
                float dy = event.getY() - height / 2f;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // Touches outside the circle, such as in the corners of a non-square view, report
                // nothing but are still consumed.
                if (distance <= getRadius() && listener != null) {
                    // y grows downwards, so atan2 grows clockwise like the sweep gradient.
                    float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                    // Runs from 0 at the centre to 1 at the rim: a touch halfway out gives 0.5.
                    float saturation = (float) (distance / getRadius());
                    // Value is fixed at 1, so the result is always fully bright and opaque.
                    int color = Color.HSVToColor(new float[]{hue, saturation, 1f});
                    listener.onColorChanged(Color.alpha(color), Color.red(color),
                            Color.green(color), Color.blue(color));
                }
                break;
            default:
                break;
        }
        // Always true so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int alpha, int r, int g, int b);
    }
}
