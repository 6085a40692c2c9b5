/*
 * Exercises the image browser, the zoom screen and the two web viewers with real PNG files and
 * hand-built touch streams. Decoding and gesture handling therefore run much as on a device.
 * NATIVE graphics mode is what lets the bitmaps decode with their real sizes and lets a rich text
 * be drawn onto a canvas. The helpers write temporary images, send one MotionEvent at a time, and
 * find the pager's visible page by its left offset. The zoom test depends on BeanManager carrying
 * the tapped bitmap from the rich text to ScaleImageActivity.
 */
package com.valrevio.kdtk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.polites.android.GestureImageView;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.ui.ImageBrowserView;
import com.valrevio.kdtk.ui.RichTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.AppTest;

/**
 * Content viewers: the image browser, the zoom screen opened from a rich text, the HTML page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest extends AppTest {

	/**
	 * Writes a blank w×h PNG to a temp file and returns its path. Only the width matters to the
	 * assertions, which tell pages apart by 30 versus 40.
	 */
	private static String png(int w, int h) throws Exception {
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static void touch(View v, int action, float x, float y, long down, long at) {
		// MotionEvent.obtain takes the down time, then the event time. Passing the same down time
		// to every event of a gesture makes the view treat them as one gesture. Recycling after
		// dispatch returns the event to its pool.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * ViewPager children are not kept in page order. The current page is therefore the child whose
	 * left edge equals the current item times the pager width; for example, item 1 on a 480 px
	 * pager sits at left 480.
	 */
	private static int pageBitmapWidth(ImageBrowserView pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth();
			}
		}
		// Reached when no child sits at that offset, for example when the pager has not been laid
		// out.
		throw new AssertionError("no current page");
	}

	@Test
	public void imageFilesAreBrowsedBySwipingAndATapClosesTheViewer() throws Exception {
		Intent intent = new Intent().putExtra("files", new String[] { png(30, 20), png(40, 20) });
		Activity a = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		ImageBrowserView pager = (ImageBrowserView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(30, pageBitmapWidth(pager));

		// swipe right to left
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The swipe starts 10 px from the right edge. Ten moves of (w - 20)/10 px, 10 ms apart,
		// bring it to x = 10, and it is released at 110 ms. That is a quick full-width drag that
		// should advance to page 1.
		touch(pager, MotionEvent.ACTION_DOWN, w - 10, y, t, t);
		for (int i = 1; i <= 10; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y, t, t + i * 10);
		}
		touch(pager, MotionEvent.ACTION_UP, 10, y, t, t + 110);
		// Idling a simulated second lets the settle scroll finish before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(40, pageBitmapWidth(pager));

		t = SystemClock.uptimeMillis();
		// A 50 ms tap with no movement is what closes the viewer. Idling the looper runs the click
		// work posted for it.
		touch(pager, MotionEvent.ACTION_DOWN, w / 2, y, t, t);
		touch(pager, MotionEvent.ACTION_UP, w / 2, y, t, t + 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void undecodableBytesFallBackToTheFilesAndNoSourceCloses() throws Exception {
		// Three bytes cannot decode as an image, so the page's width of 30 proves the activity
		// fell back to the file list.
		Intent intent = new Intent().putExtra("bitmap", new byte[] { 1, 2, 3 }).putExtra("files", new String[] { png(30, 20) });
		Activity a = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		ImageBrowserView pager = (ImageBrowserView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(30, pageBitmapWidth(pager));

		// With neither extra there is nothing to show, and the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(ViewImageActivity.class, new Intent()).setup().get().isFinishing());
	}

	@Test
	public void anImageInARichTextOpensTheZoomScreenWithThatImage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RichTextView text = new RichTextView(host);
		host.setContentView(text);
		text.setText("<img src=\"/static/sample.png\"/>");
		Bitmap canvas = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The image loads asynchronously. Each poll re-measures at a fixed width of 480 px with
		// unbounded height, lays the view out and draws it. The loop stops once the measured
		// height exceeds 20 px, which the test takes to mean the image is in place.
		waitFor(() -> {
			text.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			text.layout(0, 0, 480, text.getMeasuredHeight());
			text.draw(new Canvas(canvas));
			return text.getMeasuredHeight() > 20;
		});
		long t = SystemClock.uptimeMillis();
		// The tap lands at (10, 10), the top-left corner where the only content, the image, is
		// drawn.
		touch(text, MotionEvent.ACTION_DOWN, 10, 10, t, t);
		touch(text, MotionEvent.ACTION_UP, 10, 10, t, t + 50);

		// The zoom screen is started from the application context, not from the host, so its
		// intent is read from the application's shadow. Resolving it through the package manager
		// checks the target however the intent names it.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScaleImageActivity.class.getName(),
				host.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		// This is the bitmap the rich text handed over through BeanManager; the zoom screen must
		// show this same object.
		Bitmap image = (Bitmap) BeanManager.obtainParam(ScaleImageActivity.IMAGE_KEY);
		assertEquals(96, image.getWidth());

		Activity zoom = Robolectric.buildActivity(ScaleImageActivity.class, open).setup().get();
		GestureImageView view = (GestureImageView) zoom.findViewById(R.id.image);
		// assertSame requires the very instance taken from BeanManager, not an equal bitmap.
		assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
		view.performClick();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void anHtmlTextIsShownUnderItsTitle() {
		Intent intent = new Intent().putExtra("title", "考试说明").putExtra("content", "<p>满分<b>150</b>分</p>");
		Activity a = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
		assertEquals("考试说明", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The WebView is the root's second child. Its data must be loaded unchanged and declared
		// UTF-8 so the Chinese text survives.
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) root.getChildAt(1)).getLastLoadDataWithBaseURL();
		assertEquals("<p>满分<b>150</b>分</p>", data.data);
		assertEquals("UTF-8", data.encoding);
	}

	@Test
	public void aWebPageIsLoadedWithItsTitleOrIntroduction() {
		// Only a url extra is given, so the title shown is the screen's default heading.
		String url = server.url() + "/static/sample.png";
		Activity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals("介绍", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
