/*
 * Robolectric tests of QuizAnswers, the results screen. open builds the extras a finished quiz
 * passes, with ",,"-joined logs. The tests read list rows through the adapter's getView and
 * inspect the score dialog that opens at launch. They check how right and wrong rows are drawn for
 * each quiz type, the level and cup shown, the five-score history in sp_fivescores, and where
 * Replay leads according to key_qc.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizAnswersTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	/** The extras a quiz hands to its results screen; logs are ",,"-joined as the quizzes write them. */
	static QuizAnswers open(String quizType, int score, String questions, String corrects, String answers) {
		Context c = RuntimeEnvironment.getApplication();
		Intent i = new Intent(c, QuizAnswers.class)
				.putExtra(c.getString(R.string.i_score), score)
				.putExtra(c.getString(R.string.i_all_questions), questions)
				.putExtra(c.getString(R.string.i_all_corrects), corrects)
				.putExtra(c.getString(R.string.i_all_answers), answers)
				.putExtra(c.getString(R.string.i_quiz_type), quizType)
				.putExtra(c.getString(R.string.i_set_no), 1)
				.putExtra(c.getString(R.string.i_xml_file), "no_file")
				.putExtra(c.getString(R.string.i_set_name), "no_setname");
		return Robolectric.buildActivity(QuizAnswers.class, i).setup().get();
	}

	/**
	 * Builds the row straight from the adapter with no recycled view, so no list layout pass is
	 * needed.
	 */
	static View row(QuizAnswers a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the view's background drawable was inflated from.
	 */
	static int background(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsEveryAnswerAndShowsScoreLevelAndTheLastFiveScores() {
		prefs().edit().putString("key_qs", "sp_keyls").putString("sp_keyls", "100,80,20,0")
				.putString("sp_fivescores", "10,20,30,40,50").commit();
		// Two ",,"-terminated entries give exactly two rows.
		QuizAnswers a = open("quiz1", 50, "Hund,,Katze,,", "dog,,cat,,", "dog,,fish,,");

		assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		View right = row(a, 0);
		assertEquals("Hund", text(right, R.id.tQuestion));
		assertEquals("dog", text(right, R.id.tUAnswer));
		// A right row shows the tick and hides the correct-answer text.
		assertEquals(R.drawable.icon_correct, background(right, R.id.iUAnswer));
		assertEquals(View.GONE, right.findViewById(R.id.tCAnswer).getVisibility());
		// A wrong row shows the cross and the correct answer as well.
		View wrong = row(a, 1);
		assertEquals("fish", text(wrong, R.id.tUAnswer));
		assertEquals(R.drawable.icon_wrong, background(wrong, R.id.iUAnswer));
		assertEquals("cat", text(wrong, R.id.tCAnswer));

		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("50%", text(d.findViewById(R.id.rScore), R.id.tScore));
		assertEquals(R.drawable.i_silvercup100, background(d.getWindow().getDecorView(), R.id.iCup));
		assertEquals("LEVEL: 4", text(d.getWindow().getDecorView(), R.id.tLevel)); // (100+80+20)/50
		// The history shifts: the oldest score, 10, drops and this 50 is appended. Graph slot 1
		// shows 20% and slot 5 shows 50%, matching the stored "20,30,40,50,50".
		assertEquals("20%", text(d.getWindow().getDecorView(), R.id.tScore1));
		assertEquals("50%", text(d.getWindow().getDecorView(), R.id.tScore5));
		assertEquals("20,30,40,50,50", prefs().getString("sp_fivescores", null));
	}

	@Test
	public void emptyGraphSlotsDrawAsStepsAndASingleStoredScoreGivesTheLevelFromThisScore() {
		// sp_keyls holds only 300, and there is no history yet.
		prefs().edit().putString("key_qs", "sp_keyls").putString("sp_keyls", "300").commit();
		QuizAnswers a = open("quiz1", 100, "Hund,,", "dog,,", "dog,,");
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Level 2 here equals this score of 100 divided by 50.
		assertEquals("LEVEL: 2", text(d, R.id.tLevel));
		// Empty slots draw as steps: slot 1 shows 10% and slot 4 shows 40%, although the stored
		// history is 0,0,0,0,100.
		assertEquals("10%", text(d, R.id.tScore1));
		assertEquals("40%", text(d, R.id.tScore4));
		assertEquals("0,0,0,0,100", prefs().getString("sp_fivescores", null));
		assertEquals(R.drawable.i_gemturq100, background(d, R.id.iCup));
	}

	@Test
	public void replayRestartsThePhraseQuizAndAnUnknownQuizClassGoesBack() {
		Context c = RuntimeEnvironment.getApplication();
		// With key_qc ".MultiQuiz", Replay starts MultiQuiz with the xml file, set name and SET_NO
		// copied from the incoming intent, then finishes.
		prefs().edit().putString("key_qc", ".MultiQuiz").commit();
		Intent i = new Intent(c, QuizAnswers.class).putExtra("i_score", 30).putExtra("i_quiz_type", "quiz1")
				.putExtra("i_all_questions", "Hund,,").putExtra("i_all_corrects", "dog,,").putExtra("i_all_answers", "cat,,")
				.putExtra("SET_NO", 1).putExtra("i_xml_file", "zgre_1").putExtra("i_set_name", "greetings2");
		QuizAnswers a = Robolectric.buildActivity(QuizAnswers.class, i).setup().get();
		a.findViewById(R.id.bReplay).performClick();
		Intent replay = shadowOf(a).getNextStartedActivity();
		assertEquals(MultiQuiz.class.getName(), replay.getComponent().getClassName());
		assertEquals("zgre_1", replay.getStringExtra("i_xml_file"));
		assertEquals("greetings2", replay.getStringExtra("i_set_name"));
		assertEquals(1, replay.getIntExtra("SET_NO", -1));
		assertTrue(a.isFinishing());

		// With key_qc ".LanguageSets", Replay starts nothing but still finishes.
		prefs().edit().putString("key_qc", ".LanguageSets").commit();
		a = Robolectric.buildActivity(QuizAnswers.class, i).setup().get();
		a.findViewById(R.id.bReplay).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pictureRowsNameTheirPicturesByTheAnswersOrTheQuestion() {
		// quiz2: the chosen and the right picture
		View r2 = row(open("quiz2", 0, "Hund,,", "dog,,", "cat,,"), 0);
		// The chosen answer "cat" and the correct "dog" are drawn as the drawables of those names.
		assertEquals(R.drawable.cat, background(r2, R.id.iUAnswer2));
		assertEquals(R.drawable.dog, background(r2, R.id.iCAnswer2));
		// quiz3: the question is a picture
		View r3 = row(open("quiz3", 0, "Apple,,", "Apfel,,", "???,,"), 0);
		// "Apple" resolves to the apple drawable, and the "???" answer is shown as text.
		assertEquals(R.drawable.apple, background(r3, R.id.iQuestion2));
		assertEquals("???", text(r3, R.id.tUAnswer));
		// quiz4: the question text with its picture
		View r4 = row(open("quiz4", 0, "tree,,", "Baum,,", "Baum,,"), 0);
		assertEquals("tree", text(r4, R.id.tQuestion));
		// quiz4 takes the row's picture from the question text, "tree".
		assertEquals(R.drawable.tree, background(r4, R.id.iPic));
	}
}
