/*
 * Plays the beginner picture quiz for set 0 as an English user. Each question shows a German word
 * and four picture buttons. pictureFor() finds the button whose background is, or is not, that
 * word's picture by comparing resource ids. Fifteen answers, the first of them wrong, must end in
 * BeginnerQuiz2 with the set number, the score and the question count.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
public class BeginnerQuiz1Test {

	private static String text(BeginnerQuiz1 quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	// the picture button that shows the shown German word's picture
	private static View pictureFor(BeginnerQuiz1 quiz, String word, boolean right) {
		// The set's items are loaded to find the shown word; its "pic" name is then turned into a
		// drawable id.
		for (HashMap<String, String> item : ItemLoader.loadItems(quiz, R.xml.beg_quiz, "item", "Set 1", 4)) {
			if (!item.get("de").equals(word)) continue;
			int pic = quiz.getResources().getIdentifier(item.get("pic"), "drawable", quiz.getPackageName());
			for (int id : new int[] {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4}) {
				View b = quiz.findViewById(id);
				// When right is true the matching picture is returned; when false, the first
				// button that does not match.
				if ((shadowOf(b.getBackground()).getCreatedFromResId() == pic) == right) return b;
			}
		}
		// Returns null when the word is not in the set, and the caller's click then throws.
		return null;
	}

	@Test
	public void threePassesOfFiveThenTheTextQuizWithTheScore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit()
				.putString("QUIZ_TYPE", "quizbeg").putString("sp_keylang", "en").commit();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), BeginnerQuiz1.class).putExtra("SET_NO", 0);
		BeginnerQuiz1 quiz = Robolectric.buildActivity(BeginnerQuiz1.class, start).setup().get();
		// The counter starts at question 1 of 22.
		assertEquals("1/22", text(quiz, R.id.tScore));
		for (int n = 0; n < 15; n++) {
			// By question six the word text is hidden, and by question eleven the hear-hint button
			// is too.
			if (n == 5) assertEquals(View.INVISIBLE, quiz.findViewById(R.id.tWord).getVisibility());
			if (n == 10) assertEquals(View.INVISIBLE, quiz.findViewById(R.id.bhearhint).getVisibility());
			// The text can still be read while hidden, so pictureFor can still find the word.
			String word = text(quiz, R.id.tWord);
			pictureFor(quiz, word, n != 0).performClick();
			if (n == 0) {
				// a wrong first pick: the sad bunny with the word and its English meaning
				AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(R.drawable.i_bunnysad, shadowOf(((ImageView) answer.findViewById(R.id.iBunny)).getDrawable()).getCreatedFromResId());
				assertTrue(((TextView) answer.findViewById(R.id.tAnswer)).getText().toString().startsWith(word + "\n"));
			}
			// Two seconds let the delayed move to the next question run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		Intent next = shadowOf(quiz).getNextStartedActivity();
		assertEquals(BeginnerQuiz2.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("SET_NO", -1));
		// 140 for fifteen questions with one wrong answer fits 10 points for each right answer.
		assertEquals(140, next.getIntExtra("SCORE", -1));
		assertEquals(15, next.getIntExtra("QUIZ_COUNT", -1));
		assertTrue(quiz.isFinishing());
	}
}
