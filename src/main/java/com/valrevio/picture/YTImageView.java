/*
 * An ImageView that loads its picture lazily from a URL or local path when it draws, sized to the
 * view's current width and height. setImageURL or setImagePath records the source; a new URL also
 * shows a loading placeholder with CENTER_INSIDE scaling. On each onDraw, needsRedraw compares the
 * source with displayedUrl and config with the lastConfig snapshot. If they differ, loadImage gets
 * a MarkedDrawable from DrawableManager, directly for a path or through ImageDownloader and
 * loadCallback for a URL. setImageDrawable marks the new drawable as displayed and the old one as
 * not, and content set any other way clears the recorded source.
 */
package com.valrevio.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.androidbase.tool.Logger;
import com.valrevio.kdtk.R;

public class YTImageView extends ImageView {

    private static String TAG = "IMG";

    private String url;
    private String path;
    /**
     * Source whose drawable is on screen; null makes needsRedraw treat any recorded url or path as
     * changed.
     */
    private String displayedUrl;
    // 加载时配置
    private ImageConfigBuilder config;
    /**
     * Snapshot of config taken in loadImage; needsRedraw reloads when config's width, height or
     * format no longer match it.
     */
    private ImageConfigBuilder lastConfig;
    /**
     * autoLoad is the lasting setting; shouldLoad is what onDraw checks, reset from autoLoad for
     * each new URL and forced true by show().
     */
    private boolean autoLoad = true;
    private boolean shouldLoad = true;

    // 加载时的默认图片
    private int loadingResId = 0;
    // 默认的scaleType属性
    private ScaleType defaultScaleType;

    public YTImageView(Context context) {
        super(context);
        // Captured so the original scale type can be restored after the placeholder switches to
        // CENTER_INSIDE.
        defaultScaleType = getScaleType();
    }

