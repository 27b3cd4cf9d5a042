/*
 * Exercises MainActivity as the launcher: it starts the QuizLoad splash, and once resumed it
 * either stays locked or shows the menu grid, depending on the installer package name. The start
 * and startFromStore helpers replay the launcher's order: build MainActivity, build the splash it
 * started, let the main looper run two seconds, then pause and resume. The tests then check the
 * welcome dialog, the state each grid cell writes before opening its screen, the lock when the
 * installer changes after start, and every options-menu item. All state goes through the shared
 * preferences file read in setUp.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher: the start through the splash, the menu grid, its cells and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
	}

	/** The start as the launcher does it: MainActivity, the splash it starts, back to the menu. */
	private ActivityController<MainActivity> start() {
		// With no installer package set, this start path ends locked. Callers that want the menu
		// set the store installer first.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent splash = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(QuizLoad.class.getName(), splash.getComponent().getClassName());
		Robolectric.buildActivity(QuizLoad.class, splash).setup();
		// Advances the main looper by two seconds so the splash's delayed work runs before
		// MainActivity resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// MainActivity checks the preferences again on resume, so this pause and resume is what
		// picks up the splash's result.
		return main.pause().resume();
	}

	private ActivityController<MainActivity> startFromStore(String lang) {
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		ActivityController<MainActivity> main = start();
		// Stores the language and the flag the welcome dialog sets once dismissed, then resumes
		// again so the menu is rebuilt with them.
		prefs.edit().putString("sp_keylang", lang).putBoolean("key_first_open", true).commit();
		return main.pause().resume();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void thePlainStartStaysOnTheLockedSplash() {
		MainActivity main = start().get();
		// Without the store installer, the start sets APP_STOPPED and never inflates the grid.
		assertTrue(prefs.getBoolean("APP_STOPPED", false));
		assertNull(main.findViewById(R.id.gridView));
		// every later resume goes back to the splash
		assertEquals(QuizLoad.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theStartFromTheStoreShowsTheMenuAndTheWelcomeOnce() {
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		MainActivity main = start().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Learn German", main.getSupportActionBar().getTitle());
		GridView grid = main.findViewById(R.id.gridView);
		// The grid has 13 cells. Cell 7's label has a line break, which the stored stats title
		// keeps as well.
		assertEquals(13, grid.getAdapter().getCount());
		assertEquals("Game\nStats", text(grid.getAdapter().getView(7, null, grid).findViewById(R.id.iconText)));
		// the daily word is switched on once, at the first start (nothing to schedule above API 25)
		assertTrue(prefs.getBoolean("ALARM_ON", false) && prefs.getBoolean("NOTIFICATIONS_ON", false));

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		assertEquals(main.getString(R.string.welcome_en), text(welcome.findViewById(R.id.tdialog)));
		// Back must not close the welcome; only its button does, and that sets key_first_open.
		welcome.onBackPressed();
		assertTrue(welcome.isShowing());
		welcome.findViewById(R.id.bdialog).performClick();
		assertFalse(welcome.isShowing());
		assertTrue(prefs.getBoolean("key_first_open", false));
	}

	private Intent tap(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void everyCellOpensItsScreenWithTheStateItNeeds() {
		MainActivity main = startFromStore("fr").get();
		// the titles the other screens show
		assertEquals("Jeux", prefs.getString("i_title_g", ""));
		assertEquals("Rechercher", prefs.getString("i_title_search", ""));
		assertEquals("Paramètres", prefs.getString("i_title_settings", ""));
		assertEquals("Statistiques\nde jeu", prefs.getString("i_title_stats", ""));

		// Cells 2 and 3 both open MultiMenu and differ only in the quiz keys they store, which is
		// why position 2's keys are checked inside the loop.
		Class<?>[] screens = {CourseMenu.class, GamesMenu.class, MultiMenu.class, MultiMenu.class, SearchWord.class,
				FView.class, Settings.class, GameStats.class};
		for (int i = 0; i < screens.length; i++) {
			Intent next = tap(main, i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 2)
				assertEquals(".LanguageSets sp_keyls", prefs.getString("key_qc", "") + " " + prefs.getString("key_qs", ""));
		}
		// After the loop, i_title holds the last tapped cell's title, while the quiz keys hold the
		// flash-card entry instead of position 2's.
		assertEquals("Statistiques\nde jeu", prefs.getString("i_title", ""));
		assertEquals(".FlashCards sp_keyfc", prefs.getString("key_qc", "") + " " + prefs.getString("key_qs", ""));
		// Cells 8 and 12 start market URIs instead of app screens.
		assertEquals("market://details?id=" + app.getPackageName(), tap(main, 8).getDataString());
		assertEquals("market://search?q=pub:ExamplePub", tap(main, 12).getDataString());

		// the games menu takes its title from the launcher
		GamesMenu games = Robolectric.buildActivity(GamesMenu.class).setup().get();
		assertEquals("Jeux", games.getSupportActionBar().getTitle());
	}

	@Test
	public void aTapFromAnInstallNotFromTheStoreLocksTheApp() {
		ActivityController<MainActivity> main = startFromStore("en");
		// The installer is cleared after the menu is already up, so the next tap starts nothing,
		// sets APP_STOPPED, and the following resume goes back to the splash.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
		assertNull(tap(main.get(), 4));
		assertTrue(prefs.getBoolean("APP_STOPPED", false));
		main.pause().resume();
		assertEquals(QuizLoad.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks an options item through the shadow and returns whatever activity that item started.
	 */
	private Intent option(MainActivity main, int id) {
		shadowOf(main).clickMenuItem(id);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theOptionsMenuOpensItsScreensAndLinks() {
		MainActivity main = startFromStore("en").get();
		assertEquals(GameStats.class.getName(), option(main, R.id.action_stats).getComponent().getClassName());
		assertEquals(Settings.class.getName(), option(main, R.id.action_settings).getComponent().getClassName());
		assertEquals(FView.class.getName(), option(main, R.id.action_favorites).getComponent().getClassName());
		assertEquals(PrivacyAct.class.getName(), option(main, R.id.action_privacy).getComponent().getClassName());

		// Email and share open a chooser, so the real intent is the one wrapped in EXTRA_INTENT.
		Intent email = option(main, R.id.action_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
		assertEquals(main.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent share = option(main, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(main.getString(R.string.facebook_url), option(main, R.id.action_facebook).getDataString());
		assertEquals(main.getString(R.string.twitter_url), option(main, R.id.action_twitter).getDataString());
		assertEquals("market://search?q=pub:ExamplePub", option(main, R.id.action_luvlingua).getDataString());
	}
}
