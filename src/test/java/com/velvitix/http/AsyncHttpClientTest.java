/*
 * Runs AsyncHttpClient against a local com.sun.net.httpserver server, started before and stopped
 * after each test. The server records the method, URI, Content-Type and body into requestSeen, and
 * always answers {"status":0} with the status code set in code. The client's callbacks store their
 * result in reply. waitForReply polls for that result while idling the main looper, so the
 * callbacks posted there get to run.
 */
package com.velvitix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's thread and read on the test thread, hence volatile.
	 */
	private volatile String requestSeen;
	/**
	 * Stays null until a callback stores a result.
	 */
	private String reply;
	/**
	 * Status the server answers with; a test sets it before it makes its request.
	 */
	private int code = 200;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				requestSeen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
						+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
				byte[] out = "{\"status\":0}".getBytes("UTF-8");
				exchange.sendResponseHeaders(code, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// Fails the test if a callback runs off the main thread; the assertion is thrown
			// inside the looper idle on the test thread.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			reply = content;
		}
	};

	private void waitForReply() throws InterruptedException {
		// Waits at most 250 × 20 ms, about 5 s; after that it returns quietly, and the following
		// assertEquals fails on a null reply.
		for (int i = 0; i < 250 && reply == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void getSendsParamsAndAnswersOnMainThread() throws Exception {
		RequestParams params = new RequestParams();
		params.put("mobile", "13800000000");
		new AsyncHttpClient().get(base + "/cx/mobile/user/login", params, handler);
		waitForReply();
		assertEquals("{\"status\":0}", reply);
		// A GET request carries its params in the query string.
		assertTrue(requestSeen, requestSeen.startsWith("GET /cx/mobile/user/login?mobile=13800000000"));
	}

	@Test
	public void postSendsAFormAndAnErrorStatusReachesOnFailure() throws Exception {
		// A 500 status must reach onFailure; this handler overrides only onFailure, so reply is
		// set only on failure.
		code = 500;
		RequestParams params = new RequestParams();
		params.put("content", "堵车");
		new AsyncHttpClient().post(base + "/cx/mobile/essay/addessay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				reply = "failed";
			}
		});
		waitForReply();
		assertEquals("failed", reply);
		assertTrue(requestSeen, requestSeen.startsWith("POST /cx/mobile/essay/addessay\napplication/x-www-form-urlencoded"));
		// The form body is URL-encoded UTF-8: two CJK characters take three bytes each, so they
		// become six percent escapes.
		assertTrue(requestSeen, requestSeen.endsWith("content=%E5%A0%B5%E8%BD%A6"));
	}

	@Test
	public void uploadPostsTheFileUnderTheFieldName() throws Exception {
		File file = File.createTempFile("voice", ".amr");
		FileOutputStream out = new FileOutputStream(file);
		out.write("#!AMR-voice".getBytes("UTF-8"));
		out.close();
		new AsyncHttpClient().upload(RuntimeEnvironment.getApplication(), base + "/cx/mobile/common/uploadvoice", "file", file, handler);
		waitForReply();
		assertEquals("{\"status\":0}", reply);
		assertTrue(requestSeen, requestSeen.startsWith("POST /cx/mobile/common/uploadvoice\nmultipart/form-data"));
		// The multipart part names the field "file" and gives the temp file's own name; the next
		// check finds the file's bytes unchanged in the body.
		assertTrue(requestSeen, requestSeen.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(requestSeen, requestSeen.contains("#!AMR-voice"));
	}
}
