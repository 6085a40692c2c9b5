/*
 * Drives the profile screen against the test server's store. It logs in, waits for the extended
 * info, then edits rows through the editor activities they open and checks each change in the
 * stored user record and on screen. Rows are found by integer tags; in these tests 0 is the photo,
 * 1 the nickname, 2 the sex, 3 the exam year and 4 the college. The photo tests go through the
 * chooser dialog to a gallery or camera result and supply a generated red PNG. They then follow
 * the upload to the saved smallPhoto url, the stored image and the avatar in the user center.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.activity.Screens.toast;
import static testsupport.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.ui.NoAnimNetworkImageView;
import com.valrevio.zzm.setting.UserSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;

import testsupport.AppTest;

/**
 * The profile screen (UserInfoActivity) with its editors, as a member opens it from the user center.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/**
	 * The stored record of user 1, fetched before each test; theNicknameCanBeSetOnce writes into
	 * it before opening, and the tests read saved values back from it.
	 */
	private JSONObject me;

	@Before
	public void start() throws Exception {
		me = server.store().get("user", 1L);
	}

	private UserInfoActivity open() {
		// Logging in comes first, since the profile screen reads the current user when it is
		// built.
		Screens.login("13800000000", "123456");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// the extended info has arrived once the empty college shows the reply's placeholder
		waitFor(() -> "请选择学院".equals(value(a, 4)));
		return a;
	}

	private View row(Activity a, int tag) {
		// Tags above 2 live in the second part of the layout, the rest in the first: tag 3 is
		// looked up in ly_part_2.
		return a.findViewById(tag > 2 ? R.id.ly_part_2 : R.id.ly_part_1).findViewWithTag(tag);
	}

	private String value(Activity a, int tag) {
		// The value text is the second child of the row's LinearLayout.
		return ((TextView) ((LinearLayout) row(a, tag)).getChildAt(1)).getText().toString();
	}

	/** taps the row, runs the editor it opens with the given action and hands its answer back */
	private void edit(UserInfoActivity a, int tag, java.util.function.Consumer<UserInfoBaseInfoActivity> action) {
		// The flow runs as on a device: tap the row, build the editor from the intent it started,
		// act, require the editor to finish, then hand its result code and data back to the
		// profile screen.
		row(a, tag).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		UserInfoBaseInfoActivity editor = Robolectric.buildActivity(UserInfoBaseInfoActivity.class, started).setup().get();
		action.accept(editor);
		assertTrue(editor.isFinishing());
		shadowOf(a).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void theNicknameCanBeSetOnce() {
		// The test starts from a name equal to the login phone number.
		me.put("name", "13800000000");
		UserInfoActivity a = open();
		edit(a, 1, e -> {
			Screens.type(e, R.id.edit_input, "小明明");
			e.findViewById(R.id.tv_save).performClick();
		});
		// the app takes the new name once it has handled the reply
		waitFor(() -> "小明明".equals(a.getUserInfo().getUserName()));
		assertEquals("小明明", me.getString("name"));
		assertEquals("小明明", value(a, 1));

		// Once a nickname is set, tapping the row again only shows the refusal toast.
		row(a, 1).performClick();
		toast("您已经拥有昵称");
	}

	@Test
	public void sexAndExamYearAreSavedAndShownAfterReopening() {
		final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		UserInfoActivity a = open();
		// The option at child index 3 of the sex editor is the one the checks below expect to be
		// sex 2, shown as 女.
		edit(a, 2, e -> ((ViewGroup) e.findViewById(R.id.root_view)).getChildAt(3).performClick());
		// Child index 2 of the year editor is the option the checks below expect to be next year.
		edit(a, 3, e -> ((ViewGroup) e.findViewById(R.id.content_layout)).getChildAt(2).performClick());
		// the app takes the new sex once it has handled the reply; the year is read from the backend
		waitFor(() -> Integer.valueOf(2).equals(a.getUserInfo().getSex()));
		assertEquals(Integer.valueOf(2), me.getInteger("sex"));
		waitFor(() -> server.store().first("userextendinfo", x -> Long.valueOf(nextYear).equals(x.getLong("year"))) != null);

		// A new activity shows what it reads again from the backend rather than state left by the
		// first one.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		waitFor(() -> (nextYear + "").equals(value(again, 3)) && "请选择学院".equals(value(again, 4)));
		assertEquals("女", value(again, 2));
	}

	/** taps the photo row and the given choice (0 album, 1 camera); the intent it starts */
	private Intent choosePhoto(UserInfoActivity a, int choice) {
		row(a, 0).performClick();
		// The latest alert dialog is the chooser that PhotoPicker.imageChooseItem shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** writes a red picture as PNG */
	private static void writeRed(OutputStream out) throws Exception {
		// A 120×120 picture is small enough that PhotoPicker decodes it at sample 1.
		Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 40, 40));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void aPickedPhotoIsUploadedAndShownInTheUserCenter() throws Exception {
		UserInfoActivity a = open();
		Intent pick = choosePhoto(a, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the gallery's answer: a picture file
		File file = new File(a.getCacheDir(), "picked.png");
		writeRed(new FileOutputStream(file));
		// The gallery result is a file: uri, which the content resolver opens like any other.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// saved on the server, then on the phone's login
		waitFor(() -> BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getSmallPhoto() != null);
		assertEquals(me.getString("smallPhoto"), BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getSmallPhoto());
		// The bytes behind the saved url are fetched from the test server and decoded, to check
		// that the stored image is the red picture.
		InputStream in = new URL(me.getString("smallPhoto")).openStream();
		ByteArrayOutputStream held = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			held.write(buf, 0, n);
		}
		in.close();
		assertRed(BitmapFactory.decodeByteArray(held.toByteArray(), 0, held.size()));

		UserSettingActivity center = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		final NoAnimNetworkImageView photo = (NoAnimNetworkImageView) center.findViewById(R.id.img_photo);
		// The wait lasts until the avatar drawable is a bitmap wider than 48 px; only then is its
		// colour checked.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 48);
		assertRed(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void aCameraPhotoIsTakenThroughAContentUriAndUploaded() throws Exception {
		UserInfoActivity a = open();
		Intent shoot = choosePhoto(a, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// Android 7 and later refuse a file: uri handed to another app; the camera writes through this one
		Uri target = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", target.getScheme());
		// The test writes through the content uri as a camera would, then returns null data so
		// PhotoPicker falls back to photoUri.
		writeRed(a.getContentResolver().openOutputStream(target));
		shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, null);

		waitFor(() -> BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getSmallPhoto() != null);
		assertEquals(me.getString("smallPhoto"), BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getSmallPhoto());
	}

	private static void assertRed(Bitmap b) {
		// The centre pixel is checked with a tolerance because the JPEG compression on upload
		// shifts colours: red within 12 of 200, green and blue under 60.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 200) < 12 && Color.green(p) < 60 && Color.blue(p) < 60);
	}
}
