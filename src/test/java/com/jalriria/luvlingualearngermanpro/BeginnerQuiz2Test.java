/*
 * Tests of the text quiz that follows the picture quiz. start() passes on the set, the picture
 * quiz's score and its 15 questions. answerAll() clicks a right or wrong button for each question
 * by matching the German word to its meaning in the user's language. The tests check that a set's
 * saved percent only rises on a better run, and that back and the rating dialog lead out.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BeginnerQuiz2Test {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
	}

	private static String text(BeginnerQuiz2 quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	// as BeginnerQuiz1's level end starts it, after 15 picture questions worth quiz1Score
	private static BeginnerQuiz2 start(int setNo, int quiz1Score) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeginnerQuiz2.class)
				.putExtra("SET_NO", setNo).putExtra("SCORE", quiz1Score).putExtra("QUIZ_COUNT", 15);
		return Robolectric.buildActivity(BeginnerQuiz2.class, i).setup().get();
	}

	// answers every question, right except the first wrongAnswers ones
	private static void answerAll(BeginnerQuiz2 quiz, int xml, String set, String lang, int wrongAnswers) {
		// Maps each German word to the button text of its meaning, with the arrow prefix the
		// buttons carry.
		HashMap<String, String> meaning = new HashMap<String, String>();
		for (HashMap<String, String> item : ItemLoader.loadItems(quiz, xml, "item", set,
				AppHelper.getLanguageOffset(4, "de", lang, "no", 1))) {
			meaning.put(item.get("de"), " \u25B6   " + item.get(lang));
		}
		// One question is asked for each item in the set.
		for (int n = 0; n < meaning.size(); n++) {
			String right = meaning.get(text(quiz, R.id.tQuestion));
			for (int id : new int[] {R.id.A, R.id.B, R.id.C, R.id.D}) {
				Button b = quiz.findViewById(id);
				// For the first wrongAnswers questions, != flips the match, so the first button
				// without the meaning is clicked; after that, the button with it.
				if (b.getText().toString().equals(right) != n < wrongAnswers) {
					b.performClick();
					break;
				}
			}
			// Two seconds let the delayed next question appear.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	@Test
	public void keepsTheBestPercentOfBothQuizzesAndOffersTheRatingAfterSetThree() {
		prefs().edit().putString("QUIZ_TYPE", "quizbeg").putString("sp_keylang", "fr")
				.putString("sp_keybegq", "0,0,0").commit();
		BeginnerQuiz2 quiz = start(2, 140);
		// The counter carries on from the picture quiz: 16 of 24, so set 3 has nine text
		// questions.
		assertEquals("16/24", text(quiz, R.id.tScore));
		answerAll(quiz, R.xml.beg_quiz, "Set 3", "fr", 1);
		assertEquals("24/24", text(quiz, R.id.tScore));
		// (140 + 8 * 10) * 100 / (150 + 9 * 10) = 91
		assertEquals("0,0,91,", prefs().getString("sp_keybegq", ""));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("91%", ((TextView) result.findViewById(R.id.tAnswer)).getText().toString());
		// The back button appears once the result is shown.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.bBack).getVisibility());

		quiz.findViewById(R.id.bBack).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// After set 3, back first shows the rating dialog in French; its Menu button then finishes
		// the quiz.
		assertEquals(quiz.getString(R.string.d_rateapp_fr), ((TextView) rate.findViewById(R.id.tScore)).getText().toString());
		assertFalse(quiz.isFinishing());
		rate.findViewById(R.id.bMenu).performClick();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void aLowerScoreKeepsTheSavedBestAndBackThenLeaves() {
		prefs().edit().putString("QUIZ_TYPE", "quizint").putString("sp_keylang", "en")
				.putString("sp_keyintq", "60,0").putBoolean("BUNNY_OFF", true).commit();
		BeginnerQuiz2 quiz = start(0, 150);
		// Nine wrong answers, every text question of this set, add nothing to the 150.
		answerAll(quiz, R.xml.int_quiz1, "Set 1", "en", 9);
		// 150 * 100 / 240 = 62 beats 60; a second run with nothing right would give 50
		assertEquals("62,0,", prefs().getString("sp_keyintq", ""));
		quiz = start(0, 120);
		answerAll(quiz, R.xml.int_quiz1, "Set 1", "en", 9);
		// The key is written again with its trailing comma but still holds 62.
		assertEquals("62,0,", prefs().getString("sp_keyintq", ""));
		// Back on this screen finishes with no dialog.
		quiz.onBackPressed();
		assertTrue(quiz.isFinishing());
	}
}
