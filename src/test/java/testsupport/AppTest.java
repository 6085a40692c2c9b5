package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.sqlite.DBHelper;
import com.example.androidbase.sqlite.LocalDbManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the backend: starts the stand-in backend in-process on a free port
 * with a fresh store from the seed, and points the app (already started by Robolectric from the
 * manifest) at it. The framework's singletons outlive a Robolectric test, so each test first starts
 * them afresh as a new process would. Subclasses carry @RunWith(RobolectricTestRunner.class).
 */
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startBackend() throws Throwable {
		server = StubServer.start(0, Files.createTempDirectory("stub").toFile());
		newProcess();
	}

	/** starts the framework afresh as a new process does (saved preferences kept), pointed at the backend */
	protected void newProcess() throws Throwable {
		for (Class<?> c : new Class<?>[] { LocalDbManager.class, DBHelper.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		BeanManager.beanMap.clear();
		AndroidBase.baseMain = null;
		AndroidBase.init(RuntimeEnvironment.getApplication());
		AndroidBase.getAppConfig().setHost(server.url());
		RPCEngine engine = AndroidBase.getRPCEngiine();
		engine.getConfig().setHost(server.url());
		engine.reInit(engine.getConfig());
	}

	@After
	public void stopBackend() throws Exception {
		// calls still in flight end here, against the backend, rather than in the next test's start;
		// those their replies start end here too, after the stop
		settle();
		server.stop();
		settle();
		// FileProvider keeps the folders it read for the process; the next test has folders of its own
		java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
	}

	private static void settle() throws InterruptedException {
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds (replies arrive from background threads) */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** one call's reply: data on success, failed on failure; await() waits for it */
	public static class Result<T> implements INetDataHandler<T> {
		public T data;
		public RPCResult<T> failed;
		private volatile boolean done;

		@Override
		public void bizSuccess(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public boolean bizFail(RPCResult<T> result, NetResponse<T> response) {
			failed = result;
			done = true;
			return true;
		}

		public Result<T> await() {
			waitFor(() -> done);
			return this;
		}
	}
}