    public YTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultScaleType = getScaleType();
    }

    public YTImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultScaleType = getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Stored as the default so resetState and setImageDrawable restore the caller's choice,
        // not the placeholder's CENTER_INSIDE.
        defaultScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing url and path means needsRedraw returns false, so onDraw will not load over
        // content set directly.
        resetState();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        resetState();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        resetState();
        super.setImageURI(uri);
    }

    public void setImageURL(String url) {
        setImageURL(url, false);
    }

    /**
     * 设置图片链接到imageview上
     * 如果链接和原来的链接一致，则默认会在ondraw里动态缩放
     *
     * @param url
     */
    public void setImageURL(String url, boolean download) {
        // Only a non-empty URL that differs from the current one starts a new load; the same URL
        // again is a no-op and keeps the current image. An empty or null URL clears url and path
        // but shows no placeholder.
        if (TextUtils.isEmpty(url) || !url.equals(this.url)) {
            this.url = url;
            this.path = null;
            if (!TextUtils.isEmpty(this.url)) {
                shouldLoad = autoLoad;
                if (download) {
                    // Prefetch with a null callback; the result is not used here.
                    ImageDownloader.getInstance().getFile(this.url, null);
                }
                // The super calls leave defaultScaleType alone and skip this class's resetState,
                // which would clear the URL just stored.
                super.setScaleType(ScaleType.CENTER_INSIDE);
                if (loadingResId > 0) {
                    super.setImageResource(loadingResId);
                } else {
                    super.setImageResource(R.anim.image_loading);
                }
                // The placeholder may be an animation and does not play until it is started.
                Drawable drawable = getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }

    /**
     * No load happens here and shouldLoad is unchanged; the next onDraw loads the path only if
     * shouldLoad is already true.
     */
    public void setImagePath(String path) {
        this.url = null;
        this.path = path;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Null or a MarkedDrawable comes from this view's own loading, so the source is kept and a
        // real image restores the default scale type. Any other drawable is external content and
        // clears the source.
        if (drawable == null || drawable instanceof MarkedDrawable) {
            if (drawable != null && defaultScaleType != null
                    && !getScaleType().equals(defaultScaleType)) {
                super.setScaleType(defaultScaleType);
            }
        } else {
            resetState();
        }
        // Taken before super replaces it so the old drawable can be unmarked after the new one is
        // marked.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        setDisplayMark(drawable, true);
        setDisplayMark(previousDrawable, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "shw view detached:" + displayedUrl);
        // Nulling displayedUrl makes needsRedraw reload on the next draw if url or path is still
        // set; setImageDrawable(null) keeps them.
        displayedUrl = null;
        setImageDrawable(null);
        // Unregistered so a download that finishes later cannot set an image on a detached view.
        ImageDownloader.getInstance().removeCallback(loadCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Exceptions from loading or drawing are printed and the frame is dropped.
            if (shouldLoad && needsRedraw()) {
                loadImage();
            } else {
                Logger.v(TAG, "shw skip " + getWidth() + "x" + getHeight() + ":" + displayedUrl);
            }
            // Circle or round clipping is skipped while the loading animation is showing.
            if (config != null && (config.getCircle() || config.getRound())
                    && !(getDrawable() instanceof AnimationDrawable)) {
                Bitmap bitmap = ImageUtils.getBitmap(getDrawable());
                if (bitmap != null) {
                    // Sizing config here means that if the view is resized after a load,
                    // needsRedraw sees a width or height different from lastConfig and reloads on
                    // the next draw.
                    config.setWidth(getWidth());
                    config.setHeight(getHeight());
                    ImageUtils.drawBitmapToCanvas(canvas, bitmap, config);
                    return;
                }
            }
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置drawable的使用状态
     *
     * @param drawable
     * @param display
     */
    public static void setDisplayMark(Drawable drawable, boolean display) {
        // Recurses into LayerDrawable layers so nested MarkedDrawables are marked too; other
        // drawable types are ignored.
        if (drawable instanceof MarkedDrawable) {
            ((MarkedDrawable) drawable).setDisplayMark(display);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                Drawable layerItem = layerDrawable.getDrawable(i);
                setDisplayMark(layerItem, display);
            }
        }
    }

    /**
     * 显示图片
     */
    public void show() {
        shouldLoad = true;
        // loadImage does nothing while the view has zero size, but shouldLoad stays true so a
        // later onDraw loads.
        loadImage();
    }

    /**
     * 设置图片加载时的默认图片
     *
     * @param resid
     */
    public void setImageLoading(int resid) {
        this.loadingResId = resid;
    }

    /**
     * 设置绘制时是否自动加载
     *
     * @param autoLoad
     */
    public void setAutoLoading(boolean autoLoad) {
        this.autoLoad = autoLoad;
        // Applies at once: with false, onDraw never loads until show() is called, and each new URL
        // falls back to this setting.
        shouldLoad = autoLoad;
    }

    private ImageDownloader.DownloadCallback loadCallback = new ImageDownloader.DownloadCallback() {
        @Override
        public void onComplete(String url, String localFile) {
            // Ignores completions for a URL that is no longer current; for example,
            // setImageURL("b") before "a" finishes drops "a".
            if (YTImageView.this.url != null && YTImageView.this.url.equals(url)) {
                // 根据图片控件的宽高
                displayedUrl = YTImageView.this.url;
                // Decoded with config, which loadImage has already sized to the view.
                MarkedDrawable drawable = DrawableManager.getInstance().getDrawableByURL(url, localFile, config);
                if (drawable != null) {
                    setImageDrawable(drawable);
                } else {
                    Logger.w(TAG, "getDrawable Failure:" + url);
                }
            }
        }
    };

    public void setImageConfig(ImageConfigBuilder config) {
        this.config = config;
    }

    /**
     * Leaves config, lastConfig and shouldLoad untouched; only the source and scale type are
     * reset.
     */
    private void resetState() {
        displayedUrl = null;
        path = null;
        url = null;
        if (defaultScaleType != null && !getScaleType().equals(defaultScaleType)) {
            super.setScaleType(defaultScaleType);
        }
    }

    /**
     * 判断图片是否需要重新加载
     *
     * @return
     */
    private boolean needsRedraw() {
        // With no source at all, returns false. Before the first load, config or lastConfig is
        // null and this returns true. If displayedUrl matches url or path, it returns true only
        // for a width, height or format change; otherwise the source changed and it returns true.
        if (!TextUtils.isEmpty(displayedUrl) || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(path)) {
            if (config != null && lastConfig != null) {
                if (!TextUtils.isEmpty(displayedUrl) && (displayedUrl.equals(url) || displayedUrl.equals(path))) {
                    if (config.getWidth() != lastConfig.getWidth()) {
                        Logger.d(TAG, "shw width changed:"
                                + lastConfig.getWidth() + "->" + config.getWidth());
                        return true;
                    } else if (config.getHeight() != lastConfig.getHeight()) {
                        Logger.d(TAG, "shw height changed:"
                                + lastConfig.getHeight() + "->" + config.getHeight());
                        return true;
                    } else if (config.getFormat() != lastConfig.getFormat()) {
                        Logger.d(TAG, "shw format changed:"
                                + lastConfig.getFormat() + "->" + config.getFormat());
                        return true;
                    }
                } else {
                    Logger.d(TAG, "shw src changed:" + displayedUrl + "->[" + url + "]/[" + path + "]");
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载图片流程
     */
    private void loadImage() {
        // With zero size nothing loads, and the next draw with a real size tries again.
        if (getWidth() > 0 && getHeight() > 0) {
            if (config == null) {
                config = new ImageConfigBuilder();
            }
            if (lastConfig == null) {
                lastConfig = new ImageConfigBuilder();
            }
            config.setWidth(getWidth());
            config.setHeight(getHeight());
            // Copied after sizing, so lastConfig matches exactly what this load requests.
            ImageConfigBuilder.copyValue(config, lastConfig);
            // path wins over url when both are set.
            if (!TextUtils.isEmpty(path)) {
                Logger.d(TAG, "shw " + getWidth() + "x" + getHeight() + ":" + path);
                MarkedDrawable drawable = DrawableManager.getInstance().getDrawableByPath(path, config);
                if (drawable != null) {
                    setImageDrawable(drawable);
                    // displayedUrl is set only on success, so after a failed decode needsRedraw
                    // stays true and every draw retries.
                    displayedUrl = path;
                }
            } else if (!TextUtils.isEmpty(url)) {
                Logger.d(TAG, "shw " + getWidth() + "x" + getHeight() + ":" + url);
                // getFile receives loadCallback, which onDetachedFromWindow unregisters; a
                // non-empty local file is applied at once through the same callback.
                String localFile = ImageDownloader.getInstance().getFile(url, loadCallback);
                if (!TextUtils.isEmpty(localFile)) {
                    loadCallback.onComplete(url, localFile);
                } else {
                    Logger.w(TAG, "getLocalFile Failure:" + url);
                }
            } else {
                // No source: forget the displayed one so needsRedraw returns false.
                displayedUrl = null;
            }
        }

    }

}
