/*
 * Overlays stickers on a child photo view and turns touches into sticker edits. dispatchDraw
 * paints the child, then each sticker in list order, then the current sticker's border and
 * handles. onInterceptTouchEvent claims a gesture only when its down lands on a shown handle or on
 * a sticker. onTouchEvent then fixes a mode at the down, applies drags or zooms on moves, and on
 * up finishes the action and reports it to the listener. current, mode and the start values are
 * shared across these calls, so events must arrive in down, move, up order.
 */
package com.garrenor.movie.fx.photo.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the photo as its child and draws the stickers over it. The current sticker's controls are
 * its border and three handles: delete (red, top left), flip (blue, top right) and zoom (green,
 * bottom right). While the controls are hidden they are neither drawn nor touched. A touch that
 * hits no sticker and no shown handle goes on to the photo.
 */
public class StickerView extends FrameLayout
{
    public interface OnStickerOperationListener
    {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Touch modes are chosen at ACTION_DOWN; NONE also means this view is not handling the
     * gesture.
     */
    private static final int NONE = 0, DRAG = 1, DELETE = 2, FLIP = 3, ZOOM = 4;

    /**
     * Later entries are drawn on top and are hit-tested first.
     */
    final ArrayList<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * The sticker whose controls are drawn. It is set by addSticker and by touching a sticker, and
     * cleared when that sticker is deleted.
     */
    Sticker current;
    private boolean controls = true;
    private OnStickerOperationListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private int mode = NONE;
    private boolean moved;
    /**
     * The zoom values are captured at the down: the centre in view coordinates, and the handle's
     * distance and angle from it. Each move is then computed from the start rather than added up
     * step by step.
     */
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;
    private final Matrix startMatrix = new Matrix();
    /**
     * Holds the last single tap for double-tap detection.
     */
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 12 dp radius, used both to draw the handles and to hit-test them.
        handleRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void addSticker(Sticker sticker)
    {
        // Replaces any earlier transform and centres the box in the view's current size. For
        // example, a 96x96 sticker in a 1080x1280 view goes to (492, 592); at size 0 it goes to
        // (-48, -48).
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void showControls(boolean show)
    {
        controls = show;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The child is drawn first so the stickers cover the photo.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers)
        {
            sticker.draw(canvas);
        }
        if (controls && current != null)
        {
            float[] c = corners(current);
            // The corner pairs come in the order TL, TR, BL, BR, so the segments run TL-TR, TR-BR,
            // BR-BL, BL-TL.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
            // Handles are drawn after the border so they sit on top of it; the bottom-left corner
            // gets no handle.
            drawHandle(canvas, c[0], c[1], Color.RED);
            drawHandle(canvas, c[2], c[3], Color.BLUE);
            drawHandle(canvas, c[6], c[7], Color.GREEN);
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color)
    {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    /**
     * The current sticker's corners in the view: top left, top right, bottom left, bottom right.
     */
    private static float[] corners(Sticker sticker)
    {
        int w = sticker.getWidth(), h = sticker.getHeight();
        // The box corners go through the matrix, so after a turn they follow the sticker rather
        // than the screen axes.
        return sticker.map(0, 0, w, 0, 0, h, w, h);
    }

    private int handleAt(float x, float y)
    {
        if (!controls || current == null)
        {
            return NONE;
        }
        float[] c = corners(current);
        // Handles are checked in the order delete, flip, zoom, so where they overlap on a tiny
        // sticker, delete wins.
        if (Math.hypot(x - c[0], y - c[1]) <= handleRadius) return DELETE;
        if (Math.hypot(x - c[2], y - c[3]) <= handleRadius) return FLIP;
        if (Math.hypot(x - c[6], y - c[7]) <= handleRadius) return ZOOM;
        return NONE;
    }

    private Sticker stickerAt(float x, float y)
    {
        // Walks from the end so the topmost drawn sticker wins when stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--)
        {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Only the down is tested; once it is intercepted, the rest of the gesture comes to
        // onTouchEvent. A miss leaves the gesture to the photo child.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (handleAt(event.getX(), event.getY()) != NONE || stickerAt(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = x;
                lastY = y;
                // A shown handle takes priority over the sticker body beneath it.
                mode = handleAt(x, y);
                if (mode == NONE)
                {
                    Sticker hit = stickerAt(x, y);
                    // Returning false declines the gesture, so this view gets none of its later
                    // events.
                    if (hit == null) return false;
                    // Touching a sticker makes it current even if no move follows.
                    current = hit;
                    mode = DRAG;
                } else if (mode == ZOOM)
                {
                    // The box centre mapped into the view; the scale and the turn both pivot on
                    // this point.
                    float[] center = current.map(current.getWidth() / 2f, current.getHeight() / 2f);
                    centerX = center[0];
                    centerY = center[1];
                    startMatrix.set(current.matrix);
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger passes touch slop and then follows every
                // move. lastX changes only while dragging, so the first translate covers the whole
                // distance from the down point.
                if (mode == DRAG && (moved || Math.hypot(x - lastX, y - lastY) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()))
                {
                    // postTranslate shifts in view space; for example, a move from (100, 100) to
                    // (140, 100) shifts by 40 whatever the sticker's rotation.
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    moved = true;
                } else if (mode == ZOOM)
                {
                    // Scales and turns about the centre, as far as the handle is from where it
                    // started.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // The change in angle about the centre; for example, going from 45 to 135
                    // degrees turns the sticker by 90.
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                    // Restarting from the start matrix makes each move replace the last move's
                    // effect instead of compounding it.
                    current.matrix.set(startMatrix);
                    current.matrix.postScale(scale, scale, centerX, centerY);
                    current.matrix.postRotate(angle, centerX, centerY);
                    moved = true;
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // Taken before the branches because the delete branch clears current.
                Sticker sticker = current;
                if (mode == DELETE)
                {
                    stickers.remove(sticker);
                    current = null;
                    if (listener != null) listener.onStickerDeleted(sticker);
                } else if (mode == FLIP)
                {
                    // Delete and flip act on the up wherever the finger ended, since moves leave
                    // these modes untouched.
                    sticker.flipped = !sticker.flipped;
                    if (listener != null) listener.onStickerFlipped(sticker);
                } else if (mode == ZOOM && moved)
                {
                    if (listener != null) listener.onStickerZoomFinished(sticker);
                } else if (mode == DRAG && moved)
                {
                    if (listener != null) listener.onStickerDragFinished(sticker);
                } else if (mode == DRAG && listener != null)
                {
                    // A double tap needs the same sticker within the system double-tap timeout of
                    // the last tap's up; the click is still reported first.
                    boolean doubleTap = sticker == lastTapped
                            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    listener.onStickerClicked(sticker);
                    if (doubleTap) listener.onStickerDoubleTapped(sticker);
                    // Clearing lastTapped after a double tap makes a third quick tap count as a
                    // single one.
                    lastTapped = doubleTap ? null : sticker;
                    lastTapTime = event.getEventTime();
                }
                // Reset so that an unhandled action arriving later returns false below.
                mode = NONE;
                invalidate();
                return true;
        }
        // Other actions, such as a cancel, leave mode as it is and claim the event only while a
        // gesture is in progress.
        return mode != NONE;
    }
}
