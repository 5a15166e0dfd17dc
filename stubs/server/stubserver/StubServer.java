// Stands in for the app's servers (every host in stubs/hosts, paths /cx/mobile/...; the police site on
// port 8082) and its MQTT push broker (push.example:1883): one in-memory server for tests.
// HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (stubs/server.jks), the police site on 127.0.0.1:8082, routing
// on the path whatever the host; Moquette on 127.0.0.1:1883 (or on the address -Dstub.address names).
// Each area adds its endpoints in its own XxxApi file, installed by start().
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** Answers one request with the JSON text to send back. */
	public interface Handler {
		String handle(Request request) throws Exception;
	}

	/** A file part of a multipart request. */
	public static final class Part {
		public final String name;
		public final String filename;
		public final byte[] bytes;

		Part(String name, String filename, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** Query, form-urlencoded and multipart text fields in params; multipart files in files; a non-multipart body as text in body. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final List<Part> files = new ArrayList<Part>();
		public String body = "";

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	public static final String UPLOAD_PATH = "/cx/upload/";
	public static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");

	private static final Gson gson = new Gson();
	private static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private static final List<Runnable> resets = new CopyOnWriteArrayList<Runnable>();
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private static final List<String[]> smsLog = new CopyOnWriteArrayList<String[]>();
	private static final AtomicInteger uploadCount = new AtomicInteger();
	private static AtomicReference<Consumer<HttpExchange>> serving;
	private static BiConsumer<String, String> pusher;

	private StubServer() {
	}

	/**
	 * Starts the servers and the broker once per JVM, with the data at its seed. Robolectric loads this
	 * class anew in each sandbox: the first copy binds the ports, and the copy whose start() ran last
	 * answers the requests (the two share JDK objects kept in the system properties).
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		if (serving == null) {
			CommonApi.install();
			AccountApi.install();
			UserApi.install();
			MapApi.install();
			SpitApi.install();
			AskWayApi.install();
			CarpoolApi.install();
			PushApi.install();
			synchronized (System.class) {
				Object[] shared = (Object[]) System.getProperties().get(StubServer.class.getName());
				if (shared == null) {
					shared = listen();
					System.getProperties().put(StubServer.class.getName(), shared);
				}
				serving = (AtomicReference<Consumer<HttpExchange>>) shared[0];
				pusher = (BiConsumer<String, String>) shared[1];
			}
			reset();
		}
		serving.set(StubServer::serve);
	}

	private static Object[] listen() {
		try {
			String host = ADDRESS;
			HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			HttpServer police = HttpServer.create(new InetSocketAddress(host, 8082), 0);
			final AtomicReference<Consumer<HttpExchange>> current = new AtomicReference<Consumer<HttpExchange>>();
			for (HttpServer server : Arrays.asList(http, https, police)) {
				server.createContext("/", exchange -> current.get().accept(exchange));
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
			}
			Properties config = new Properties();
			config.setProperty("host", host);
			config.setProperty("port", "1883");
			config.setProperty("websocket_port", "disabled");
			config.setProperty("persistence_enabled", "false");
			config.setProperty("allow_anonymous", "true");
			final Server broker = new Server();
			broker.startServer(config);
			BiConsumer<String, String> push = (topic, json) -> broker.internalPublish(new MqttPublishMessage(
					new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
					new MqttPublishVariableHeader(topic, 1), Unpooled.copiedBuffer(json.getBytes(StandardCharsets.UTF_8))), "stubserver");
			return new Object[] { current, push };
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** Drops everything the tests' requests stored and brings every area's data back to its seed. */
	public static void reset() {
		uploads.clear();
		smsLog.clear();
		for (Runnable seed : resets) {
			seed.run();
		}
	}

	/** An area's endpoint, path as the app names it (e.g. "/cx/mobile/register/login"). */
	public static void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** An area's data loader, run by start() and every reset(). */
	public static void onReset(Runnable seed) {
		resets.add(seed);
	}

	/** Publishes json on topic through the broker, as the push server does. */
	public static void push(String topic, String json) {
		pusher.accept(topic, json);
	}

	/** Records the SMS code the server "sends" to mobile. */
	public static void logSmsCode(String mobile, String code) {
		smsLog.add(new String[] { mobile, code });
	}

	/** The last SMS code sent to mobile, or null. */
	public static String lastSmsCode(String mobile) {
		for (int i = smsLog.size() - 1; i >= 0; i--) {
			if (smsLog.get(i)[0].equals(mobile)) {
				return smsLog.get(i)[1];
			}
		}
		return null;
	}

	/** Every SMS code sent since the last reset, as {mobile, code}. */
	public static List<String[]> smsLog() {
		return Collections.unmodifiableList(smsLog);
	}

	/** Keeps bytes and returns the URL that serves them back. */
	public static String upload(String filename, byte[] bytes) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		String name = uploadCount.incrementAndGet() + (dot < 0 ? "" : filename.substring(dot));
		uploads.put(name, bytes);
		return "http://server.example" + UPLOAD_PATH + name;
	}

	/** Serves bytes at a fixed path (a file the app downloads from a URL it names). */
	public static void serveFile(String path, byte[] bytes) {
		uploads.put(path, bytes);
	}

	/** A stored upload by its URL, or null. */
	public static byte[] uploaded(String url) {
		int at = url.indexOf(UPLOAD_PATH);
		return at < 0 ? null : uploads.get(url.substring(at + UPLOAD_PATH.length()));
	}

	public static String json(Object value) {
		return gson.toJson(value);
	}

	/** {"status":status} */
	public static String status(int status) {
		return reply("status", status);
	}

	/** {"status":0,"data":data} */
	public static String ok(Object data) {
		return reply("status", 0, "data", data);
	}

	/** An object of top-level keys and values: reply("status", 0, "code", code). */
	public static String reply(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return gson.toJson(map);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(System.getProperty("basedir", "."), "stubs/server.jks"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] answer;
			String type = "application/json;charset=UTF-8";
			Handler handler = routes.get(path);
			if (handler != null) {
				Request request = new Request(exchange.getRequestMethod(), path);
				putForm(request.params, exchange.getRequestURI().getRawQuery());
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("multipart/form-data")) {
					putParts(request, body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
				} else {
					request.body = new String(body, StandardCharsets.UTF_8);
					if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
						putForm(request.params, request.body);
					}
				}
				answer = handler.handle(request).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith(UPLOAD_PATH) && uploads.containsKey(path.substring(UPLOAD_PATH.length()))
					|| uploads.containsKey(path)) {
				answer = uploads.containsKey(path) ? uploads.get(path) : uploads.get(path.substring(UPLOAD_PATH.length()));
				type = "application/octet-stream";
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void putForm(Map<String, String> params, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void putParts(Request request, byte[] body, String boundary) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length + 2;
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = headerValue(headers, "name");
			String filename = headerValue(headers, "filename");
			if (filename == null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				request.files.add(new Part(name, filename, content));
			}
			at = next;
		}
	}

	private static String headerValue(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
