/*
 * Checks what Main shows and what its button does, across main-app states built by Launch.start
 * from version, signing key and market availability. Each test builds a fresh Main, then reads its
 * views, the next started activity or the log.
 */
package de.priritro.evelivewallpaper.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Resolves the expected string and colour through the activity itself, so the check holds
	 * whatever the resource values are.
	 */
	private static void assertState(Main main, int text, int color) {
		TextView state = main.findViewById(R.id.elwp_compatiblity);
		assertEquals(main.getString(text), state.getText().toString());
		assertEquals(main.getColor(color), state.getCurrentTextColor());
	}

	@Test
	public void showsOwnVersionFromManifest() {
		TextView version = Launch.start(null, true, true).findViewById(R.id.main_version);
		assertEquals("v1.0 (1)", version.getText().toString());
	}

	@Test
	public void showsNotInstalledForMissingOrOtherKeyAndOutdatedBelowVersion3() {
		assertState(Launch.start(null, true, true), R.string.elwp_notinst, R.color.elwp_notinst);
		// A main app at version 3 signed with a different key is still reported as not installed.
		assertState(Launch.start(3, false, true), R.string.elwp_notinst, R.color.elwp_notinst);
		assertState(Launch.start(2, true, true), R.string.elwp_outdated, R.color.elwp_outdated);
	}

	@Test
	public void buttonOpensMarketPageAndFinishes() {
		Main main = Launch.start(2, true, true);
		main.findViewById(R.id.main_button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=de.priritro.evelivewallpaper", started.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void buttonWithoutMarketLogsAndFinishes() {
		// Passing false for market turns on activity checking, so the market intent cannot resolve
		// and Main must log the failure.
		Main main = Launch.start(null, true, false);
		main.findViewById(R.id.main_button).performClick();
		assertEquals("Failed to start market...", ShadowLog.getLogsForTag("Main").get(0).msg);
		assertTrue(main.isFinishing());
	}

	@Test
	public void whenCompatibleShowsSoAndButtonOnlyFinishes() {
		Main main = Launch.start(3, true, true);
		assertState(main, R.string.elwp_compatible, R.color.elwp_compatible);
		main.findViewById(R.id.main_button).performClick();
		// Null here means the click started no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
