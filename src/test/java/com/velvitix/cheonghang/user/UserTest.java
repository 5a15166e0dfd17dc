package com.velvitix.cheonghang.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Map;

import stubserver.AccountApi;

/** The user centre's tests: logged in as the seed user, from the Person tab. */
abstract class UserTest extends AppTest {

	/** Logs in as 13800000001 and opens the Person tab; its view. */
	static View personTab() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		settle();
		// The tab label sits inside the clickable tab, so the click goes to its parent.
		View tab = viewWithText(main.findViewById(R.id.home_page_fragment), "我的");
		click(((View) tab.getParent()));
		settle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		// The Person tab is the child fragment tagged home_tab3.
		return home.getChildFragmentManager().findFragmentByTag("home_tab3").getView();
	}

	/** Opens the screen a click on the view with this id starts. */
	static <T extends Activity> T open(View root, int id) throws Exception {
		click(root.findViewById(id));
		settle();
		return next();
	}

	/** Hands the picker's result back to the screen that started it for a result. */
	static void answer(Activity caller, Activity picker) {
		ShadowActivity shadow = shadowOf(picker);
		// The picker's intent must be the one the caller started for a result, since Robolectric
		// finds the request code by that intent.
		shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	static Map<String, Object> me() {
		return AccountApi.users.get("13800000001");
	}

	/** Taps the row at position of the screen's list (the row view as shown). */
	static void pick(Activity picker, int listId, int position) {
		ListView list = picker.findViewById(listId);
		// The position is also passed as the row id, so a handler reading either gets the same
		// value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** In the photo dialog now shown, chooses "album" and picks a picture of these bytes. */
	static void choosePhoto(Activity screen, byte[] picture) {
		// Storage is marked mounted first, so the screen sees it mounted when the album button is
		// tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		settle();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The uri ends in the byte count, e.g. 2048 bytes gives .../media/2048; two pictures of
		// the same size share one uri.
		Uri photo = Uri.parse("content://media/external/images/media/" + picture.length);
		shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picture));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		settle();
	}

	/** Taps submit until the screen sends it (while the photo uploads run it only warns). */
	static boolean submitWhenUploaded(View submit) {
		return waitFor(() -> {
			// Reset first so toast() reports only this tap; no toast means the screen sent it.
			ShadowToast.reset();
			click(submit);
			return toast() == null;
		});
	}
}
