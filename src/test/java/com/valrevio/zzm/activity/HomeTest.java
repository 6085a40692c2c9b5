/*
 * Follows the app from its first start to home: the timed start screen, the guide whose button
 * logs in a guest, and home itself. Home is checked for its one-time tips overlay, its buttons,
 * the back key, the avatar and the avatar's red point. Helpers read the next started intent with a
 * wait, and find the overlay as the top child of the window's decor view. The state that lets the
 * second start skip the guide, a stored session, is set up by the guest login earlier in the same
 * test.
 */
package com.valrevio.zzm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.guide.GuideActivity;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.ui.TipsMaskView;
import com.valrevio.qr.QRScannerActivity;
import com.valrevio.zzm.R;
import com.valrevio.zzm.setting.UserSettingActivity;
import com.yt.ytdeep.client.dto.LoginDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.Accounts;
import testsupport.AppTest;

/**
 * The start: start screen, guide with its guest login, home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	private static Intent nextStarted(Activity a) {
		ShadowActivity s = shadowOf(a);
		// A one-element array lets the lambda store the intent it pops, because a lambda can only
		// capture effectively final locals. Each failed poll returns null and consumes nothing.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = s.getNextStartedActivity()) != null);
		return next[0];
	}

	private static TipsMaskView mask(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		// The overlay, when present, is added last to the decor view; any other top child means
		// there is none.
		View last = decor.getChildAt(decor.getChildCount() - 1);
		return last instanceof TipsMaskView ? (TipsMaskView) last : null;
	}

	@Test
	public void withoutSessionTheStartGoesToTheGuideWhoseSkipLogsInAGuestAndOpensHomeAsTheNextStartDoes() {
		Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// At 1400 ms nothing has started yet, and by 1600 ms the guide has, so the start screen's
		// delay falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(GuideActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.button).performClick();
		Intent home = nextStarted(guide);
		// The guide starts home by action, not by class; the package manager resolves that action
		// to HomeActivity.
		assertEquals("com.valrevio.zzm.action.HOME", home.getAction());
		assertEquals(HomeActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo.name);
		UserInfo user = BeanManager.getBean(UserInfo.class);
		assertNotNull(user.getSessionId());
		// The guest is marked as anyMouse in the server's user record.
		assertTrue(server.store().get(Accounts.USER, user.getUserId()).getBooleanValue("anyMouse"));

		// 有会话时,启动页以会话登录后进入首页
		Activity again = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// With the session now stored, the same start screen leads to home instead of the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void homeShowsTheTipsOnceTheGuestHeadAndItsButtonsOpenTheirScreens() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 引导层: 扫一扫 -> 搜索 -> 关闭
		TipsMaskView mask = mask(home);
		// The tips step through two anchors, scanner and then search, with one tap each. After the
		// second tap the overlay is gone.
		assertEquals(R.id.scanner, mask.getAnchorView().getId());
		mask.performClick();
		assertEquals(R.id.search, mask.getAnchorView().getId());
		assertEquals("您可以通过搜索获取更多课堂、书籍。", mask.getTipsView().getText().toString());
		mask.performClick();
		assertNull(mask(home));
		// A second home screen shows no overlay, so the tips appear only once.
		assertNull(mask(Robolectric.buildActivity(HomeActivity.class).setup().get()));

		// 游客的默认头像
		View head = home.findViewById(R.id.iv_profile);
		// A guest gets the drawable created from the default profile_head resource.
		assertEquals(R.drawable.profile_head, shadowOf(((ImageView) head).getDrawable()).getCreatedFromResId());

		ShadowActivity s = shadowOf(home);
		home.findViewById(R.id.scanner).performClick();
		assertEquals(QRScannerActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		head.performClick();
		assertEquals(UserSettingActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

		// Back on home starts the launcher's main intent and leaves the activity running rather
		// than finishing it.
		home.onBackPressed();
		Intent back = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, back.getAction());
		assertTrue(back.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}

	/**
	 * Native graphics mode gives real bitmap pixels, so the transparency and colour checks below
	 * can read actual values.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aMembersPhotoIsLoadedFromTheBackendAsACircle() {
		LoginDTO member = new LoginDTO();
		member.setAnyMouse(false);
		member.setSmallPhoto(server.url() + "/static/sample.png");
		// Stores a non-guest login record with a photo link under the "detail" key of the user
		// info before home opens.
		BeanManager.getBean(UserInfo.class).addExtendInfo("detail", member);
		ImageView head = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.iv_profile);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		Bitmap photo = ((BitmapDrawable) head.getDrawable()).getBitmap();
		assertEquals(photo.getWidth(), photo.getHeight());
		// A transparent corner and a square size show that the photo is drawn clipped to a circle.
		assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
		// The centre pixel's colour is compared with its alpha masked off.
		assertEquals(0x4a90d9, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0xffffff);
	}

	@Test
	public void theAvatarRedPointCountsTheUserCenterPointsUntilTheyAreRead() {
		RedPointManager points = RedPointManager.getInstance();
		// Counts roll up into every key listed after the first, so SYS_WO gets 2 + 1 = 3.
		points.redPointAdd(2, "SYS_TZ_7", "SYS_TZ", "SYS_WO");
		points.redPointAdd(1, "SYS_FK", "SYS_WO");
		assertEquals(3, points.getPoint("SYS_WO", null).getCount());

		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		View dot = c.get().findViewById(R.id.red_point);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// Clearing the item under SYS_TZ with id 7 removes its 2 from both SYS_TZ and SYS_WO,
		// which leaves 1.
		points.clearCount("SYS_TZ", 7L);
		assertEquals(0, points.getPoint("SYS_TZ", null).getCount());
		assertEquals(1, points.getPoint("SYS_WO", null).getCount());
		points.clearCount("SYS_FK", null);
		// After the last point is cleared, the dot is read again after a pause and resume of the
		// home screen.
		c.pause().resume();
		assertEquals(View.GONE, dot.getVisibility());
	}
}
