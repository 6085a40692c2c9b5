/*
 * Loads a remote image into an ImageView through DisplayUtil.ImageLoader, showing a centered
 * placeholder while the loader reports the image as not cached. When a bitmap arrives it is
 * center-cropped to the view's current size, optionally turned into a bordered circle or
 * rounded-corner bitmap, and shown with the caller's saved scale type, after which the listener is
 * told. The loader field marks the latest request, so results from earlier loadUrl calls are
 * dropped. Placeholder resources are read when loadUrl runs, while the style settings are read
 * only when the bitmap arrives.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 在线图片显示组件。
 */
public class NetworkImageView extends ImageView {
    /**
     * 动画图像资源。
     */
    private int animationResource;
    /**
     * 默认背景图像资源。
     */
    private int defaultResource;
    /**
     * 动画。
     */
    private AnimationDrawable loadingAnimation;
    /**
     * 圆形风格。
     */
    private boolean circle;
    /**
     * 当前组件的缩放类型。
     */
    private ScaleType scaleType;
    /**
     * 线条宽度。
     */
    private float wireWidth;
    /**
     * 线条颜色。
     */
    private int wireColor;
    /**
     * 加载完毕事件监听器。
     */
    private ImageLoadListener imageLoadListener;
    /**
     * 处理完毕的位图。
     */
    private Bitmap processedBitmap;
    /**
     * 在线图片加载器。
     */
    private DisplayUtil.ImageLoader loader;
    /**
     * 图片地址。
     */
    private String url;
    /**
     * 圆角风格。
     */
    private boolean roundCorner;
    /**
     * 圆角半径。
     */
    private float cornerAngle;

    public NetworkImageView(Context context) {
        super(context);
        // Keeps the scale type given at construction or in XML, so it can be restored after the
        // placeholder forces CENTER.
        scaleType = super.getScaleType();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleType = super.getScaleType();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleType = super.getScaleType();
    }

