// Stands in for the app's server: the spit endpoints (/cx/mobile/essay/*: posts, tags, comments, replies,
// reports, messages), in memory. Tags are seed data in stubs/server/seed/spit_tags.json (id, marksname,
// marksvalue, and "icon": the colour of the plain round icon served back as marksurl).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class SpitApi {

	/** Posts, newest last: the fields addessay takes, plus id, createtime and loc. */
	public static final List<Map<String, Object>> essays = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** Comments, oldest first: id, essayid, userid, replycontent, createtime. */
	public static final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** Reports as informessay received them. */
	public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static final List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
	private static int lastId;
	private static long lastTime;

	private SpitApi() {
	}

	static void install() {
		StubServer.onReset(SpitApi::seed);
		StubServer.route("/cx/mobile/essay/getessaymarks", r -> StubServer.ok(tags));
		StubServer.route("/cx/mobile/essay/addessay", r -> StubServer.status(publish(r.params) == null ? 1 : 0));
		StubServer.route("/cx/mobile/essay/essaylist", SpitApi::essayList);
		StubServer.route("/cx/mobile/essay/getowneressay", r -> page(r, e -> e.get("userid").equals(r.param("userid"))));
		StubServer.route("/cx/mobile/essay/getessaydetail", r -> {
			Map<String, Object> essay = essay(r.param("essayid"));
			return essay == null ? StubServer.status(2) : StubServer.ok(view(essay));
		});
		StubServer.route("/cx/mobile/essay/deleteessay", SpitApi::delete);
		StubServer.route("/cx/mobile/essay/informessay", SpitApi::inform);
		StubServer.route("/cx/mobile/essay/getessaycomment", SpitApi::essayComments);
		StubServer.route("/cx/mobile/essay/replyessay", SpitApi::reply);
		StubServer.route("/cx/mobile/essay/getmorereply", SpitApi::moreReply);
	}

	private static synchronized void seed() {
		essays.clear();
		comments.clear();
		reports.clear();
		tags.clear();
		lastId = 0;
		try {
			String text = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/server/seed/spit_tags.json")), StandardCharsets.UTF_8);
			List<Map<String, Object>> seed = new Gson().fromJson(text, new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> tag : seed) {
				tag.put("marksurl", StubServer.upload("tag.png", icon(Integer.parseInt((String) tag.remove("icon"), 16))));
				tags.add(tag);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] icon(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillOval(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Stores a post from addessay's fields; null when the author is unknown or the post is empty. */
	public static synchronized Map<String, Object> publish(Map<String, String> params) {
		String userid = params.get("userid");
		if (userid == null || AccountApi.byId(userid) == null || (empty(params.get("content"))
				&& empty(params.get("voiceurl")) && empty(params.get("picsmurl")))) {
			return null;
		}
		Map<String, Object> essay = new LinkedHashMap<String, Object>(params);
		essay.put("id", String.valueOf(++lastId));
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		essay.put("createtime", String.valueOf(lastTime));
		essay.put("loc", new double[] { number(params.get("longitude")), number(params.get("latitude")) });
		essay.put("voicelength", (int) number(params.get("voicelength")));
		essays.add(essay);
		return essay;
	}

	private static String essayList(StubServer.Request r) {
		String city = r.param("city");
		String sex = r.param("sex");
		List<String> markids = split(r.param("markids"));
		return page(r, e -> (empty(city) || city.equals(e.get("city")))
				&& (empty(sex) || "0".equals(sex) || sex.equals(String.valueOf(view(e).get("sex"))))
				&& (markids.isEmpty() || !Collections.disjoint(markids, split((String) e.get("markids")))));
	}

	/** The posts that pass, newest first, from beginPosition, at most number. */
	private static String page(StubServer.Request r, Predicate<Map<String, Object>> filter) {
		List<Object> found = new ArrayList<Object>();
		synchronized (essays) {
			for (int i = essays.size() - 1; i >= 0; i--) {
				if (filter.test(essays.get(i))) {
					found.add(view(essays.get(i)));
				}
			}
		}
		return StubServer.ok(slice(found, r));
	}

	private static <T> List<T> slice(List<T> list, StubServer.Request r) {
		int begin = Math.min(list.size(), (int) number(r.param("beginPosition")));
		String number = r.param("number");
		int end = empty(number) ? list.size() : Math.min(list.size(), begin + (int) number(number));
		return new ArrayList<T>(list.subList(begin, end));
	}

	/** A post as the app reads it: its author's current name, photo, age and sex, its tag icons, its comment count. */
	private static Map<String, Object> view(Map<String, Object> essay) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(essay);
		putAuthor(view, (String) essay.get("userid"));
		List<String> icons = new ArrayList<String>();
		for (String id : split((String) essay.get("markids"))) {
			for (Map<String, Object> tag : tags) {
				if (id.equals(tag.get("id"))) {
					icons.add((String) tag.get("marksurl"));
				}
			}
		}
		view.put("marksurl", String.join(",", icons));
		view.put("replycount", commentsOf((String) essay.get("id")).size());
		return view;
	}

	private static void putAuthor(Map<String, Object> view, String userid) {
		Map<String, Object> user = AccountApi.byId(userid);
		if (user != null) {
			for (String key : Arrays.asList("nickname", "userphotourl", "years", "sex")) {
				if (user.get(key) != null) {
					view.put(key, user.get(key));
				}
			}
		}
	}

	private static Map<String, Object> essay(String id) {
		synchronized (essays) {
			for (Map<String, Object> essay : essays) {
				if (essay.get("id").equals(id)) {
					return essay;
				}
			}
		}
		return null;
	}

	private static List<Map<String, Object>> commentsOf(String essayid) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (comments) {
			for (Map<String, Object> comment : comments) {
				if (comment.get("essayid").equals(essayid)) {
					found.add(comment);
				}
			}
		}
		return found;
	}

	private static synchronized String delete(StubServer.Request r) {
		Map<String, Object> essay = essay(r.param("essayid"));
		if (essay == null) {
			return StubServer.status(1);
		}
		essays.remove(essay);
		comments.removeAll(commentsOf((String) essay.get("id")));
		return StubServer.status(0);
	}

	/** status 2 when the post is gone; else the report is kept. */
	private static String inform(StubServer.Request r) {
		if (empty(r.param("informid")) || empty(r.param("informreason")) || empty(r.param("informerid"))) {
			return StubServer.status(1);
		}
		if ("1".equals(r.param("informtype")) && essay(r.param("informid")) == null) {
			return StubServer.status(2);
		}
		reports.add(new LinkedHashMap<String, String>(r.params));
		return StubServer.status(0);
	}

	/** A post's comments, newest first, each with its writer's name, photo and sex. */
	private static String essayComments(StubServer.Request r) {
		List<Map<String, Object>> found = commentsOf(r.param("essayid"));
		Collections.reverse(found);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comment : slice(found, r)) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(comment);
			putAuthor(view, (String) comment.get("userid"));
			page.add(view);
		}
		return StubServer.ok(page);
	}

	private static String reply(StubServer.Request r) {
		return StubServer.status(comment(r.param("essayid"), r.param("userid"), r.param("replycontent")));
	}

	/**
	 * Keeps a comment on a post and pushes it to the post's author (when another user wrote it);
	 * status 0, 2 when the post is gone, 1 without a writer or text.
	 */
	public static synchronized int comment(String essayid, String userid, String replycontent) {
		Map<String, Object> essay = essay(essayid);
		if (essay == null) {
			return 2;
		}
		if (userid == null || AccountApi.byId(userid) == null || empty(replycontent)) {
			return 1;
		}
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("id", String.valueOf(++lastId));
		comment.put("essayid", essay.get("id"));
		comment.put("userid", userid);
		comment.put("replycontent", replycontent);
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		comment.put("createtime", String.valueOf(lastTime));
		comments.add(comment);
		if (!userid.equals(essay.get("userid"))) {
			Map<String, Object> message = message(comment, essay);
			message.put("content", replycontent);
			PushApi.notifyUser((String) essay.get("userid"), PushApi.SPIT_REPLY, message);
		}
		return 0;
	}

	/** A comment on a post as the message row the app reads (Spit_MESSAGE_DB): the writer, the reply, the post. */
	private static Map<String, Object> message(Map<String, Object> comment, Map<String, Object> essay) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		putAuthor(message, (String) comment.get("userid"));
		message.put("createtime", comment.get("createtime"));
		message.put("replycontent", comment.get("replycontent"));
		message.put("content", essay.get("content"));
		message.put("topiccontent", essay.get("content"));
		message.put("topicid", essay.get("id"));
		message.put("essayid", essay.get("id"));
		message.put("picsmurl", essay.get("picsmurl"));
		message.put("voiceurl", essay.get("voiceurl"));
		message.put("voicelength", essay.get("voicelength"));
		return message;
	}

	/** Others' comments on the user's posts, newest first, as the message rows the app reads. */
	private static String moreReply(StubServer.Request r) {
		String userid = r.param("userid");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (comments) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				Map<String, Object> comment = comments.get(i);
				Map<String, Object> essay = essay((String) comment.get("essayid"));
				if (essay != null && essay.get("userid").equals(userid) && !comment.get("userid").equals(userid)) {
					found.add(message(comment, essay));
				}
			}
		}
		return StubServer.ok(slice(found, r));
	}

	private static List<String> split(String list) {
		List<String> items = new ArrayList<String>();
		for (String item : (list == null ? "" : list).split(",")) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
