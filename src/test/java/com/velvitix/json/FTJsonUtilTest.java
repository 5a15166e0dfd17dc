/*
 * Checks how FTJsonUtil reads one key of a server reply into a Class or a TypeToken type, reads
 * top-level text and maps, and judges JSON validity. It is a plain JVM test with no Robolectric.
 */
package com.velvitix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;

public class FTJsonUtilTest {

	static class Item {
		String name;
		int count;
	}

	@Test
	public void readsStatusAndDataOfAReply() {
		String list = "{\"status\":0,\"data\":[{\"name\":\"a\",\"count\":\"2\"},{\"name\":\"b\"}]}";
		// jsonToList also reads a scalar when given a scalar type: the status 0 becomes an
		// Integer.
		int status = FTJsonUtil.jsonToList(list, "status", new TypeToken<Integer>() {}.getType());
		assertEquals(0, status);
		List<Item> items = FTJsonUtil.jsonToList(list, "data", new TypeToken<List<Item>>() {}.getType());
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).name);
		// The count was quoted as "2" and still fills the int field.
		assertEquals(2, items.get(0).count);

		String object = "{\"status\":\"1\",\"data\":{\"name\":\"c\",\"count\":5}}";
		// The status sent as the string "1" still converts to Integer 1.
		assertEquals(1, (int) FTJsonUtil.jsonToObject(object, "status", Integer.class));
		assertEquals(5, FTJsonUtil.jsonToObject(object, "data", Item.class).count);
	}

	@Test
	public void missingOrNullKeyGivesNull() {
		String reply = "{\"status\":0,\"data\":null}";
		// A key that is null or missing gives null, not an exception, in each of the three
		// readers.
		assertNull(FTJsonUtil.jsonToObject(reply, "data", Item.class));
		assertNull(FTJsonUtil.jsonToList(reply, "records", new TypeToken<List<Item>>() {}.getType()));
		assertNull(FTJsonUtil.jsonToObjectFile(reply, "voiceurl"));
	}

	@Test
	public void readsTopLevelTextAndMaps() {
		String upload = "{\"status\":0,\"voiceurl\":\"/files/1.amr\",\"groupname\":\"g1\"}";
		assertEquals("/files/1.amr", FTJsonUtil.jsonToObjectFile(upload, "voiceurl"));
		Map<String, String> map = FTJsonUtil.jsonToMap("{\"status\":0,\"registerStatus\":\"1\"}",
				new TypeToken<Map<String, String>>() {}.getType());
		// Because the map's values are typed String, the number 0 comes back as "0".
		assertEquals("0", map.get("status"));
		assertEquals("1", map.get("registerStatus"));
	}

	@Test
	public void checksJsonValidity() {
		assertTrue(FTJsonUtil.checkJsonValid("{\"records\":[]}"));
		// Text that is not JSON, such as an HTML error page, is rejected.
		assertFalse(FTJsonUtil.checkJsonValid("<html>error</html>"));
		assertFalse(FTJsonUtil.checkJsonValid(""));
	}
}
