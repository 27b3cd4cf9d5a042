/*
 * Drives the QuizLoad splash screen under Robolectric and checks what it leaves in the shared
 * preferences file that it and these tests both use. The installer name on the package decides the
 * path. With none, the activity records APP_STOPPED, shows the contact toast once two seconds of
 * main-looper time have passed, and ignores back. With the store installer it records INFO_RECD
 * and finishes after those two seconds. A third test maps the default locale to the language code
 * saved under sp_keylang. The locale is restored after each test.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QuizLoadTest {

	/**
	 * Captured when JUnit builds the instance, which happens before each test runs, so it holds
	 * the locale that test started with.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Locale.setDefault changes the whole JVM, so skipping this would leave eu_ES from the
		// last loop step in force for later tests.
		Locale.setDefault(saved);
	}

	private SharedPreferences prefs() {
		// Must match the file name and mode the activity writes to, or every assertion here would
		// read an empty store.
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	@Test
	public void anInstallNotFromTheStoreStaysLockedOnTheContactMessage() {
		// No installer is set, so setup takes the locked path.
		QuizLoad activity = Robolectric.buildActivity(QuizLoad.class).setup().get();
		assertEquals(Color.parseColor("#fedb1b"), ((ColorDrawable) activity.findViewById(R.id.rLayout).getBackground()).getColor());
		assertEquals(R.drawable.appiconp, shadowOf(activity.findViewById(R.id.iIcon).getBackground()).getCreatedFromResId());
		assertTrue(prefs().getBoolean("APP_STOPPED", false));
		assertFalse(prefs().contains("INFO_RECD"));

		// Null before the clock moves proves the toast is posted with a delay rather than shown
		// during setup.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Runs every main-looper task that falls due within 2000 ms, which includes the delayed
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(activity.getString(R.string.contact_string), ShadowToast.getTextOfLatestToast());
		// On this path back is swallowed, so the activity is still not finishing afterwards.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anInstallFromTheStoreEndsTheSplashAfterTwoSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		// Set before the activity is built, because the install check runs during setup.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		QuizLoad activity = Robolectric.buildActivity(QuizLoad.class).setup().get();
		assertTrue(prefs().getBoolean("INFO_RECD", false));
		assertFalse(prefs().contains("APP_STOPPED"));

		// back does nothing while the splash shows
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storesTheUserLanguageFromTheLocale() {
		// Paired by index with the codes below. China maps to chs, while Taiwan and Hong Kong both
		// map to cht, and Basque has no code of its own, so it falls back to en.
		Locale[] locales = {Locale.GERMANY, new Locale("ja", "JP"), new Locale("id", "ID"), new Locale("zh", "CN"),
				new Locale("zh", "TW"), new Locale("zh", "HK"), new Locale("eu", "ES")};
		String[] codes = {"de", "ja", "in", "chs", "cht", "cht", "en"};
		for (int i = 0; i < locales.length; i++) {
			Locale.setDefault(locales[i]);
			// A fresh activity for each locale overwrites sp_keylang, and the locale string as the
			// message names the failing case.
			Robolectric.buildActivity(QuizLoad.class).setup();
			assertEquals(locales[i].toString(), codes[i], prefs().getString("sp_keylang", null));
		}
	}
}
