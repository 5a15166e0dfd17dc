/*
 * Tests for the user's own profile screens and for another user's profile. Each edit screen opens
 * from the info screen and changes one field. The tests then check me(), the stub record of the
 * account, and the text back on the info screen. The avatar test uploads a gallery photo and opens
 * it at full size. It then takes a camera photo by writing bytes to the EXTRA_OUTPUT file before
 * returning the result.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.user.activitys.CityListActivity;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserAgeUpdateActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;
import com.velvitix.cheonghang.user.activitys.UserNicknameUpdateActivity;
import com.velvitix.cheonghang.user.activitys.UserSexUpdateActivity;
import com.velvitix.cheonghang.user.activitys.UserSigUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

public class ProfileTest extends UserTest {

	@Test
	public void ownProfileShowsAndNicknameIsEdited() throws Exception {
		UserInfoActivity info = open(personTab(), R.id.img_photo);
		// These values are the stub's seeded profile for the logged-in account.
		for (String text : new String[] { "老司机", "13800000001", "80后", "北京市", "男", "开车不喝酒" }) {
			assertNotNull(text, viewWithText(info, text));
		}
		UserNicknameUpdateActivity nickname = open(info.getWindow().getDecorView(), R.id.layout_nickname);
		EditText edit = nickname.findViewById(R.id.edtxt_nickname_update);
		assertEquals("老司机", edit.getText().toString());
		// A nickname of only spaces is refused with the warning; " 夜行侠+ " is saved trimmed, with
		// the "+" kept.
		edit.setText("  ");
		click(nickname.findViewById(R.id.txt_feedback_submit));
		assertEquals(nickname.getString(R.string.myinfo_nickname_warning), toast());
		edit.setText(" 夜行侠+ ");
		click(nickname.findViewById(R.id.txt_feedback_submit));
		assertTrue(waitFor(() -> nickname.isFinishing()));
		assertEquals("夜行侠+", me().get("nickname"));
		assertTrue(waitFor(() -> "夜行侠+".equals(((TextView) info.findViewById(R.id.txt_nickname_two)).getText().toString())));
	}

	@Test
	public void decadeSexSignatureAndCityAreEdited() throws Exception {
		UserInfoActivity info = open(personTab(), R.id.img_photo);
		UserAgeUpdateActivity age = open(info.getWindow().getDecorView(), R.id.layout_age);
		assertEquals("80后", ((TextView) age.findViewById(R.id.txt_current_age)).getText().toString());
		((ListView) age.findViewById(R.id.listView_age)).performItemClick(null, 5, 5);
		assertTrue(waitFor(() -> age.isFinishing()));
		UserSexUpdateActivity sex = open(info.getWindow().getDecorView(), R.id.layout_sex);
		((CheckBox) sex.findViewById(R.id.checkBox_woman)).setChecked(true);
		assertTrue(waitFor(() -> sex.isFinishing()));
		UserSigUpdateActivity sig = open(info.getWindow().getDecorView(), R.id.layout_sig);
		((EditText) sig.findViewById(R.id.edt_sig_update)).setText("100%+安全");
		click(sig.findViewById(R.id.txt_feedback_submit));
		assertTrue(waitFor(() -> sig.isFinishing()));
		UserLocationUpdateActivity location = open(info.getWindow().getDecorView(), R.id.layout_location);
		((ListView) location.findViewById(R.id.listView_pro)).performItemClick(null, 10, 10);
		CityListActivity city = next();
		((ListView) city.findViewById(R.id.listview_city)).performItemClick(null, 0, 0);
		answer(location, city);
		assertTrue(waitFor(() -> location.isFinishing()));
		assertEquals("90", me().get("years"));
		assertEquals(2L, me().get("sex"));
		assertEquals("100%+安全", me().get("signature"));
		assertEquals("浙江省", me().get("province"));
		assertEquals("杭州市", me().get("city"));
		for (String text : new String[] { "90后", "女", "100%+安全", "浙江省杭州市" }) {
			assertTrue(text, waitFor(() -> viewWithText(info, text) != null));
		}
	}

	@Test
	public void avatarIsUploadedAndSeenFullSize() throws Exception {
		UserInfoActivity info = open(personTab(), R.id.img_photo);
		click(info.findViewById(R.id.img_photo));
		// On the avatar dialog the positive button leads to choosing a photo, and the neutral
		// button opens the full-size view.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		choosePhoto(info, png);
		assertTrue(waitFor(() -> "保存用户头像成功!".equals(toast())));
		String big = (String) me().get("userbigphotourl");
		assertArrayEquals(png, StubServer.uploaded(big));
		// After the upload, the cached loginUser carries the same small-photo URL as the stub.
		assertEquals(me().get("userphotourl"), com.velvitix.cheonghang.constants.CommonConstant.loginUser.getUserphotourl());
		click(info.findViewById(R.id.img_photo));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		settle();
		UserBigPhotoActivity photoScreen = next();
		assertEquals(big, photoScreen.getIntent().getStringExtra("photo_big_url"));
		click(photoScreen.findViewById(R.id.img_big_photo));
		assertTrue(photoScreen.isFinishing());
		click(info.findViewById(R.id.img_photo));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		// A second positive press, on the dialog that follows, starts the camera intent read just
		// below.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		Intent camera = shadowOf(info).getNextStartedActivity();
		byte[] taken = { 1, 2, 3, 4, 5 };
		// The bytes are written to the file named in EXTRA_OUTPUT, as a camera app would, so the
		// result is sent with null data.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), taken);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// The wait ends once the big-photo URL differs from the gallery upload, so the check below
		// reads the camera upload.
		assertTrue(waitFor(() -> !big.equals(me().get("userbigphotourl"))));
		assertArrayEquals(taken, StubServer.uploaded((String) me().get("userbigphotourl")));
	}

	@Test
	public void otherUsersProfileOpensFromTheirAvatar() throws Exception {
		logIn("13800000001", "123456");
		AskWayDetailsActivity question = Robolectric.buildActivity(AskWayDetailsActivity.class,
				new Intent().putExtra("askwayid", "1")).setup().get();
		View avatar = question.findViewById(R.id.askway_userHead);
		// The avatar gets its click listener only once the question has loaded, so opening the
		// profile must wait for it.
		assertTrue(waitFor(() -> avatar.hasOnClickListeners()));
		OtherUserInfoActivity other = open(avatar, R.id.askway_userHead);
		// These are the other user's values, which differ from the logged-in account's profile.
		for (String text : new String[] { "小雨", "90后", "上海市", "女" }) {
			assertTrue(text, waitFor(() -> viewWithText(other, text) != null));
		}
	}
}
