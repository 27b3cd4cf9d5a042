/*
 * Tests of the list of beginner and intermediate sets. With QUIZ_TYPE in prefs_string, the menu
 * builds one row per set from that type's saved comma-separated best scores, writing a list of
 * zeros when none exists. A row tap opens BeginnerDemo for that set. Scores are read again on
 * resume, and the options menu leads to settings, search, the store page and home.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeginnerMenuTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
	}

	private static View row(BeginnerMenu menu, int position) {
		// Builds a row straight from the adapter, so texts can be read without laying out the
		// list, including after a resume.
		ListView list = menu.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSetsWithTheirBestScoresAndOpensThePreview() {
		// as MainMenu.saveQuizType("quizbeg") leaves it, for a French user with no scores yet
		prefs().edit().putString("QUIZ_TYPE", "quizbeg").putString("sp_keylang", "fr").commit();
		ActivityController<BeginnerMenu> controller = Robolectric.buildActivity(BeginnerMenu.class).setup();
		BeginnerMenu menu = controller.get();
		// With no saved scores, three beginner sets give "0,0,0".
		assertEquals("0,0,0", prefs().getString("sp_keybegq", ""));
		ListView list = menu.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		// The French user sees the set name in French.
		assertEquals("Série 3", text(row(menu, 2), R.id.tSetName));
		assertEquals("0%", text(row(menu, 2), R.id.tScore));

		// The click at position 2 is passed on as SET_NO 2.
		list.performItemClick(row(menu, 2), 2, 2);
		Intent demo = shadowOf(menu).getNextStartedActivity();
		assertEquals(BeginnerDemo.class.getName(), demo.getComponent().getClassName());
		assertEquals(2, demo.getIntExtra("SET_NO", -1));

		// BeginnerQuiz2 saved 91% for the third set; the menu shows it on return
		controller.pause();
		// Pausing and then resuming makes the menu read the scores again; the trailing comma the
		// quiz leaves is accepted.
		prefs().edit().putString("sp_keybegq", "0,0,91,").commit();
		controller.resume();
		assertEquals("91%", text(row(menu, 2), R.id.tScore));
		ImageView prize = row(menu, 2).findViewById(R.id.iPrize);
		// At 91% the row's prize image is i_gempink100.
		assertEquals(R.drawable.i_gempink100, shadowOf(prize.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void intermediateSetsAndTheOptionsMenu() {
		prefs().edit().putString("QUIZ_TYPE", "quizint").commit();
		BeginnerMenu menu = Robolectric.buildActivity(BeginnerMenu.class).setup().get();
		// The intermediate type has two sets under its own key, "0,0".
		assertEquals("0,0", prefs().getString("sp_keyintq", ""));
		assertEquals("Set 2", text(row(menu, 1), R.id.tSetName));

		shadowOf(menu).clickMenuItem(R.id.action_settings);
		assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.action_search);
		assertEquals(SearchWord.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.action_rate_app);
		// Rate opens the market URI for this package.
		assertEquals("market://details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
		shadowOf(menu).clickMenuItem(android.R.id.home);
		// Home finishes the menu.
		assertTrue(menu.isFinishing());
	}
}
