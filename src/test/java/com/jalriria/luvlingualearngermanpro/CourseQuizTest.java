/*
 * Drives the CourseQuiz lesson activity under Robolectric and checks what the user sees, hears and
 * has saved. Each test seeds the shared preferences with a course progress list and starts the
 * activity for a set number. It then advances the main looper by fixed delays, so that timed
 * screen changes run before the next tap. A helper records an installer package for the app;
 * without it, the first Next tap opens a contact dialog instead of moving on. The long test plays
 * a whole lesson by reading the private correctIndex field, then checks the saved best score and
 * the results list that CourseAnswers builds.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CourseQuizTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE. The activity writes sp_keyrs into this same file, so values
		// seeded here are the ones it sees.
		prefs = app.getSharedPreferences("prefs_string", 0);
		// CourseMenu writes the progress list before it opens a set
		prefs.edit().putString("sp_key_course", "0,70,0").commit();
	}

	private CourseQuiz start(int set) {
		Intent intent = new Intent(app, CourseQuiz.class).putExtra("SET_NO", set);
		CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, intent).setup().get();
		// Runs main-looper work queued within the next 2.8 seconds, so the first item is on screen
		// before the caller reads it.
		idle(2800);
		return quiz;
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static View lastDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void unlock() {
		// Records an installer package for the app. Tests that call this move past the first item,
		// while the test that skips it gets the contact dialog on its first Next tap.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
	}

	@Test
	public void sideloadedCopyShowsTheFirstItemButEveryTapOpensTheContactDialog() {
		// a Japanese-speaking user reads the second course file
		prefs.edit().putString("sp_keylang", "ja").commit();
		CourseQuiz quiz = start(1);
		// With Japanese as the user language, set 1 opens on Apfel with its Japanese meaning
		// below.
		assertEquals("Apfel", text(quiz.getWindow().getDecorView(), R.id.tTop));
		assertEquals("りんご", text(quiz.getWindow().getDecorView(), R.id.tBottom));
		quiz.findViewById(R.id.iNext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.contact_string2), text(lastDialog(), R.id.tdialog));
		// The item is still Apfel, because the tap opened the dialog instead of advancing.
		assertEquals("Apfel", text(quiz.getWindow().getDecorView(), R.id.tTop));
	}

	@Test
	public void studyStageShowsItemsPlaysSoundsAndTogglesFavourites() {
		unlock();
		CourseQuiz quiz = start(1);
		SoundPool pool = ReflectionHelpers.getField(quiz, "soundPool");
		String[] sounds = {"de_apfel", "de_brot", "de_milch", "de_wasser", "de_tisch", "de_stuhl"};
		for (String s : sounds) {
			// Tells the SoundPool shadow that each of the six raw sounds finished loading. This
			// fires the load-complete callback before the listen tap.
			shadowOf(pool).notifyResourceLoaded(app.getResources().getIdentifier(s, "raw", app.getPackageName()), true);
		}
		quiz.findViewById(R.id.iListen1).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.de_apfel));

		// The first tap stores the item in the favourites table and the second removes it, which
		// leaves the table empty.
		quiz.findViewById(R.id.iFavorites).performClick();
		LangDatabase db = new LangDatabase(app).open();
		assertEquals("Apfel", db.getAll().get(0).getEnglish());
		db.close();
		quiz.findViewById(R.id.iFavorites).performClick();
		db = new LangDatabase(app).open();
		assertEquals(0, db.getAll().size());
		db.close();

		// the text toggle hides the translation and is remembered
		quiz.findViewById(R.id.iRom1).performClick();
		assertEquals("", text(quiz.getWindow().getDecorView(), R.id.tBottom));
		assertEquals(1, prefs.getInt("sp_keyrs", 0));

		quiz.findViewById(R.id.iNext).performClick();
		assertEquals("Brot", text(quiz.getWindow().getDecorView(), R.id.tTop));
		// Lets 400 ms of queued work from the Next tap run before Back is tapped.
		idle(400);
		quiz.findViewById(R.id.iBack).performClick();
		assertEquals("Apfel", text(quiz.getWindow().getDecorView(), R.id.tTop));
	}

	@Test
	public void withoutCourseProgressTheLessonClosesAtOnce() {
		// Clearing the preferences removes sp_key_course. With no progress list, the activity is
		// already finishing once setup returns, so no idle is needed.
		prefs.edit().clear().commit();
		Intent intent = new Intent(app, CourseQuiz.class).putExtra("SET_NO", 1);
		assertTrue(Robolectric.buildActivity(CourseQuiz.class, intent).setup().get().isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// The back dialog is checked on set 0 without calling unlock().
		CourseQuiz quiz = start(0);
		quiz.onBackPressed();
		// No dismisses the dialog and keeps the lesson open; Yes then finishes the activity.
		lastDialog().findViewById(R.id.bno).performClick();
		assertFalse(quiz.isFinishing());
		quiz.onBackPressed();
		lastDialog().findViewById(R.id.byes).performClick();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void wholeLessonRunsThroughEveryStageAndKeepsTheBestScore() {
		unlock();
		CourseQuiz quiz = start(1);
		View screen = quiz.getWindow().getDecorView();
		// Six Next taps, 400 ms apart, page through the six study items. The 3.2 second wait after
		// them lets the picture stage come up.
		for (int i = 0; i < 6; i++) {
			quiz.findViewById(R.id.iNext).performClick();
			idle(400);
		}
		idle(3200);

		// stage 2: pick the picture; the first answer is wrong and its pop-up shows the word
		int[] pictures = {R.id.iPic2A, R.id.iPic2B, R.id.iPic2C, R.id.iPic2D};
		int right = ReflectionHelpers.getField(quiz, "correctIndex");
		// correctIndex is 1-based, so right % 4 always names another button: 1 gives slot 1 (B), 2
		// gives C, 3 gives D and 4 gives slot 0 (A). This makes the first answer wrong.
		quiz.findViewById(pictures[right % 4]).performClick();
		idle(500);
		String word = text(lastDialog(), R.id.tAnswer);
		assertTrue(word, word.matches("(Apfel|Brot|Milch|Wasser)\n(apple|bread|milk|water)"));
		// Waits out the answer pop-up before pop-ups are switched off.
		idle(2100);
		// pop-ups off: saved, announced, and the lesson moves on faster
		quiz.findViewById(R.id.iPopup).performClick();
		assertTrue(prefs.getBoolean("sp_keypo", false));
		assertEquals("Answer pop-ups off", text(lastDialog(), R.id.toast_text));
		idle(1000);
		for (int q = 1; q < 8; q++) {
			right = ReflectionHelpers.getField(quiz, "correctIndex");
			// The other seven picture questions are answered right through the 1-based index. With
			// pop-ups off, 1.4 seconds between answers is enough.
			quiz.findViewById(pictures[right - 1]).performClick();
			idle(1400);
		}
		// Seven right answers out of eight picture questions give 70.
		assertEquals("Score: 70", text(screen, R.id.tScoreText));
		idle(3000);
		// stage 3: the word for the picture; stages 6 and 7: translations both ways
		int[] words = {R.id.button3A, R.id.button3B, R.id.button3C};
		for (int q = 0; q < 4; q++) {
			right = ReflectionHelpers.getField(quiz, "correctIndex");
			// Four word questions follow, then, after a short pause, eight translation questions,
			// each answered at its 1-based correctIndex.
			quiz.findViewById(words[right - 1]).performClick();
			idle(1400);
		}
		idle(600);
		int[] options = {R.id.button4A, R.id.button4B, R.id.button4C};
		for (int q = 0; q < 8; q++) {
			right = ReflectionHelpers.getField(quiz, "correctIndex");
			quiz.findViewById(options[right - 1]).performClick();
			idle(1400);
		}
		idle(3000);
		// stage 8: build the sentence from the word buttons
		for (String w : new String[] {"Das", "Brot", "und", "die", "Milch"}) {
			for (int id : new int[] {R.id.button5A, R.id.button5B, R.id.button5C, R.id.button5D, R.id.button5E}) {
				Button b = quiz.findViewById(id);
				if (b.isEnabled() && b.getText().toString().equals(w)) {
					b.performClick();
					break;
				}
			}
		}
		assertEquals("Das Brot und die Milch", text(screen, R.id.tText5));
		quiz.findViewById(R.id.bOk).performClick();
		idle(2600);

		Intent results = shadowOf(quiz).getNextStartedActivity();
		assertEquals(CourseAnswers.class.getName(), results.getComponent().getClassName());
		// 95 replaces the stored 70 at position 1, which is the slot for SET_NO 1.
		assertEquals(95, results.getIntExtra("i_score", -1));
		assertEquals(1, results.getIntExtra("SET_NO", -1));
		assertEquals("0,95,0", prefs.getString("sp_key_course", ""));
		assertTrue(quiz.isFinishing());

		// the results list shows each logged answer in its own kind of row
		CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, results).setup().get();
		android.widget.ListView list = answers.findViewById(R.id.listView1);
		// 21 rows: 8 picture questions, 4 word questions, 8 translation questions and 1 sentence.
		// So rows 0 to 7 are pictures, 8 to 11 are words and 12 to 19 are translations.
		assertEquals(21, list.getAdapter().getCount());
		View row7 = list.getAdapter().getView(7, null, list);
		View row8 = list.getAdapter().getView(8, null, list);
		View row12 = list.getAdapter().getView(12, null, list);
		// Row 7, the last picture question, shows its answer picture. Row 8, the first word
		// question, shows a picture as the question with empty question text. Row 12, the first
		// translation question, shows a third answer text and hides the question picture.
		assertEquals(View.VISIBLE, row7.findViewById(R.id.iAnswer).getVisibility());
		assertEquals(View.VISIBLE, row8.findViewById(R.id.iQuestion).getVisibility());
		assertEquals("", text(row8, R.id.tQuestion));
		assertEquals(View.VISIBLE, row12.findViewById(R.id.tAnswer3).getVisibility());
		assertEquals(View.INVISIBLE, row12.findViewById(R.id.iQuestion).getVisibility());
	}
}
