/*
 * Image view that moves its picture with its own matrix in response to touches. The first touch
 * switches it to matrix scaling, starting from the fitted placement. One finger translates the
 * picture once past touch slop, two fingers scale it by the change in finger spacing about their
 * midpoint, and a press with no movement becomes a click. lastX, lastY and lastSpacing carry each
 * gesture's reference values between events.
 */
package com.garrenor.movie.fx.photo.editor;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The editor's photo: one finger drags it, two fingers pinch-zoom it about their midpoint, and a
 * tap (down and up without moving) reaches the click listener.
 */
public class TouchImageView extends android.support.v7.widget.AppCompatImageView
{
    /**
     * The working transform, pushed to the view with setImageMatrix after each move.
     */
    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpacing;
    private boolean moved;

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getScaleType() != ScaleType.MATRIX)
        {
            // The first touch takes over the fitted placement, so the photo does not jump.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                // A second finger makes the gesture a non-click even if nothing moves.
                moved = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1)
                {
                    float spacing = spacing(event);
                    // The scale is relative to the previous move, so the steps multiply; for
                    // example, a spacing of 60 then 120 scales by 2.
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else
                {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Below touch slop nothing moves and lastX stays at the down point, so the
                    // first translate covers the whole distance from it.
                    if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    {
                        break;
                    }
                    moved = true;
                    matrix.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;

            case MotionEvent.ACTION_UP:
                if (!moved)
                {
                    performClick();
                }
                break;
        }
        // Always claims the event so that the gesture's later events keep arriving here.
        return true;
    }

    private static float spacing(MotionEvent event)
    {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
