// Stands in for the app's server: the ask-the-way endpoints (questions, nearby, replies, reports, messages), in memory.
// Questions keep their position ([longitude, latitude]), text, photos and voice; replies are kept per question, newest
// first; a reply to someone's question becomes a message for its author (getmorereply, and a type-2 push on the author's
// device topic). Seed questions and replies: stubs/server/seed/askways.json (questions, each with its replies, ids given).
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class AskWayApi {

	/** How far "nearby" reaches from the asking position. */
	static final double NEAR_METRES = 20000;

	/** Questions, newest first: the fields as stored plus "replies" (newest first). */
	public static final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
	/** Reports as received: informid, informreason, informerid, informtype. */
	public static final List<Map<String, String>> informs = new ArrayList<Map<String, String>>();
	/** Replies to a question by others than its author, newest first: the message fields plus "to" (the author's userid). */
	public static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

	private static int lastId;

	private AskWayApi() {
	}

	static void install() {
		StubServer.onReset(AskWayApi::seed);
		StubServer.route("/cx/mobile/askways/addaskways", AskWayApi::add);
		StubServer.route("/cx/mobile/askways/getnearaskways", AskWayApi::near);
		StubServer.route("/cx/mobile/askways/getmyaskways", r -> list(r, q -> q.get("userid").equals(r.param("userid"))));
		StubServer.route("/cx/mobile/askways/getmyreplyaskways", r -> list(r, q -> replies(q).stream().anyMatch(p -> p.get("userid").equals(r.param("userid")))));
		StubServer.route("/cx/mobile/askways/getaskwaysdetail", AskWayApi::detail);
		StubServer.route("/cx/mobile/askways/getaskwaysreply", AskWayApi::replyList);
		StubServer.route("/cx/mobile/askways/addaskwaysreply", AskWayApi::reply);
		StubServer.route("/cx/mobile/askways/informaskways", AskWayApi::inform);
		StubServer.route("/cx/mobile/askways/deletemyaskways", AskWayApi::delete);
		StubServer.route("/cx/mobile/askways/getmorereply", AskWayApi::moreReply);
	}

	private static synchronized void seed() {
		questions.clear();
		informs.clear();
		messages.clear();
		lastId = 0;
		try {
			String text = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/server/seed/askways.json")), StandardCharsets.UTF_8);
			List<Map<String, Object>> seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson(text, new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> question : seed) {
				questions.add(question);
				lastId = Math.max(lastId, Integer.parseInt((String) question.get("id")));
				for (Map<String, Object> reply : replies(question)) {
					lastId = Math.max(lastId, Integer.parseInt((String) reply.get("id")));
					message(question, reply);
				}
			}
			questions.sort(Comparator.comparing(q -> -Long.parseLong((String) q.get("createtime"))));
			messages.sort(Comparator.comparing(m -> -Long.parseLong((String) m.get("createtime"))));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> replies(Map<String, Object> question) {
		return (List<Map<String, Object>>) question.computeIfAbsent("replies", k -> new ArrayList<Map<String, Object>>());
	}

	private static Map<String, Object> question(String id) {
		for (Map<String, Object> question : questions) {
			if (question.get("id").equals(id)) {
				return question;
			}
		}
		return null;
	}

	/** The author's or replier's fields as the app shows them, taken from the user now. */
	private static void putUser(Map<String, Object> view, String userid) {
		Map<String, Object> user = AccountApi.byId(userid);
		view.put("userid", userid);
		if (user != null) {
			for (String key : new String[] { "nickname", "userphotourl", "sex", "years", "askwaysintegral" }) {
				if (user.get(key) != null) {
					view.put(key, user.get(key));
				}
			}
		}
	}

	/** A question as the app reads it (AskWaysNearInfo). */
	private static Map<String, Object> view(Map<String, Object> question) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(question);
		view.remove("replies");
		putUser(view, (String) question.get("userid"));
		view.put("replycount", replies(question).size());
		return view;
	}

	private static int number(StubServer.Request request, String name, int fallback) {
		try {
			return Integer.parseInt(request.param(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static <T> List<T> page(StubServer.Request request, List<T> all) {
		int begin = Math.max(0, number(request, "beginPosition", 0));
		int count = Math.max(0, number(request, "number", 15));
		return new ArrayList<T>(all.subList(Math.min(begin, all.size()), Math.min(begin + count, all.size())));
	}

	private static synchronized String add(StubServer.Request request) {
		String userid = request.param("userid");
		if (AccountApi.byId(userid) == null) {
			return StubServer.status(1);
		}
		Map<String, Object> question = new LinkedHashMap<String, Object>();
		question.put("id", String.valueOf(++lastId));
		question.put("userid", userid);
		question.put("content", request.param("content") == null ? "" : request.param("content"));
		question.put("position", request.param("position"));
		question.put("province", request.param("province"));
		question.put("city", request.param("city"));
		try {
			question.put("loc", new double[] { Double.parseDouble(request.param("longitude")), Double.parseDouble(request.param("latitude")) });
		} catch (RuntimeException e) {
			question.put("loc", new double[] { 0, 0 });
		}
		for (String key : new String[] { "picsmurl", "picbigurl", "voiceurl", "picsmgroupnames", "picbiggroupnames", "voicegroupnames" }) {
			question.put(key, request.param(key) == null ? "" : request.param(key));
		}
		question.put("voicelength", number(request, "voicelength", 0));
		question.put("createtime", String.valueOf(System.currentTimeMillis()));
		questions.add(0, question);
		return StubServer.status(0);
	}

	/** Questions within NEAR_METRES of longitude/latitude, nearest first. */
	private static synchronized String near(StubServer.Request request) {
		final double lon;
		final double lat;
		try {
			lon = Double.parseDouble(request.param("longitude"));
			lat = Double.parseDouble(request.param("latitude"));
		} catch (RuntimeException e) {
			return StubServer.status(1);
		}
		List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> question : questions) {
			if (distance(question, lon, lat) <= NEAR_METRES) {
				near.add(question);
			}
		}
		near.sort(Comparator.comparingDouble(q -> distance(q, lon, lat)));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> question : page(request, near)) {
			data.add(view(question));
		}
		return StubServer.ok(data);
	}

	private static double distance(Map<String, Object> question, double lon, double lat) {
		Object loc = question.get("loc");
		double qLon = loc instanceof double[] ? ((double[]) loc)[0] : ((Number) ((List<?>) loc).get(0)).doubleValue();
		double qLat = loc instanceof double[] ? ((double[]) loc)[1] : ((Number) ((List<?>) loc).get(1)).doubleValue();
		double dLat = Math.toRadians(qLat - lat);
		double dLon = Math.toRadians(qLon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(qLat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The user's (userid) questions or those matching which, newest first. */
	private static synchronized String list(StubServer.Request request, Predicate<Map<String, Object>> which) {
		if (AccountApi.byId(request.param("userid")) == null) {
			return StubServer.status(1);
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> question : questions) {
			if (which.test(question)) {
				data.add(question);
			}
		}
		List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> question : page(request, data)) {
			views.add(view(question));
		}
		return StubServer.ok(views);
	}

	private static synchronized String detail(StubServer.Request request) {
		Map<String, Object> question = question(request.param("id"));
		return question == null ? StubServer.status(1) : StubServer.ok(view(question));
	}

	private static synchronized String replyList(StubServer.Request request) {
		Map<String, Object> question = question(request.param("askwaysid"));
		if (question == null) {
			return StubServer.status(1);
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reply : page(request, replies(question))) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(reply);
			putUser(view, (String) reply.get("userid"));
			data.add(view);
		}
		return StubServer.ok(data);
	}

	/** status 0 stored, 1 no such user or empty text, 2 the question is gone. */
	private static synchronized String reply(StubServer.Request request) {
		Map<String, Object> question = question(request.param("askwaysid"));
		if (question == null) {
			return StubServer.status(2);
		}
		String userid = request.param("userid");
		String text = request.param("replycontent");
		if (AccountApi.byId(userid) == null || text == null || text.trim().isEmpty()) {
			return StubServer.status(1);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("id", String.valueOf(++lastId));
		reply.put("userid", userid);
		reply.put("replycontent", text);
		reply.put("createtime", String.valueOf(System.currentTimeMillis()));
		replies(question).add(0, reply);
		Map<String, Object> message = message(question, reply);
		if (message != null) {
			Map<String, Object> data = new LinkedHashMap<String, Object>(message);
			data.remove("to");
			data.put("content", text); // the pushed row, kept on the phone, shows content as the reply
			PushApi.notifyUser((String) question.get("userid"), PushApi.ASKWAY_REPLY, data);
		}
		return StubServer.status(0);
	}

	/** Keeps the reply as a message for the question's author (none when the author replied), the question in content; the message or null. */
	private static Map<String, Object> message(Map<String, Object> question, Map<String, Object> reply) {
		String author = (String) question.get("userid");
		if (author.equals(reply.get("userid"))) {
			return null;
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		putUser(message, (String) reply.get("userid"));
		message.remove("years");
		message.remove("askwaysintegral");
		message.put("createtime", reply.get("createtime"));
		message.put("content", question.get("content"));
		message.put("replycontent", reply.get("replycontent"));
		message.put("topiccontent", question.get("content"));
		message.put("topicid", question.get("id"));
		message.put("askwaysid", question.get("id"));
		message.put("picsmurl", question.get("picsmurl"));
		message.put("voiceurl", question.get("voiceurl"));
		message.put("voicelength", question.get("voicelength"));
		message.put("to", author);
		messages.add(0, message);
		return message;
	}

	/** informtype 1 a question, 2 a reply: status 0 kept, 1 no reason or informer, 2 the target is gone. */
	private static synchronized String inform(StubServer.Request request) {
		String id = request.param("informid");
		boolean found = false;
		for (Map<String, Object> question : questions) {
			found |= "1".equals(request.param("informtype")) ? question.get("id").equals(id)
					: replies(question).stream().anyMatch(r -> r.get("id").equals(id));
		}
		if (!found) {
			return StubServer.status(2);
		}
		String reason = request.param("informreason");
		if (reason == null || reason.trim().isEmpty() || AccountApi.byId(request.param("informerid")) == null) {
			return StubServer.status(1);
		}
		Map<String, String> inform = new LinkedHashMap<String, String>();
		for (String key : new String[] { "informid", "informreason", "informerid", "informtype" }) {
			inform.put(key, request.param(key));
		}
		informs.add(inform);
		return StubServer.status(0);
	}

	/** Only the author deletes a question: status 0 deleted, 1 not found or not theirs. */
	private static synchronized String delete(StubServer.Request request) {
		Map<String, Object> question = question(request.param("id"));
		if (question == null || !question.get("userid").equals(request.param("userid"))) {
			return StubServer.status(1);
		}
		questions.remove(question);
		messages.removeIf(m -> question.get("id").equals(m.get("askwaysid")));
		return StubServer.status(0);
	}

	private static synchronized String moreReply(StubServer.Request request) {
		String userid = request.param("userid");
		if (AccountApi.byId(userid) == null) {
			return StubServer.status(1);
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : messages) {
			if (message.get("to").equals(userid)) {
				Map<String, Object> view = new LinkedHashMap<String, Object>(message);
				view.remove("to");
				mine.add(view);
			}
		}
		return StubServer.ok(page(request, mine));
	}
}
