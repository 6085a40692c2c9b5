/*
 * Renders a small HTML-like markup (b, i, font color, img with src/width/height, and br/p breaks)
 * inside a TextView using its own layout and drawing. When the text changes, onMeasure has
 * parseSegments turn it into a flat list of segments, then checks whether every image URL already
 * has a cached bitmap. measureHeight lays those segments out greedily into lines as wide as the
 * view, and onDraw walks the same lines, drawing styled text and scaled bitmaps. Bitmaps arrive
 * through the imageGetter callback, which fills imageCache and asks for a new layout and redraw.
 * onTouchEvent hit-tests the image rectangles recorded by onDraw to report image taps.
 */
package com.valrevio.kdtk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends TextView {

	private final static String LOG_TAG = "RichTextView";
	/**
	 * Placeholder drawn for images not yet cached, and used for sizing when an image has neither
	 * numeric size nor cached bitmap.
	 */
	private Bitmap defaultBitmap;
	/**
	 * Last text parsed; onMeasure reparses only when getText() differs from it.
	 */
	private String lastText = "";
	private ImageClickListener imageClickListener;
	private ResourceLoadListener resourceLoadListener;
	private ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
	/**
	 * Layout result, emptied at the start of every onMeasure and rebuilt by measureHeight.
	 */
	private ArrayList<TextLine> lines = new ArrayList<TextLine>();
	private boolean centerVertical = true;//默认图文居中对齐
	private boolean imageClickable = true;//默认图片可点击
	private float downX;
	private float downY;
	private final int TYPE_TEXT = 10;
	private final int TYPE_IMAGE = 11;
	private final int TYPE_BREAK = 12;
	/**
	 * True once every image segment has an imageCache entry. While it is false and
	 * waitingForImages is true, measuring and drawing are skipped.
	 */
	private boolean contentLoaded = false;
	/**
	 * Set by parseSegments when an image has no size, no placeholder and no bitmap at once.
	 */
	private boolean waitingForImages = false;
	private HashMap<String, ImageCache> imageCache = new HashMap<String, ImageCache>();

	/**
	 * Pixel sizes that parseSegments enlarges small images toward; changes apply only at the next
	 * reparse.
	 */
	private int imageMinWidth = 0;
	private int imageMinHeight = 0;

	/**
	 * Fields are shared by type: text segments keep style ("bold"/"italic") and a color string,
	 * image segments keep width and height as decimal strings with the URL in content, and break
	 * segments carry nothing.
	 */
	class TextSegment {
		public int type;
		public String styleOrWidth;
		public String colorOrHeight;

		public StringBuilder content = null;

		public TextSegment() {
			content = new StringBuilder();
		}
	}

	/**
	 * Width sums the pixel widths of its segments; height is the tallest item on the line.
	 */
	class TextLine {
		public float width;
		public float height;

		public ArrayList<TextSegment> segments = new ArrayList<TextSegment>();

	}

	class ImageCache {
		String url;
		Bitmap bitmap;
		
		/** 此图片本身裁剪区域 */
		Rect sourceRect;
		
		/** 实际绘制区域 */
		Rect drawRect;
	}

	public interface ImageClickListener {
		/**
		 * 图片点击触发的事件。如未设置该监听器，则自动跳转到图片查看界面
		 */
		void onImageClick(String url, Bitmap bitmap);
	}
	
	public interface ResourceLoadListener {
		
		/**
		 * 资源加载中
		 */
		void onResourceLoading();
		
		/**
		 * 资源已加载
		 */
		void onResourceLoaded();
	}

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index: 0 centre alignment, 1 clickable images, 2 placeholder
		// resource, 3 and 4 minimum image size already in pixels.
		TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.RichTextView);
		centerVertical = arr.getBoolean(0,true);
		//默认图片可点击
		imageClickable = arr.getBoolean(1,true);
		imageMinWidth = arr.getDimensionPixelOffset(3,0);
		imageMinHeight = arr.getDimensionPixelOffset(4,0);
		int resId = arr.getResourceId(2, 0);
		if (resId > 0) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
		arr.recycle();
	}

	public void setCenterVertical(boolean center) {
		centerVertical = center;
	}

	public void setOnImageClickListener(ImageClickListener listener) {
		imageClickListener = listener;
	}
	
	public void setOnResourceLoadListener(ResourceLoadListener listener) {
		resourceLoadListener = listener;
	}

	public void setDefaultBitmap(Bitmap bitmap) {
		defaultBitmap = bitmap;
	}
	
	/**
	 * Takes dp values, unlike the XML attributes, and converts them to pixels.
	 */
	public void setImageMinSize(int width, int height) {
		imageMinWidth = DensityUtil.dp2px(getResources(), width);
		imageMinHeight = DensityUtil.dp2px(getResources(), height);
	}
	
	public void setImageClickable(boolean clickable) {
		imageClickable = clickable;
	}

	@Override
	public void onDraw(Canvas canvas) {

		TextPaint paint = getPaint();
		paint.getFontMetrics();

		float y = getPaddingTop();
		// Drawing goes ahead unless images are still awaited.
		if (contentLoaded || !waitingForImages) {
			for (TextLine line : lines) {
				float x = getPaddingLeft();
				for (TextSegment seg : line.segments) {
					paint.setColor(getCurrentTextColor());
					if (seg.type == TYPE_TEXT) {
						if ("bold".equals(seg.styleOrWidth)) {
							paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
						} else if ("italic".equals(seg.styleOrWidth)) {
							paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
						} else {
							paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
						}
						if (!TextUtils.isEmpty(seg.colorOrHeight)) {
							try {
								int color = Color.parseColor(seg.colorOrHeight);
								paint.setColor(color);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String text = seg.content.toString();
						
						/** 上下居中处理 */
						float spacePading = (line.height - getTextSize()) / 2.0f;
						float baseY = y + getTextSize() ;
						if(centerVertical){
							baseY = baseY + spacePading - DensityUtil.dp2px(getResources(), 5);
						}
						
						canvas.drawText(text, x, baseY, paint);

						float w = paint.measureText(text);
						x += w;
					} else if (seg.type == TYPE_IMAGE) {
						// Size comes from the segment strings; measureHeight has already written a
						// cached bitmap's size into them, and unparsable values fall back to the
						// placeholder size or 0.
						int img_w = 0;
						int img_h = 0;
						try {
							img_w = Integer.valueOf(seg.styleOrWidth);
							img_h = Integer.valueOf(seg.colorOrHeight);
						} catch (Exception e) {
							img_w = defaultBitmap == null ? 0 : defaultBitmap.getWidth();
							img_h = defaultBitmap == null ? 0 : defaultBitmap.getHeight();
						}

						// Offset of the image inside its line: centred, or aligned to the line
						// bottom. Line height already includes the 10dp margin from measureHeight.
						float py;
						if (centerVertical) {
							py = (line.height - img_h) / 2f;
						} else {
							py = line.height - img_h;
						}

						String url = seg.content.toString();
						// Only cached images get a drawRect, so placeholders are never reported as
						// tapped.
						if (imageCache.containsKey(url)) {
							ImageCache cache = imageCache.get(url);
							
							//记录绘制区域
							cache.drawRect = new Rect((int)x, (int) (y + py), (int)(img_w + x), (int) (y + py + img_h));
							Bitmap bmp = Bitmap.createScaledBitmap(cache.bitmap, img_w, img_h, true);
							canvas.drawBitmap(bmp, x, y + py, paint);
						} else {
							if (defaultBitmap != null) {
								Bitmap bmp = Bitmap.createScaledBitmap(defaultBitmap, img_w, img_h, true);
								canvas.drawBitmap(bmp, x, y + py, paint);
							}
						}
						// x advances by the image width even when nothing is drawn, keeping later
						// segments where measureHeight placed them.
						x += img_w;
					}
				}
				y += line.height;
			}
		} else {
			Log.d(LOG_TAG, "Skip onDraw, Wait image load complete.");
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		lines.clear();

		int width = 0;
		int height = 0;
		int wspecMode = MeasureSpec.getMode(widthMeasureSpec);
		int wspecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hspecMode = MeasureSpec.getMode(heightMeasureSpec);
		int hspecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width is always the spec size, whatever the mode.
		width = wspecSize;

		String text = getText().toString();
		// New text: drop cached bitmaps, reparse and report loading. The cache may refill during
		// parsing when the getter returns a drawable at once.
		if (!lastText.equals(text)) {
			lastText = text;
			imageCache.clear();
			contentLoaded = false;

			parseSegments(width, text);
			if (null != resourceLoadListener) {
				resourceLoadListener.onResourceLoading();
			}
		}

		// Stops at the first image segment whose URL has no cache entry and calls super.onMeasure
		// so a measured size is still set. If the loop reaches the end (for example, text without
		// images), the content counts as loaded.
		if (!contentLoaded) {
			int index = 0;
			for (; index < segments.size(); index++) {
				TextSegment segment = segments.get(index);
				if (segment.type != TYPE_IMAGE) {
					continue;
				}
				String url = segment.content.toString();
				if (!imageCache.containsKey(url)) {
					contentLoaded = false;

					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					break;
				}
			}

			if (index == segments.size()) {
				contentLoaded = true;
				waitingForImages = false;
				if (null != resourceLoadListener) {
					resourceLoadListener.onResourceLoaded();
				}
			}
		}

		if (contentLoaded || !waitingForImages) {

			int realHeight = measureHeight(width);
			// EXACTLY keeps the requested height, the other modes use the laid-out height; padding
			// is then added to whichever was chosen.
			switch (hspecMode) {
			case MeasureSpec.EXACTLY:
				height = hspecSize;
				break;
			case MeasureSpec.AT_MOST:
				height = realHeight;
				break;
			case MeasureSpec.UNSPECIFIED:
				height = realHeight;
				break;
			}
			height += getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(width, height);
		} else {
			Log.d(LOG_TAG, "Skip onMeasure, Wait image load complete.");
		}
	}

	/**
	 * Appends lines to lines and returns the sum of their heights. Each text character and each
	 * image goes on the last line while it fits, otherwise on a new one.
	 */
	private int measureHeight(int width) {
		int lineWidth = width - getPaddingLeft() - getPaddingRight();

		for (TextSegment segment : segments) {

			// 取上一行尾部状态
			TextLine lastline = null;
			// Room left at the end of the previous line; it stays 0 when that line is full or ends
			// in a break, so no text is added to it.
			float lastfree = 0;
			if (lines.size() > 0) {
				lastline = lines.get(lines.size() - 1);
				if (lastline != null && lastline.width < lineWidth) {
					if (lastline.segments.get(lastline.segments.size() - 1).type != TYPE_BREAK)
						lastfree = lineWidth - lastline.width;
				}
			}

			if (segment.type == TYPE_IMAGE) {

				int w_img = 0;
				int h_img = 0;
				// Missing sizes are taken from the cached bitmap and written back into the
				// segment, so onDraw uses the same size.
				try {
					w_img = Integer.valueOf(segment.styleOrWidth);
					h_img = Integer.valueOf(segment.colorOrHeight);
				} catch (Exception e) {
					String url = segment.content.toString();
					if (imageCache.containsKey(url)) {
						ImageCache cache = imageCache.get(url);
						w_img = cache.bitmap.getWidth();
						h_img = cache.bitmap.getHeight();
						segment.styleOrWidth = w_img + "";
						segment.colorOrHeight = h_img + "";
					} else {
						w_img = defaultBitmap == null ? 0 : defaultBitmap.getWidth();
						h_img = defaultBitmap == null ? 0 : defaultBitmap.getHeight();
					}
				}

				// 上下留点空间
				h_img += DensityUtil.dp2px(getResources(), 10);

				if (lastline == null || lastline.width >= lineWidth - w_img) {
					TextLine curline = new TextLine();
					curline.segments.add(segment);
					curline.width = w_img;
					curline.height = h_img;
					lines.add(curline);
				} else {
					lastline.segments.add(segment);
					lastline.width += w_img;
					lastline.height = Math.max(lastline.height, h_img);
				}
			} else if (segment.type == TYPE_TEXT) {

				int pos = 0;
				int strlen = segment.content.length();
				String text = segment.content.toString();
				char[] chars = text.toCharArray();
				float[] widths = new float[strlen];
				getPaint().getTextWidths(text, widths);

				TextSegment fillseg = null;
				// First fill the previous line's tail with a copy of this segment's style, as long
				// as characters fit in lastfree.
				if (lastfree > widths[0]) {
					fillseg = new TextSegment();
					fillseg.type = segment.type;
					fillseg.styleOrWidth = segment.styleOrWidth;
					fillseg.colorOrHeight = segment.colorOrHeight;
					lastline.segments.add(fillseg);
				}

				TextLine newline = null;
				TextSegment newseg = null;
				while (pos < strlen) {
					// A newline ends the current line with a break segment and makes the next
					// character open a new line.
					if (chars[pos] == '\n') {
						// 添加换行符
						TextSegment crlnseg = new TextSegment();
						crlnseg.type = TYPE_BREAK;
						if (fillseg != null) {
							lastline.segments.add(crlnseg);
							fillseg = null;
						} else if (newline != null) {
							newline.segments.add(crlnseg);
							newline = null;
							newseg = null;
						}

						pos += 1;
						continue;
					} else if (fillseg != null && lastfree > widths[pos]) {
						fillseg.content.append(chars[pos]);
						lastfree -= widths[pos];
						lastline.width += widths[pos];
						pos += 1;
						continue;
					}

					// Once a character does not fit in the tail, filling stops for the rest of
					// this segment.
					fillseg = null;
					if (newline == null) {
						newline = new TextLine();
						newline.width = 0;
						// New text lines take the TextView line height; filled tails keep the
						// height they had.
						newline.height = getLineHeight();
						lines.add(newline); // 新行
					}

					if (newseg == null) {
						newseg = new TextSegment();
						newseg.type = segment.type;
						newseg.styleOrWidth = segment.styleOrWidth;
						newseg.colorOrHeight = segment.colorOrHeight;
						newline.segments.add(newseg);
					}

					// When the character does not fit, pos is not advanced, so the next loop
					// starts a new line with it. An empty line always takes one character, so a
					// character wider than the whole line still advances.
					if (newline.width < lineWidth - widths[pos] || newline.width == 0) {
						newseg.content.append(chars[pos]);
						newline.width += widths[pos];
						pos += 1;
					} else {
						newline = null;
						newseg = null;
					}
				}
			}
		}

		int totalHeight = 0;
		for (TextLine line : lines) {
			totalHeight += line.height;
		}

		return totalHeight;
	}

	/**
	 * Works through the text: plain text before the first supported opening tag becomes a segment,
	 * then the tag becomes one, then the text is cut after the tag's end. width is the full
	 * measured width, padding included.
	 */
	private void parseSegments(int width, String text) {
		String substr = text.replaceAll("<br/>", "\n");
		substr = substr.replaceAll("<BR/>", "\n");
		substr = substr.replaceAll("<p/>", "\n");
		substr = substr.replaceAll("<P/>", "\n");
		segments.clear();

		while (!TextUtils.isEmpty(substr)) {
			int endpos = 0;
			Pattern p = Pattern.compile("<(b|img|i|font)([^>]*)>");
			Matcher m = p.matcher(substr);
			if (m.find()) {
				String tag = m.group(1);
				String property = m.group(2);

				// Plain text before the tag, found by the first occurrence of "<" plus the tag
				// name.
				String gentxt = substr.substring(0, substr.indexOf("<" + tag));
				if (!TextUtils.isEmpty(gentxt)) {
					TextSegment segment = new TextSegment();
					segment.type = TYPE_TEXT;
					segment.content.append(gentxt);
					segments.add(segment);
				}

				TextSegment segment = new TextSegment();
				if (tag.startsWith("img")) {
					segment.type = TYPE_IMAGE;
					p = Pattern.compile("src=\"(\\S+)\"");
					m = p.matcher(property);
					if (m.find()) {
						segment.content.append(m.group(1));
					}

					p = Pattern.compile("width=\"(\\S+)\"");
					m = p.matcher(property);
					if (m.find())
						segment.styleOrWidth = m.group(1).replaceAll("px", "");

					p = Pattern.compile("height=\"(\\S+)\"");
					m = p.matcher(property);
					if (m.find())
						segment.colorOrHeight = m.group(1).replaceAll("px", "");

					// The image tag is taken to end at the first "/>" in the remaining text.
					endpos = substr.indexOf("/>") + 2;

					// Scale to fit the width, then enlarge toward the minimum size. Example: width
					// 300, 600x400 becomes 300x200; with minimum width 100 and no minimum height,
					// 50x40 gives ratio 0.5 and becomes 100x80.
					try {
						float w = Integer.valueOf(segment.styleOrWidth);
						float h = Integer.valueOf(segment.colorOrHeight);

						if (w > width) {
							h = width * h / w;
							w = width;
						}
						
						float ratioW = 1.0f;
						float ratioH = 1.0f;
						if (w < imageMinWidth) {
							ratioW = w / imageMinWidth;
						}
						
						if (h < imageMinHeight) {
							ratioH = h / imageMinHeight;
						}
						
						// Keeps the smaller ratio, which is the larger enlargement.
						if (!(ratioW < ratioH)) {
							ratioW = ratioH;
						}
						if (ratioW < 1.0f) {

							//要放大的尺寸大于控件宽度，将进行压缩
							if(w / ratioW > width) {
								ratioW = w / width;
							}
							w = w / ratioW;
							h = h / ratioW;
						}
						segment.styleOrWidth = "" + (int) w;
						segment.colorOrHeight = "" + (int) h;
					} catch (Exception e) {
						// A missing or non-numeric size clears both values, so the size is later
						// taken from the bitmap or placeholder.
						segment.styleOrWidth = null;
						segment.colorOrHeight = null;
					}

				} else {
					segment.type = TYPE_TEXT;

					// The content pattern is built from the matched tag taken literally. Nested
					// tags are not matched.
					p = Pattern.compile(Pattern.quote(m.group(0)) + "([^<]*)</" + tag + ">");
					m = p.matcher(substr);
					if (m.find())
						segment.content.append(m.group(1));

					if (tag.equals("b")) {
						segment.styleOrWidth = "bold";
						endpos = substr.indexOf("</b>") + 4;
					} else if (tag.equals("i")) {
						segment.styleOrWidth = "italic";
						endpos = substr.indexOf("</i>") + 4;
					} else if (tag.startsWith("font")) {
						p = Pattern.compile("color=\"(\\S+)\"");
						m = p.matcher(property);
						if (m.find())
							segment.colorOrHeight = m.group(1);
						endpos = substr.indexOf("</font>") + 7;
					}
				}

				// Tags with no content, such as img without src or an empty b, add no segment.
				if (segment.content.length() > 0) {
					segments.add(segment);
					if (segment.type == TYPE_IMAGE) {
						String url = segment.content.toString();
						// A drawable returned at once goes straight into the cache through the
						// callback.
						Drawable drawable = imageGetter.getDrawable(url);
						if (drawable != null) {
							imageGetter.onImageGetted(url, null, ((BitmapDrawable) drawable).getBitmap());
						} else if (defaultBitmap == null && (TextUtils.isEmpty(segment.styleOrWidth) || TextUtils.isEmpty(segment.colorOrHeight))) {
							waitingForImages = true;
						}
					}
				}

				substr = substr.substring(endpos);
			} else {
				TextSegment segment = new TextSegment();
				segment.type = TYPE_TEXT;
				segment.content.append(substr);
				segments.add(segment);

				break;
			}
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true for the down event keeps the up event coming to this view.
		boolean handled = true;

		if (imageClickable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				float dp = DensityUtil.dp2px(getResources(), 1.0f);

				// Movement over 20dp between down and up counts as a drag, not a tap.
				if (Math.abs(x - downX) > 20 * dp || Math.abs(y - downY) > 20 * dp) {
					return super.onTouchEvent(event);
				}

				Collection<ImageCache> images = imageCache.values();
				for (ImageCache image : images) {
					if (image == null || image.drawRect == null)
						continue;

					if (x > image.drawRect.left && x < image.drawRect.right && y > image.drawRect.top
							&& y < image.drawRect.bottom) {
						if (imageClickListener != null) {
							Log.i(LOG_TAG, "image clicked " + image.bitmap);
							imageClickListener.onImageClick(image.url, image.bitmap);
						} else {
							// Formula images from this service never open the viewer.
							if (image.url.startsWith("http://texmath.") && image.url.contains("mathtex.cgi")) {
								// 公式图片不打开图片查看界面
							} else {
								Intent intent = new Intent("com.android.intent.action.ViewScaleImage");
								intent.setPackage(getContext().getApplicationContext().getPackageName());
		
								// The bitmap is passed to the viewer through BeanManager rather
								// than inside the intent.
								BeanManager.addParam("image", image.bitmap);
								getContext().startActivity(intent);
							}
						}
						return handled;
					}
				}
				return super.onTouchEvent(event);
			default:
				handled = super.onTouchEvent(event);
			}
		} else {
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	/**
	 * Stores each non-null bitmap by URL. requestLayout reruns onMeasure, which sees the new
	 * entry, and invalidate redraws; a null bitmap leaves the image unloaded.
	 */
	private ImageGetter imageGetter = new ImageGetter(getContext(), null) {
		@Override
		public void onImageGetted(String url, String attach, Bitmap bitmap) {
			if (bitmap != null) {
				ImageCache cache = new ImageCache();
				cache.url = url;
				cache.bitmap = bitmap;
				cache.sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				imageCache.put(url, cache);

				// 重新绘制html
				requestLayout();
				invalidate();
			}
		}
	};

}
