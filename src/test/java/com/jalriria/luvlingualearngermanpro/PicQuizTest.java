/*
 * Robolectric tests of PicQuiz, whose mode is read from the i_quiz_type preference ("A", "B" and
 * "E" here). setUp seeds French, the class name under key_qc, and key_qs pointing at sp_keypq2,
 * set to "0,0". start writes the mode, launches with SET_NO 1 and dismisses the instructions. Each
 * round reads a private field (correctOption, correctPic) by reflection to choose a button, and
 * the looper is idled so the next round and the final move to QuizAnswers run. Each game has eight
 * rounds.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The picture quiz, started as QuizIntro starts it with the state the games menu stores. */
@RunWith(RobolectricTestRunner.class)
public class PicQuizTest {

	private SharedPreferences prefs;
	private PicQuiz quiz;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
		prefs.edit().putString("sp_keylang", "fr").putString("key_qc", ".PicQuiz").putString("key_qs", "sp_keypq2")
				.putString("sp_keypq2", "0,0").commit();
	}

	private void start(String mode) {
		// The mode goes in preferences, not in the intent, so it must be committed before the
		// activity is built.
		prefs.edit().putString("i_quiz_type", mode).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicQuiz.class).putExtra("SET_NO", 1);
		quiz = Robolectric.buildActivity(PicQuiz.class, intent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.iButton).performClick(); // instructions
	}

	/**
	 * Reads fields declared on PicQuiz itself from the current quiz.
	 */
	private Object field(String name) throws Exception {
		Field f = PicQuiz.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(quiz);
	}

	/**
	 * Overloads Object.wait rather than overriding it: an int argument binds here, not to the
	 * final wait(long).
	 */
	private void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	@Test
	public void wordToPictureScoresSavesAndHandsTheAnswersOn() throws Exception {
		start("B");
		int[] pics = {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
		// All eight rounds are right. The label shows 80 (8 × 10), while the stored best and the
		// score extra are 100.
		for (int q = 0; q < 8; q++) {
			String word = text(R.id.tWord);
			// correctOption is 1-based, hence the - 1.
			quiz.findViewById(pics[(Integer) field("correctOption") - 1]).performClick();
			Dialog answer = ShadowDialog.getLatestDialog();
			// The answer dialog starts with the shown word and a newline.
			assertTrue(((TextView) answer.findViewById(R.id.tAnswer)).getText().toString().startsWith(word + "\n"));
			wait(1800);
		}
		assertEquals("Score: 80", text(R.id.tScoreText));
		assertEquals("0,100", prefs.getString("sp_keypq2", ""));
		// The move to QuizAnswers comes after a further delay, so the looper idles again before
		// the intent is read.
		wait(1900);
		Intent results = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizAnswers.class.getName(), results.getComponent().getClassName());
		assertEquals(100, results.getIntExtra("i_score", -1));
		assertEquals("quiz2", results.getStringExtra("i_quiz_type"));
		assertEquals(1, results.getIntExtra("SET_NO", -1));
		assertEquals(8, results.getStringExtra("i_all_answers").split(",,").length);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void pictureToWordWithPopUpsOffSavesNoZeroScore() throws Exception {
		start("E");
		// bPopup stores sp_keypo as true; with sp_keylang "fr" the toast text is in French.
		quiz.findViewById(R.id.bPopup).performClick();
		assertTrue(prefs.getBoolean("sp_keypo", false));
		assertEquals("Réponses masquées", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_text)).getText().toString());
		wait(1000);
		int[] buttons = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};
		for (int q = 0; q < 8; q++) {
			String correct = (String) field("correctPic");
			for (int id : buttons) {
				// substring(5) drops the five-character label prefix before comparing with
				// correctPic. The first button that differs is clicked, so every round is wrong.
				if (!((Button) quiz.findViewById(id)).getText().toString().substring(5).equals(correct)) {
					quiz.findViewById(id).performClick();
					break;
				}
			}
			// With pop-ups off, no answer dialog is left showing.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			wait(1000);
		}
		assertEquals("Score: 0", text(R.id.tScoreText));
		// A zero result leaves the stored "0,0" as it was.
		assertEquals("0,0", prefs.getString("sp_keypq2", ""));
		wait(1100);
		Intent results = shadowOf(quiz).getNextStartedActivity();
		assertEquals("quiz3", results.getStringExtra("i_quiz_type"));
		assertEquals(0, results.getIntExtra("i_score", -1));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void hiddenWordModeHintPlaysTheWordAndBackAsksFirst() throws Exception {
		start("A");
		// Mode "A" hides the word, and the hint stays disabled until the sounds report loaded.
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.tWord).getVisibility());
		ShadowSoundPool pool = shadowOf((SoundPool) field("soundPool"));
		assertTrue(!quiz.findViewById(R.id.bhearhint).isEnabled());
		ArrayList<HashMap<String, String>> questions = (ArrayList<HashMap<String, String>>) field("questions");
		int[] sounds = new int[2];
		// Reports the clips of the first two questions as loaded, which enables the hint.
		for (int i = 0; i < 2; i++) {
			sounds[i] = quiz.getResources().getIdentifier(questions.get(i).get("sf"), "raw", quiz.getPackageName());
			pool.notifyResourceLoaded(sounds[i], true);
		}
		quiz.findViewById(R.id.bhearhint).performClick();
		// The hint plays the first question's clip.
		assertTrue(pool.wasResourcePlayed(sounds[0]));

		// Back only opens the confirm dialog; byes finishes the quiz.
		quiz.onBackPressed();
		assertTrue(!quiz.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.byes).performClick();
		assertTrue(quiz.isFinishing());
	}
}
