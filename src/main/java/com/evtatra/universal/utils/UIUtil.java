/*
 * Renders a drawable into a new bitmap of a given size and wraps it as a BitmapDrawable.
 */
package com.evtatra.universal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class UIUtil {

    /** A BitmapDrawable of w x h pixels showing the drawable. */
    public static BitmapDrawable zoomDrawable(Drawable drawable, int w, int h, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bounds are saved and restored around the draw, so other users of the same drawable
        // keep their layout. For w = h = 48 the result is a 48 x 48 ARGB_8888 bitmap.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
