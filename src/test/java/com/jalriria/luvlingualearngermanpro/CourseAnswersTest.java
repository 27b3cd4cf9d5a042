/*
 * Tests of the end-of-lesson screen. setUp() stores course progress and five recent scores. open()
 * starts the screen with the extras a lesson hands on: a score and one logged question, right
 * answer and given answer, each ending in ",,". The tests read the score dialog, check that the
 * new score joins the five recent ones, and check that Replay restarts the set, except that set 2
 * first asks once for a rating.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseAnswersTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
		// sp_fivescores holds the last five percents, oldest first.
		prefs.edit().putString("sp_key_course", "100,50,0").putString("sp_fivescores", "10,20,30,40,50").commit();
	}

	// the extras CourseQuiz hands on at the end of a lesson (one logged answer here)
	private CourseAnswers open(int set, int score) {
		Intent intent = new Intent(app, CourseAnswers.class).putExtra("i_score", score).putExtra("SET_NO", set)
				.putExtra("i_all_questions", "Apfel\napple,,").putExtra("i_all_corrects", "apple,,")
				.putExtra("i_all_answers", "bread,,");
		return Robolectric.buildActivity(CourseAnswers.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void scoreDialogShowsLevelAndLastFiveScoresAndReplayOpensTheSameSet() {
		CourseAnswers answers = open(1, 80);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("80%", text(dialog, R.id.tScore));
		assertEquals("LEVEL: 3", text(dialog, R.id.tLevel));
		// After the push, the first slot shows 20, the oldest score kept.
		assertEquals("20%", text(dialog, R.id.tScore1));
		assertEquals("80%", text(dialog, R.id.tScore5));
		// The oldest score, 10, drops out and 80 is added at the end, so the list stays at five.
		assertEquals("20,30,40,50,80", prefs.getString("sp_fivescores", ""));

		answers.findViewById(R.id.bReplay).performClick();
		Intent replay = shadowOf(answers).getNextStartedActivity();
		assertEquals(CourseQuiz.class.getName(), replay.getComponent().getClassName());
		assertEquals(1, replay.getIntExtra("SET_NO", -1));
		assertTrue(answers.isFinishing());
	}

	@Test
	public void setTwoAsksOnceForARatingBeforeReplayAndMenuGoesBack() {
		CourseAnswers answers = open(2, 40);
		// For set 2 the first Replay opens the rating dialog instead of starting anything, and
		// sets sp_apprated.
		answers.findViewById(R.id.bReplay).performClick();
		assertNull(shadowOf(answers).getNextStartedActivity());
		assertEquals(app.getString(R.string.d_rateapp_en), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tScore));
		assertTrue(prefs.getBoolean("sp_apprated", false));
		// With the rating already asked, the second Replay starts set 2.
		answers.findViewById(R.id.bReplay).performClick();
		assertEquals(2, shadowOf(answers).getNextStartedActivity().getIntExtra("SET_NO", -1));

		// A fresh screen for Menu, which only has to finish.
		answers = open(2, 40);
		answers.findViewById(R.id.bMenu).performClick();
		assertTrue(answers.isFinishing());
	}
}
