// Stands in for the app's server: the map's endpoints (incident reports: categories, levels, add, map and list queries, detail, praise), in memory.
// Seed: stubs/server/seed/report-categories.json (the 8 categories, values 1..8 as the app's marker icons
// read them, each with its 1..3 levels; "icon" names a file in seed/report-icons/, served as an upload)
// and seed/reports.json (reports of other users; "minutesago" sets their time relative to the start).
// A report stays valid for its category's validtime (minutes) after it is made.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapApi {

	/** How far from the asking position the map shows reports, in metres. */
	static final double NEAR_METRES = 30000;

	/** The categories as the app reads them, plus "levels". */
	static final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();

	/** Reports by id (1, 2, ...): what addreport stored, plus "createtime" (ms), "validtime" (min) and "praisers". */
	public static final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

	private static int lastId;

	private MapApi() {
	}

	static void install() {
		StubServer.onReset(MapApi::seed);
		StubServer.route("/cx/mobile/report/getreportcategory", r -> StubServer.ok(categoryList()));
		StubServer.route("/cx/mobile/report/getreportlevel", MapApi::levels);
		StubServer.route("/cx/mobile/report/addreport", MapApi::add);
		StubServer.route("/cx/mobile/report/showmapreport", MapApi::map);
		StubServer.route("/cx/mobile/report/getreportdetail", MapApi::detail);
		StubServer.route("/cx/mobile/report/getreportlist", MapApi::list);
		StubServer.route("/cx/mobile/report/savereportpraise", MapApi::praise);
	}

	private static synchronized void seed() {
		categories.clear();
		reports.clear();
		lastId = 0;
		Path dir = Paths.get(System.getProperty("basedir", "."), "stubs/server/seed");
		for (Map<String, Object> category : read(dir.resolve("report-categories.json"))) {
			category.put("iconurl", icon(dir, category));
			for (Object level : (List<?>) category.get("levels")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> l = (Map<String, Object>) level;
				l.put("iconurl", icon(dir, l));
			}
			categories.add(category);
		}
		long now = System.currentTimeMillis();
		for (Map<String, Object> seed : read(dir.resolve("reports.json"))) {
			Map<String, Object> category = category(String.valueOf(seed.get("categoryvalue")));
			seed.put("categoryid", category.get("id"));
			seed.put("validtime", category.get("validtime"));
			seed.put("createtime", now - ((Number) seed.remove("minutesago")).longValue() * 60000);
			store(seed);
		}
	}

	private static List<Map<String, Object>> read(Path file) {
		try {
			return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(
					new String(Files.readAllBytes(file), StandardCharsets.UTF_8), new TypeToken<List<Map<String, Object>>>() {}.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String icon(Path dir, Map<String, Object> item) {
		String name = (String) item.remove("icon");
		try {
			return StubServer.upload(name, Files.readAllBytes(dir.resolve("report-icons").resolve(name)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> category(String value) {
		for (Map<String, Object> category : categories) {
			if (String.valueOf(category.get("categoryvalue")).equals(value)) {
				return category;
			}
		}
		return null;
	}

	private static void store(Map<String, Object> report) {
		report.put("id", String.valueOf(++lastId));
		report.put("praisers", new HashSet<String>());
		report.put("userfulcount", 0L);
		reports.add(report);
	}

	private static boolean valid(Map<String, Object> report, long now) {
		return now - (Long) report.get("createtime") <= ((Number) report.get("validtime")).longValue() * 60000;
	}

	private static synchronized List<Map<String, Object>> categoryList() {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> category : categories) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(category);
			view.remove("levels");
			int count = 0;
			for (Map<String, Object> report : reports) {
				if (category.get("categoryvalue").equals(report.get("categoryvalue")) && valid(report, now)) {
					count++;
				}
			}
			view.put("reportcount", count);
			list.add(view);
		}
		return list;
	}

	private static synchronized String levels(StubServer.Request r) {
		Map<String, Object> category = category(r.param("categoryvalue"));
		return category == null ? StubServer.status(1) : StubServer.ok(category.get("levels"));
	}

	/** Needs a category and a position, and at least one of text, picture and voice. */
	private static synchronized String add(StubServer.Request r) {
		Map<String, Object> category = category(r.param("categoryvalue"));
		String content = r.param("content") == null ? "" : r.param("content").trim();
		if (category == null || !number(r.param("longitude")) || !number(r.param("latitude"))
				|| (content.isEmpty() && empty(r.param("picsmurl")) && empty(r.param("voiceurl")))) {
			return StubServer.status(1);
		}
		Map<String, Object> report = new LinkedHashMap<String, Object>();
		for (String key : Arrays.asList("userid", "position", "province", "city", "picsmurl", "picbigurl", "voiceurl")) {
			report.put(key, r.param(key) == null ? "" : r.param(key));
		}
		report.put("content", content);
		report.put("categoryid", category.get("id"));
		report.put("categoryvalue", category.get("categoryvalue"));
		report.put("validtime", category.get("validtime"));
		report.put("levelvalue", number(r.param("levelvalue")) ? Long.parseLong(r.param("levelvalue")) : 1L);
		report.put("voicelength", empty(report.get("voiceurl")) || !number(r.param("voicelength")) ? 0L : Long.parseLong(r.param("voicelength")));
		report.put("longitude", Double.parseDouble(r.param("longitude")));
		report.put("latitude", Double.parseDouble(r.param("latitude")));
		report.put("createtime", System.currentTimeMillis());
		store(report);
		return StubServer.status(0);
	}

	/** Valid reports near the position, of the listed categories ("0" all) and, when validtime is not "0", made in its last minutes. */
	private static synchronized String map(StubServer.Request r) {
		if (!number(r.param("longitude")) || !number(r.param("latitude"))) {
			return StubServer.status(1);
		}
		double lng = Double.parseDouble(r.param("longitude")), lat = Double.parseDouble(r.param("latitude"));
		String values = r.param("categoryvalue") == null ? "0" : r.param("categoryvalue");
		List<String> wanted = Arrays.asList(values.split(","));
		long window = number(r.param("validtime")) ? Long.parseLong(r.param("validtime")) * 60000 : 0;
		long now = System.currentTimeMillis();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : newestFirst()) {
			String value = String.valueOf(report.get("categoryvalue"));
			if (valid(report, now) && ("0".equals(values) || wanted.contains(value))
					&& (window == 0 || now - (Long) report.get("createtime") <= window)
					&& metres(lat, lng, (Double) report.get("latitude"), (Double) report.get("longitude")) <= NEAR_METRES) {
				Map<String, Object> view = view(report, null, "id", "categoryvalue");
				view.put("iconurl", category(value).get("iconurl"));
				list.add(view);
			}
		}
		return StubServer.ok(list);
	}

	private static synchronized String detail(StubServer.Request r) {
		Map<String, Object> report = report(r.param("reportid"));
		if (report == null) {
			return StubServer.status(1);
		}
		return StubServer.ok(view(report, "creatorphotourl", "id", "userid", "content", "position", "createtime", "userfulcount",
				"picsmurl", "picbigurl", "voiceurl", "voicelength", "levelvalue"));
	}

	/** A category's valid reports, newest first, number of them from beginPosition. */
	private static synchronized String list(StubServer.Request r) {
		if (!number(r.param("beginPosition")) || !number(r.param("number"))) {
			return StubServer.status(1);
		}
		int begin = Integer.parseInt(r.param("beginPosition")), number = Integer.parseInt(r.param("number"));
		long now = System.currentTimeMillis();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : newestFirst()) {
			if (String.valueOf(report.get("categoryvalue")).equals(r.param("categoryvalue")) && valid(report, now)) {
				list.add(report);
			}
		}
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : list.subList(Math.min(begin, list.size()), Math.min(begin + number, list.size()))) {
			Map<String, Object> view = view(report, "userphotourl", "id", "userid", "content", "createtime", "userfulcount",
					"picsmurl", "picbigurl", "voiceurl", "voicelength");
			view.put("levelname", levelName(report));
			page.add(view);
		}
		return StubServer.ok(page);
	}

	/** Counts once per user; a guest (no userid) is counted each time. */
	@SuppressWarnings("unchecked")
	private static synchronized String praise(StubServer.Request r) {
		Map<String, Object> report = report(r.param("reportid"));
		String userid = r.param("userid");
		if (report == null || (!empty(userid) && !((Set<String>) report.get("praisers")).add(userid))) {
			return StubServer.status(1);
		}
		report.put("userfulcount", (Long) report.get("userfulcount") + 1);
		return StubServer.status(0);
	}

	private static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(reports);
		list.sort((a, b) -> Long.compare((Long) b.get("createtime"), (Long) a.get("createtime")));
		return list;
	}

	private static Map<String, Object> report(String id) {
		for (Map<String, Object> report : reports) {
			if (report.get("id").equals(id)) {
				return report;
			}
		}
		return null;
	}

	private static String levelName(Map<String, Object> report) {
		for (Object level : (List<?>) category(String.valueOf(report.get("categoryvalue"))).get("levels")) {
			if (((Map<?, ?>) level).get("levelvalue").equals(report.get("levelvalue"))) {
				return (String) ((Map<?, ?>) level).get("levelname");
			}
		}
		return "";
	}

	/** The report's fields of these names, with the author's as the app reads them under the names given. */
	private static Map<String, Object> view(Map<String, Object> report, String photo, String... keys) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			view.put(key, report.get(key));
		}
		view.put("categoryname", category(String.valueOf(report.get("categoryvalue"))).get("categoryname"));
		view.put("loc", new String[] { String.valueOf(report.get("longitude")), String.valueOf(report.get("latitude")) });
		if (photo != null) {
			Map<String, Object> user = AccountApi.byId((String) report.get("userid"));
			view.put("nickname", user == null ? "" : user.get("nickname"));
			view.put(photo, user == null ? "" : user.get("userphotourl"));
			view.put("sex", user == null ? 1L : user.get("sex"));
			view.put("years", user == null ? "" : user.get("years"));
		}
		return view;
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean number(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static boolean empty(Object text) {
		return text == null || "".equals(text);
	}
}
