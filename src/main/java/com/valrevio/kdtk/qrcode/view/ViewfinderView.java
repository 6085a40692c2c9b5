/*
 * Draws the scanner overlay over the framing rectangle that CameraFrameManager reports, and
 * animates a progress bar by redrawing itself. onDraw stops early until a manager and a rectangle
 * both exist. On its first full pass it builds the paint and both bitmaps at the rectangle's size.
 * Each draw then moves scanLineY down one step and posts a delayed invalidate of just that
 * rectangle, so the loop keeps itself running. drawViewfinder resets the position and starts a
 * redraw.
 */
package com.valrevio.kdtk.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.qrcode.camera.CameraFrameManager;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * This view is overlaid on top of the camera preview. It draws the scanner background
 * inside the framing rect and the animated progress bar.
 */
public class ViewfinderView extends View {

    private Bitmap backgroundBitmap;
    private Paint paint;
    private int scanLineY = 0;
    private Bitmap progressBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (CameraFrameManager.get() == null) {
            return;
        }
        Rect rect = CameraFrameManager.get().getFramingRect();

        if (rect == null) {
            return;
        }

        // error holds DisplayUtil.dp2px for 1 and scales both the stroke width and the step per
        // frame, for example 3 gives a 30 px step.
        int error = DisplayUtil.dp2px(getResources(), 1);

        // A null paint marks the first draw; the bitmaps are sized to the rectangle as it is then
        // and are not rebuilt if it changes later.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3 * error);
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            backgroundBitmap = DisplayUtil.getBitmap(getResources(), R.drawable.qr_scanner_bg, width, height);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_progress_bar);
            // Stretched to the rectangle's width only, keeping the bar image's own height.
            progressBitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight(), true);

            bitmap.recycle();

            scanLineY = rect.top;
        }

        canvas.drawBitmap(backgroundBitmap, rect.left, rect.top, paint);

        int paddingTop = 10;

        // Distance the line has travelled; delay grows with it by integer division, so 200 px
        // gives 10 ms.
        int progressHeight = scanLineY - rect.top;
        long delay = progressHeight / 20;
        // While the travelled distance is shorter than the bar, only its bottom rows are cut out,
        // so a 60 px bar at 40 px shows rows 20 to 59 at the top of the rectangle.
        if (progressHeight > 0 && progressHeight < progressBitmap.getHeight()) {
            Bitmap bitmap = Bitmap.createBitmap(progressBitmap, 0, progressBitmap.getHeight() - progressHeight,
                    progressBitmap.getWidth(), progressHeight, null, false);

            canvas.drawBitmap(bitmap, rect.left, rect.top + paddingTop, paint);
            bitmap.recycle();

        } else if (progressHeight > 0) {
            // Once the travel covers the whole bar, the bar is drawn with its bottom edge
            // paddingTop above scanLineY.
            canvas.drawBitmap(progressBitmap, rect.left, scanLineY - progressBitmap.getHeight() - paddingTop, paint);
        }

        // The clamp below guarantees an exact hit on rect.bottom, which then restarts from the top
        // after a 300 ms pause.
        if (scanLineY == rect.bottom) {
            scanLineY = rect.top;
            delay = 300;
        } else {
            scanLineY += 10 * error;

            if (scanLineY > rect.bottom) {
                scanLineY = rect.bottom;
            }
        }

        // Request another update, repainting only the framing rect.
        postInvalidateDelayed(delay, rect.left, rect.top, rect.right, rect.bottom);

    }

    public void drawViewfinder() {
        // Resetting to 0 rather than rect.top keeps progressHeight at or below zero, so no bar is
        // drawn until scanLineY passes rect.top again.
        scanLineY = 0;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {

    }

    public void addPossibleResultPoint(ResultPoint point) {

    }
}
