/*
 * Shows a swipeable pager of images, one full-size ImageView per page, and forwards a tap on any
 * page as a click on the pager itself. The public setters turn bitmaps, URLs or file paths into
 * the shared sources list and hand it to show. show replaces the list, notifies the inner adapter
 * and jumps to the requested page. The adapter builds each page on demand from sources. Bitmaps
 * are set directly, http/https strings are fetched on a background thread and posted back through
 * the main-thread handler, and other strings are decoded from disk, scaled down to the screen
 * size.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: 左右滑动翻页, 单击图片即点击本控件。
 * 图片来自位图、网址或本地文件(网址在后台线程下载)。
 */
public class ImageBrowserView extends ViewPager {

	/** 每页的图片来源: Bitmap 或 String(网址/路径) */
	private final List<Object> sources = new ArrayList<Object>();
	/**
	 * Carries download results back to the main thread, since the ImageViews may only be changed
	 * there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageBrowserView(Context context) {
		super(context);
		setAdapter(new BrowserAdapter());
	}

	public void setImageBitmaps(Bitmap[] bitmaps, int index) {
		List<Object> list = new ArrayList<Object>();
		for (Bitmap b : bitmaps) {
			list.add(b);
		}
		show(list, index);
	}

	public void setImageUrls(String[] urls, int index) {
		show(toList(urls), index);
	}

	public void setImagePaths(String[] paths, int index) {
		show(toList(paths), index);
	}

	/** 列表中可混有网址与本地路径 */
	public void setImageList(ArrayList<String> list, int index) {
		show(new ArrayList<Object>(list), index);
	}

	private static List<Object> toList(String[] arr) {
		List<Object> list = new ArrayList<Object>();
		for (String s : arr) {
			list.add(s);
		}
		return list;
	}

	/**
	 * Clears and refills the same list, because the adapter reads sources directly and must see
	 * the new entries; an index outside 0..size-1 leaves the pager's current item as the ViewPager
	 * keeps it.
	 */
	private void show(List<Object> list, int index) {
		sources.clear();
		sources.addAll(list);
		// Since getItemPosition always answers POSITION_NONE, this makes the pager drop and
		// rebuild every page instead of keeping views built from the old list.
		getAdapter().notifyDataSetChanged();
		if (index >= 0 && index < sources.size()) {
			setCurrentItem(index, false);
		}
	}

	/** 按屏幕大小缩小解码 */
	private Bitmap decodeFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// Doubles the sample while halving once more still leaves the larger image side at least
		// the larger screen side; e.g. a 4000-pixel image on a 1920 screen: 4000/2=2000 is at
		// least 1920, so sample becomes 2, then 4000/4=1000 stops the loop, and the image decodes
		// at 2000.
		while (max > 0 && Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) {
			sample *= 2;
		}
		// New options, so inJustDecodeBounds is off for the real decode and only the sample size
		// carries over.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(path, opts);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file yields null, which leaves that page's ImageView empty.
			return null;
		}
	}

	/**
	 * Each call starts its own thread with 15-second connect and read timeouts; on any failure
	 * bitmap stays null and the view is left unchanged.
	 */
	private void loadUrl(final String url, final ImageView view) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Pages are built from the current contents of sources each time the pager asks; each page
	 * object is its ImageView.
	 */
	private class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return sources.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Always POSITION_NONE, so notifyDataSetChanged rebuilds every page rather than
			// reusing one.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Passes taps on the image to the pager's own click listener, so callers listen on
			// ImageBrowserView.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
			Object src = sources.get(position);
			if (src instanceof Bitmap) {
				view.setImageBitmap((Bitmap) src);
			} else if (src != null) {
				String s = (String) src;
				if (s.startsWith("http://") || s.startsWith("https://")) {
					loadUrl(s, view);
				} else {
					view.setImageBitmap(decodeFile(s.startsWith("file://") ? s.substring(7) : s));
				}
			}
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
