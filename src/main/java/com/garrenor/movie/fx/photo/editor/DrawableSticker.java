/*
 * Wraps a drawable as a sticker whose box is the drawable's intrinsic size. The constructor sets
 * the bounds once at the origin, so drawContent paints inside the box and Sticker.draw places it
 * with the matrix.
 */
package com.garrenor.movie.fx.photo.editor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker
{
    final Drawable drawable;

    public DrawableSticker(Drawable drawable)
    {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth()
    {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight()
    {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas)
    {
        drawable.draw(canvas);
    }
}
