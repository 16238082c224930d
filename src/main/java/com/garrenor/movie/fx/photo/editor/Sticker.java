/*
 * Base for overlays on a StickerView. Subclasses give a box size and paint into it. This class
 * applies the shared matrix and the flip when drawing, and inverts the matrix for hit tests.
 * StickerView changes matrix and flipped directly during gestures.
 */
package com.garrenor.movie.fx.photo.editor;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn over the photo in a StickerView. Its matrix places it in the view: it moves,
 * scales and turns the sticker's own width-by-height box; flipped mirrors it left to right.
 */
public abstract class Sticker
{
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas)
    {
        canvas.save();
        canvas.concat(matrix);
        if (flipped)
        {
            // Mirrors about the box's vertical centre line in sticker space, so a flip keeps the
            // sticker in place; for example, with width 96, x maps to 96 - x.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Maps points of the sticker's own box, given as x, y pairs, into the view.
     */
    float[] map(float... points)
    {
        // Maps in place: the caller's array is overwritten and then returned.
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y)
    {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example at zero scale, inverse stays the identity
        // and the test runs on raw view coordinates.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside. The flip is ignored here because the mirrored box covers the same
        // area.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
