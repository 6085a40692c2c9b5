/*
 * Exercises the code pages end to end against the stub server: the camera scanner, the result page
 * a code resolves to, the scan history on home, and a teacher adding a resource to a module. Small
 * helpers open an activity with an intent, wait for the next started intent, and find lists or
 * labelled views by walking the view tree depth first. A frame builder paints a real QR code into
 * a preview buffer, so decoding runs on camera bytes rather than on a given string. Tests that
 * need history log in first and open result pages in order, because the history lists codes newest
 * first unless one is pinned.
 */
package com.valrevio.qr;

import static com.valrevio.kdtk.activity.Screens.toast;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.choose;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.page;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTest.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.LoginDialog;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.exam.activity.ExamResultReportActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.activity.ExerciseTest;
import com.valrevio.kdtk.guide.GuideActivity;
import com.valrevio.kdtk.qrcode.camera.CameraFrameManager;
import com.valrevio.kdtk.sqlite.entity.QRHistoryEntity;
import com.valrevio.zzm.activity.HomeActivity;
import com.yt.ytdeep.client.dto.ResourceDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

/**
 * Scanner, result pages, the scan history on home, and adding resources to a module.
 */
@RunWith(RobolectricTestRunner.class)
public class QRTest extends AppTest {

	/** the 32-char book code of seeded code 9006 (QrUtil) */
	static final String BOOK_TEXT = "1100000602000000DX00000006Y60k7q";

