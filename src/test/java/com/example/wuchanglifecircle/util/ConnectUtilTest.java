/*
 * Sends requests through ConnectUtil.toConntectServer to a JDK HttpServer on the loopback address,
 * pointing the app at it through the CommonConfig.SERVER_PROPERTY system property. The server's
 * handler copies what arrived into seen, and the callbacks from recorder copy the result, the
 * exception and the calling thread into reply. awaitReply polls until a callback has run, and
 * tearDown clears the property and stops the server so a later test inherits neither.
 */
package com.example.wuchanglifecircle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.example.wuchanglifecircle.config.CommonConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConnectUtilTest {
	private HttpServer server;
	/**
	 * seen[0] is the raw request body; seen[1] is the ticket header, a space and the request path.
	 */
	private final String[] seen = new String[2];
	/**
	 * reply[0] holds a success result, reply[1] a failure exception and reply[2] the thread either
	 * callback ran on, so reply[2] alone tells awaitReply that a callback happened.
	 */
	private final Object[] reply = new Object[3];

	@After
	public void tearDown() {
		System.clearProperty(CommonConfig.SERVER_PROPERTY);
		if (server != null) {
			server.stop(0);
		}
	}

	private ConnectUtil.CallBack recorder() {
		return new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				reply[0] = result;
				reply[2] = Thread.currentThread();
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				reply[1] = e;
				reply[2] = Thread.currentThread();
			}
		};
	}

	private void awaitReply() throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; idling the main looper each round lets
		// a callback posted to the main thread run on this thread.
		for (int i = 0; i < 500 && reply[2] == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void postCarriesAppCodeParamsAndTicketAndAnswersOnMainThread() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/superinformation/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The \A delimiter makes Scanner return the whole body as one token.
			seen[0] = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
			seen[1] = exchange.getRequestHeaders().getFirst("ticket") + " " + exchange.getRequestURI().getPath();
			byte[] body = "{\"status\":1,\"showMessage\":\"操作成功\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/superinformation/");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cookie saved here must come back as the ticket header t-42.
		SHPUtils.saveParame(activity, SHPUtils.COOKIE, "t-42");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", "张三");

		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "userapp/login.do", activity, params, recorder(), 0, null);
		awaitReply();

		assertEquals("{\"status\":1,\"showMessage\":\"操作成功\"}", reply[0]);
		assertSame(Looper.getMainLooper().getThread(), reply[2]);
		// The body is form encoded: appCode=WU_CHANG_APP is added to the given params, and 张三
		// arrives as UTF-8 percent escapes.
		assertTrue(seen[0], seen[0].contains("appCode=WU_CHANG_APP"));
		assertTrue(seen[0], seen[0].contains("userName=%E5%BC%A0%E4%B8%89"));
		assertEquals("t-42 /superinformation/userapp/login.do", seen[1]);
	}

	@Test
	public void refusedConnectionReachesFailureCallback() throws Exception {
		int port;
		// Binding and then closing a loopback socket yields a port nothing listens on, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/superinformation/");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "userapp/login.do", activity, null, recorder(), 0, null);
		awaitReply();

		assertNotNull(reply[1]);
		// A refused connection gets no HTTP response, hence no status, and the exception code
		// stays 0.
		assertEquals(0, ((HttpException) reply[1]).getExceptionCode());
		assertSame(Looper.getMainLooper().getThread(), reply[2]);
	}
}
