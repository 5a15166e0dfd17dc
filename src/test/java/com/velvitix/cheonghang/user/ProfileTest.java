package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserNicknameUpdateActivity;

import org.junit.Test;

public class ProfileTest extends UserTest {

	@Test
	public void ownProfileShowsAndNicknameIsEdited() throws Exception {
		UserInfoActivity info = open(personTab(), R.id.img_photo);
		for (String text : new String[] { "老司机", "13800000001", "80后", "北京市", "男", "开车不喝酒" }) {
			assertNotNull(text, viewWithText(info, text));
		}
		UserNicknameUpdateActivity nickname = open(info.getWindow().getDecorView(), R.id.layout_nickname);
		EditText edit = nickname.findViewById(R.id.edtxt_nickname_update);
		assertEquals("老司机", edit.getText().toString());
		edit.setText("  ");
		nickname.findViewById(R.id.txt_feedback_submit).performClick();
		assertEquals(nickname.getString(R.string.myinfo_nickname_warning), toast());
		edit.setText(" 夜行侠 ");
		nickname.findViewById(R.id.txt_feedback_submit).performClick();
		assertTrue(waitFor(() -> nickname.isFinishing()));
		assertEquals("夜行侠", me().get("nickname"));
		assertTrue(waitFor(() -> "夜行侠".equals(((TextView) info.findViewById(R.id.txt_nickname_two)).getText().toString())));
	}
}