	/** the phone on vibrate: no beep (its sound file's descriptor can't be closed under this JVM's host) */
	@Before
	public void vibrateOnly() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so the
	 * views and the first load are already under way when it returns.
	 */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent next(Activity a) {
		// peek does not consume, so the wait can poll without losing the intent; the get on the
		// next line then removes it from the shadow's queue.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds the two extras these tests open the result page with: the scanned text and the review
	 * flag.
	 */
	static Intent result(String qrcode, boolean review) {
		return new Intent().putExtra("qrcode", qrcode).putExtra("review", review);
	}

	static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// Depth-first and pre-order, returning the first match. The loop's instanceof check makes
		// a leaf view end the search at once with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the list of the page once loaded */
	static ListView list(Activity a, int root) {
		// Waits until some ListView exists under root and its adapter reports at least one entry,
		// so a list that is still empty never counts as loaded. It then looks the list up again to
		// return it.
		waitFor(() -> findList(a.findViewById(root)) != null && findList(a.findViewById(root)).getAdapter().getCount() > 0);
		return findList(a.findViewById(root));
	}

	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Starts after the header rows, so positions are adapter positions. Every item must be a
		// ResourceDTO or a QRHistoryEntity, or the cast fails.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			out.add(o instanceof ResourceDTO ? ((ResourceDTO) o).getTitle() : ((QRHistoryEntity) o).getQrName());
		}
		return out;
	}

	/**
	 * The same depth-first walk as findList, matching the whole text exactly.
	 */
	static TextView withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** a camera preview frame (NV21) showing a QR code of text inside the scanner's frame */
	static byte[] frame(Camera camera, String text) throws Exception {
		// The code is drawn square with the smaller side of the framing rect, so it always fits
		// inside the frame the decoder reads.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect r = CameraFrameManager.get().getFramingRectInPreview();
		int side = Math.min(r.width(), r.height());
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// An NV21 buffer is the full-size Y plane followed by interleaved chroma at quarter size.
		// With width w and height h that is w*h + w*h/2 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// Everything starts as 0xff, a white background; only the dark modules are then written,
		// and only into the Y plane.
		Arrays.fill(data, (byte) 0xff);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					// The module at (x, y) lands at row centerY - side/2 + y and column centerX -
					// side/2 + x. For example, with a preview 480 wide and a 160-pixel side
					// centred at (240, 160), module (0, 0) goes to index 80*480 + 160 = 38560.
					data[(r.centerY() - side / 2 + y) * size.width + r.centerX() - side / 2 + x] = 0;
				}
			}
		}
		return data;
	}

	@Test
	public void aScannedBookCodeOpensItsResourcesAndComesFirstInTheHomeHistory() throws Exception {
		Screens.login("13800000000", "123456");
		// An earlier scan of another code, so the home history checked later holds two rows and
		// shows that the newest one comes first.
		list(open(QRResultActivity.class, result("zzm9001", false)), R.id.content_layout);

		QRScannerActivity scanner = open(QRScannerActivity.class, new Intent());
		while (shadowOf(scanner).getNextStartedActivity() != null) {
			// the login's home screen
		}
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.qr_scanner_preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Hands the holder to each registered callback's surfaceCreated, as a real surface would
		// do when it appears, so the scanner opens its camera and starts previewing.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// Reads the manager's camera field reflectively, and setAccessible lifts the access check.
		// The test needs this very instance, because frames can only be pushed through its shadow.
		Field f = CameraFrameManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraFrameManager.get());
		// Delivers the painted frame to the preview callback the scanner registered, as if the
		// camera had produced it.
		shadowOf(camera).invokePreviewCallback(frame(camera, BOOK_TEXT));
		Intent page = next(scanner);
		assertEquals(QRResultActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(scanner.isFinishing());
		// With the ringer on vibrate (see vibrateOnly), a successful decode signals by a 200 ms
		// vibration.
		assertEquals(200, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		QRResultActivity a = open(QRResultActivity.class, page);
		ListView lv = list(a, R.id.content_layout);
		assertEquals("复习全书第一章", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// the book's intro is in the menu, not in the list
		assertEquals(Arrays.asList("极限的定义与性质", "函数极限讲解"), titles(lv));
		// Resolving the code as user 1 writes that user's history row for code 9006 on the server.
		assertNotNull(server.store().first("qrhistory", h -> h.getLongValue("userId") == 1 && h.getLongValue("crId") == 9006));

		HomeActivity home = open(HomeActivity.class, new Intent());
		ListView history = list(home, R.id.qr_history);
		// Newest first: the book scanned just now comes before the code opened at the start of the
		// test.
		assertEquals(Arrays.asList("复习全书第一章", "函数极限讲解"), titles(history));
		history.performItemClick(history.getChildAt(0), 0, 0);
		Intent again = next(home);
		assertEquals("zzm9006", again.getStringExtra("qrcode"));
		// A page reopened from history comes with review set to true, while a fresh scan used
		// false.
		assertTrue(again.getBooleanExtra("review", false));
		QRResultActivity b = open(QRResultActivity.class, again);
		assertEquals(2, titles(list(b, R.id.content_layout)).size());
		assertEquals("复习全书第一章", ((TextView) b.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anUnknownTextShowsTheTipPageWhoseLinkOpensTheBrowser() {
		QRResultActivity a = open(QRResultActivity.class, result("https://example.org/any", false));
		waitFor(() -> a.findViewById(R.id.tvBody) != null);
		assertEquals("提示", a.getTitle().toString());
		TextView body = (TextView) a.findViewById(R.id.tvBody);
		assertEquals("https://example.org/any", body.getText().toString());
		body.performClick();
		Intent browser = next(a);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/any", browser.getDataString());
	}

	@Test
	public void aGuestOpeningARestrictedResourceIsAskedToLogInAndTheCodeResolvesAgainAfter() {
		// The guide's button logs in a guest; the wait holds until the session id has been stored.
		Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.button).performClick();
		waitFor(() -> BeanManager.getBean(UserInfo.class).getSessionId() != null);
		QRResultActivity a = open(QRResultActivity.class, result("zzm9003", false));
		ListView lv = list(a, R.id.content_layout);
		assertEquals(Arrays.asList("政治要点音频"), titles(lv));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// The toast check comes before next(a), because the login screen is started only together
		// with this message.
		toast("需要登录才能访问该内容");
		Intent login = next(a);
		assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
		// Simulates the login screen finishing with RESULT_OK for that same intent. The page then
		// starts itself again for the same code and finishes.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		Intent again = next(a);
		assertEquals("zzm9003", again.getStringExtra("qrcode"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void restrictedResourcesAskForACardAPurchaseOrAnApplication() {
		Screens.login("13800000000", "123456");
		// Each pair is a code and the class name of the screen that a tap on its resource row must
		// start. All of them are opened in review mode.
		String[][] cases = { { "zzm9006", "com.valrevio.kdtk.activity.AddStudyCardActivity" },
				{ "zzm9004", "com.valrevio.kdtk.activity.BuyGoodsActivity" }, { "zzm9008", QRMenuDetailActivity.class.getName() } };
		for (String[] c : cases) {
			QRResultActivity a = open(QRResultActivity.class, result(c[0], true));
			ListView lv = list(a, R.id.content_layout);
			// Drains the intents started while the page loaded, so next(a) below returns only the
			// one the tap starts.
			while (shadowOf(a).getNextStartedActivity() != null) {
				// intents started before the tap
			}
			lv.performItemClick(lv.getChildAt(1), 1, 0);
			// The code is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], next(a).getComponent().getClassName());
		}
	}

	@Test
	public void aPinnedCodeStaysFirstInTheHistory() {
		Screens.login("13800000000", "123456");
		for (String code : new String[] { "zzm9001", "zzm9007" }) {
			list(open(QRResultActivity.class, result(code, false)), R.id.content_layout);
		}
		// Pins the older code directly in the store, with no tap. Home must then list it above the
		// newer 9007.
		server.store().first("qrhistory", h -> h.getLongValue("crId") == 9001).put("uptop", 1);
		ListView history = list(open(HomeActivity.class, new Intent()), R.id.qr_history);
		// Waits for the pinned row to reach the top, then compares the whole list.
		waitFor(() -> titles(history).get(0).equals("函数极限讲解"));
		assertEquals(Arrays.asList("函数极限讲解", "极限的定义"), titles(history));
	}

	/** long-presses a row of the list and picks the menu item with this text */
	static void longPress(ListView lv, int row, String item) {
		// A ListView only has child views for visible rows. The list is scrolled first and the
		// wait holds until the row is on screen.
		lv.setSelection(row);
		waitFor(() -> lv.getChildCount() > 0 && lv.getFirstVisiblePosition() <= row && row <= lv.getLastVisiblePosition());
		// The child index counts from the first visible position. For example, row 2 with first
		// visible 0 is child 2, and with first visible 1 it is child 1.
		lv.getChildAt(row - lv.getFirstVisiblePosition()).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Menu items are matched by exact text; an item that is missing fails with its own text as
		// the message.
		int at = Arrays.asList(menu.getItems()).indexOf(item);
		assertTrue(item, at >= 0);
		menu.clickOnItem(at);
	}

	Object uptop(long crId) {
		// Reads the raw pin value of user 1's history row for the given code, straight from the
		// server's store.
		return server.store().first("qrhistory", h -> h.getLongValue("userId") == 1 && h.getLongValue("crId") == crId).get("uptop");
	}

	@Test
	public void aLongPressedHistoryRowIsPinnedDeletedAndUnpinnedAcrossARestart() throws Throwable {
		Screens.login("13800000000", "123456");
		for (String code : new String[] { "zzm9001", "zzm9006", "zzm9007" }) {
			list(open(QRResultActivity.class, result(code, false)), R.id.content_layout);
		}
		ListView history = list(open(HomeActivity.class, new Intent()), R.id.qr_history);
		// Three scans in the order 9001, 9006, 9007 give a newest-first list, so 9001 is the
		// bottom row, row 2.
		waitFor(() -> titles(history).equals(Arrays.asList("极限的定义", "复习全书第一章", "函数极限讲解")));
		longPress(history, 2, "置顶");
		// Pinning moves 9001 from the bottom to the top, and the other two keep their order below
		// it.
		waitFor(() -> titles(history).equals(Arrays.asList("函数极限讲解", "极限的定义", "复习全书第一章")));
		assertEquals(1, uptop(9001));
		// After the pin, row 2 is the book (9006), and deleting it removes its server row as well.
		longPress(history, 2, "删除");
		waitFor(() -> titles(history).size() == 2);
		assertNull(server.store().first("qrhistory", h -> h.getLongValue("crId") == 9006));

		// Everything after this runs in a fresh process, so the pin shown next must come from
		// stored or server data and not from memory.
		newProcess();
		ListView again = list(open(HomeActivity.class, new Intent()), R.id.qr_history);
		waitFor(() -> titles(again).equals(Arrays.asList("函数极限讲解", "极限的定义")));
		longPress(again, 0, "取消置顶");
		// Unpinning puts 9001 back in newest-first order, below 9007.
		waitFor(() -> titles(again).equals(Arrays.asList("极限的定义", "函数极限讲解")));
		assertEquals(0, uptop(9001));

		// a failed call shows the reply's message and leaves the row as it was
		server.stop();
		// With the server stopped, the pin request fails.
		longPress(again, 1, "置顶");
		toast("网络超时,请确认是否连接到网络!");
		assertEquals(Arrays.asList("极限的定义", "函数极限讲解"), titles(again));
		assertEquals(0, uptop(9001));
	}

	@Test
	public void aTeacherAddsOwnResourceToAModuleAndItIsListedAfter() {
		Screens.login("13900000000", "123456");
		QRResultActivity a = open(QRResultActivity.class, result("zzm9005", false));
		assertEquals(Arrays.asList("函数极限讲解", "历年真题解析"), titles(list(a, R.id.content_layout)));
		a.findViewById(R.id.btn_more).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) withText(menu, "添加资源").getParent()).performClick();
		Intent detail = next(a);
		assertEquals(QRMenuDetailActivity.ACTION_RESOURCE_ADD, detail.getAction());

		QRMenuDetailActivity d = open(QRMenuDetailActivity.class, detail);
		d.findViewById(R.id.textView).performClick();
		QRAddResourceActivity add = open(QRAddResourceActivity.class, next(d));
		ListView mine = list(add, android.R.id.content);
		waitFor(() -> titles(mine).contains("导数的应用"));
		// Converts the index among the titles into an adapter position by adding the header count.
		int row = titles(mine).indexOf("导数的应用") + mine.getHeaderViewsCount();
		mine.setSelection(row);
		waitFor(() -> mine.getChildCount() > 0 && mine.getFirstVisiblePosition() <= row);
		// The child view is found through the first visible position, as in longPress.
		mine.performItemClick(mine.getChildAt(row - mine.getFirstVisiblePosition()), row, 0);
		add.findViewById(R.id.tv_add).performClick();
		toast("添加成功");
		Intent reopened = next(add);
		assertEquals("zzm9005", reopened.getStringExtra("qrcode"));
		// The code's stored resource list grows from two ids to three, with the added one last.
		// This matches the order the reopened page lists.
		assertEquals("1,11,10", server.store().get("crcode", 9005L).getString("resIds"));
		QRResultActivity b = open(QRResultActivity.class, reopened);
		assertEquals(Arrays.asList("函数极限讲解", "历年真题解析", "导数的应用"), titles(list(b, R.id.content_layout)));
	}

	/** 评测卷 texts (QrUtil.generateQrExamPaperText): course 2, paper 5 (2014年数学一真题) and paper 999, which doesn't exist */
	@Test
	public void aScannedExamPaperOpensForPracticeAndAnUnknownOneOnlyToasts() {
		ExerciseTest.signIn();
		QRScannerActivity scanner = open(QRScannerActivity.class, new Intent());
		// Calls the decode handler directly with a built zxing Result, so the camera is skipped.
		// The text is two 16-character halves, and the raw bytes, result points and bitmap are all
		// null.
		scanner.handleDecode(new com.google.zxing.Result("3100020000000005" + "0000000000000abc", null, null, BarcodeFormat.QR_CODE), null);
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		ExerciseActivity ex = ExerciseTest.next(scanner, ExerciseActivity.class);
		View first = page(ex, 0);
		// The page title followed by the position counter, where 1/8 means the first of eight
		// questions.
		assertEquals("2014年数学一真题 1/8", text(first, R.id.title) + " " + text(first, R.id.tv_current) + text(first, R.id.tv_total));
		choose(first, 0, 2); // 多选 A,C: right
		ex.findViewById(R.id.img_card).performClick();
		ex.findViewById(R.id.tv_submit).performClick();
		ExamResultReportActivity report = ExerciseTest.next(ex, ExamResultReportActivity.class);
		waitFor(() -> text(report.findViewById(R.id.report_view), R.id.correct).equals("4"));
		// Submitting stored an exercise record on the server for user 1 and paper 5.
		assertNotNull(server.store().first("userexcercise", e -> e.getLongValue("userId") == 1 && e.getLongValue("examPaperId") == 5));

		QRScannerActivity again = open(QRScannerActivity.class, new Intent());
		// Same layout as the first text, but for a paper the server does not know.
		again.handleDecode(new com.google.zxing.Result("31000200000000rr" + "0000000000000abc", null, null, BarcodeFormat.QR_CODE), null);
		toast("试卷不存在");
		// Only the toast results, and no screen is started.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
