/*
 * Tests of the beginner word preview. start() stores the quiz type and a French user language in
 * prefs_string and opens the given set. The tests step through the words with Next and Back and
 * check the French and German texts, the picture and the listen sound. They then check that Next
 * after the last word opens BeginnerQuiz1 for the same set, that back leaves only after Yes, and
 * that teardown shuts down the speech engine.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BeginnerDemoTest {

	// as BeginnerMenu starts it, after MainMenu.saveQuizType("quizbeg") and a French user
	private BeginnerDemo start(int setNo) {
		// commit() writes at once, so the activity reads these values when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit()
				.putString("QUIZ_TYPE", "quizbeg").putString("sp_keylang", "fr").commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeginnerDemo.class).putExtra("SET_NO", setNo);
		return Robolectric.buildActivity(BeginnerDemo.class, i).setup().get();
	}

	private static String text(BeginnerDemo demo, int id) {
		return ((TextView) demo.findViewById(id)).getText().toString();
	}

	@Test
	public void stepsThroughTheSevenWordsAndOpensThePictureQuiz() {
		BeginnerDemo demo = start(1);
		// For a French user, set 1 opens on voiture and Auto with the car picture.
		assertEquals("voiture", text(demo, R.id.tUserLang));
		assertEquals("Auto", text(demo, R.id.tLearnLang));
		assertEquals(R.drawable.car, shadowOf(demo.findViewById(R.id.iPic).getBackground()).getCreatedFromResId());
		// Back is hidden on the first word.
		assertEquals(View.INVISIBLE, demo.findViewById(R.id.bBack).getVisibility());

		demo.findViewById(R.id.bNext).performClick();
		assertEquals("Baum", text(demo, R.id.tLearnLang));
		demo.findViewById(R.id.bListen).performClick();
		// soundPool is private, so the test reads it by reflection.
		SoundPool pool = ReflectionHelpers.getField(demo, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.de_baum));
		demo.findViewById(R.id.bBack).performClick();
		assertEquals("Auto", text(demo, R.id.tLearnLang));

		// Six Next presses from the first word reach the seventh word, oiseau, without finishing
		// the demo.
		for (int n = 0; n < 6; n++) demo.findViewById(R.id.bNext).performClick();
		assertEquals("oiseau", text(demo, R.id.tUserLang));
		assertFalse(demo.isFinishing());
		// One Next past the last word starts BeginnerQuiz1 for set 1 and finishes the demo.
		demo.findViewById(R.id.bNext).performClick();
		Intent next = shadowOf(demo).getNextStartedActivity();
		assertEquals(BeginnerQuiz1.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("SET_NO", -1));
		assertTrue(demo.isFinishing());
	}

	@Test
	public void backAsksFirstAndOnlyYesLeaves() {
		BeginnerDemo demo = start(0);
		demo.onBackPressed();
		// No keeps the demo open; only Yes on a second back finishes it.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bno).performClick();
		assertFalse(demo.isFinishing());
		demo.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.byes).performClick();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void leavingShutsDownTheSpeechEngineOfASpokenBuild() {
		// Unlike start(), no user language is stored here.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit().putString("QUIZ_TYPE", "quizbeg").commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeginnerDemo.class).putExtra("SET_NO", 1);
		ActivityController<BeginnerDemo> controller = Robolectric.buildActivity(BeginnerDemo.class, i).setup();
		// a build whose words the engine speaks (uses_voice "no")
		ReflectionHelpers.setField(controller.get(), "usesVoice", "no");
		// With usesVoice set to "no", initTts is called by reflection so the tts field holds an
		// engine to check.
		ReflectionHelpers.callInstanceMethod(controller.get(), "initTts");
		TextToSpeech tts = ReflectionHelpers.getField(controller.get(), "tts");
		// Pause, stop and destroy run the usual teardown; by its end the engine must report that
		// it is shut down.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(tts).isShutdown());
	}
}
