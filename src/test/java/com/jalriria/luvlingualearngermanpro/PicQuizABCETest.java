/*
 * Robolectric tests of the picture quizzes PicQuizA, B, C and E, each launched as QuizIntro's
 * start button launches it. start seeds French as sp_keylang and the quiz's class name as key_qc,
 * clicks bStart, builds the quiz from the intent that was started and dismisses the instructions.
 * The tests read private fields by reflection (items, correctIndex, soundPool, picture names) to
 * pick the right or a wrong picture each round. Between rounds the looper idles 1.8 s. Assertions
 * check the score label, the per-set best scores in each quiz's own preference, and the intent
 * sent to QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The older picture quizzes, each started by QuizIntro's start button. */
@RunWith(RobolectricTestRunner.class)
public class PicQuizABCETest {

	/**
	 * correctIndex is 1-based, so entry correctIndex - 1 is the right picture button.
	 */
	private static final int[] PICS = {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
	/**
	 * JUnit makes a fresh test instance for each test, so this is fetched again each time; the
	 * stored values persist only within one test.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);

	/** Starts the quiz from QuizIntro's start button, with key_qc naming it, in a store install. */
	static <T extends Activity> T start(Class<T> quiz, int setNo) {
		Application app = RuntimeEnvironment.getApplication();
		// key_qc is "." plus the simple class name, such as ".PicQuizA". The assert after the
		// click confirms that the intro started that class.
		app.getSharedPreferences("prefs_string", 0).edit().putString("sp_keylang", "fr")
				.putString("key_qc", "." + quiz.getSimpleName()).commit();
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		QuizIntro intro = Robolectric.buildActivity(QuizIntro.class, new Intent(app, QuizIntro.class).putExtra("SET_NO", setNo)).setup().get();
		intro.findViewById(R.id.bStart).performClick();
		// getNextStartedActivity pops the intent the intro recorded, with its SET_NO, and that
		// intent is reused to build the quiz.
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(quiz.getName(), started.getComponent().getClassName());
		T a = Robolectric.buildActivity(quiz, started).setup().get();
		Dialog instructions = ShadowDialog.getLatestDialog();
		assertTrue(instructions instanceof InstructionDialog && instructions.isShowing());
		instructions.findViewById(R.id.iButton).performClick();
		return a;
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field inherited from a
	 * superclass would throw NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, String> row(Activity a, int q) throws Exception {
		// Row q of the quiz's items list; the tests read its de, fr, sf and pic keys.
		return ((ArrayList<HashMap<String, String>>) field(a, "items")).get(q);
	}

	static void pause(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads tAnswer from whatever dialog opened last; a dialog without that view makes this throw.
	 */
	static String answerText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tAnswer)).getText().toString();
	}

