/*
 * Checks the framework's injector and layout loader under Robolectric, with FTApplication as the
 * app. The first test injects into a plain activity after setup and checks the object field, the
 * view binding and the click wiring. The second checks the name-to-id lookup against the app's R,
 * and the exception for an unknown name.
 */
package com.velvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvitix.FTApplication;
import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.exception.NoSuchNameLayoutException;
import com.velvitix.util.http.AsyncHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = FTApplication.class)
public class FTInjectorTest {

	public static class ScreenActivity extends Activity {
		@Inject
		private AsyncHttpClient asyncHttpClient;
		/**
		 * Binds the view with id 100 and installs the listener held in the field that click names.
		 */
		@InjectView(id = 100, click = "onClickListener")
		private Button btn_send;
		int clicks;
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks++;
			}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			Button button = new Button(this);
			button.setId(100);
			layout.addView(button);
			setContentView(layout);
		}
	}

	@Test
	public void injectsViewsClickFieldsAndObjects() {
		// setup runs onCreate, so the button with id 100 exists before injectView looks it up.
		ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		FTApplication app = (FTApplication) RuntimeEnvironment.getApplication();
		app.getInjector().inject(activity);
		app.getInjector().injectView(activity);

		assertNotNull(activity.asyncHttpClient);
		assertSame(activity.findViewById(100), activity.btn_send);
		// One click must reach the injected listener exactly once.
		activity.btn_send.performClick();
		assertEquals(1, activity.clicks);
	}

	@Test
	public void layoutLoaderResolvesNamesAgainstAppR() throws Exception {
		FTApplication app = (FTApplication) RuntimeEnvironment.getApplication();
		assertEquals(R.layout.activity_forgotpassword, app.getLayoutLoader().getLayoutID("activity_forgotpassword"));
		try {
			app.getLayoutLoader().getLayoutID("activity_nosuch");
			// This error is not of the caught type, so it fails the test when no exception is
			// thrown.
			throw new AssertionError("expected NoSuchNameLayoutException");
		} catch (NoSuchNameLayoutException expected) {
		}
	}
}
