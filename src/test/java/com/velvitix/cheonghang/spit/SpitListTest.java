package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.velvitix.cheonghang.R;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import org.junit.Test;

public class SpitListTest extends SpitAppTest {

	@Test
	public void browseSpitsPagedWithLoadMoreAndRefresh() throws Exception {
		for (int i = 1; i <= 12; i++) {
			post("2", "吐槽" + i, "北京市", "");
		}
		post("2", "上海的吐槽", "上海市", "");
		View spit = spitTab();
		ListView list = (ListView) ancestor(shown(spit, "吐槽12"), R.id.mListView);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.setSelection(9);
		settle();
		pull((FTPullToRefreshView) list.getParent(), -600);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		assertEquals("吐槽1", ((com.velvitix.cheonghang.entity.SpitEntity) list.getAdapter().getItem(11)).getContent());
		list.setSelection(11);
		settle();
		pull((FTPullToRefreshView) list.getParent(), -600);
		assertTrue(waitFor(() -> "没有更多吐槽".equals(toast())));
		post("2", "刚发的吐槽", "北京市", "");
		list.setSelection(0);
		settle();
		pull((FTPullToRefreshView) list.getParent(), 600);
		assertNotNull(shown(spit, "刚发的吐槽"));
		assertNull(viewWithText(spit, "上海的吐槽"));
	}
}
