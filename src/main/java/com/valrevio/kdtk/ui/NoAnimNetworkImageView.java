/*
 * Shows a remote image loaded through DisplayUtil.ImageLoader, setting a default resource first
 * when the loader reports the image as not cached. One setUrl variant hands the result to the
 * caller's listener and leaves the view untouched. The other shows the bitmap in the view and
 * keeps it as originBitmap, but only if the view's tag is null or equals the loaded url.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.valrevio.kdtk.util.DisplayUtil;

public class NoAnimNetworkImageView extends BaseImageView {

    private Bitmap originBitmap;

    /**
     * 圆形风格。
     */
    private boolean roundStyle;

    public NoAnimNetworkImageView(Context context) {
        super(context);
    }

    public NoAnimNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAnimNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取当前组件加载的位图。
     *
     * @return 当前组件加载的位图。
     */
    public Bitmap getOriginBitmap() {
        // Before any load finishes this falls back to the current drawable, and yields null
        // unless that drawable is a BitmapDrawable.
        if (originBitmap != null) {
            return this.originBitmap;
        }
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    public void enableRoundStyle() {
        roundStyle = true;
    }

    /**
     * The result goes only to the caller's listener. The view is not updated with it, and
     * originBitmap is not set.
     */
    public void setUrl(String url, int defaultImg, DisplayUtil.LoadListener listener) {
        DisplayUtil.ImageLoader loader = new DisplayUtil.ImageLoader(url);
        if (!loader.cached()) {
            // 还未缓存
            setImageResource(defaultImg);
        }
        loader.load(listener);
    }

    /**
     * 加载。
     *
     * @param url        图片地址
     * @param defaultImg 默认图片
     */
    public void setUrl(String url, int defaultImg) {
        DisplayUtil.ImageLoader loader = new DisplayUtil.ImageLoader(url);
        if (!loader.cached()) {
            // 还未缓存
            setImageResource(defaultImg);
        }
        loader.load(new DisplayUtil.LoadListener() {
            @Override
            public void onLoadComplete(String url, String localPath, Bitmap bitmap) {
                // A tag lets a reused view reject stale results. With tag "B", a callback for url
                // "A" is ignored, while a null tag accepts every result.
                if (getTag() == null || url.equals(getTag())) {
                    if (bitmap != null) {
                        // The bitmap is stored and shown as delivered, with no cropping or
                        // recycling.
                        originBitmap = bitmap;
                        setImageBitmap(originBitmap);
                    }
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // A NullPointerException thrown while drawing is caught, and that frame's drawing is
        // dropped.
        try {
            super.draw(canvas);
        } catch (NullPointerException ne) {
        }
    }
}
