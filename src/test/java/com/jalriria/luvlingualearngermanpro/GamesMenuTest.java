/*
 * Drives the games flow the way a user meets it: GamesMenu's grid, then PicQuizMenu's set grid,
 * then QuizIntro for one set. Each tap on a menu writes the next screen's state into the shared
 * preferences file: quiz class, score key, quiz type and title. The test then builds that next
 * screen from the intent the tap produced. QuizIntro is checked twice, once for an install with no
 * store installer, where Start only shows a dialog, and once for an install from the store, where
 * Start launches the stored quiz. A last test pins the set-name banding in XmlItemLoader.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Games menu, picture-quiz sets and quiz intro, started as the launcher and each menu start them. */
@RunWith(RobolectricTestRunner.class)
public class GamesMenuTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
		// The French language choice shapes the game labels asserted below, and the stored games
		// title becomes GamesMenu's action-bar title.
		prefs.edit().putString("sp_keylang", "fr").putString("i_title_g", "Jeux").commit();
	}

	/**
	 * Builds the cell's view through the adapter and passes it to performItemClick, just as a real
	 * tap does. It then returns the next activity the shadow recorded, which is null when the tap
	 * started nothing.
	 */
	static Intent tap(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void gamesMenuListsTheGamesAndStoresTheTappedGamesState() {
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		assertEquals("Jeux", menu.getSupportActionBar().getTitle());
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("Quiz d'images 2", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.iconText)));

		// Position 1 is the second picture quiz. Before moving on, the tap leaves the quiz class,
		// its score key, quiz type "B" and the cell's label in the preferences.
		Intent next = tap(menu, 1);
		assertEquals(PicQuizMenu.class.getName(), next.getComponent().getClassName());
		assertEquals(".PicQuiz", prefs.getString("key_qc", ""));
		assertEquals("sp_keypq2", prefs.getString("key_qs", ""));
		assertEquals("B", prefs.getString("i_quiz_type", ""));
		assertEquals("Quiz d'images 2", prefs.getString("i_title", ""));

		// Position 4 is the memory game. Only its stored keys matter here, so the started intent
		// is dropped.
		tap(menu, 4);
		assertEquals(".MatchQuiz", prefs.getString("key_qc", ""));
		assertEquals("sp_keymatch", prefs.getString("key_qs", ""));
		assertEquals(BWIntro.class.getName(), tap(menu, 7).getComponent().getClassName());
	}

	@Test
	public void setMenuShowsProgressAndOpensTheTappedSetsIntro() {
		GamesMenu games = Robolectric.buildActivity(GamesMenu.class).setup().get();
		// The tap from GamesMenu supplies both the intent and the Memory keys. The score list is
		// overwritten with a single entry before PicQuizMenu is built, so the test can see how the
		// menu pads it.
		Intent next = tap(games, 4);
		prefs.edit().putString("sp_keymatch", "70").commit();

		PicQuizMenu menu = Robolectric.buildActivity(PicQuizMenu.class, next).setup().get();
		assertEquals("Memory", menu.getSupportActionBar().getTitle());
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Images 2", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.tSetName)));
		// Set 0 shows the stored 70, and set 1, which had no entry, shows nothing on its score
		// line here.
		assertEquals("70%", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tScore)));
		// the list is stored back one score per set, so a quiz can save into any set
		assertEquals("70,0", prefs.getString("sp_keymatch", ""));

		Intent intro = tap(menu, 1);
		assertEquals(QuizIntro.class.getName(), intro.getComponent().getClassName());
		// The tapped position, 1, reaches QuizIntro as the SET_NO extra.
		assertEquals(1, intro.getIntExtra("SET_NO", -1));
	}

	/**
	 * Sets the stored quiz class to MatchQuiz, so the target of Start is known, then builds
	 * QuizIntro for the given set the way PicQuizMenu starts it.
	 */
	private QuizIntro intro(int set) {
		prefs.edit().putString("key_qc", ".MatchQuiz").commit();
		Intent intent = new Intent(app, QuizIntro.class).putExtra("SET_NO", set);
		return Robolectric.buildActivity(QuizIntro.class, intent).setup().get();
	}

	/**
	 * The sound pool is a private field, so reflection is the only way to reach it and drive
	 * Robolectric's load notifications.
	 */
	static Object soundPool(QuizIntro intro) throws Exception {
		java.lang.reflect.Field f = QuizIntro.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return f.get(intro);
	}

	@Test
	public void introShowsTheSetsWordsAndThePlainStartStaysLocked() throws Exception {
		QuizIntro intro = intro(1);
		assertEquals("Sonne\nsoleil", text(intro.findViewById(R.id.r1).findViewById(R.id.tWord)));
		assertEquals("Ball\nballe", text(intro.findViewById(R.id.r8).findViewById(R.id.tWord)));
		// each loaded sound enables the next speaker in order
		View speaker = intro.findViewById(R.id.r1).findViewById(R.id.bSpeaker);
		ShadowSoundPool pool = shadowOf((SoundPool) soundPool(intro));
		// Only the first word's sound is reported as loaded, so only the first speaker may be
		// enabled and the second must stay disabled.
		pool.notifyResourceLoaded(R.raw.de_sonne, true);
		assertTrue(speaker.isEnabled() && !intro.findViewById(R.id.r2).findViewById(R.id.bSpeaker).isEnabled());
		speaker.performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.de_sonne));

		// Here no installer package is set. Start therefore shows the dialog with contact_string2
		// and starts no activity.
		intro.findViewById(R.id.bStart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.contact_string2), text(dialog.findViewById(R.id.tdialog)));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void introFromTheStoreStartsTheStoredQuizOnItsSet() {
		// The store's installer package name is what lets Start go on to the quiz.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		QuizIntro intro = intro(1);
		intro.findViewById(R.id.bStart).performClick();
		Intent quiz = shadowOf(intro).getNextStartedActivity();
		assertEquals(MatchQuiz.class.getName(), quiz.getComponent().getClassName());
		assertEquals(1, quiz.getIntExtra("SET_NO", -1));
		// QuizIntro finishes itself after starting the quiz, which keeps the intro out of the back
		// stack.
		assertTrue(intro.isFinishing());
	}

	@Test
	public void gameSetNameBandsOfTwentyAndScriptFile() {
		// Indices go in bands of twenty, with 19 in band 1, 20 in band 2, 79 in band 4 and 80 in
		// band 5, which fits index / 20 + 1. The second argument becomes the suffix after the
		// underscore.
		assertEquals("games1_1", XmlItemLoader.getGameSetName(19, 1));
		assertEquals("games2_2", XmlItemLoader.getGameSetName(20, 2));
		assertEquals("games4_1", XmlItemLoader.getGameSetName(79, 1));
		assertEquals("games5_2", XmlItemLoader.getGameSetName(80, 2));
	}
}
