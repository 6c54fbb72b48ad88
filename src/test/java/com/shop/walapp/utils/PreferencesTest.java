/*
 * Checks the defaults Preferences returns, its seconds-to-milliseconds conversion and the round
 * trip of the banner and full-screen key lists. Each test starts from the fresh preferences
 * Robolectric gives it.
 */
package com.shop.walapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void defaultsHoldAndSecondsAreStoredAsMilliseconds() throws Exception {
		// Defaults are in milliseconds: a 30 s minimum and an 8 minute maximum.
		assertEquals(30000, Preferences.getMinSecond());
		assertEquals(480000, Preferences.getMaxSecond());
		assertEquals("0", Preferences.getuserstatus());
		assertEquals("", Preferences.getURL());
		assertEquals(Utils.english, Preferences.getLanguage());
		Preferences.setImpressionSecond(5);
		// 5 seconds are kept as 5000 ms.
		assertEquals(5000, Preferences.getImpressionSecond());
	}

	@Test
	public void keyListsComeBackAsSavedAndEmptyWhenUnset() throws Exception {
		assertTrue(Preferences.getBannerKeyList().isEmpty());
		assertTrue(Preferences.getFullScreenKeyList().isEmpty());
		ArrayList<String> keys = new ArrayList<>(Arrays.asList("first-key", "second-key"));
		Preferences.setBannerKeyList(keys);
		// The two lists are stored separately: the full-screen list holds only the second key.
		Preferences.setFullScreenKeyList(new ArrayList<>(keys.subList(1, 2)));
		assertEquals(keys, Preferences.getBannerKeyList());
		assertEquals(keys.subList(1, 2), Preferences.getFullScreenKeyList());
	}
}
