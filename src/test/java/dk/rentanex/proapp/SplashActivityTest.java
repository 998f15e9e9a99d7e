/*
 * Checks that the splash screen creates its temp directory and sets a display density bucket at
 * once, then starts the chooser and finishes itself only when two full seconds have passed.
 */
package dk.rentanex.proapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashPreparesAndStartsTheChooserAfterTwoSeconds() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, Launcher.launcherIntent(SplashActivity.class))
				.setup().get();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "fdmslutseddel/temp").isDirectory());
		assertTrue(Settings.getDpiBucket() > 0);
		// At 1900 ms the delayed start has not fired yet, so nothing is recorded and the splash is
		// not finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// Another 100 ms reaches exactly 2000 ms, which releases the chooser start and finishes
		// the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChooserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
