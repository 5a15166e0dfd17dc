// Stands in for the app server's account endpoints (/cx/mobile/register/*, /cx/mobile/user/updatepwd):
// SMS codes, register, reset and change password, log in. Users live in memory, seeded from
// stubs/server/seed/users.json; passwords are kept as the MD5 hex the app sends.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {

	/** How long an SMS code stays good. */
	public static long codeLifeMillis = 10 * 60 * 1000;

	/** Users by mobile: the fields of the app's T_USER_DB/User plus "pwd" and "disabled". */
	public static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();

	private static final Map<String, Object[]> codes = new ConcurrentHashMap<String, Object[]>();
	private static final Set<String> verified = ConcurrentHashMap.newKeySet();
	private static final Random random = new Random();
	private static int lastUserid;

	private AccountApi() {
	}

	static void install() {
		StubServer.onReset(AccountApi::seed);
		StubServer.route("/cx/mobile/register/getauthcode", AccountApi::getAuthCode);
		StubServer.route("/cx/mobile/register/testauthcode", AccountApi::testAuthCode);
		StubServer.route("/cx/mobile/register/isregister", AccountApi::isRegister);
		StubServer.route("/cx/mobile/register/registerorresetpwd", AccountApi::registerOrResetPwd);
		StubServer.route("/cx/mobile/register/login", AccountApi::login);
		StubServer.route("/cx/mobile/user/updatepwd", AccountApi::updatePwd);
	}

	private static synchronized void seed() {
		users.clear();
		codes.clear();
		verified.clear();
		lastUserid = 0;
		try {
			String text = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/server/seed/users.json")), StandardCharsets.UTF_8);
			List<Map<String, Object>> seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson(text, new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> user : seed) {
				users.put((String) user.get("mobile"), user);
				lastUserid = Math.max(lastUserid, Integer.parseInt((String) user.get("userid")));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user with this id, or null. */
	public static Map<String, Object> byId(String userid) {
		for (Map<String, Object> user : users.values()) {
			if (user.get("userid").equals(userid)) {
				return user;
			}
		}
		return null;
	}

	/** The user as the app reads it (no password or switch). */
	public static Map<String, Object> view(Map<String, Object> user) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(user);
		view.remove("pwd");
		view.remove("disabled");
		return view;
	}

	private static String getAuthCode(StubServer.Request request) {
		String mobile = request.param("mobile");
		if (mobile == null || mobile.isEmpty()) {
			return StubServer.status(1);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Object[] { code, System.currentTimeMillis() });
		StubServer.logSmsCode(mobile, code);
		return StubServer.status(0);
	}

	/** retcode 0 right, 1 expired, 2 wrong; a right code stays good until its password is set (back from that screen, it is sent again). */
	private static String testAuthCode(StubServer.Request request) {
		String mobile = request.param("mobile");
		Object[] sent = mobile == null ? null : codes.get(mobile);
		int retcode = 2;
		if (sent != null && sent[0].equals(request.param("authcode"))) {
			retcode = System.currentTimeMillis() - (Long) sent[1] > codeLifeMillis ? 1 : 0;
		}
		if (retcode == 0) {
			verified.add(mobile);
		}
		return StubServer.reply("status", 0, "retcode", retcode);
	}

	private static String isRegister(StubServer.Request request) {
		String mobile = request.param("mobile");
		boolean registered = mobile != null && users.containsKey(mobile);
		return StubServer.reply("status", "0", "registerStatus", registered ? "1" : "0");
	}

	/** optype 1 registers, 2 resets the password; either only after the mobile passed testauthcode. */
	private static synchronized String registerOrResetPwd(StubServer.Request request) {
		String mobile = request.param("mobile");
		String pwd = request.param("pwd");
		String optype = request.param("optype");
		if (mobile == null || pwd == null || pwd.isEmpty() || !verified.contains(mobile)) {
			return StubServer.reply("status", "1");
		}
		Map<String, Object> user = users.get(mobile);
		if ("1".equals(optype) && user == null) {
			user = new LinkedHashMap<String, Object>();
			user.put("userid", String.valueOf(++lastUserid));
			user.put("mobile", mobile);
			user.put("nickname", mobile);
			user.put("sex", 1L);
			user.put("flag", 0L);
			user.put("carownerintegral", 0L);
			user.put("askwaysintegral", 0L);
			users.put(mobile, user);
		} else if (!"2".equals(optype) || user == null) {
			return StubServer.reply("status", "1");
		}
		user.put("pwd", pwd);
		verified.remove(mobile);
		codes.remove(mobile);
		return StubServer.reply("status", "0");
	}

	/** status 0 with the user under data, 1 wrong password, 2 disabled, 3 not registered. */
	private static String login(StubServer.Request request) {
		String mobile = request.param("mobile");
		Map<String, Object> user = mobile == null ? null : users.get(mobile);
		if (user == null) {
			return StubServer.status(3);
		}
		if (Boolean.TRUE.equals(user.get("disabled"))) {
			return StubServer.status(2);
		}
		if (!((String) user.get("pwd")).equalsIgnoreCase(request.param("pwd"))) {
			return StubServer.status(1);
		}
		String imei = request.param("imei");
		String before = (String) user.get("imei");
		if (imei != null && !imei.isEmpty()) {
			// the device logged in before hears, on its own push topic, that it is logged out
			if (before != null && before.length() >= 6 && !before.equals(imei)) {
				StubServer.push(mobile + "_" + before.substring(before.length() - 6), "{\"type\":7}");
			}
			user.put("imei", imei);
		}
		return StubServer.ok(view(user));
	}

	/** status 0 changed, 1 no such user, 2 old password wrong. */
	private static String updatePwd(StubServer.Request request) {
		Map<String, Object> user = byId(request.param("userid"));
		String newpwd = request.param("newpwd");
		if (user == null || newpwd == null || newpwd.isEmpty()) {
			return StubServer.status(1);
		}
		if (!((String) user.get("pwd")).equalsIgnoreCase(request.param("oldpwd"))) {
			return StubServer.status(2);
		}
		user.put("pwd", newpwd);
		return StubServer.status(0);
	}
}
