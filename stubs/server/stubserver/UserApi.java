// Stands in for the app's server: the user centre's endpoints (profile, car owner, identity checks, points, notices, feedback, addresses), in memory.
// Profile, car and check fields live on the user in AccountApi.users; notices start from stubs/server/seed/notices.json
// (a list of {userid, noticetype, content, fromuserid, fromnickname}; ids and times are given on load); points are
// counted from what the server holds: questions and answers (AskWayApi), passengers carried (CarpoolApi).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserApi {

	/** Notices by userid, newest first: id, content, noticetype, createtime (epoch ms), fromnickname, fromuserid. */
	public static final Map<String, List<Map<String, Object>>> notices = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	/** Feedback as {userid, content}. */
	public static final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
	/** Addresses by userid: title, addinfo, latitude, longitude, addtype (1 home, 2 company, 3 favourite). */
	public static final Map<String, List<Map<String, Object>>> positions = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	static final int ASK_POINTS = 2, ANSWER_POINTS = 5, CARRY_POINTS = 10;
	private static final List<String> NUMBERS = Arrays.asList("sex", "carryno", "flag", "drivinglicense");
	private static int lastNotice;

	private UserApi() {
	}

	static void install() {
		StubServer.onReset(UserApi::seed);
		StubServer.route("/cx/mobile/user/getuserdetailinfo", r -> {
			Map<String, Object> user = AccountApi.byId(r.param("userid"));
			if (user == null) {
				return StubServer.status(1);
			}
			Map<String, Object> view = AccountApi.view(user);
			int[] points = counts(r.param("userid"));
			view.put("askwaysintegral", points[0]);
			view.put("carownerintegral", points[1]);
			return StubServer.ok(view);
		});
		String[][] fields = { { "updatenickname", "nickname" }, { "updateageyears", "years" }, { "updatesex", "sex" },
				{ "updatesignature", "signature" }, { "setuserrealname", "realname" } };
		for (final String[] field : fields) {
			StubServer.route("/cx/mobile/user/" + field[0], r -> store(r.param("userid"), r, field[1]));
		}
		StubServer.route("/cx/mobile/user/updatearea", r -> {
			String province = r.param("province"), city = r.param("city");
			if (province == null || city == null) {
				return StubServer.status(1);
			}
			r.params.put("address", province.equals(city) ? province : province + city);
			return store(r.param("userid"), r, "province", "city", "address");
		});
		StubServer.route("/cx/mobile/user/setuserphoto", r -> store(r.param("userid"), r, "userphotourl", "userbigphotourl"));
		StubServer.route("/cx/mobile/user/carownerinfo", r -> {
			Map<String, Object> user = AccountApi.byId(r.param("userid"));
			if (user == null) {
				return StubServer.status(1);
			}
			Map<String, Object> car = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "userphotourl", "sex", "realname", "carno", "carmodel", "cartype", "color" }) {
				car.put(key, user.get(key));
			}
			car.put("flag", number(user, "flag", 0));
			car.put("drivinglicense", number(user, "drivinglicense", 0));
			car.put("carryno", number(user, "carryno", -1));
			return StubServer.ok(car);
		});
		StubServer.route("/cx/mobile/user/setcarinfo", r -> {
			String carno = r.param("carno");
			if (carno == null || !carno.matches(".{2} [A-Z0-9]{5}") || empty(r, "carryno") || !r.param("carryno").matches("\\d+")) {
				return StubServer.status(1);
			}
			return store(r.param("ownerid"), r, "carno", "carryno", "carmodel", "cartype", "color");
		});
		StubServer.route("/cx/mobile/user/uploadcardno", r -> {
			if (empty(r, "cardnourl") || empty(r, "drivingcardurl")) {
				return StubServer.status(1);
			}
			r.params.put("flag", "1");
			return store(r.param("userid"), r, "cardnourl", "cardnopicgroupnames", "drivingcardurl", "drivingcardgroupnames", "flag");
		});
		StubServer.route("/cx/mobile/user/uploaddrivingcard", r -> {
			if (empty(r, "drivingcardurl")) {
				return StubServer.status(1);
			}
			r.params.put("drivinglicense", "1");
			return store(r.param("userid"), r, "drivingcardurl", "drivingcardgroupnames", "drivinglicense");
		});
		StubServer.route("/cx/mobile/user/getuserintegral", UserApi::integral);
		StubServer.route("/cx/mobile/user/getmynotice", r -> {
			if (AccountApi.byId(r.param("userid")) == null) {
				return StubServer.status(1);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> notice : noticesOf(r.param("userid"))) {
				if (String.valueOf(notice.get("noticetype")).equals(r.param("noticetype"))) {
					list.add(notice);
				}
			}
			return StubServer.ok(list);
		});
		StubServer.route("/cx/mobile/user/deletemynotice", r -> {
			String ids = r.param("ids");
			if (AccountApi.byId(r.param("userid")) == null || ids == null || ids.isEmpty()) {
				return StubServer.status(1);
			}
			List<String> gone = Arrays.asList(ids.split(","));
			noticesOf(r.param("userid")).removeIf(notice -> gone.contains(notice.get("id")));
			return StubServer.status(0);
		});
		StubServer.route("/cx/mobile/user/savefeedback", r -> {
			if (empty(r, "content")) {
				return StubServer.status(1);
			}
			feedback.add(new String[] { r.param("userid"), r.param("content") });
			return StubServer.status(0);
		});
		StubServer.route("/cx/mobile/user/getposition", r -> AccountApi.byId(r.param("userid")) == null
				? StubServer.status(1) : StubServer.ok(positionsOf(r.param("userid"))));
		StubServer.route("/cx/mobile/user/setposition", r -> {
			if (AccountApi.byId(r.param("userid")) == null || empty(r, "addtype") || empty(r, "latitude") || empty(r, "longitude")) {
				return StubServer.status(1);
			}
			List<Map<String, Object>> list = positionsOf(r.param("userid"));
			if (!"3".equals(r.param("addtype"))) {
				remove(list, r, true);
			}
			Map<String, Object> place = new LinkedHashMap<String, Object>();
			place.put("title", r.param("title"));
			place.put("addinfo", r.param("addinfo"));
			place.put("latitude", Double.parseDouble(r.param("latitude")));
			place.put("longitude", Double.parseDouble(r.param("longitude")));
			place.put("addtype", Integer.parseInt(r.param("addtype")));
			list.add(place);
			return StubServer.status(0);
		});
		StubServer.route("/cx/mobile/user/deleteposition", r -> AccountApi.byId(r.param("userid")) != null
				&& remove(positionsOf(r.param("userid")), r, false) ? StubServer.status(0) : StubServer.status(1));
	}

	/** Leaves a notice ("小纸条") for a user: noticetype 1 system, 2 private message, 3 carpool. */
	public static synchronized void notice(String userid, int noticetype, String content, String fromuserid, String fromnickname) {
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("id", String.valueOf(++lastNotice));
		notice.put("content", content);
		notice.put("noticetype", noticetype);
		notice.put("createtime", String.valueOf(System.currentTimeMillis()));
		notice.put("fromnickname", fromnickname);
		notice.put("fromuserid", fromuserid);
		noticesOf(userid).add(0, notice);
	}

	private static synchronized void seed() {
		notices.clear();
		feedback.clear();
		positions.clear();
		lastNotice = 0;
		try {
			String text = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/server/seed/notices.json")), StandardCharsets.UTF_8);
			List<Map<String, Object>> seed = new Gson().fromJson(text, new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> n : seed) {
				notice((String) n.get("userid"), ((Number) n.get("noticetype")).intValue(), (String) n.get("content"),
						(String) n.get("fromuserid"), (String) n.get("fromnickname"));
			}
			for (List<Map<String, Object>> list : notices.values()) {
				Collections.reverse(list);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MyPoint from what the server holds: questions and answers (AskWayApi), passengers carried (CarpoolApi). */
	private static String integral(StubServer.Request r) {
		String userid = r.param("userid");
		Map<String, Object> user = AccountApi.byId(userid);
		if (user == null) {
			return StubServer.status(1);
		}
		int[] mine = counts(userid);
		Map<String, Object> point = new LinkedHashMap<String, Object>();
		point.put("userid", userid);
		point.put("city", user.get("city"));
		point.put("askwaysintegral", mine[0]);
		point.put("carownerintegral", mine[1]);
		point.put("askwayscount", mine[2]);
		point.put("askwaysreplycount", mine[3]);
		point.put("carrypassengerno", mine[4]);
		point.put("askwaystodayintegral", mine[5]);
		point.put("carownertodayintegral", mine[6]);
		int others = 0, askBelow = 0, carBelow = 0;
		for (Map<String, Object> other : AccountApi.users.values()) {
			if (other != user && String.valueOf(other.get("city")).equals(String.valueOf(user.get("city")))) {
				int[] theirs = counts((String) other.get("userid"));
				others++;
				askBelow += theirs[0] < mine[0] ? 1 : 0;
				carBelow += theirs[1] < mine[1] ? 1 : 0;
			}
		}
		point.put("askwaysoverpercent", others == 0 ? "0" : String.format("%.4f", askBelow / (double) others));
		point.put("carryoverpercent", others == 0 ? "0" : String.format("%.4f", carBelow / (double) others));
		return StubServer.ok(point);
	}

	/**
	 * {ask-way points, car-owner points, questions, answers, passengers carried, ask-way points today, car-owner points today}:
	 * a question earns ASK_POINTS, an answer to another's question ANSWER_POINTS, each passenger carried CARRY_POINTS.
	 */
	private static int[] counts(String userid) {
		int[] n = new int[7];
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		synchronized (AskWayApi.class) {
			for (Map<String, Object> question : AskWayApi.questions) {
				if (userid.equals(question.get("userid"))) {
					n[2]++;
					n[5] += today(question, midnight) ? ASK_POINTS : 0;
				}
				for (Object reply : (List<?>) question.getOrDefault("replies", Collections.emptyList())) {
					if (userid.equals(((Map<?, ?>) reply).get("userid")) && !userid.equals(question.get("userid"))) {
						n[3]++;
						n[5] += today((Map<?, ?>) reply, midnight) ? ANSWER_POINTS : 0;
					}
				}
			}
		}
		synchronized (CarpoolApi.class) {
			for (Map<String, Object> record : CarpoolApi.records) {
				if (userid.equals(record.get("carownerid"))) {
					n[4]++;
					n[6] += today(record, midnight) ? CARRY_POINTS : 0;
				}
			}
		}
		n[0] = n[2] * ASK_POINTS + n[3] * ANSWER_POINTS;
		n[1] = n[4] * CARRY_POINTS;
		return n;
	}

	private static boolean today(Map<?, ?> thing, long midnight) {
		return Long.parseLong(String.valueOf(thing.get("createtime"))) >= midnight;
	}

	/** Copies the named request params onto the user; status 1 when the user or a value is missing. */
	private static String store(String userid, StubServer.Request r, String... keys) {
		Map<String, Object> user = AccountApi.byId(userid);
		if (user == null) {
			return StubServer.status(1);
		}
		for (String key : keys) {
			if (r.param(key) == null) {
				return StubServer.status(1);
			}
		}
		for (String key : keys) {
			String value = r.param(key);
			user.put(key, NUMBERS.contains(key) ? (Object) Long.parseLong(value) : value);
		}
		return StubServer.status(0);
	}

	/** Removes the places of addtype (anywhere, or at latitude/longitude); whether one was there. */
	private static boolean remove(List<Map<String, Object>> list, StubServer.Request r, boolean anywhere) {
		double latitude = Double.parseDouble(r.param("latitude")), longitude = Double.parseDouble(r.param("longitude"));
		return list.removeIf(place -> String.valueOf(place.get("addtype")).equals(r.param("addtype"))
				&& (anywhere || (Double) place.get("latitude") == latitude && (Double) place.get("longitude") == longitude));
	}

	private static boolean empty(StubServer.Request r, String key) {
		return r.param(key) == null || r.param(key).trim().isEmpty();
	}

	private static int number(Map<String, Object> user, String key, int absent) {
		Object value = user.get(key);
		return value instanceof Number ? ((Number) value).intValue() : value == null ? absent : Integer.parseInt(value.toString());
	}

	private static List<Map<String, Object>> noticesOf(String userid) {
		return notices.computeIfAbsent(userid, id -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	private static List<Map<String, Object>> positionsOf(String userid) {
		return positions.computeIfAbsent(userid, id -> new CopyOnWriteArrayList<Map<String, Object>>());
	}
}
