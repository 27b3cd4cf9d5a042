/*
 * Checks the expandable flash-card menu: its groups and set rows in the user's language, the score
 * beside each set, and the extras sent when a set is tapped. The tap helper expands a group, turns
 * a group and child pair into a flat list position, clicks it and returns the intent Robolectric
 * recorded. The last test opens MultiQuiz2 from that intent and plays it with
 * FlashCardQuizzesTest's helpers. It then reads the set's row again after pausing and resuming the
 * menu.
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
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashCardsMenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	static Intent tap(FlashCardsMenu m, int group, int child) {
		ExpandableListView list = (ExpandableListView) m.findViewById(R.id.lvExp);
		// A child has a flat position only once its group is expanded. The packed child position
		// is converted, and the click is made with no view.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void listsTheGroupsWithTheirSetsAndScoresAndOpensTheTappedSetInTheMultipleChoiceQuiz() {
		prefs().edit().putString("sp_keylang", "fr").putString("sp_keyfc", "0,70,0").commit();
		FlashCardsMenu m = Robolectric.buildActivity(FlashCardsMenu.class).setup().get();
		ExpandableListView list = (ExpandableListView) m.findViewById(R.id.lvExp);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// With French chosen, the first group's title is Salutations. Child 1 shows the
		// bullet-prefixed set name and 70% from slot 1 of sp_keyfc.
		assertEquals("Salutations", adapter.getGroup(0));
		View row = adapter.getChildView(0, 1, false, null, list);
		assertEquals(" \u2022   Salutations 2", ((TextView) row.findViewById(R.id.tSetName)).getText().toString());
		assertEquals("70%", ((TextView) row.findViewById(R.id.tScore)).getText().toString());

		Intent quiz = tap(m, 0, 1);
		assertEquals(MultiQuiz2.class.getName(), quiz.getComponent().getClassName());
		assertEquals(R.xml.greetings, quiz.getIntExtra("XML_FILE", 0));
		assertEquals("Greetings 2", quiz.getStringExtra("SET_NAME"));
		// SCORE is the stored 70 as text, and SET_NO is the slot 1 it came from.
		assertEquals("70", quiz.getStringExtra("SCORE"));
		assertEquals(1, quiz.getIntExtra("SET_NO", -1));
		MultiQuiz2 q = Robolectric.buildActivity(MultiQuiz2.class, quiz).setup().get();
		String prompt = ((TextView) q.findViewById(R.id.tQuestion)).getText().toString();
		// The quiz opened from the intent asks a Greetings 2 word.
		assertEquals("Greetings 2", FlashCardQuizzesTest.row("fr", prompt, "Greetings 2").get("set"));
	}

	@Test
	public void firstVisitSeedsTheScoresAndASecondListLanguageReadsTheSet() {
		prefs().edit().putString("sp_keylang", "ja").commit();
		FlashCardsMenu m = Robolectric.buildActivity(FlashCardsMenu.class).setup().get();
		// With no sp_keyfc stored, opening the menu writes one zero per set.
		assertEquals("0,0,0", prefs().getString("sp_keyfc", null));
		// the last set, in the second group; the pro build opens a set marked locked
		Intent quiz = tap(m, 1, 0);
		assertEquals(R.xml.interests, quiz.getIntExtra("XML_FILE", 0));
		assertEquals("Interests 1", quiz.getStringExtra("SET_NAME"));
		assertEquals("0", quiz.getStringExtra("SCORE"));
		// Group 1, child 0 is the third set overall, after the two greetings sets, so SET_NO is 2.
		assertEquals(2, quiz.getIntExtra("SET_NO", -1));
		MultiQuiz2 q = Robolectric.buildActivity(MultiQuiz2.class, quiz).setup().get();
		String prompt = ((TextView) q.findViewById(R.id.tQuestion)).getText().toString();
		boolean found = false;
		// Rows loaded with offset 0 still carry a ja column, which the prompt is matched against.
		for (HashMap<String, String> r : ItemLoader.loadItems(m, R.xml.interests, "item", "Interests 1", 0)) {
			found |= r.get("ja").equals(prompt);
		}
		assertTrue(prompt, found);
	}

	/** Plays the opened set to its end, the first wrong answers wrong and the others right. */
	static void play(Intent quiz, int wrong) {
		MultiQuiz2 q = Robolectric.buildActivity(MultiQuiz2.class, quiz).setup().get();
		for (int n = 0; n < 10; n++) {
			String prompt = ((TextView) q.findViewById(R.id.tQuestion)).getText().toString();
			String german = FlashCardQuizzesTest.row("fr", prompt, "Greetings 2").get("de");
			// The first wrong answers use otherOption and the rest use the German word.
			FlashCardQuizzesTest.option(q, n < wrong ? FlashCardQuizzesTest.otherOption(q, german) : german).performClick();
			FlashCardQuizzesTest.idle();
		}
		assertTrue(q.isFinishing());
	}

	/** The score in the second set's row, once the user is back on the menu. */
	static String scoreAfterReturn(ActivityController<FlashCardsMenu> menu) {
		// Pausing and resuming the menu means the row is read after onResume has run again.
		menu.pause().resume();
		ExpandableListView list = (ExpandableListView) menu.get().findViewById(R.id.lvExp);
		View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		return ((TextView) row.findViewById(R.id.tScore)).getText().toString();
	}

	@Test
	public void theSetRowShowsTheBestScoreThatItsQuizSaved() {
		prefs().edit().putString("sp_keylang", "fr").commit();
		ActivityController<FlashCardsMenu> menu = Robolectric.buildActivity(FlashCardsMenu.class).setup();
		play(tap(menu.get(), 0, 1), 1);
		// One wrong answer saves 90. A second round with seven wrong scores 30, which is lower, so
		// the row still shows 90%.
		assertEquals("90%", scoreAfterReturn(menu));
		play(tap(menu.get(), 0, 1), 7);
		assertEquals("90%", scoreAfterReturn(menu));
	}
}
