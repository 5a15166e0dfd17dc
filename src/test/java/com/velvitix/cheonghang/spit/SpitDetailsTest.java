/*
 * Exercises the spit detail screen opened from the share list: commenting with a smiley, replying
 * to a comment, reporting a post and a comment, and deleting one's own post. Posts and comments
 * are seeded straight into SpitApi before spitTab logs in as user 1. Assertions read back what the
 * screen sent through SpitApi's comments, reports and essays lists. Actions on a comment go
 * through the comment list's long-click listener and the dialog it opens, found through dialog().
 */
package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.SpitDetailsActivity;

import org.junit.Test;

import java.util.Map;

import stubserver.SpitApi;

public class SpitDetailsTest extends SpitAppTest {

	@Test
	public void commentWithASmileyAndReplyToAComment() throws Exception {
		// Written by user 2, so the logged-in user 1 sees it as someone else's post.
		Map<String, Object> theirs = post("2", "求评论", "北京市", "");
		View share = page(spitTab(), 0);
		click(inRow(share, "求评论", R.id.fl_spit_item_Layout));
		SpitDetailsActivity details = next();
		View root = details.getWindow().getDecorView();
		assertNotNull(viewWithText(root, "求评论"));
		EditText input = (EditText) details.findViewById(R.id.edit_spit_input_content);
		click(details.findViewById(R.id.im_spit_Expression));
		GridView faces = (GridView) details.findViewById(R.id.smiley_grid);
		// Lets the grid lay out; before that it has no children and getChildAt(0) returns null.
		settle();
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		// Picking a smiley puts text carrying exactly one ImageSpan into the input.
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		input.append("好");
		click(details.findViewById(R.id.im_spit_sendMsg));
		assertTrue(waitFor(() -> "回复成功".equals(toast())));
		assertEquals(1, SpitApi.comments.size());
		String comment = (String) SpitApi.comments.get(0).get("replycontent");
		// What is sent is the smiley's bracketed code followed by 好, for example "[x]好".
		assertTrue(comment, comment.matches("\\[[^\\]]+\\]好"));
		assertEquals(theirs.get("id"), SpitApi.comments.get(0).get("essayid"));
		// Rebuilds the sent text to find the shown comment, then checks that its first character
		// renders as an image.
		TextView shownComment = (TextView) shown(root, comment.substring(0, comment.length() - 1) + "好");
		assertTrue(((Spanned) shownComment.getText()).getSpans(0, 1, ImageSpan.class).length > 0);

		ListView comments = (ListView) details.findViewById(R.id.mListView);
		// Calls the listener directly with the first position after the header views, which is the
		// first comment; no row view is needed.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, comments.getHeaderViewsCount(), 0);
		// This comment is user 1's own, and its 举报 entry is expected to be disabled.
		assertFalse(viewWithText(dialog(), "举报").isEnabled());
		click(viewWithText(dialog(), "回复"));
		// 回复 prefills the input with the comment author's nickname prefix.
		assertEquals("回复 老司机 : ", input.getText().toString());
		input.append("谢谢");
		click(details.findViewById(R.id.im_spit_sendMsg));
		assertTrue(waitFor(() -> SpitApi.comments.size() == 2));
		assertEquals("回复 老司机 : 谢谢", SpitApi.comments.get(1).get("replycontent"));
		// The reply is expected to show the text after the prefix's colon, keeping its leading
		// space.
		assertNotNull(shown(root, " 谢谢"));
		assertTrue(waitFor(() -> "2".equals(((TextView) details.findViewById(R.id.txt_spit_replycount)).getText().toString())));
		details.finish();
		// inRow is called inside the wait because the share list may rebuild its rows after the
		// details screen closes.
		assertTrue(waitFor(() -> "2".equals(((TextView) inRow(share, "求评论", R.id.txt_spit_replycount)).getText().toString())));
	}

	@Test
	public void reportASpitAndACommentThenDeleteOwnFromDetails() throws Exception {
		Map<String, Object> theirs = post("2", "要举报的", "北京市", "");
		// Gives the post a comment by user 2 that is reported later.
		SpitApi.comment((String) theirs.get("id"), "2", "8:30乱说一通");
		post("1", "自己发的", "北京市", "");
		View share = page(spitTab(), 0);
		click(inRow(share, "要举报的", R.id.txt_spit_commentIcon));
		SpitDetailsActivity details = next();
		// Entering through the comment icon focuses the input; the delete button stays hidden on
		// others' posts.
		assertTrue(details.findViewById(R.id.edit_spit_input_content).isFocused());
		assertEquals(View.GONE, details.findViewById(R.id.txt_spit_deleteBtn).getVisibility());
		click(details.findViewById(R.id.txt_spit_reportIcon));
		click(viewWithText(dialog(), "提交"));
		// Submitting with nothing ticked is refused with this toast.
		assertEquals("请选择举报类型与内容", toast());
		check(dialog(), "言论不雅");
		click(viewWithText(dialog(), "提交"));
		assertTrue(waitFor(() -> "举报成功".equals(toast())));
		// Reporting a post sends informtype "1"; reporting a comment, further down, sends "2".
		assertEquals("1", SpitApi.reports.get(0).get("informtype"));
		assertEquals("言论不雅", SpitApi.reports.get(0).get("informreason"));

		ListView comments = (ListView) details.findViewById(R.id.mListView);
		assertNotNull(shown(details.getWindow().getDecorView(), "8:30乱说一通"));
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, comments.getHeaderViewsCount(), 0);
		click(viewWithText(dialog(), "举报"));
		check(dialog(), "其他");
		((EditText) dialog().findViewById(R.id.edit_other_input)).setText("广告");
		click(viewWithText(dialog(), "提交"));
		assertTrue(waitFor(() -> SpitApi.reports.size() == 2));
		assertEquals("2", SpitApi.reports.get(1).get("informtype"));
		// A comment report names the comment's id, not the post's.
		assertEquals(SpitApi.comments.get(0).get("id"), SpitApi.reports.get(1).get("informid"));
		assertEquals("广告", SpitApi.reports.get(1).get("informreason"));
		details.finish();

		click(inRow(share, "自己发的", R.id.fl_spit_item_Layout));
		SpitDetailsActivity own = next();
		assertEquals(View.GONE, own.findViewById(R.id.txt_spit_reportIcon).getVisibility());
		click(own.findViewById(R.id.txt_spit_deleteBtn));
		click(viewWithText(dialog(), "确定"));
		assertTrue(waitFor(own::isFinishing));
		assertEquals("删除成功", toast());
		// Of the two posts seeded, only the other user's remains.
		assertEquals(1, SpitApi.essays.size());
		assertTrue(waitFor(() -> viewWithText(share, "自己发的") == null));
	}
}
