// Stands in for the app's server: the carpool endpoints (routes, nearby owners and passengers, trips by code, notes, records, travel diary), in memory.
// Trips: each owner holds a 4-character code (0-9, x) until the trip ends; riders join by it (a record per rider,
// travelstatus 1), and ending the trip sets the records to 2. Pushes (PushApi.notifyUser): 3 note, 5 trip ended, 6 riders changed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class CarpoolApi {

	/** Riders a car takes at most. */
	static final int SEATS = 4;

	/** Published routes, notes and replies, trip records, travel diary entries, in the order they came. */
	public static final List<Map<String, Object>> routes = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> diaries = new ArrayList<Map<String, Object>>();
	/** Owner id to its code; owner id to its riders' ids. */
	public static final Map<String, String> codes = new HashMap<String, String>();
	public static final Map<String, List<String>> riders = new HashMap<String, List<String>>();
	private static final Random random = new Random();
	private static int lastId;

	private CarpoolApi() {
	}

	static void install() {
		StubServer.onReset(CarpoolApi::seed);
		String c = "/cx/mobile/carsharing/";
		StubServer.route(c + "publish", CarpoolApi::publish);
		StubServer.route(c + "getcarsharinginfo", CarpoolApi::nearby);
		StubServer.route(c + "getcarsharinginfodetail", r -> sync(() -> {
			Map<String, Object> route = find(routes, r.param("carsharingId"));
			return route == null ? StubServer.status(1) : StubServer.ok(withUser(route));
		}));
		StubServer.route(c + "findcarsharingbyuser", r -> sync(() -> page(r, mine(routes, "userid", r.param("userid")))));
		StubServer.route(c + "setcarsharinginfo", r -> sync(() -> {
			Map<String, Object> route = find(routes, r.param("id"));
			if (route == null || !("0".equals(r.param("flag")) || "1".equals(r.param("flag")))) {
				return StubServer.status(1);
			}
			route.put("flag", Long.parseLong(r.param("flag")));
			return StubServer.status(0);
		}));
		StubServer.route(c + "deletecarsharing", r -> sync(() -> StubServer.status(routes.remove(find(routes, r.param("id"))) ? 0 : 1)));
		StubServer.route(c + "getcarownercode", CarpoolApi::ownerCode);
		StubServer.route(c + "checkpassengerstatus", CarpoolApi::passengerStatus);
		StubServer.route(c + "getcarowner", CarpoolApi::ownersByCode);
		StubServer.route(c + "sharingcarrecords", CarpoolApi::join);
		StubServer.route(c + "carownergetoff", r -> sync(() -> {
			String owner = r.param("carownerid");
			List<String> gone = riders.remove(owner);
			codes.remove(owner);
			for (String rider : gone == null ? new ArrayList<String>() : gone) {
				endRecord(owner, rider);
				PushApi.notifyUser(rider, PushApi.CARPOOL_END, null);
			}
			return StubServer.status(0);
		}));
		StubServer.route(c + "passengergetoff", r -> sync(() -> {
			String rider = r.param("passengerid");
			String owner = ownerOf(rider);
			if (owner == null) {
				return StubServer.status(1);
			}
			riders.get(owner).remove(rider);
			endRecord(owner, rider);
			PushApi.notifyUser(owner, PushApi.RIDERS_CHANGED, null);
			return StubServer.status(0);
		}));
		StubServer.route(c + "noticetopiclist", CarpoolApi::topics);
		StubServer.route(c + "noticereplylist", r -> sync(() -> {
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> note : notes) {
				if (note.get("rootid").equals(r.param("id"))) {
					replies.add(noteView(note));
				}
			}
			return page(r, replies);
		}));
		StubServer.route(c + "publishcarsharenotice", CarpoolApi::publishNote);
		StubServer.route(c + "deletecarpooltopic", r -> sync(() -> {
			Map<String, Object> topic = find(notes, r.param("id"));
			String user = r.param("userid");
			if (topic == null || !(user.equals(topic.get("fromuserid")) || user.equals(topic.get("touserid")))) {
				return StubServer.status(1);
			}
			notes.removeIf(note -> note == topic || note.get("rootid").equals(topic.get("id")));
			return StubServer.status(0);
		}));
		StubServer.route(c + "getcarsharerecords", r -> sync(() -> {
			String user = r.param("userid");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = records.size() - 1; i >= 0; i--) {
				Map<String, Object> record = records.get(i);
				if (mark(record, user) != null) {
					Map<String, Object> view = new LinkedHashMap<String, Object>(record);
					view.remove("marks");
					view.put("markstype", mark(record, user));
					list.add(view);
				}
			}
			return page(r, list);
		}));
		StubServer.route(c + "setcarsharemarkstype", r -> sync(() -> {
			Map<String, Object> record = find(records, r.param("id"));
			String type = r.param("markstype");
			if (record == null || mark(record, r.param("userid")) == null || !type.matches("[123]")) {
				return StubServer.status(1);
			}
			marks(record).put(r.param("userid"), Long.parseLong(type));
			return StubServer.status(0);
		}));
		StubServer.route(c + "deletecarsharerecords", r -> sync(() -> {
			Map<String, Object> record = find(records, r.param("id"));
			if (record == null || mark(record, r.param("userid")) == null || Long.valueOf(1).equals(record.get("travelstatus"))) {
				return StubServer.status(1);
			}
			marks(record).remove(r.param("userid"));
			return StubServer.status(0);
		}));
		StubServer.route("/cx/mobile/trip/publishtriprecords", CarpoolApi::publishTrip);
		StubServer.route("/cx/mobile/trip/findtriprecords", r -> sync(() -> page(r, mine(diaries, "userid", r.param("userid")))));
		StubServer.route("/cx/mobile/trip/deletetriprecords", r -> sync(() -> StubServer.status(diaries.remove(find(diaries, r.param("id"))) ? 0 : 1)));
	}

	private static synchronized void seed() {
		routes.clear();
		notes.clear();
		records.clear();
		diaries.clear();
		codes.clear();
		riders.clear();
		lastId = 0;
	}

	private interface Work {
		String run() throws Exception;
	}

	private static synchronized String sync(Work work) throws Exception {
		return work.run();
	}

	private static String nextId() {
		return String.valueOf(++lastId);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> item : list) {
			if (item.get("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The items whose key holds value, newest first. */
	private static List<Map<String, Object>> mine(List<Map<String, Object>> list, String key, String value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get(key).equals(value)) {
				found.add(list.get(i));
			}
		}
		return found;
	}

	/** {"status":0,"data":[the rows from beginPosition, at most number]} */
	private static String page(StubServer.Request r, List<Map<String, Object>> list) {
		int begin = Math.min(list.size(), Math.max(0, Integer.parseInt(r.param("beginPosition"))));
		int end = Math.min(list.size(), begin + Integer.parseInt(r.param("number")));
		return StubServer.ok(new ArrayList<Map<String, Object>>(list.subList(begin, end)));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Straight-line distance in metres between two [longitude, latitude] points. */
	private static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The publisher's name, photo, sex, age and owner standing joined to a copy of the item. */
	private static Map<String, Object> withUser(Map<String, Object> item) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(item);
		Map<String, Object> user = AccountApi.byId((String) item.get("userid"));
		if (user != null) {
			for (String key : new String[] { "nickname", "userphotourl", "userbigphotourl", "sex", "years", "carownerintegral", "drivinglicense" }) {
				view.put(key, user.get(key));
			}
			view.put("flag", user.get("flag"));
		}
		return view;
	}

	private static String publish(StubServer.Request r) throws Exception {
		String type = r.param("sharertype");
		if (AccountApi.byId(r.param("userid")) == null || !("1".equals(type) || "2".equals(type))
				|| r.param("departposition") == null || r.param("destinationposition") == null) {
			return StubServer.status(1);
		}
		return sync(() -> {
			Map<String, Object> route = new LinkedHashMap<String, Object>();
			route.put("id", nextId());
			route.put("userid", r.param("userid"));
			route.put("sharertype", Long.parseLong(type));
			route.put("sharingtype", (long) number(r.param("sharingtype")));
			for (String key : new String[] { "departdate", "departtime", "departposition", "destinationposition", "leavemessage", "picsmurl", "picbigurl" }) {
				route.put(key, r.param(key));
			}
			route.put("departloc", new double[] { number(r.param("departlongitude")), number(r.param("departlatitude")) });
			route.put("destinationloc", new double[] { number(r.param("destinationlongitude")), number(r.param("destinationlatitude")) });
			route.put("createtime", System.currentTimeMillis());
			route.put("flag", 1L);
			routes.add(route);
			return StubServer.status(0);
		});
	}

	/** The open routes of a sharer type, nearest start first. */
	private static String nearby(StubServer.Request r) throws Exception {
		final double[] here = { number(r.param("longitude")), number(r.param("latitude")) };
		return sync(() -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> route : routes) {
				if (route.get("sharertype").toString().equals(r.param("sharertype")) && Long.valueOf(1).equals(route.get("flag"))) {
					list.add(withUser(route));
				}
			}
			list.sort(Comparator.comparingDouble(route -> metres(here, (double[]) route.get("departloc"))));
			return page(r, list);
		});
	}

	/** The user as a rider list shows them. */
	private static Map<String, Object> cpUser(String userid) {
		Map<String, Object> user = AccountApi.byId(userid);
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("userid", userid);
		if (user != null) {
			view.put("nickname", user.get("nickname"));
			view.put("userphotourl", user.get("userphotourl"));
			view.put("sex", user.get("sex"));
		}
		return view;
	}

	private static List<Map<String, Object>> cpUsers(List<String> ids) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			list.add(cpUser(id));
		}
		return list;
	}

	/** travelstatus 1 with the code, riders and owner while riders are aboard; else 2 with the owner's code. */
	private static String trip(String owner) {
		List<String> aboard = riders.get(owner);
		if (aboard == null || aboard.isEmpty()) {
			return StubServer.reply("status", 0, "travelstatus", 2, "code", codes.get(owner), "data", new ArrayList<Object>(), "carowner", cpUser(owner));
		}
		return StubServer.reply("status", 0, "travelstatus", 1, "code", codes.get(owner), "data", cpUsers(aboard), "carowner", cpUser(owner));
	}

	private static String ownerCode(StubServer.Request r) throws Exception {
		String owner = r.param("userid");
		if (AccountApi.byId(owner) == null) {
			return StubServer.status(1);
		}
		return sync(() -> {
			if (!codes.containsKey(owner)) {
				String code;
				do {
					code = "";
					for (int i = 0; i < 4; i++) {
						code += "0123456789x".charAt(random.nextInt(11));
					}
				} while (codes.containsValue(code));
				codes.put(owner, code);
			}
			return trip(owner);
		});
	}

	private static String ownerOf(String rider) {
		for (Map.Entry<String, List<String>> car : riders.entrySet()) {
			if (car.getValue().contains(rider)) {
				return car.getKey();
			}
		}
		return null;
	}

	private static String passengerStatus(StubServer.Request r) throws Exception {
		return sync(() -> {
			String owner = ownerOf(r.param("userid"));
			return owner == null ? StubServer.reply("status", 0, "travelstatus", 2) : trip(owner);
		});
	}

	/** status 0 with the owners holding the code, 2 when none does, 1 when the code is not 4 characters. */
	private static String ownersByCode(StubServer.Request r) throws Exception {
		String code = r.param("code");
		if (code == null || !code.matches("[0-9x]{4}")) {
			return StubServer.status(1);
		}
		return sync(() -> {
			List<Map<String, Object>> owners = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String> entry : codes.entrySet()) {
				if (entry.getValue().equals(code) && !entry.getKey().equals(r.param("userid"))) {
					owners.add(cpUser(entry.getKey()));
				}
			}
			return owners.isEmpty() ? StubServer.status(2) : StubServer.ok(owners);
		});
	}

	/** A rider joins the car whose code it typed: a record for both (travelstatus 1); status 2 when the car is full. */
	private static String join(StubServer.Request r) throws Exception {
		String owner = r.param("carownerid"), rider = r.param("passengerid");
		return sync(() -> {
			if (!r.param("code").equals(codes.get(owner)) || AccountApi.byId(rider) == null || owner.equals(rider)) {
				return StubServer.status(1);
			}
			List<String> aboard = riders.computeIfAbsent(owner, k -> new ArrayList<String>());
			if (!aboard.contains(rider)) {
				if (aboard.size() >= SEATS || ownerOf(rider) != null) {
					return StubServer.status(2);
				}
				aboard.add(rider);
				Map<String, Object> record = new LinkedHashMap<String, Object>();
				record.put("id", nextId());
				record.put("carownerid", owner);
				record.put("passengerid", rider);
				record.put("carownernickname", cpUser(owner).get("nickname"));
				record.put("passengernickname", cpUser(rider).get("nickname"));
				record.put("createtime", System.currentTimeMillis());
				record.put("travelstatus", 1L);
				Map<String, Long> marks = new HashMap<String, Long>();
				marks.put(owner, 0L);
				marks.put(rider, 0L);
				record.put("marks", marks);
				records.add(record);
				PushApi.notifyUser(owner, PushApi.RIDERS_CHANGED, null);
			}
			return StubServer.status(0);
		});
	}

	private static void endRecord(String owner, String rider) {
		for (Map<String, Object> record : records) {
			if (record.get("carownerid").equals(owner) && record.get("passengerid").equals(rider)) {
				record.put("travelstatus", 2L);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Long> marks(Map<String, Object> record) {
		return (Map<String, Long>) record.get("marks");
	}

	/** The user's tag on the record, or null when the record is not (or no longer) theirs. */
	private static Long mark(Map<String, Object> record, String userid) {
		return marks(record).get(userid);
	}

	private static Map<String, Object> noteView(Map<String, Object> note) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(note);
		Map<String, Object> user = cpUser((String) note.get("fromuserid"));
		view.put("fromusernickname", user.get("nickname"));
		view.put("fromuserphotourl", user.get("userphotourl"));
		view.put("fromusersex", user.get("sex"));
		return view;
	}

	/** The user's threads (sent or received), latest activity first, with their reply counts. */
	private static String topics(StubServer.Request r) throws Exception {
		String user = r.param("userid");
		return sync(() -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> note : notes) {
				if ("0".equals(note.get("rootid")) && (user.equals(note.get("fromuserid")) || user.equals(note.get("touserid")))) {
					Map<String, Object> view = noteView(note);
					view.put("replycount", notes.stream().filter(reply -> reply.get("rootid").equals(note.get("id"))).count());
					list.add(view);
				}
			}
			list.sort(Comparator.comparing(note -> -(Long) note.get("updated")));
			return page(r, list);
		});
	}

	/** rootid "0" starts a thread to touserid; else a reply goes to the thread's other party (status 2 when the thread is gone). */
	private static String publishNote(StubServer.Request r) throws Exception {
		String from = r.param("fromuserid"), rootid = r.param("rootid"), content = r.param("content");
		if (AccountApi.byId(from) == null || content == null || content.trim().isEmpty() || rootid == null) {
			return StubServer.status(1);
		}
		return sync(() -> {
			String to = r.param("touserid");
			Map<String, Object> root = null;
			if (!"0".equals(rootid)) {
				root = find(notes, rootid);
				if (root == null) {
					return StubServer.status(2);
				}
				to = (String) (from.equals(root.get("fromuserid")) ? root.get("touserid") : root.get("fromuserid"));
			}
			if (AccountApi.byId(to) == null) {
				return StubServer.status(1);
			}
			long now = System.currentTimeMillis();
			Map<String, Object> note = new LinkedHashMap<String, Object>();
			note.put("id", nextId());
			note.put("rootid", rootid);
			note.put("fromuserid", from);
			note.put("touserid", to);
			note.put("content", content);
			note.put("createtime", String.valueOf(now));
			note.put("updated", now);
			notes.add(note);
			(root == null ? note : root).put("updated", now);
			PushApi.notifyUser(to, PushApi.CARPOOL_NOTE, null);
			return StubServer.status(0);
		});
	}

	private static String publishTrip(StubServer.Request r) throws Exception {
		if (AccountApi.byId(r.param("userid")) == null) {
			return StubServer.status(1);
		}
		List<Object> path = new Gson().fromJson(r.param("pathpointlist"), new TypeToken<List<Object>>() {}.getType());
		return sync(() -> {
			Map<String, Object> trip = new LinkedHashMap<String, Object>();
			trip.put("id", nextId());
			trip.put("userid", r.param("userid"));
			trip.put("createtime", System.currentTimeMillis());
			for (String key : new String[] { "startposition", "endposition", "starttime", "startdate", "endtime", "enddate", "totaltime" }) {
				trip.put(key, r.param(key));
			}
			trip.put("distance", number(r.param("distance")));
			trip.put("speed", number(r.param("speed")));
			trip.put("pathpoint", path == null ? new ArrayList<Object>() : path);
			diaries.add(trip);
			return StubServer.status(0);
		});
	}
}
