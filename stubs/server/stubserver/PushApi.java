// Stands in for the app's server: the push messages (published through the broker on the topic PushService
// subscribes to), the traffic radio channels (/cx/mobile/radio/findradiolist) and their streams (a tone it makes,
// as a WAV file, at each channel's URL), the traffic-police report lookup (/cx/mobile/traffic/*) with the police
// site the lookup hands out (port 8082 of this machine), and the newest version of the app with its package
// (/cx/mobile/user/updateApk), in memory.
// Seed data: stubs/server/seed/radio-channels.txt, police-records.txt, police_ad.png, police_photo.png.
package stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushApi {

	/** Push message types as PushService reads them. */
	public static final int SPIT_REPLY = 1, ASKWAY_REPLY = 2, CARPOOL_NOTE = 3, MY_NOTE = 4, CARPOOL_END = 5, RIDERS_CHANGED = 6, LOGGED_OUT = 7;

	/** The police site's address, as gettrafficreporturl hands it out. */
	public static final String POLICE_URL = "http://" + StubServer.ADDRESS + ":8082/trafficInterface/JTBBSERVICE";

	private static final List<String[]> channels = new ArrayList<String[]>();
	private static final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private static String adPicture;
	private static Map<String, Object> version;

	private PushApi() {
	}

	static void install() {
		StubServer.onReset(PushApi::seed);
		StubServer.route("/cx/mobile/radio/findradiolist", PushApi::radioList);
		StubServer.route("/cx/mobile/traffic/gettrafficreporturl", PushApi::reportUrl);
		StubServer.route("/cx/mobile/traffic/getadvertisepic", request -> StubServer.ok(reply("picurl", adPicture)));
		StubServer.route("/trafficInterface/JTBBSERVICE", PushApi::policeRecords);
		StubServer.route("/cx/mobile/user/updateApk", request -> newestVersion());
	}

	/** Offers a new version of the app: its code, name and notes, with this build's resource package standing in for its package. */
	public static synchronized void offer(int versioncode, String versionname, String... notes) throws IOException {
		version = reply("versioncode", versioncode, "versionname", versionname, "message", notes,
				"url", StubServer.upload("update.apk", Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "target", "app.ap_"))));
	}

	/** The newest version (查看更新): data {versioncode, versionname, message [notes], url of its package}. */
	private static synchronized String newestVersion() {
		return StubServer.ok(version);
	}

	/**
	 * Publishes {"type":type,"data":data} to a user (by userid or mobile) on the private topic PushService
	 * subscribes to: mobile + "_" + the last 6 characters of the imei it last logged in with. Nothing is sent
	 * to a user who never logged in from a device. data: an object (a Map, an entity) or its JSON text.
	 */
	public static void notifyUser(String user, int type, Object data) {
		if (data instanceof String) {
			data = com.google.gson.JsonParser.parseString((String) data);
		}
		Map<String, Object> found = AccountApi.users.containsKey(user) ? AccountApi.users.get(user) : AccountApi.byId(user);
		String imei = found == null ? null : (String) found.get("imei");
		if (imei != null && imei.length() >= 6) {
			StubServer.push(found.get("mobile") + "_" + imei.substring(imei.length() - 6), StubServer.reply("type", type, "data", data));
		}
	}

	private static synchronized void seed() {
		channels.clear();
		records.clear();
		adPicture = StubServer.upload("police_ad.png", file("police_ad.png"));
		try {
			// the newest version is this build's own, as its manifest names it
			String manifest = Files.readString(Paths.get(System.getProperty("basedir", "."), "src/main/AndroidManifest.xml"));
			offer(Integer.parseInt(manifest.replaceAll("(?s).*android:versionCode=\"(\\d+)\".*", "$1")), manifest.replaceAll("(?s).*android:versionName=\"([^\"]*)\".*", "$1"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String[] row : rows("radio-channels.txt")) {
			channels.add(row);
			StubServer.serveFile(java.net.URI.create(row[4]).getPath(), tone());
		}
		for (String[] row : rows("police-records.txt")) {
			Map<String, Object> record = reply("record_id", Integer.parseInt(row[0]), "city", row[1], "username", row[2], "road_name", row[3],
					"report_text", row[4], "createtime", row[5], "image", row.length > 6 ? StubServer.upload(row[6], file(row[6])) : "");
			records.add(0, record);
		}
	}

	/** The channels of one city: data [{channelName, frequency, channelICON, channelURL}], status 1 without a city. */
	private static synchronized String radioList(StubServer.Request request) {
		String city = request.param("city");
		if (city == null || city.isEmpty()) {
			return StubServer.status(1);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] channel : channels) {
			if (channel[0].equals(city)) {
				list.add(reply("channelName", channel[1], "frequency", channel[2], "channelICON", channel[3], "channelURL", channel[4]));
			}
		}
		return StubServer.ok(list);
	}

	/** The police site's address and request body for a city it has records of; data null for any other city. */
	private static synchronized String reportUrl(StubServer.Request request) {
		String city = request.param("city");
		if (city == null || city.isEmpty()) {
			return StubServer.status(1);
		}
		for (Map<String, Object> record : records) {
			if (record.get("city").equals(city)) {
				return StubServer.ok(reply("url", POLICE_URL, "param", StubServer.reply("city", city, "page", 1, "rows", 20)));
			}
		}
		return StubServer.ok(null);
	}

	/** The police site: the body names city, page (from 1) and rows; answers {"records":[...]}, newest first. */
	private static synchronized String policeRecords(StubServer.Request request) {
		Map<?, ?> query = new com.google.gson.Gson().fromJson(request.body, Map.class);
		String city = query == null ? null : (String) query.get("city");
		int rows = query != null && query.get("rows") != null ? ((Number) query.get("rows")).intValue() : 20;
		int from = query != null && query.get("page") != null ? (((Number) query.get("page")).intValue() - 1) * rows : 0;
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records) {
			if (record.get("city").equals(city)) {
				found.add(record);
			}
		}
		return StubServer.reply("records", found.subList(Math.min(Math.max(from, 0), found.size()), Math.min(Math.max(from, 0) + rows, found.size())));
	}

	/** A channel's stream: one second of a 440 Hz tone, as a WAV file (8 kHz, 8-bit mono). */
	private static byte[] tone() {
		int rate = 8000;
		ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
		for (int i = 0; i < rate; i++) {
			wav.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate)));
		}
		return wav.array();
	}

	private static Map<String, Object> reply(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static Path seedPath(String name) {
		return Paths.get(System.getProperty("basedir", "."), "stubs/server/seed", name);
	}

	private static byte[] file(String name) {
		try {
			return Files.readAllBytes(seedPath(name));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String[]> rows(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(file(name), StandardCharsets.UTF_8).split("\n")) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}
}
