package com.mirerix.swipeshortcuts.Helpers;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Pixel conversion, drawables to bitmaps and gesture pictures.
 */
public class BitmapHelper {

    /**
     * The side of a list row's gesture picture, as gestureImageView in row_layout_with_gesture.
     */
    private static final int ROW_GESTURE_SIZE_DP = 48;

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the drawable into a square bitmap of sizeDp.
     */
    public static Bitmap convertToBitmap(Drawable drawable, Context context, int sizeDp) {
        int size = Math.round(convertDpToPixel(sizeDp, context));
        return draw(drawable, size, size);
    }

    /**
     * Draws the drawable at its own size.
     */
    public static Bitmap convertToBitmap(Drawable drawable, Context context) {
        return draw(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Draws the gesture unscaled, where it was drawn on its overlay.
     */
    public static Bitmap toBitmapFullSize(Gesture gesture, float strokeWidth) {
        if (gesture == null) return null;
        Path path = gesture.toPath();
        RectF bounds = bounds(path);
        Bitmap bitmap = Bitmap.createBitmap(Math.round(bounds.right + strokeWidth),
                Math.round(bounds.bottom + strokeWidth), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, gesturePaint(strokeWidth));
        return bitmap;
    }

    /**
     * Draws the gesture centred and scaled into a list row's square picture, with a stroke of
     * strokeWidthDp.
     */
    public static Bitmap toBitmap(Gesture gesture, int strokeWidthDp, Context context) {
        if (gesture == null) return null;
        int size = Math.round(convertDpToPixel(ROW_GESTURE_SIZE_DP, context));
        float strokeWidth = convertDpToPixel(strokeWidthDp, context);
        Path path = gesture.toPath();
        RectF bounds = bounds(path);
        float scale = (size - strokeWidth) / Math.max(1, Math.max(bounds.width(), bounds.height()));
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(size / 2f, size / 2f);
        path.transform(matrix);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, gesturePaint(strokeWidth));
        return bitmap;
    }

    /**
     * The path's bounds; a gesture's own bounding box leaves out straight vertical or horizontal
     * strokes.
     */
    private static RectF bounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The same colour as the create screen's overlay, with round ends like its strokes.
     */
    private static Paint gesturePaint(float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
