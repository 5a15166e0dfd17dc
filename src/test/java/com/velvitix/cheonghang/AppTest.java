package com.velvitix.cheonghang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the server replacement, started once per JVM and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		CommonConstant.loginUser = null;
	}

	/** Logs in from the login screen as a user does (seed users: stubs/server/seed/users.json); the screen it opens. */
	protected static <T extends Activity> T logIn(String mobile, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_enter).performClick();
		waitFor(() -> login.isFinishing());
		return next();
	}

	/** Runs the main looper while the HTTP threads answer, until done holds (at most 5 s). */
	protected static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 5000);
	}

	/** Runs the main looper for a moment, for work with nothing to wait on. */
	protected static void settle() {
		waitFor(() -> false, 300);
	}

	private static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The activity the app started last, created and shown as Android does; null when none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** The visible view showing this text (a TextView's text or hint), or null. */
	protected static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView) {
			TextView view = (TextView) root;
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
