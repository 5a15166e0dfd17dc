/*
 * Writes a string, an int and a boolean through the IConfig returned for the application and reads
 * them back with defaults. It also shows that remove brings the default back; loadConfig is called
 * before any use.
 */
package com.velvitix.config;

import static org.junit.Assert.assertEquals;

import com.velvitix.util.config.IConfig;
import com.velvitix.util.config.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceConfigTest {

	@Test
	public void preferencesKeepValuesUntilRemoved() {
		IConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
		config.loadConfig();
		config.setString("imei", "a1b2c3");
		config.setInt("cpType", 2);
		config.setBoolean("isStarted", true);
		// Removing a key that was never set must not fail.
		config.remove("mobile");
		assertEquals("a1b2c3", config.getString("imei", ""));
		assertEquals(2, config.getInt("cpType", 0));
		assertEquals(true, config.getBoolean("isStarted", false));
		config.remove("imei");
		assertEquals("", config.getString("imei", ""));
	}
}
