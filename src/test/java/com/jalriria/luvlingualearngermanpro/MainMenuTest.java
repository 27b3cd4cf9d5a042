/*
 * Tests MainMenu's gatekeeping and its list. The menu sends the user to QuizLoad until INFO_RECD
 * is stored. On every tenth open it reports through EventService, and the report leads to a stop
 * when the install is not from the store or when the checker server refuses it. passedMenu seeds
 * the open count and the store installer, runs QuizLoad with two seconds of looper time, then
 * builds the menu and keeps its controller. comeBack resumes that same menu, which is where the
 * pending report is sent. The rest of the tests cover the rows, the language chooser and the
 * offline path.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import checker.CheckerServer;

/** The older main menu, started directly, after QuizLoad has run as the menu itself sends the user there. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private Application app;
	private SharedPreferences prefs;
	/**
	 * The controller is kept so comeBack resumes the same menu instance the taps went through.
	 */
	private ActivityController<MainMenu> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
	}

	/** The store install that the licence check wants, then QuizLoad's check writes INFO_RECD. */
	private MainMenu passedMenu(int opens) {
		// EVENT_COUNT holds the opens counted so far. Seeding 9 makes the next counted open the
		// tenth.
		prefs.edit().putInt("EVENT_COUNT", opens).commit();
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		Robolectric.buildActivity(QuizLoad.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller = Robolectric.buildActivity(MainMenu.class).setup();
		return controller.get();
	}

	/** The user comes back from the screen the menu opened: the menu is built again. */
	private void comeBack() {
		controller.pause().resume();
	}

	private static Intent tap(MainMenu menu, int position) {
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static String row(MainMenu menu, int position) {
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.iconText)).getText().toString();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void plainStartGoesToQuizLoadAndASideloadedReportStopsTheApp() {
		// With nothing stored yet, the menu goes straight to QuizLoad and never inflates its list.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals(".QuizLoad", screen(shadowOf(menu).getNextStartedActivity()));
		assertNull(menu.findViewById(R.id.listView1));

		// a tenth open on an install that is not from the store: the report says so and locks
		prefs.edit().putBoolean("INFO_RECD", true).putInt("EVENT_COUNT", 10).commit();
		menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		String report = shadowOf(menu).getNextStartedService().getStringExtra("EVENT_INFO");
		assertTrue(report, report.endsWith("sideloaded "));
		assertTrue(prefs.getBoolean("APP_STOPPED", false));
		assertEquals(".QuizLoad", screen(shadowOf(Robolectric.buildActivity(MainMenu.class).setup().get()).getNextStartedActivity()));
	}

	@Test
	public void menuListsItsEntriesAndEachOpensItsScreen() {
		MainMenu menu = passedMenu(0);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		// With count 0 and no language picked yet, the welcome is entry 0 of the welcomes array.
		assertEquals(app.getResources().getStringArray(R.array.welcomes)[0],
				((TextView) welcome.findViewById(R.id.tdialog)).getText().toString());
		welcome.findViewById(R.id.bdialog).performClick();
		assertFalse(welcome.isShowing());

		assertEquals(9, ((ListView) menu.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("Phrase Book", row(menu, 2));
		// Rows 0 and 1 open the same BeginnerMenu and differ only in the QUIZ_TYPE they store.
		assertEquals(".BeginnerMenu", screen(tap(menu, 0)));
		assertEquals("quizbeg", prefs.getString("QUIZ_TYPE", ""));
		assertEquals(".BeginnerMenu", screen(tap(menu, 1)));
		assertEquals("quizint", prefs.getString("QUIZ_TYPE", ""));
		assertEquals(".MultiMenu", screen(tap(menu, 2)));
		assertEquals(".LanguageSets", prefs.getString("key_qc", ""));
		assertEquals("Phrase Book", prefs.getString("i_title", ""));
		// Rows 3 to 7 each open their own screen, in this order.
		String[] screens = {".GamesMenu", ".SearchWord", ".FView", ".FlashCardsMenu", ".GameStats"};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], screen(tap(menu, 3 + i)));
		}

		shadowOf(menu).clickMenuItem(R.id.action_settings);
		assertEquals(".Settings", screen(shadowOf(menu).getNextStartedActivity()));
		shadowOf(menu).clickMenuItem(R.id.action_search);
		assertEquals(".SearchWord", screen(shadowOf(menu).getNextStartedActivity()));
	}

	@Test
	public void languageChooserStoresThePickedLanguageAndTheMenuUsesIt() {
		MainMenu menu = passedMenu(9);
		// The Language row opens a chooser dialog, not an activity. As a counted open it is also
		// the tenth, so exactly one report service starts.
		assertNull(tap(menu, 8));
		// the tenth open, on the Language row, reports once
		assertTrue(shadowOf(menu).getNextStartedService().getStringExtra("EVENT_INFO").contains("Events:10 "));
		assertNull(shadowOf(menu).getNextStartedService());
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView languages = (ListView) chooser.findViewById(R.id.listView1);
		assertEquals("Français", languages.getAdapter().getItem(6));
		// OK stays disabled until a language is picked. Index 6 of the list is the French entry,
		// which is stored as "fr".
		assertFalse(chooser.findViewById(R.id.bOk).isEnabled());
		languages.performItemClick(null, 6, 6);
		assertTrue(chooser.findViewById(R.id.bOk).isEnabled());
		chooser.findViewById(R.id.bOk).performClick();

		assertFalse(chooser.isShowing());
		assertEquals("fr", prefs.getString("sp_keylang", ""));
		assertFalse(prefs.getBoolean("LANG_MENU", true));
		// Picking a language rebuilds the menu at once, in French, and shows entry 6 of the
		// welcomes array.
		assertEquals("Grammaire", row(menu, 0));
		assertEquals(app.getResources().getStringArray(R.array.welcomes)[6],
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tdialog)).getText().toString());
	}

	@Test
	public void everyTenthOpenReportsAndTheCheckersRefusalSendsTheUserToQuizLoad() throws Exception {
		// The local checker server's URL goes into EVENT_URL, so EventService posts the report
		// there. The server is stopped in finally even when an assertion fails.
		CheckerServer checker = new CheckerServer();
		try {
			prefs.edit().putString("EVENT_URL", checker.url()).commit();
			MainMenu menu = passedMenu(9);
			assertEquals(".GamesMenu", screen(tap(menu, 3)));
			// The tap itself counts the open, raising 9 to 10. The report goes out on the next
			// resume.
			assertEquals(10, prefs.getInt("EVENT_COUNT", 0));
			comeBack();
			Intent report = shadowOf(menu).getNextStartedService();
			assertTrue(report.getStringExtra("EVENT_INFO").endsWith("Events:10 Test Status:badEmail"));
			// one report for the tenth open
			assertNull(shadowOf(menu).getNextStartedService());

			// The service is run by hand. The checker records the report text, and its refusal
			// sets SERVER_FROZEN, which makes the next menu go to QuizLoad.
			Robolectric.buildService(EventService.class, report).create().get().onHandleIntent(report);
			assertEquals(report.getStringExtra("EVENT_INFO"), checker.lastReport());
			assertTrue(prefs.getBoolean("SERVER_FROZEN", false));
			Activity next = Robolectric.buildActivity(MainMenu.class).setup().get();
			assertEquals(".QuizLoad", screen(shadowOf(next).getNextStartedActivity()));
		} finally {
			checker.stop();
		}
	}

	@Test
	public void anOfflineReportWaitsForTheNextOpen() {
		MainMenu menu = passedMenu(9);
		// The real network info is kept so it can be restored after the offline part.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the tenth open starts no service and asks the user to connect
		// instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(menu, 4);
		comeBack();
		assertNull(shadowOf(menu).getNextStartedService());
		// asked before the menu's welcome, which shows over it
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals("Please connect to the internet.",
				((TextView) shown.get(shown.size() - 2).findViewById(R.id.tdialog)).getText().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		tap(menu, 4);
		comeBack();
		// Once back online, the next open sends a report, and it carries the new count of 11.
		assertTrue(shadowOf(menu).getNextStartedService().getStringExtra("EVENT_INFO").contains("Events:11 "));
	}
}
