/*
 * Checks that the engine waits for the installer. After a fresh install without a pack, setup
 * starts the installer for result with request code 100, and a configuration change to portrait
 * must then leave gameStarted false.
 */
package com.solsatra.android.GAND.GloftKRHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine waits for the installer: a configuration change while it runs starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class InstallerGateTest
{
	@Test
	public void configurationChangeBeforeInstallerEndsStartsNoEngine() throws Exception
	{
		// No pack is laid out, so setup has to hand over to the installer first.
		Start.freshInstall(false);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(100, shadowOf(game).getNextStartedActivityForResult().requestCode);
		Configuration turned = new Configuration(game.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		game.onConfigurationChanged(turned);
		assertFalse(game.gameStarted);
	}
}
