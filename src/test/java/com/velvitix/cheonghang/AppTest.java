package com.velvitix.cheonghang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.velvitix.util.config.PreferenceConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the server replacement, started once per JVM and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The app's shared state as the first test found it, put back before each test. */
	private static final Map<Field, Object> startValues = new HashMap<Field, Object>();
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// start is called before every test; reset clears the stub's state between tests.
		StubServer.start();
		StubServer.reset();
		for (Class<?> constants : new Class<?>[] { CommonConstant.class, BMapConstant.class }) {
			for (Field field : constants.getDeclaredFields()) {
				// Only static non-final fields are restored, since final ones cannot be set.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					// The first value seen is kept for the whole JVM, so every later test gets it
					// back.
					if (!startValues.containsKey(field)) {
						startValues.put(field, field.get(null));
					}
					field.set(null, startValues.get(field));
				}
			}
		}
		// Cleared after the restore, so every test starts logged out even if the first test saw a
		// user.
		CommonConstant.loginUser = null;
	}

	/** Ends the screens this test opened, as Android does when they go (so they leave the event bus), and the app's preferences. */
	@After
	public void closeScreens() throws Exception {
		// Last opened is ended first, as screens leave a back stack.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				// Throws when the app already finished the screen; that case is skipped.
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		opened.clear();
		// Drops the preferences singleton so the next test reads preferences afresh.
		Field config = PreferenceConfig.class.getDeclaredField("preferenceConfig");
		config.setAccessible(true);
		config.set(null, null);
	}

	/** Opens a screen as Android does (created, started, resumed, shown). */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start, resume and makes the screen visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// Recorded so closeScreens ends it after the test.
		opened.add(controller);
		return controller.get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Logs in from the login screen as a user does (seed users: stubs/server/seed/users.json); the screen it opens. */
	protected static <T extends Activity> T logIn(String mobile, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_name)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		click(login.findViewById(R.id.login_enter));
		// The login screen finishes only after the server answers, so this waits for the HTTP
		// reply.
		waitFor(() -> login.isFinishing());
		// Null when the login opened no screen.
		return next();
	}

	/** Runs the main looper while the HTTP threads answer, until done holds (at most 20 s, for a busy machine). */
	protected static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 20000);
	}

	/** Runs the main looper for a moment, for work with nothing to wait on. */
	protected static void settle() {
		// The condition never holds, so this always runs the looper for 300 ms.
		waitFor(() -> false, 300);
	}

	private static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Runs the main-thread work posted so far, such as callbacks posted by the HTTP
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// Checked after done, so a condition met just at the deadline still counts.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// A short sleep gives the background threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The activity the app started last, created and shown as Android does; null when none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next() throws Exception {
		// Taking the intent consumes it, so each started activity is returned once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Taps a view as a user does: only one that the user can see. */
	protected static void click(View view) {
		// isShown requires the view and all its ancestors to be visible and attached.
		if (!view.isShown()) {
			throw new AssertionError("not shown to the user: " + view);
		}
		view.performClick();
	}

	/** The row at this position as the list shows it, scrolled into view as a user does. */
	protected static View shownRow(ListView list, int position) {
		// Scrolls so the row is laid out. Children count only visible rows, e.g. position 12 with
		// first visible 10 is child 2.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** The visible view showing this text (a TextView's text or hint), or null. */
	protected static View viewWithText(View root, String text) {
		// Skips invisible and gone subtrees, so hidden text is never matched.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView) {
			TextView view = (TextView) root;
			// contentEquals compares against any CharSequence, including styled text.
			if (text.contentEquals(view.getText()) || (view.getHint() != null && text.contentEquals(view.getHint()))) {
				return view;
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View viewWithText(Activity activity, String text) {
		return viewWithText(activity.getWindow().getDecorView(), text);
	}
}
