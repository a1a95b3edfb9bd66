/*
 * Checks that EncryptedPrefs stores two equal values as different strings in the preferences file,
 * yet reads each back unchanged, also through a new instance given the same file name and key.
 */
package com.sybenix.sms_scheduler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values stored encrypted in a preferences file and read back. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest
{
	@Test
	public void equalValuesAreStoredUnlikeAndReadBack()
	{
		Context app = RuntimeEnvironment.getApplication();
		EncryptedPrefs prefs = new EncryptedPrefs(app, "secure", "a key", false);
		prefs.put("first", "the same value");
		prefs.put("second", "the same value");
		SharedPreferences file = app.getSharedPreferences("secure", Context.MODE_PRIVATE);
		// Reads the raw file directly: unequal stored strings for one value mean each write's
		// output differs even for identical input.
		assertNotEquals(file.getString("first", null), file.getString("second", null));
		assertEquals("the same value", prefs.get("first"));
		assertEquals("the same value", new EncryptedPrefs(app, "secure", "a key", false).get("second"));
	}
}
