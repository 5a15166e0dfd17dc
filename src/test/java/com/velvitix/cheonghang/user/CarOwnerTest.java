/*
 * Tests for the car and owner-identity screens. They cover editing the car through a chain of list
 * pickers, submitting a real name and card photos, and showing approved passenger and owner
 * states. They also cover a read-only view of a publisher's car. me() gives the stub record of the
 * logged-in user, which tests fill before a screen opens and read afterwards to see what the
 * screen saved. Each picker is driven with pick on its list, then answer back to the screen that
 * opened it. Uploaded photos are checked by comparing bytes through StubServer.uploaded.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.user.activitys.DrivingLicenceAuthActivity;
import com.velvitix.cheonghang.user.activitys.IdCardAuthActivity;
import com.velvitix.cheonghang.user.activitys.PlateListActivity;
import com.velvitix.cheonghang.user.activitys.PlateListTwoActivity;
import com.velvitix.cheonghang.user.activitys.UserEditCarActivity;
import com.velvitix.cheonghang.user.activitys.UserOwnerAuthActivity;
import com.velvitix.cheonghang.user.activitys.UserOwnerInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserPassInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserRealnameUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class CarOwnerTest extends UserTest {

	@Test
	public void carIsEditedWithThePickers() throws Exception {
		UserOwnerInfoActivity owner = open(personTab(), R.id.linear_owner_info);
		UserEditCarActivity edit = open(owner.getWindow().getDecorView(), R.id.txt_edit_car);
		// The plate location is chosen in two steps, province row 0 then letter row 1, and the
		// results pass back letters to plates to edit; the stored plate below begins with "京B".
		PlateListActivity plates = open(edit.getWindow().getDecorView(), R.id.txt_plate_location);
		pick(plates, R.id.listview_city, 0);
		PlateListTwoActivity letters = next();
		pick(letters, R.id.listview_city, 1);
		answer(plates, letters);
		answer(edit, plates);
		// fields and rows are paired by index, so fields[i] is set from row rows[i] of its picker;
		// the test expects 5 seats, "SUV" for model and type, and "黑色" for colour.
		int[] fields = { R.id.txt_seat_number, R.id.txt_car_model, R.id.txt_car_type, R.id.txt_car_color };
		int[] rows = { 1, 1, 2, 1 };
		for (int i = 0; i < fields.length; i++) {
			android.app.Activity picker = open(edit.getWindow().getDecorView(), fields[i]);
			pick(picker, R.id.listview_city, rows[i]);
			answer(edit, picker);
		}
		EditText number = edit.findViewById(R.id.edt_plate_number);
		// The test expects "A123" to be refused with uec_warning, lower-case "a1234" with
		// uec_err_warning, and only "A1234" to be saved.
		number.setText("A123");
		click(edit.findViewById(R.id.txt_save_car));
		assertEquals(edit.getString(R.string.uec_warning), toast());
		number.setText("a1234");
		click(edit.findViewById(R.id.txt_save_car));
		assertEquals(edit.getString(R.string.uec_err_warning), toast());
		number.setText("A1234");
		click(edit.findViewById(R.id.txt_save_car));
		assertTrue(waitFor(() -> edit.isFinishing()));
		// carno joins the plate location and the number with one space; carryno is stored as the
		// Long 5.
		assertEquals("京B A1234", me().get("carno"));
		assertEquals(5L, me().get("carryno"));
		assertEquals("SUV", me().get("carmodel"));
		assertEquals("SUV", me().get("cartype"));
		assertEquals("黑色", me().get("color"));
		assertTrue(waitFor(() -> viewWithText(owner, "京B A1234") != null));
		// Reopening the editor splits the stored plate back into the location text and the number
		// field.
		UserEditCarActivity again = open(owner.getWindow().getDecorView(), R.id.txt_edit_car);
		assertEquals("京B", ((TextView) again.findViewById(R.id.txt_plate_location)).getText().toString());
		assertEquals("A1234", ((EditText) again.findViewById(R.id.edt_plate_number)).getText().toString());
	}

	@Test
	public void ownerNameAndIdCardsAreSubmitted() throws Exception {
		UserOwnerInfoActivity owner = open(personTab(), R.id.linear_owner_info);
		// auth_layout appears only after the owner info has loaded.
		assertTrue(waitFor(() -> owner.findViewById(R.id.auth_layout).getVisibility() == View.VISIBLE));
		UserOwnerAuthActivity auth = open(owner.getWindow().getDecorView(), R.id.auth_layout);
		assertTrue(waitFor(() -> viewWithText(auth, "未提交") != null));
		UserRealnameUpdateActivity name = open(auth.getWindow().getDecorView(), R.id.layout_realname);
		EditText edit = name.findViewById(R.id.edt_realname);
		// A name mixing Chinese and Latin letters is refused; a purely Chinese name is accepted.
		edit.setText("张san");
		click(name.findViewById(R.id.txt_feedback_submit));
		assertEquals("请输入纯中文或者英文", toast());
		edit.setText("张三");
		click(name.findViewById(R.id.txt_feedback_submit));
		assertTrue(waitFor(() -> name.isFinishing()));
		answer(auth, name);
		assertEquals("张三", me().get("realname"));
		assertNotNull(viewWithText(auth, "张三"));
		IdCardAuthActivity cards = open(auth.getWindow().getDecorView(), R.id.layout_id_auth);
		// The second card slot is labelled auth_pic_dri, and its photo ends up under
		// drivingcardurl, not under cardnourl.
		assertEquals(cards.getString(R.string.auth_pic_dri), ((TextView) cards.findViewById(R.id.txt_idcard_2)).getText().toString());
		// The two byte arrays differ, so each stored URL can be matched to the slot it came from.
		byte[] front = { 1, 2, 3 }, licence = { 4, 5, 6, 7 };
		click(cards.findViewById(R.id.idcard_frame_1));
		choosePhoto(cards, front);
		click(cards.findViewById(R.id.idcard_frame_2));
		choosePhoto(cards, licence);
		assertTrue(submitWhenUploaded(cards.findViewById(R.id.txt_idcard_submit)));
		assertTrue(waitFor(() -> cards.isFinishing()));
		// Submitting sets flag to 1, and the auth screen then shows "已提交".
		assertEquals(1L, me().get("flag"));
		assertArrayEquals(front, StubServer.uploaded((String) me().get("cardnourl")));
		assertArrayEquals(licence, StubServer.uploaded((String) me().get("drivingcardurl")));
		answer(auth, cards);
		assertNotNull(viewWithText(auth, "已提交"));
	}

	@Test
	public void passengerCheckAndApprovedOwnersLicence() throws Exception {
		// flag is set to 2 before any screen opens, so the passenger check shows as passed and its
		// row is not clickable.
		me().put("flag", 2L);
		View person = personTab();
		UserPassInfoActivity pass = open(person, R.id.linear_passenger_info);
		assertTrue(waitFor(() -> viewWithText(pass, "已通过") != null));
		assertFalse(pass.findViewById(R.id.layout_id_auth2).isClickable());
		UserOwnerInfoActivity owner = open(person, R.id.linear_owner_info);
		assertTrue(waitFor(() -> owner.findViewById(R.id.img_lic_auth).getVisibility() == View.VISIBLE));
		assertNotNull(viewWithText(owner, "车主认证"));
		DrivingLicenceAuthActivity licence = open(owner.getWindow().getDecorView(), R.id.img_lic_auth);
		click(licence.findViewById(R.id.dri_frame));
		byte[] photo = { 9, 8, 7 };
		choosePhoto(licence, photo);
		assertTrue(submitWhenUploaded(licence.findViewById(R.id.txt_dri_submit)));
		// Submitting the licence photo sets drivinglicense to 1 and stores the photo under
		// drivingcardurl.
		assertTrue(waitFor(() -> Long.valueOf(1).equals(me().get("drivinglicense"))));
		assertArrayEquals(photo, StubServer.uploaded((String) me().get("drivingcardurl")));
	}

	@Test
	public void aPublishersCarIsShownToALoggedOutViewer() {
		// The car data is seeded, and the owner screen is opened with fromuserid "1" instead of
		// from the person tab; it shows the car and name, shows "未认证", and hides the edit button.
		me().put("realname", "张三");
		me().put("carno", "京B A1234");
		me().put("carryno", 5L);
		UserOwnerInfoActivity owner = Robolectric.buildActivity(UserOwnerInfoActivity.class,
				new Intent().putExtra("fromuserid", "1")).setup().get();
		assertTrue(waitFor(() -> viewWithText(owner, "京B A1234") != null));
		assertNotNull(viewWithText(owner, "张三"));
		assertNotNull(viewWithText(owner, "未认证"));
		assertEquals(View.GONE, owner.findViewById(R.id.txt_edit_car).getVisibility());
	}
}