	/**
	 * Pops the next started intent and checks that it targets QuizAnswers and that the quiz is
	 * finishing.
	 */
	static Intent results(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(QuizAnswers.class.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return i;
	}

	@Test
	public void quizAPlaysTheHiddenWordAndKeepsTheBestScoreOfAnyGivenSet() throws Exception {
		PicQuizA quiz = start(PicQuizA.class, 1);
		for (int q = 0; q < 10; q++) {
			HashMap<String, String> row = row(quiz, q);
			// bhearhint plays the row's clip, whose raw resource id is resolved from the row's sf
			// name.
			quiz.findViewById(R.id.bhearhint).performClick();
			SoundPool pool = (SoundPool) field(quiz, "soundPool");
			assertTrue(shadowOf(pool).wasResourcePlayed(quiz.getResources().getIdentifier(row.get("sf"), "raw", quiz.getPackageName())));
			quiz.findViewById(PICS[(Integer) field(quiz, "correctIndex") - 1]).performClick();
			// Quiz A's answer dialog shows German, then French.
			assertEquals(row.get("de") + "\n" + row.get("fr"), answerText());
			pause(1800);
		}
		assertEquals("100/100", text(quiz, R.id.tScore));
		// With SET_NO 1, set 1's slot takes 100 while set 0 stays 0, giving "0,100,".
		assertEquals("0,100,", prefs.getString("sp_keypqa", ""));
		Intent results = results(quiz);
		assertEquals(100, results.getIntExtra("i_score", -1));
		assertEquals("quiz2", results.getStringExtra("i_quiz_type"));
		assertEquals(1, results.getIntExtra("SET_NO", -1));
		assertEquals(10, results.getStringExtra("i_all_corrects").split(",,").length);
	}

	@Test
	public void quizBShowsTheWordKeepsAHigherBestAndAsksBeforeLeaving() throws Exception {
		prefs.edit().putString("sp_keypqb", "0,90").commit();
		PicQuizB quiz = start(PicQuizB.class, 1);
		for (int q = 0; q < 10; q++) {
			assertEquals(row(quiz, q).get("de"), text(quiz, R.id.tWord));
			// correctIndex % 4 is the button after the right one, wrapping from the fourth to the
			// first, so every round is wrong.
			quiz.findViewById(PICS[(Integer) field(quiz, "correctIndex") % 4]).performClick();
			assertEquals(R.drawable.i_bunnysad, shadowOf(((android.widget.ImageView) ShadowDialog.getLatestDialog()
					.findViewById(R.id.iBunny)).getDrawable()).getCreatedFromResId());
			if (q == 0) {
				// Back during the first round opens the confirm dialog; bno leaves the quiz
				// running.
				quiz.onBackPressed();
				ShadowDialog.getLatestDialog().findViewById(R.id.bno).performClick();
				assertFalse(quiz.isFinishing());
			}
			pause(1800);
		}
		assertEquals("0/100", text(quiz, R.id.tScore));
		// A score of 0 doesn't beat the stored 90 for set 1, so "0,90" is unchanged.
		assertEquals("0,90", prefs.getString("sp_keypqb", ""));
		assertEquals(0, results(quiz).getIntExtra("i_score", -1));

		// A second run, on set 0, leaves through byes.
		PicQuizB again = start(PicQuizB.class, 0);
		again.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.byes).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void quizCHandsTheRightAndTheChosenPicturesOn() throws Exception {
		PicQuizC quiz = start(PicQuizC.class, 0);
		String right = row(quiz, 0).get("pic");
		String chosen = null;
		for (int q = 0; q < 10; q++) {
			assertEquals(row(quiz, q).get("de"), text(quiz, R.id.tWord));
			int correct = (Integer) field(quiz, "correctIndex");
			// picN Name is read for N = correctIndex % 4 + 1, the 1-based number of the wrong
			// button that round 0 clicks.
			if (q == 0) chosen = (String) field(quiz, "pic" + (correct % 4 + 1) + "Name");
			// Round 0 is wrong and the other nine are right: 90.
			quiz.findViewById(PICS[q == 0 ? correct % 4 : correct - 1]).performClick();
			pause(1800);
		}
		assertEquals("90/100", text(quiz, R.id.tScore));
		// Set 0's slot takes 90 and set 1's keeps 0.
		assertEquals("90,0,", prefs.getString("sp_keypqc", ""));
		Intent results = results(quiz);
		// The first entry of each log is round 0: the right picture name, the chosen wrong
		// picture, and the question as German, a newline and French.
		assertEquals(right, results.getStringExtra("i_all_corrects").split(",,")[0]);
		assertEquals(chosen, results.getStringExtra("i_all_answers").split(",,")[0]);
		assertEquals(row(quiz, 0).get("de") + "\n" + row(quiz, 0).get("fr"), results.getStringExtra("i_all_questions").split(",,")[0]);
	}

	@Test
	public void quizCSpokenBuildPlaysTheClipsWhenTheEngineLacksTheLanguage() throws Exception {
		PicQuizC quiz = start(PicQuizC.class, 0);
		// a build whose words the engine speaks (uses_voice "no"), on an engine without German
		ReflectionHelpers.setField(quiz, "usesVoice", "no");
		// initTextToSpeech is run again so that the engine is rebuilt with usesVoice "no". Its
		// init listener is then fired with SUCCESS by hand.
		ReflectionHelpers.callInstanceMethod(quiz, "initTextToSpeech");
		shadowOf(quiz.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		quiz.findViewById(R.id.bhearhint).performClick();
		// The hint plays the row's sf clip, and the engine speaks nothing.
		assertTrue(shadowOf((SoundPool) field(quiz, "soundPool")).wasResourcePlayed(
				quiz.getResources().getIdentifier(row(quiz, 0).get("sf"), "raw", quiz.getPackageName())));
		assertNull(shadowOf(quiz.tts).getLastSpokenText());
	}

	@Test
	public void quizEAsksTheWordForThePicture() throws Exception {
		PicQuizE quiz = start(PicQuizE.class, 1);
		// Options are labelled with a play-triangle prefix plus the word; the button matching the
		// row's German word is the right one.
		int[] buttons = {R.id.A, R.id.B, R.id.C, R.id.D};
		for (int q = 0; q < 10; q++) {
			String word = row(quiz, q).get("de");
			// The picture is iPic's background, compared by the drawable id resolved from the
			// row's pic name.
			assertEquals(quiz.getResources().getIdentifier(row(quiz, q).get("pic"), "drawable", quiz.getPackageName()),
					shadowOf(((android.widget.ImageView) quiz.findViewById(R.id.iPic)).getBackground()).getCreatedFromResId());
			for (int b : buttons) {
				if (((Button) quiz.findViewById(b)).getText().toString().equals(" \u25b6   " + word)) quiz.findViewById(b).performClick();
			}
			// Quiz E's answer dialog puts French first, the reverse of quiz A.
			assertEquals(row(quiz, q).get("fr") + "\n" + word, answerText());
			pause(1800);
		}
		assertEquals("100/100", text(quiz, R.id.tScore));
		assertEquals("0,100,", prefs.getString("sp_keypqe", ""));
		Intent results = results(quiz);
		assertEquals("quiz3", results.getStringExtra("i_quiz_type"));
		// For quiz3 the question log holds picture names, and since every round was right, the
		// answer log equals the correct log.
		assertEquals(row(quiz, 0).get("pic"), results.getStringExtra("i_all_questions").split(",,")[0]);
		assertEquals(results.getStringExtra("i_all_corrects"), results.getStringExtra("i_all_answers"));
	}
}
