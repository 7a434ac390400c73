package com.example.wuchanglifecircle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.LifeServer;

/** Base of the job tests: a fresh backend replacement per test, on a free loopback port; the Ping++ stand-in answers unpaid again after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";
	protected LifeServer server;
	private HttpServer reply;

	@Before
	public void startServer() throws Exception {
		server = LifeServer.start(0);
		online();
	}

	/** Points the app at the backend replacement (again). */
	protected void online() {
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/superinformation/");
	}

	/** Points the app at a closed port: its requests fail as on a lost network, until online(). */
	protected static void offline() {
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:1/superinformation/");
	}

	/** Points the app at a server that answers every request with this body, until online(). */
	protected void replyAll(final String body) throws IOException {
		reply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		reply.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		reply.start();
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:" + reply.getAddress().getPort() + "/superinformation/");
	}

	@After
	public void stopServer() throws Exception {
		awaitQuiet();
		// screens' timers (a code countdown, a deal's countdown) keep ticking into the next
		// test: their views must no longer ask the looper for frames
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		Pingpp.setTestAnswer("fail");
		System.clearProperty(CommonConfig.SERVER_PROPERTY);
		server.stop();
		if (reply != null) {
			reply.stop(0);
		}
	}

	/**
	 * Lets this test's requests and image loads finish and runs their callbacks, so that none of
	 * them lands on the main looper during the next test.
	 */
	protected static void awaitQuiet() throws Exception {
		ThreadPoolExecutor http = pool(HttpUtils.class, "EXECUTOR");
		ThreadPoolExecutor images = pool(XUtilsImageLoader.class, "POOL");
		long end = System.currentTimeMillis() + 10000;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		} while ((!idle(http) || !idle(images) || !ShadowLooper.getShadowMainLooper().isIdle())
				&& System.currentTimeMillis() < end);
	}

	private static ThreadPoolExecutor pool(Class<?> owner, String field) throws Exception {
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		return (ThreadPoolExecutor) f.get(null);
	}

	private static boolean idle(ThreadPoolExecutor pool) {
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs the main looper until the condition holds (replies arrive from the server's thread). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the latest toast shows this text. */
	public static void awaitToast(final String text) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Lets pending replies arrive for a while (for screens that show nothing distinctive). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
	}

	/** Logs the demo user in through the login screen, as a user would. */
	protected void login() {
		final LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
