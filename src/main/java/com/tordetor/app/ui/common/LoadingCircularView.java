package com.tordetor.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round logo with a coloured outline. Until stopLoading is called the outline is drawn as a
 * quarter arc, which marks the logo as still loading; after that it is a full circle.
 */
public class LoadingCircularView extends AppCompatImageView {

    private int strokeColor = Color.GRAY;
    private boolean loading = true;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingCircularView(Context context) {
        this(context, null);
    }

    public LoadingCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        refresh();
    }

    public void stopLoading() {
        loading = false;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = strokePaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        strokePaint.setColor(strokeColor);
        canvas.drawArc(bounds, -90f, loading ? 90f : 360f, false, strokePaint);
    }
}
