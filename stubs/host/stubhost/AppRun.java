/*
 * Host stand-in, not the app's code: starts the program the way a device would, with Robolectric as
 * the host. Robolectric creates ZApplication from the manifest; this launches the launcher activity,
 * follows each activity to the screen it opens (advancing the clock past the start delay and idling
 * the main looper while the background HTTP work finishes; on the guide it taps 跳过 as a user would)
 * and writes a PNG of each screen reached to target/screens/. The backend must be up first (README).
 * Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false (plain mvn test skips it).
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.example.androidbase.application.AndroidBase;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.guide.GuideActivity;
import com.valrevio.kdtk.ui.TipsMaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

	private static final int MAX_SCREENS = 10;

	@Test
	public void run() throws Exception {
		URL host = new URL(AndroidBase.getAppConfig().getHost());
		try (Socket s = new Socket(host.getHost(), host.getPort())) {
			// the backend is up
		} catch (Exception e) {
			throw new AssertionError("no backend at " + host + "; start it first: mvn -q test-compile exec:java -Dexec.args=\"--port "
					+ host.getPort() + "\"");
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Activity activity = start(app, intent);
			settle(1000);
			File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
			shot(activity, png);
			System.out.println("screen " + png);
			// a first-visit tip mask over the screen: tap it away as a user would, and shoot again
			for (int tap = 0; findMask(activity.getWindow().getDecorView()) != null && tap < 5; tap++) {
				findMask(activity.getWindow().getDecorView()).performClick();
				settle(300);
				if (findMask(activity.getWindow().getDecorView()) == null) {
					png = new File(dir, String.format("%02d-%s-tips-closed.png", n, activity.getClass().getSimpleName()));
					shot(activity, png);
					System.out.println("screen " + png);
				}
			}
			intent = nextStarted(activity);
			if (intent == null && activity instanceof GuideActivity) {
				activity.findViewById(R.id.button).performClick();
				intent = nextStarted(activity);
			}
		}
	}

	private static Activity start(Application app, Intent intent) throws ClassNotFoundException {
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new AssertionError("no activity for " + intent);
			}
			name = info.activityInfo.name;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** runs what is due on the main looper, without moving the clock, while replies come in */
	private static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** the next activity the screen starts, moving the clock on (start delay) and idling for replies */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static View findMask(View view) {
		if (view instanceof TipsMaskView && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findMask(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void shot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
