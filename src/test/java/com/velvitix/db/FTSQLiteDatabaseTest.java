/*
 * Tests the annotation-driven database wrapper taken from the application's pool under
 * Robolectric. Each test creates a table from an entity class, writes rows, and reads them back to
 * check which fields become columns. The tests also cover updates by primary key and by where
 * clause, and deletes with and without a where clause.
 */
package com.velvitix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.velvitix.FTApplication;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.util.db.FTSQLiteDatabase;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

@RunWith(RobolectricTestRunner.class)
@Config(application = FTApplication.class)
public class FTSQLiteDatabaseTest {
	private FTSQLiteDatabase db;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from the database pool of the application
		// Robolectric builds for that test.
		db = ((FTApplication) RuntimeEnvironment.getApplication()).getSQLiteDatabasePool().getSQLiteDatabase();
	}

	/**
	 * Sets checked to true so that the test can see this value is lost after a round trip through
	 * the database.
	 */
	private static SpitTags tag(String id, String name) {
		SpitTags tag = new SpitTags();
		tag.setId(id);
		tag.setMarksname(name);
		tag.setChecked(true);
		return tag;
	}

	@TableName(name = "Remark")
	public static class Remark {
		/**
		 * A static field, so the insert and query below must succeed without treating it as a
		 * column.
		 */
		static final int MAX_LENGTH = 140;
		@PrimaryKey(name = "T_ID", autoIncrement = true)
		private int id;
		private String text;
	}

	@Test
	public void staticFieldsAreNoColumns() {
		db.creatTable(Remark.class);
		Remark remark = new Remark();
		remark.text = "东三环堵";
		assertTrue(db.insert(remark));
		List<Remark> list = db.query(Remark.class, false, null, null, null, null, null);
		assertEquals(1, list.size());
		assertEquals("东三环堵", list.get(0).text);
	}

	@Test
	public void createInsertAndUpdateByKey() {
		assertFalse(db.hasTable(SoftwareSetting.class));
		db.creatTable(SoftwareSetting.class);
		assertTrue(db.hasTable(SoftwareSetting.class));

		SoftwareSetting setting = new SoftwareSetting();
		setting.setScreenlightwhennavigate(1);
		assertTrue(db.insert(setting));
		assertTrue(db.insert(new SoftwareSetting()));
		// Insert writes the generated key back into the object, so the first row is 1 and the
		// second row is 2.
		assertEquals(1, setting.getT_ID());

		setting.setAutodownload(1);
		// With no where clause the row is matched by T_ID=1, so row 2 keeps autodownload at 0.
		assertTrue(db.update(setting));
		List<SoftwareSetting> list = db.query(SoftwareSetting.class, false, "T_ID=1", null, null, null, null);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getAutodownload());
		assertEquals(1, list.get(0).getScreenlightwhennavigate());
		List<SoftwareSetting> other = db.query(SoftwareSetting.class, false, "T_ID=2", null, null, null, null);
		assertEquals(0, other.get(0).getAutodownload());
	}

	@Test
	public void whereClausesAndTransientFields() {
		db.creatTable(SpitTags.class);
		db.insert(tag("a", "拥堵"));
		db.insert(tag("b", "事故"));

		// The where clause picks the row, so T_ID stays 1 while the other fields take the new
		// tag's values.
		assertTrue(db.update(tag("x", "施工"), "id='a'"));
		List<SpitTags> list = db.query(SpitTags.class, false, null, null, null, "T_ID", null);
		assertEquals(2, list.size());
		assertEquals("施工", list.get(0).getMarksname());
		assertEquals("事故", list.get(1).getMarksname());
		// Checked was true when written but reads back false, so that field is not stored.
		assertFalse(list.get(0).isChecked());
		assertTrue(list.get(0).toString().contains("T_ID=1"));

		assertTrue(db.delete(SpitTags.class, "id='b'"));
		assertEquals(1, db.query(SpitTags.class, false, null, null, null, null, null).size());
		// A null where clause deletes every row, which leaves the table empty.
		assertTrue(db.delete(SpitTags.class, null));
		assertTrue(db.query(SpitTags.class, false, null, null, null, null, null).isEmpty());
		// 表不存在等出错时同样是空列表，调用方不判null
		assertTrue(db.query(SoftwareSetting.class, false, null, null, null, null, null).isEmpty());
	}
}
