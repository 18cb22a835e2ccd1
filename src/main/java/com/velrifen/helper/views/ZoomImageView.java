/*
 * Turns touch input into frame changes: setImages installs a list of frame paths and shows the
 * first, a one-finger horizontal drag moves one frame per 10 dp, and showFrame wraps or clamps the
 * target against endIndex before loading it. An enabled pinch scales the view itself between 1x
 * and 4x.
 */
package com.velrifen.helper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.List;

/**
 * Shows the frames of a spin: a horizontal drag steps through them, a pinch zooms when enabled.
 * The spin screen sets the fields and calls setImages from a background thread, so view work is
 * posted to the UI thread.
 */
public class ZoomImageView extends ImageView
{
    private static final float STEP_DP = 10f;
    private static final float MAX_ZOOM = 4f;

    public int endIndex;
    public boolean zoomEnabled;
    public boolean infiniteScrollingEnabled;

    private List<String> images = Collections.emptyList();
    private SpinImageLoader loader;
    private int frame;
    private float lastX;
    private final ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // The new scale is the current one times the gesture factor, kept within 1 to 4:
                // 3.5 times 1.5 gives 4.
                float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), MAX_ZOOM));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setImages(List<String> images)
    {
        post(() -> {
            this.images = images;
            loader = new SpinImageLoader((AppCompatActivity) getContext());
            frame = 0;
            // The list needs at least one entry, since the first is loaded right away.
            loader.loadImage(images.get(0), this);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (zoomEnabled)
            scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !images.isEmpty())
        {
            float step = STEP_DP * getResources().getDisplayMetrics().density;
            // The cast truncates toward zero: at density 2 a step is 20 px, so +45 px gives 2
            // frames and -45 px gives -2.
            int steps = (int) ((event.getX() - lastX) / step);
            if (steps != 0)
            {
                // Only the distance used is consumed, so the remaining 5 px carry into the next
                // move.
                lastX += steps * step;
                showFrame(frame + steps);
            }
        }
        // Claiming every event keeps the gesture's move events coming.
        return true;
    }

    private void showFrame(int target)
    {
        // With endIndex 36, wrapping maps -1 to 35 and 37 to 1; clamping maps -1 to 0 and 40 to
        // 35.
        target = infiniteScrollingEnabled ? (target % endIndex + endIndex) % endIndex : Math.max(0, Math.min(target, endIndex - 1));
        if (target != frame)
        {
            frame = target;
            loader.loadImage(images.get(frame), this);
        }
    }
}
