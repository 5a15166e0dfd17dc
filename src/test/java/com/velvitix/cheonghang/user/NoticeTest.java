/*
 * Tests for the notice grid: opening and deleting one notice, deleting all but unticked notices,
 * and cancelling a delete. ids() lists, in stored order, the ids the stub UserApi holds for user
 * "1", and each test compares that list with the ids it expects to remain. confirm() presses the
 * determine button of the most recent dialog and settles. It must run after a delete dialog has
 * been shown.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.user.activitys.UserNoteActivity;
import com.velvitix.cheonghang.user.activitys.UserNoteDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.UserApi;

public class NoticeTest extends UserTest {

	private static List<Object> ids() {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> notice : UserApi.notices.get("1")) {
			ids.add(notice.get("id"));
		}
		return ids;
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.dialog_common_determine));
		settle();
	}

	@Test
	public void noticesAreListedOpenedAndDeletedOne() throws Exception {
		UserNoteActivity notes = open(personTab(), R.id.linear_note);
		assertTrue(waitFor(() -> viewWithText(notes, "欢迎使用，祝您一路顺风！") != null));
		GridView grid = notes.findViewById(R.id.gridView);
		// Eight notices are stored (ids 1 to 8), but the first page of the grid shows six.
		assertEquals("page one holds six", 6, grid.getAdapter().getCount());
		// Position 2 is the notice with id 3, which is the one missing from the list after the
		// delete.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		UserNoteDetailActivity detail = next();
		assertNotNull(viewWithText(detail, "周末出行高峰，请提前规划路线。"));
		click(detail.findViewById(R.id.img_delete));
		confirm();
		assertTrue(detail.isFinishing());
		assertTrue(waitFor(() -> "小纸条删除成功!".equals(toast())));
		assertEquals(List.of("1", "2", "4", "5", "6", "7", "8"), ids());
		assertTrue(waitFor(() -> viewWithText(notes, "周末出行高峰，请提前规划路线。") == null));
	}

	@Test
	public void allButTheUntickedNoticesAreDeleted() throws Exception {
		UserNoteActivity notes = open(personTab(), R.id.linear_note);
		GridView grid = notes.findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getChildCount() > 2));
		assertEquals(View.INVISIBLE, notes.findViewById(R.id.img_delete_all).getVisibility());
		// The long-click listener is called directly to enter selection mode; the delete-all icon
		// goes from INVISIBLE to VISIBLE.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		settle();
		assertEquals(View.VISIBLE, notes.findViewById(R.id.img_delete_all).getVisibility());
		((CheckBox) notes.findViewById(R.id.note_checkbox_all)).setChecked(true);
		settle();
		for (int row : new int[] { 2, 1 }) {
			CheckBox tick = grid.getChildAt(row).findViewById(R.id.note_checkbox);
			assertEquals(View.VISIBLE, tick.getVisibility());
			tick.setChecked(false);
		}
		click(notes.findViewById(R.id.img_delete_all));
		settle();
		confirm();
		assertTrue(waitFor(() -> "小纸条删除成功!".equals(toast())));
		assertEquals(List.of("2", "3"), ids());
	}

	@Test
	public void cancellingADeleteKeepsTheNotes() throws Exception {
		UserNoteActivity notes = open(personTab(), R.id.linear_note);
		GridView grid = notes.findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getChildCount() > 2));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		settle();
		((CheckBox) grid.getChildAt(0).findViewById(R.id.note_checkbox)).setChecked(true);
		click(notes.findViewById(R.id.img_delete_all));
		settle();
		// Cancelling the dialog deletes nothing: all eight ids remain and the first notice still
		// opens.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_cancle));
		settle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		UserNoteDetailActivity detail = next();
		assertNotNull(viewWithText(detail, "欢迎使用，祝您一路顺风！"));
		assertEquals(8, ids().size());
	}
}
