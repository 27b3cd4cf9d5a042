/*
 * Tests of the course grid. Each cell is a set with its best percent from sp_key_course, and the
 * bar title comes from i_title. A tap opens CourseQuiz for the tapped position unless the app is
 * debuggable. Older beginner and intermediate scores move into the course key on open. The options
 * menu opens stats, search, settings, the store, mail and share, and Home finishes the menu and
 * stores G_POS_COURSE.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CourseMenuTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
		// MainActivity stores the menu title before it opens the course
		prefs.edit().putString("i_title", "Course").commit();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsEachSetWithItsProgressAndATapOpensThatSet() {
		// 120 is over 100 and "abc" is not a number; the menu caps the first to 100 and turns the
		// second, and the missing third set, into 0.
		prefs.edit().putString("sp_key_course", "120,abc").commit();
		CourseMenu menu = Robolectric.buildActivity(CourseMenu.class).setup().get();
		assertEquals("Course", menu.getSupportActionBar().getTitle());
		GridView grid = menu.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("dog", text(cell, R.id.tSetName));
		assertEquals("100%", text(cell, R.id.tScore));
		assertEquals("apple", text(grid.getAdapter().getView(1, null, grid), R.id.tSetName));
		// The cleaned list is written back to the key.
		assertEquals("100,0,0", prefs.getString("sp_key_course", ""));

		// the test host's app is not debuggable, so a tap opens the set; a debuggable build ignores taps
		menu.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		grid.performItemClick(cell, 2, 2);
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		// The tapped position, 2, becomes the lesson's SET_NO.
		grid.performItemClick(cell, 2, 2);
		Intent lesson = shadowOf(menu).getNextStartedActivity();
		assertEquals(CourseQuiz.class.getName(), lesson.getComponent().getClassName());
		assertEquals(2, lesson.getIntExtra("SET_NO", -1));
	}

	@Test
	public void olderBeginnerAndIntermediateProgressMovesIntoTheCourse() {
		// Single beginner and intermediate values become the course's first and second entries,
		// the third starts at 0, and each old key is reset to "0".
		prefs.edit().putString("sp_keybegq", "40").putString("sp_keyintq", "60").commit();
		Robolectric.buildActivity(CourseMenu.class).setup();
		assertEquals("40,60,0", prefs.getString("sp_key_course", ""));
		assertEquals("0", prefs.getString("sp_keybegq", ""));
		assertEquals("0", prefs.getString("sp_keyintq", ""));
	}

	@Test
	public void optionsMenuOpensStatsSearchSettingsAndTheStoreMailAndShareIntents() {
		CourseMenu menu = Robolectric.buildActivity(CourseMenu.class).setup().get();
		// Each row pairs a menu item id with the activity class it must start.
		Object[][] items = {{R.id.action_stats, GameStats.class.getName()}, {R.id.action_search, SearchWord.class.getName()},
				{R.id.action_settings, Settings.class.getName()}};
		for (Object[] item : items) {
			// Calling onOptionsItemSelected with a RoboMenuItem needs no inflated menu.
			menu.onOptionsItemSelected(new RoboMenuItem((Integer) item[0]));
			assertEquals(item[1], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_app));
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_email));
		// The mail and share intents are wrapped in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The scheme-specific part of the mail data must be the app's email string.
		assertEquals(app.getString(R.string.app_email), mail.getData().getSchemeSpecificPart());
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
		Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

		menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(menu.isFinishing());
		// Home stores a grid position of 0, since the grid was never scrolled.
		assertEquals(0, prefs.getInt("G_POS_COURSE", -1));
	}
}
