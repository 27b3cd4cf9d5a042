/*
 * Walks the spelling quiz through the same path a user takes. Tapping item 6 in GamesMenu saves
 * the quiz class and score key, and tapping item 1 in PicQuizMenu picks set 1. The quiz is then
 * started with PicQuizABCETest's helpers, which are shared with that test. Across ten questions,
 * question 0 plays the sound and fills and clears a slot before being spelled, question 1 is
 * skipped, and the rest are spelled letter by letter through tiles. Nine right answers give a
 * score of 90 in both the stored list and the results intent.
 */
package com.jalriria.luvlingualearngermanpro;

import static com.jalriria.luvlingualearngermanpro.PicQuizABCETest.field;
import static com.jalriria.luvlingualearngermanpro.PicQuizABCETest.results;
import static com.jalriria.luvlingualearngermanpro.PicQuizABCETest.row;
import static com.jalriria.luvlingualearngermanpro.PicQuizABCETest.text;
import static com.jalriria.luvlingualearngermanpro.PicQuizABCETest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Spelling, opened from the games menu through the set menu and QuizIntro's start. */
@RunWith(RobolectricTestRunner.class)
public class WriteQuiz2Test {

	private WriteQuiz2 quiz;

	/**
	 * Tiles are found by resource name bletter1 to bletter18. Only enabled, visible tiles with a
	 * matching letter count, and the first match is clicked. The AssertionError fails the test
	 * when no such tile exists.
	 */
	private void press(String letter) {
		for (int i = 1; i <= 18; i++) {
			Button tile = (Button) quiz.findViewById(quiz.getResources().getIdentifier("bletter" + i, "id", quiz.getPackageName()));
			if (tile.isEnabled() && tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(letter)) {
				tile.performClick();
				return;
			}
		}
		throw new AssertionError("no tile " + letter);
	}

	@Test
	public void spellsWithTilesClearsSkipsListensAndKeepsTheScore() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
		// Index 6 in the games menu picks the spelling quiz, which saves its class and score key.
		Intent sets = GamesMenuTest.tap(Robolectric.buildActivity(GamesMenu.class).setup().get(), 6);
		assertEquals(".WriteQuiz2", prefs.getString("key_qc", ""));
		assertEquals("sp_keywq2", prefs.getString("key_qs", ""));
		Intent intro = GamesMenuTest.tap(Robolectric.buildActivity(PicQuizMenu.class, sets).setup().get(), 1);
		assertEquals(1, intro.getIntExtra("SET_NO", -1));
		quiz = PicQuizABCETest.start(WriteQuiz2.class, 1);
		for (int q = 0; q < 10; q++) {
			assertEquals((q + 1) + "/10", text(quiz, R.id.tScore));
			// Upper-cased to match the tile letters that press compares against.
			String word = row(quiz, q).get("de").toUpperCase();
			if (q == 1) {
				quiz.findViewById(R.id.bSkip).performClick();
				continue;
			}
			if (q == 0) {
				quiz.findViewById(R.id.bListen).performClick();
				assertTrue(shadowOf((SoundPool) field(quiz, "soundPool")).wasResourcePlayed(
						quiz.getResources().getIdentifier(row(quiz, q).get("sf"), "raw", quiz.getPackageName())));
				// Listen is disabled once it has played, so it can't be pressed again for this
				// question.
				assertFalse(quiz.findViewById(R.id.bListen).isEnabled());
				// Presses the word's second letter, which fills the first answer slot b1; clear
				// resets that slot to two spaces before the word is spelled in full.
				press(word.substring(1, 2));
				assertEquals(word.substring(1, 2), text(quiz, R.id.b1));
				quiz.findViewById(R.id.bClear).performClick();
				assertEquals("  ", text(quiz, R.id.b1));
			}
			for (int i = 0; i < word.length(); i++) press(word.substring(i, i + 1));
			// Finishing the last letter opens a dialog that shows the answer.
			assertEquals(word, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tAnswer)).getText().toString());
			// Advances the paused clock past the dialog's delay so the next question is loaded
			// before the loop checks its counter.
			pause(1800);
		}
		assertEquals("0,90,", prefs.getString("sp_keywq2", ""));
		Intent results = results(quiz);
		assertEquals(90, results.getIntExtra("i_score", -1));
		assertEquals("quiz3", results.getStringExtra("i_quiz_type"));
		assertEquals("???", results.getStringExtra("i_all_answers").split(",,")[1]);
		// Questions are joined with ",,", and the first entry is question 0's picture name.
		assertEquals(row(quiz, 0).get("pic"), results.getStringExtra("i_all_questions").split(",,")[0]);
	}
}
