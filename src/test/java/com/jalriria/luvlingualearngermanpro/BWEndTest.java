/*
 * Robolectric checks of the end-of-game screen. The screen is started with score, word and star
 * extras, and the test reads each result label back. It then presses each button and checks which
 * activity, if any, starts next, and that the screen finishes.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BWEndTest {

	private BWEnd open() {
		// The extras use the same keys BatWords1 hands on, with three different numbers so each
		// label can be told apart.
		Intent i = new Intent().putExtra("GAME_SCORE", 130).putExtra("GAME_WORDS", 2).putExtra("GAME_STARS", 1);
		return Robolectric.buildActivity(BWEnd.class, i).setup().get();
	}

	@Test
	public void showsTheResultsAndPlaysAgain() {
		BWEnd end = open();
		assertEquals("Score: 130", ((TextView) end.findViewById(R.id.tScore)).getText().toString());
		assertEquals("Words: 2", ((TextView) end.findViewById(R.id.tWords)).getText().toString());
		assertEquals("Stars: 1", ((TextView) end.findViewById(R.id.tStars)).getText().toString());
		end.findViewById(R.id.bReplay).performClick();
		// Replay must do two things: start a new BatWords1 and finish this screen.
		assertEquals(BatWords1.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
		assertTrue(end.isFinishing());
	}

	@Test
	public void menuLeavesTheEndScreen() {
		BWEnd end = open();
		end.findViewById(R.id.bMenu).performClick();
		// Menu starts nothing; it only finishes this screen.
		assertNull(shadowOf(end).getNextStartedActivity());
		assertTrue(end.isFinishing());
	}
}
