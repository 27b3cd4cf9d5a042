/*
 * Covers MultiMenu, the expandable list of sets, for two entries: the phrase-book entry, which
 * runs MultiQuiz, and the flash-card entry. open writes what MainActivity stores first: the entry
 * class, its score key and the title. MultiMenu then swaps in the quiz class and quiz type and
 * pads the score list to one value per set. The first test plays a MultiQuiz set with
 * MultiQuizTest's helpers, then resumes the menu to check that the score shows under its set. The
 * static helpers build rows from the adapter and tap a set the way the list does.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiMenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	/** Opened as MainActivity opens it: the entry's quiz class and score key, and the tapped title. */
	static ActivityController<MultiMenu> open(String entry, String scoreKey) {
		// MultiMenu reads the entry class, score key and title from these keys when it is built.
		prefs().edit().putString("key_qc", entry).putString("key_qs", scoreKey).putString("i_title", "Phrases").commit();
		return Robolectric.buildActivity(MultiMenu.class).setup();
	}

	static ExpandableListView list(MultiMenu m) {
		return (ExpandableListView) m.findViewById(R.id.lvExp);
	}

	/**
	 * Builds a child row directly from the adapter, without a convert view, so the row shows the
	 * current data.
	 */
	static View child(MultiMenu m, int group, int child) {
		return list(m).getExpandableListAdapter().getChildView(group, child, false, null, list(m));
	}

	/**
	 * Returns the resource id the row's background drawable was built from, which lets the test
	 * check which cup image a score gets.
	 */
	static int picture(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** Taps a set the way the list does: expand its group, then click its flat position. */
	static Intent tap(MultiMenu m, int group, int child) {
		ExpandableListView lv = list(m);
		lv.expandGroup(group);
		// Group headers take positions in the list too, so the packed group and child pair has to
		// be turned into a flat index before clicking.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		lv.performItemClick(child(m, group, child), flat, child);
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void languageSetsListGroupsAndSetsAndAQuizScoreShowsUnderItsSet() {
		ActivityController<MultiMenu> controller = open(".LanguageSets", "sp_keyls");
		MultiMenu m = controller.get();
		assertEquals("Phrases", m.getSupportActionBar().getTitle());
		ExpandableListAdapter adapter = list(m).getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		View group = adapter.getGroupView(1, false, null, list(m));
		assertEquals("Interests", ((TextView) group.findViewById(R.id.tSetName)).getText().toString());
		assertEquals(R.drawable.mi_interests, shadowOf(((ImageView) group.findViewById(R.id.iIcon)).getDrawable()).getCreatedFromResId());
		// The list has three sets, so the score list is padded to three entries. The menu also
		// replaces the entry class with .MultiQuiz and stores quiz type "1".
		assertEquals("0,0,0", prefs().getString("sp_keyls", null));
		assertEquals("1", prefs().getString("i_quiz_type", null));
		assertEquals(".MultiQuiz", prefs().getString("key_qc", null));

		// Interests 1 is the third set (2 sets in Greetings before it); marked locked, it opens in the pro build
		Intent quiz = tap(m, 1, 0);
		assertEquals(MultiQuiz.class.getName(), quiz.getComponent().getClassName());
		assertEquals("Interests 1", quiz.getStringExtra("i_set_name"));
		assertEquals("zint_1", quiz.getStringExtra("i_xml_file"));
		assertEquals(2, quiz.getIntExtra("SET_NO", -1));

		MultiQuiz q = Robolectric.buildActivity(MultiQuiz.class, quiz).setup().get();
		HashMap<String, String> meaning = new HashMap<String, String>();
		// Reads the set's German-to-English pairs from the same file the quiz uses, so each shown
		// question can be answered correctly.
		for (HashMap<String, String> row : XmlItemLoader.loadItemsByTagThreeAttrs(q, "zint_1", "interests1", 2)) {
			meaning.put(row.get("de"), row.get("en"));
		}
		for (int i = 0; i < 10; i++) {
			// For each of the 10 questions, clicks the option holding the English word for the
			// German question shown, then lets the delayed work run.
			MultiQuizTest.option(q, meaning.get(MultiQuizTest.text(q.getWindow().getDecorView(), R.id.tQuestion)), true).performClick();
			MultiQuizTest.later();
		}
		// Ten right answers save 100 at index 2, the SET_NO the quiz was started with.
		assertEquals("0,0,100", prefs().getString("sp_keyls", null));

		// Resuming rebuilds the list, keeps group 1 expanded, and shows the new score with the
		// 100% cup. An unplayed set shows the arrow.
		controller.pause().resume();
		assertTrue(list(m).isGroupExpanded(1));
		View set = child(m, 1, 0);
		assertEquals(" \u2022   Interests 1", ((TextView) set.findViewById(R.id.tSetName)).getText().toString());
		assertEquals("100%", ((TextView) set.findViewById(R.id.tScore)).getText().toString());
		assertEquals(R.drawable.i_gemturq100, picture(set, R.id.iCup));
		assertEquals(R.drawable.icon_arrow, picture(child(m, 0, 0), R.id.iCup));

		m.onBackPressed();
		// Going back stores a list position under LIST_POSITION5 and finishes the activity.
		assertEquals(0, prefs().getInt("LIST_POSITION5", -1));
		assertTrue(m.isFinishing());
	}

	@Test
	public void flashCardsAskTheOtherWayAndAnAsianLanguageUserGetsTheSecondWordFile() {
		// A "ja" user with a single flash-card score of 70.
		prefs().edit().putString("sp_keylang", "ja").putString("sp_keyfc", "70").commit();
		MultiMenu m = open(".FlashCards", "sp_keyfc").get();
		assertEquals("2", prefs().getString("i_quiz_type", null));
		// The flash-card entry stores quiz type "2" and pads its list to three entries in the same
		// way.
		assertEquals("70,0,0", prefs().getString("sp_keyfc", null));
		View set = child(m, 0, 0);
		// The row shows the set name in the user's language, while the intent below carries the
		// English set name.
		assertEquals(" \u2022   挨拶 1", ((TextView) set.findViewById(R.id.tSetName)).getText().toString());
		assertEquals(R.drawable.i_gemred100, picture(set, R.id.iCup));

		// Tapping group 0, child 1 passes SET_NO 1 and the file for that set.
		Intent quiz = tap(m, 0, 1);
		assertEquals("Greetings 2", quiz.getStringExtra("i_set_name"));
		assertEquals("zgre_2", quiz.getStringExtra("i_xml_file"));
		assertEquals(1, quiz.getIntExtra("SET_NO", -1));
	}
}
