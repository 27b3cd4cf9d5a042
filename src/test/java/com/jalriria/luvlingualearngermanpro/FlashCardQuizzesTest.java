/*
 * Plays the flash-card quizzes MultiQuiz2, ListenQuiz and ListenQuiz2 through a whole set of ten
 * questions each, and checks the scores they save. Static helpers, also used by
 * FlashCardsMenuTest, start a quiz with the extras the menu sends and look words up in the
 * greetings XML through ItemLoader. They also find the answer button whose label ends with a word,
 * and learn which word was spoken from which raw sound the shadow SoundPool played. After each
 * answer the looper is advanced two seconds so the next question comes up.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashCardQuizzesTest {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static void userLanguage(String lang) {
		ctx().getSharedPreferences("prefs_string", Context.MODE_PRIVATE).edit().putString("sp_keylang", lang).commit();
	}

	static String pref(String key) {
		return ctx().getSharedPreferences("prefs_string", Context.MODE_PRIVATE).getString(key, null);
	}

	/** The extras FlashCardsMenu's child click sends. */
	static <T extends Activity> T start(Class<T> quiz, String setName, String score, int setNo) {
		// XML_FILE is the word file's resource id, SCORE the best score so far as text, and SET_NO
		// the set's slot in the saved score list.
		Intent i = new Intent(ctx(), quiz).putExtra("XML_FILE", R.xml.greetings).putExtra("SET_NAME", setName)
				.putExtra("SCORE", score).putExtra("SET_NO", setNo);
		return Robolectric.buildActivity(quiz, i).setup().get();
	}

	static HashMap<String, String> row(String key, String value, String setName) {
		// The offset for German and French with width 1 tells ItemLoader which columns to read.
		// The method returns the first row whose key column equals the value, or fails naming the
		// value.
		int pos = AppHelper.getLanguageOffset(3, "de", "fr", "no", 1);
		for (HashMap<String, String> r : ItemLoader.loadItems(ctx(), R.xml.greetings, "item", setName, pos)) {
			if (r.get(key).equals(value)) return r;
		}
		throw new AssertionError(value);
	}

	static Button option(Activity a, String text) {
		for (int id : new int[]{R.id.A, R.id.B, R.id.C, R.id.D}) {
			Button b = (Button) a.findViewById(id);
			// Answer labels end in a space and the word, so the match is made on that suffix.
			if (b.getText().toString().endsWith(" " + text)) return b;
		}
		throw new AssertionError(text);
	}

	/** Taps the voice button and returns the row of the word whose sound was played. */
	static HashMap<String, String> tapVoiceAndHear(Activity a, String setName) {
		SoundPool pool = ReflectionHelpers.getField(a, "soundPool");
		shadowOf(pool).clearPlayed();
		a.findViewById(R.id.bVoice).performClick();
		// Rows are loaded with offset 3 only to get each sf name. The first row whose raw sound
		// was played is then looked up again through row(), whose French offset gives the columns
		// the tests read.
		for (HashMap<String, String> r : ItemLoader.loadItems(ctx(), R.xml.greetings, "item", setName, 3)) {
			if (shadowOf(pool).wasResourcePlayed(ctx().getResources().getIdentifier(r.get("sf"), "raw", ctx().getPackageName()))) {
				return row("sf", r.get("sf"), setName);
			}
		}
		throw new AssertionError("no sound played");
	}

	static void idle() {
		// Two seconds of looper time lets the timed move to the next question run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The answer pop-up's tAnswer holds the question and the answer on two lines.
		return ((TextView) d.findViewById(R.id.tAnswer)).getText().toString();
	}

	@Test
	public void multipleChoiceAsksInTheUserLanguageForTheGermanWordAndKeepsTheBestScore() {
		userLanguage("fr");
		MultiQuiz2 q = start(MultiQuiz2.class, "Greetings 1", "0", 1);
		for (int n = 0; n < 10; n++) {
			String prompt = ((TextView) q.findViewById(R.id.tQuestion)).getText().toString();
			String german = row("fr", prompt, "Greetings 1").get("de");
			q.findViewById(R.id.bHint).performClick();
			// The hint shows the answer's first letter.
			assertEquals(german.substring(0, 1), ((Button) q.findViewById(R.id.bHint)).getText().toString());
			option(q, german).performClick();
			// The pop-up pairs the French prompt with its German word.
			assertEquals(prompt + "\n" + german, dialogText());
			idle();
		}
		// Ten right answers give 100/100. The quiz then finishes and stores 100 in slot 1 of
		// sp_keyfc.
		assertEquals("100/100", ((TextView) q.findViewById(R.id.tScore)).getText().toString());
		assertTrue(q.isFinishing());
		assertEquals("0,100,0,", pref("sp_keyfc"));
	}

	@Test
	public void listeningQuizPlaysTheGermanWordAndTakesItsMeaning() {
		userLanguage("fr");
		ListenQuiz q = start(ListenQuiz.class, "Greetings 2", "0", 0);
		for (int n = 0; n < 10; n++) {
			HashMap<String, String> heard = tapVoiceAndHear(q, "Greetings 2");
			// a wrong answer on the first question, the right one after
			String pick = n == 0 ? otherOption(q, heard.get("fr")) : heard.get("fr");
			option(q, pick).performClick();
			// The pop-up shows the heard word and its meaning even after the wrong pick.
			assertEquals(heard.get("de") + "\n" + heard.get("fr"), dialogText());
			idle();
		}
		// One wrong answer out of ten gives 90, stored in slot 0 of sp_keylq for SET_NO 0.
		assertEquals("90/100", ((TextView) q.findViewById(R.id.tScore)).getText().toString());
		assertTrue(q.isFinishing());
		assertEquals("90,0,0,", pref("sp_keylq"));
	}

	@Test
	public void leavingTheListeningQuizShutsDownTheSpeechEngineOfASpokenBuild() {
		Intent i = new Intent(ctx(), ListenQuiz.class).putExtra("XML_FILE", R.xml.greetings).putExtra("SET_NAME", "Greetings 2")
				.putExtra("SCORE", "0").putExtra("SET_NO", 0);
		ActivityController<ListenQuiz> controller = Robolectric.buildActivity(ListenQuiz.class, i).setup();
		// a build whose words the engine speaks (uses_voice "no")
		ReflectionHelpers.setField(controller.get(), "usesVoice", "no");
		// Calls the private initTts so a TextToSpeech engine exists before the activity is
		// destroyed.
		ReflectionHelpers.callInstanceMethod(controller.get(), "initTts");
		TextToSpeech tts = ReflectionHelpers.getField(controller.get(), "tts");
		controller.pause().stop().destroy();
		assertTrue(shadowOf(tts).isShutdown());
	}

	static String otherOption(Activity a, String not) {
		String t = ((Button) a.findViewById(R.id.A)).getText().toString();
		if (t.endsWith(" " + not)) t = ((Button) a.findViewById(R.id.B)).getText().toString();
		// Takes A's label, or B's when A ends with the excluded word, and drops its first five
		// characters. The result is a wrong word that option() can match by suffix.
		return t.substring(5);
	}

	@Test
	public void secondListeningQuizTakesTheWrittenWordAndShowsTheResults() {
		userLanguage("en");
		ListenQuiz2 q = start(ListenQuiz2.class, "Greetings 1", "0", 1);
		for (int n = 0; n < 10; n++) {
			HashMap<String, String> heard = tapVoiceAndHear(q, "Greetings 1");
			// In this quiz the buttons hold German words, and the pop-up shows the English meaning
			// above the German.
			option(q, heard.get("de")).performClick();
			assertEquals(heard.get("en") + "\n" + heard.get("de"), dialogText());
			idle();
		}
		assertEquals("0,100,0,", pref("sp_keylq2"));
		// ListenQuiz2 opens QuizAnswers with the score and the word file's name rather than its
		// id. QuizAnswers then lists one row per question.
		Intent results = shadowOf(q).getNextStartedActivity();
		assertEquals(QuizAnswers.class.getName(), results.getComponent().getClassName());
		assertEquals(100, results.getIntExtra("i_score", 0));
		assertEquals("greetings", results.getStringExtra("i_xml_file"));
		QuizAnswers a = Robolectric.buildActivity(QuizAnswers.class, results).setup().get();
		assertEquals(10, ((android.widget.ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void aScoreIsSavedOnlyAboveTheBestOneTheMenuPassed() {
		userLanguage("fr");
		// The menu passed 100, so a new 100 is not above it and sp_keyfc is never written.
		MultiQuiz2 q = start(MultiQuiz2.class, "Greetings 1", "100", 0);
		for (int n = 0; n < 10; n++) {
			String german = row("fr", ((TextView) q.findViewById(R.id.tQuestion)).getText().toString(), "Greetings 1").get("de");
			option(q, german).performClick();
			idle();
		}
		assertTrue(q.isFinishing());
		assertEquals(null, pref("sp_keyfc"));
	}

	@Test
	public void theUserLanguageColumnIsReadForBothLanguageLists() {
		// getLanguageScriptWidth supplies the width for each language. The same call shape then
		// reads the French column of set 1 and the Japanese column of set 2.
		int fr = AppHelper.getLanguageOffset(3, "de", "fr", "no", AppHelper.getLanguageScriptWidth("fr"));
		ArrayList<HashMap<String, String>> a = ItemLoader.loadItems(ctx(), R.xml.greetings, "item", "Greetings 1", fr);
		assertEquals(10, a.size());
		assertEquals("chien", a.get(0).get("fr"));
		int ja = AppHelper.getLanguageOffset(3, "de", "ja", "no", AppHelper.getLanguageScriptWidth("ja"));
		ArrayList<HashMap<String, String>> b = ItemLoader.loadItems(ctx(), R.xml.greetings, "item", "Greetings 2", ja);
		assertEquals(10, b.size());
		assertEquals("太陽", b.get(0).get("ja"));
		assertEquals("Sonne", b.get(0).get("de"));
	}
}
