/*
 * Robolectric tests of MultiQuiz, driven through its views. Each test starts the activity with the
 * preferences and intent extras its menu stores. It then clicks the hint, voice, answer and option
 * buttons and moves the main looper forward so that delayed steps run. The words helper reads the
 * set's rows from the phrase-book XML, so each expected answer is looked up from the question on
 * screen rather than written into the test. Assertions check the score label, the score list in
 * the preference named by key_qs, the answer pop-ups and the results intent sent to QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MultiQuizTest {

	/**
	 * The four answer buttons, searched in this order by option, so a search for a wrong button
	 * returns the first one whose label doesn't match.
	 */
	static final int[] OPTIONS = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};

	/** Started as MultiMenu starts it, after the menu has stored the quiz type and score list. */
	static MultiQuiz start(String quizType, String setName) {
		// key_qs names the preference that holds the score list, here sp_keyls seeded with
		// "0,0,0". commit writes synchronously, so the values are in place before the activity
		// reads them during setup.
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("prefs_string", Context.MODE_PRIVATE).edit().putString("key_qs", "sp_keyls")
				.putString("sp_keyls", "0,0,0").putString(c.getString(R.string.i_quiz_type), quizType).commit();
		// setup() runs create, start and resume, so the first question and the help dialog are
		// already showing when this returns.
		Intent i = new Intent(c, MultiQuiz.class).putExtra(c.getString(R.string.i_set_name), setName)
				.putExtra(c.getString(R.string.i_xml_file), "zgre_1").putExtra(c.getString(R.string.i_set_no), 0);
		return Robolectric.buildActivity(MultiQuiz.class, i).setup().get();
	}

	/** German word, sound and English meaning of the set, read from the phrase-book file. */
	static HashMap<String, String> words(String from, String to) {
		// Each row maps attribute names to values; keying by from and storing to gives, for
		// words("de", "en"), German word to English meaning. If two rows share a key, the later
		// row wins.
		HashMap<String, String> m = new HashMap<String, String>();
		for (HashMap<String, String> row : XmlItemLoader.loadItemsByTagThreeAttrs(RuntimeEnvironment.getApplication(), "zgre_1", "greetings1", 2)) {
			m.put(row.get(from), row.get(to));
		}
		return m;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * With right true this returns the button whose label is the bullet prefix plus the answer;
	 * with right false it returns the first button whose label differs. If no button qualifies,
	 * the AssertionError fails the test.
	 */
	static Button option(MultiQuiz a, String answer, boolean right) {
		for (int id : OPTIONS) {
			Button b = (Button) a.findViewById(id);
			if (b.getText().toString().equals(" \u2022   " + answer) == right) {
				return b;
			}
		}
		throw new AssertionError("no option for " + answer);
	}

	/**
	 * Advances the main looper clock by two seconds so that delayed tasks the activity posted,
	 * such as loading the next question, run before the next assertion.
	 */
	static void later() {
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void multipleChoiceAsksInGermanAndSavesTheScoreThenOpensTheResults() {
		MultiQuiz a = start("1", "Greetings 1");
		// The help dialog opens at launch and must be dismissed through its iButton before the
		// quiz can be played.
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.iButton).performClick();
		assertFalse(help.isShowing());

		HashMap<String, String> meaning = words("de", "en");
		// Ten questions: the first is answered wrong after using the hint and the other nine
		// right, so the expected score is 9 × 10 = 90.
		for (int q = 0; q < 10; q++) {
			String german = text(a.getWindow().getDecorView(), R.id.tQuestion);
			String right = meaning.get(german);
			if (q == 0) {
				// The hint turns the hint button's label into the answer's first letter,
				// upper-cased, so an answer "hello" would show "H".
				a.findViewById(R.id.bHint).performClick();
				assertEquals(right.substring(0, 1).toUpperCase(), ((Button) a.findViewById(R.id.bHint)).getText().toString());
				option(a, right, false).performClick();
				// A wrong answer opens a pop-up with the German word and its meaning on two lines,
				// plus the sad bunny image.
				Dialog popup = ShadowDialog.getLatestDialog();
				assertEquals(german + "\n" + right, text(popup.getWindow().getDecorView(), R.id.tAnswer));
				ImageView bunny = (ImageView) popup.findViewById(R.id.iBunny);
				assertEquals(R.drawable.i_bunnysad, shadowOf(bunny.getDrawable()).getCreatedFromResId());
			} else {
				option(a, right, true).performClick();
			}
			later();
		}
		// The first slot of the stored list, "0,0,0" before, now holds 90.
		assertEquals("Score: 90", text(a.getWindow().getDecorView(), R.id.tScoreText));
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("90,0,0", c.getSharedPreferences("prefs_string", 0).getString("sp_keyls", null));
		// The results intent carries the quiz type "1" as "quiz1" and "Greetings 1" as
		// "greetings1". The ",,"-joined answer log splits into ten entries.
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(QuizAnswers.class.getName(), results.getComponent().getClassName());
		assertEquals(90, results.getIntExtra(c.getString(R.string.i_score), 0));
		assertEquals("quiz1", results.getStringExtra(c.getString(R.string.i_quiz_type)));
		assertEquals("greetings1", results.getStringExtra(c.getString(R.string.i_set_name)));
		assertEquals(10, results.getStringExtra(c.getString(R.string.i_all_answers)).split(",,").length);
		assertTrue(a.isFinishing());
	}

	@Test
	public void listeningPlaysTheWordOnceTheSoundsHaveLoadedAndShowsNoPopupWithAnswersOn() {
		// Mode "7" has no tQuestion view, and the voice button stays disabled until the SoundPool
		// reports that both sounds loaded.
		MultiQuiz a = start("7", "Greetings 1");
		assertNull(a.findViewById(R.id.tQuestion));
		View voice = a.findViewById(R.id.bVoice);
		assertFalse(voice.isEnabled());
		// The private soundPool field is read by reflection so that the shadow can fire the
		// load-complete callbacks itself.
		SoundPool pool = ReflectionHelpers.getField(a, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.de_hund, true);
		shadowOf(pool).notifyResourceLoaded(R.raw.de_katze, true);
		assertTrue(voice.isEnabled());

		voice.performClick();
		// The played word isn't exposed, so each sound name in the set is resolved to its raw
		// resource id and checked against the pool's played list. The last match wins.
		String played = null;
		for (String sf : words("sf", "en").keySet()) {
			if (shadowOf(pool).wasResourcePlayed(a.getResources().getIdentifier(sf, "raw", a.getPackageName()))) {
				played = sf;
			}
		}
		// bPopup stores sp_keypo as true and shows a custom toast dialog; later() lets that toast
		// go before the answer.
		a.findViewById(R.id.bPopup).performClick();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).getBoolean("sp_keypo", false));
		Dialog toast = ShadowDialog.getLatestDialog();
		assertEquals("Answer pop-ups off", text(toast.getWindow().getDecorView(), R.id.toast_text));
		later();

		// With pop-ups off, a right answer adds 10, and the latest dialog, the toast, is no longer
		// showing, so no answer pop-up opened.
		option(a, words("sf", "en").get(played), true).performClick();
		assertEquals("Score: 10", text(a.getWindow().getDecorView(), R.id.tScoreText));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void typingIgnoresCaseSpacesAndPunctuationAndCountsOtherWordsWrong() {
		MultiQuiz a = start("9", "Greetings 1");
		HashMap<String, String> meaning = words("de", "en");
		EditText typed = (EditText) a.findViewById(R.id.etanswer);

		String right = meaning.get(text(a.getWindow().getDecorView(), R.id.tQuestion));
		// Pads the answer with spaces, an apostrophe, a dot and brackets and capitalises it, so
		// "hello" becomes " H'.ello(?) ". It still scores 10.
		typed.setText(" " + right.substring(0, 1).toUpperCase() + "'." + right.substring(1) + "(?) ");
		a.findViewById(R.id.banswer).performClick();
		assertEquals("Score: 10", text(a.getWindow().getDecorView(), R.id.tScoreText));
		// The answer button is disabled after a submit until the next question loads.
		assertFalse(a.findViewById(R.id.banswer).isEnabled());
		later();

		right = meaning.get(text(a.getWindow().getDecorView(), R.id.tQuestion));
		// Appending "s" makes a different word, which counts as wrong: the score stays 10 and the
		// sad bunny shows.
		typed.setText(right + "s");
		a.findViewById(R.id.banswer).performClick();
		assertEquals("Score: 10", text(a.getWindow().getDecorView(), R.id.tScoreText));
		ImageView bunny = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iBunny);
		assertEquals(R.drawable.i_bunnysad, shadowOf(bunny.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theFlashCardDirectionAsksInTheUserLanguageWithGermanOptions() {
		// Mode "2" asks in English, and option throws unless one button holds the matching German
		// word.
		MultiQuiz a = start("2", "Greetings 1");
		String english = text(a.getWindow().getDecorView(), R.id.tQuestion);
		option(a, words("en", "de").get(english), true);
	}

	@Test
	public void backAsksBeforeLeavingAndASetWithoutTenWordsLeavesAtOnce() {
		MultiQuiz a = start("1", "Greetings 1");
		// Back opens a confirm dialog: bno keeps the quiz running and byes finishes it.
		a.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.bno).performClick();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.byes).performClick();
		assertTrue(a.isFinishing());

		// A start with set name "Greetings 9" is already finishing when setup returns.
		assertTrue(start("1", "Greetings 9").isFinishing());
	}
}