    /**
     * 设置图片加载事件的监听器。
     *
     * @param listener 事件监听器。
     */
    public void setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    /**
     * 获取当前组件加载的位图。
     *
     * @return 当前组件加载的位图。
     */
    public Bitmap getBitmap() {
        // Falls back to the current drawable before any load has finished, and yields null
        // while that drawable is not a BitmapDrawable, such as the loading animation.
        if (processedBitmap != null) {
            return this.processedBitmap;
        }
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    /**
     * 设置默认图片图像资源。
     *
     * @param resid 默认图片资源id。
     */
    public void setDefaultResource(int resid) {
        defaultResource = resid;
    }

    /**
     * 设置动画图像资源。
     *
     * @param resid 动画资源id。
     */
    public void setAnimationResource(int resid) {
        animationResource = resid;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested scale type is always stored. It goes to ImageView at once only when no
        // load has started or the current loader reports cached; otherwise the placeholder keeps
        // CENTER and the stored value is applied on completion.
        this.scaleType = scaleType;
        if (loader == null || loader.cached()) {
            super.setScaleType(scaleType);
        }
    }

    /**
     * 设置圆角风格。
     *
     * @param rangAngleDp 圆角半径，单位：dp。
     * @param wireWidthDp 线条宽度，单位：dp。
     * @param wireColor   线条颜色
     */
    public void setRoundCorner(float rangAngleDp, float wireWidthDp, int wireColor) {
        // Circle and rounded-corner styles exclude each other, and the last setter called wins.
        // Sizes stay in dp and are converted to pixels only when a bitmap arrives.
        circle = false;
        roundCorner = true;
        cornerAngle = rangAngleDp;
        wireWidth = wireWidthDp;
        this.wireColor = wireColor;
    }

    /**
     * 设置圆形风格。
     *
     * @param wireWidthDp 线条宽度，单位：dp。
     * @param wireColor   线条颜色。
     */
    public void setCircle(int wireWidthDp, int wireColor) {
        circle = true;
        roundCorner = false;
        wireWidth = wireWidthDp;
        this.wireColor = wireColor;
    }

    /**
     * 设置图片地址。
     *
     * @param url 图片地址。
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 加载图片，加载成功后回调imageLoadListener.onBitmapLoaded()方法。
     */
    public void loadUrl() {
        loadUrl(url);
    }

    /**
     * 加载图片，加载成功后回调imageLoadListener.onBitmapLoaded()方法。
     *
     * @param url 图片地址。
     */
    public void loadUrl(String url) {
        // A null or empty url does nothing: no placeholder, no new loader, and the current image
        // stays.
        if (!TextUtils.isEmpty(url)) {
            loader = new DisplayUtil.ImageLoader(url);
            if (!loader.cached()) {
                // 还未缓存
                super.setScaleType(ScaleType.CENTER);
                // Placeholder precedence is animationResource, then defaultResource, then the
                // built-in R.anim.image_loading. An id of zero or less counts as unset, and zero
                // is the fields' default.
                if (animationResource > 0) {
                    // 显示动画
                    setImageResource(animationResource);
                    // The cast requires the resource to inflate to an AnimationDrawable; it is
                    // stopped when a bitmap arrives.
                    loadingAnimation = (AnimationDrawable) getDrawable();
                    loadingAnimation.start();
                } else {
                    if (defaultResource > 0) {
                        // 显示默认图片
                        setImageResource(defaultResource);
                    } else {
                        // 显示默认动画
                        setImageResource(R.anim.image_loading);
                        loadingAnimation = (AnimationDrawable) getDrawable();
                        loadingAnimation.start();
                    }
                }
            }
            // Captured so the callback can compare it with the field. After loadUrl(A) and then
            // loadUrl(B), a late result for A sees currentLoader != loader and is ignored.
            final DisplayUtil.ImageLoader currentLoader = loader;
            loader.load(new DisplayUtil.LoadListener() {

                @Override
                public void onLoadComplete(String url, String localPath, Bitmap bitmap) {
                    // A null bitmap changes nothing, so the placeholder and any running animation
                    // stay.
                    if (bitmap != null && currentLoader == loader) {
                        if (loadingAnimation != null && loadingAnimation.isRunning()) {
                            loadingAnimation.stop();
                        }
                        // 回收之前处理后的位图
                        if (processedBitmap != null) {
                            // The previously shown bitmap is recycled, so a bitmap obtained
                            // earlier from getBitmap or onBitmapLoaded becomes unusable.
                            processedBitmap.recycle();
                        }
                        // Cropping uses the view's size at this moment. When a separate cropped
                        // bitmap comes back, the loader's bitmap is recycled.
                        Bitmap bp = DisplayUtil.getCenterCropBitmap(bitmap, getWidth(), getHeight());
                        if (bp != bitmap) {
                            // 回收原始位图
                            bitmap.recycle();
                        }
                        // The circle and rounded-corner conversions each produce a new bitmap, so
                        // the cropped intermediate is recycled. The plain case shows the cropped
                        // bitmap itself.
                        if (circle) {
                            // 圆形图片
                            processedBitmap = DisplayUtil.toCircle(bp, DisplayUtil.dp2px(getResources(), wireWidth),
                                    wireColor);
                            bp.recycle();
                        } else if (roundCorner) {
                            // 圆角图片
                            processedBitmap = DisplayUtil.toRoundCorner(bp,
                                    DisplayUtil.dp2px(getResources(), cornerAngle),
                                    DisplayUtil.dp2px(getResources(), wireWidth), wireColor);
                            bp.recycle();
                        } else {
                            // 普通图片
                            processedBitmap = bp;
                        }
                        // Goes through the overriding setter, so the stored scale type reaches
                        // ImageView only if the loader reports cached at this point.
                        NetworkImageView.this.setScaleType(scaleType);
                        NetworkImageView.this.setImageBitmap(processedBitmap);
                        if (imageLoadListener != null) {
                            imageLoadListener.onBitmapLoaded(processedBitmap);
                        }
                    }
                }
            });
        }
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

    /**
     * 图片加载事件监听器。
     */
    public interface ImageLoadListener {

        /**
         * 当加载成功时回调。
         *
         * @param bitmap 图片。
         */
        public void onBitmapLoaded(Bitmap bitmap);
    }
}
