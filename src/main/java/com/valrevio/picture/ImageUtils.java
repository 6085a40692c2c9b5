/*
 * Helpers for drawing bitmaps into shaped frames. getBitmap unwraps a BitmapDrawable.
 * drawBitmapToCanvas fills a width by height rect, taken from an ImageConfigBuilder, with the
 * image center-cropped, clipped to a circle or rounded corners, and optionally stroked.
 */
package com.valrevio.picture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * Returns null for any drawable that is not a BitmapDrawable.
	 */
	public static Bitmap getBitmap(Drawable drawable) {
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * 按配置的宽高把图片裁成圆形或圆角画到画布上(居中裁剪)
	 */
	public static void drawBitmapToCanvas(Canvas canvas, Bitmap bitmap, ImageConfigBuilder config) {
		int w = config.getWidth();
		int h = config.getHeight();
		float density = Resources.getSystem().getDisplayMetrics().density;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger of the two scales makes the image cover the rect, and the translate centers
		// the overflow. For example, 200x100 into 100x100 scales by 1 and shifts -50 horizontally.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		RectF rect = new RectF(0, 0, w, h);
		// A circle uses half the shorter side as its radius, so a non-square rect gets pill-shaped
		// ends. Otherwise the dp radius is converted to pixels, and a radius of zero gives a plain
		// rect.
		float radius = config.getCircle() ? Math.min(w, h) / 2f : config.getRoundRadius() * density;
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (config.getStrokeWidth() > 0) {
			Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setStrokeWidth(config.getStrokeWidth() * density);
			stroke.setColor(config.getStrokeColor());
			// The stroke is drawn on the same rect and radius, centered on the edge, so half its
			// width falls outside the rect.
			canvas.drawRoundRect(rect, radius, radius, stroke);
		}
	}
}
