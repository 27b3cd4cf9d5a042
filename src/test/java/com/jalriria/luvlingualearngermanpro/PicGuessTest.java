/*
 * Robolectric tests of the PicGuess letter game. Each test seeds the integers sp_keypgw, sp_keypg
 * and sp_keypgh, then opens the game either through item 5 of GamesMenu via GamesMenuTest.tap or
 * directly. Letter tiles are tapped through the public letterButtons list. The main looper is then
 * moved three seconds so the step after a win or a loss runs. Assertions compare the level, score,
 * miss and hint labels with the values written back. sp_keypgw is a zero-based level index: 19
 * shows "LEVEL 20".
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicGuessTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
	}

	/**
	 * Returns the first enabled tile showing the letter, or null. A null makes the caller's
	 * performClick throw, which fails the test.
	 */
	private Button tile(PicGuess game, String letter) {
		for (Button b : game.letterButtons) {
			if (b.getText().toString().equals(letter) && b.isEnabled()) return b;
		}
		return null;
	}

	private String text(PicGuess game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void fromTheGamesMenuSolvingTheLastLevelKeepsTheScoreAndWrapsToTheFirst() {
		// Level index 19 with score 40 and two hints; the game shows LEVEL 20.
		prefs().edit().putInt("sp_keypgw", 19).putInt("sp_keypg", 40).putInt("sp_keypgh", 2).commit();
		Intent open = GamesMenuTest.tap(Robolectric.buildActivity(GamesMenu.class).setup().get(), 5);
		PicGuess game = Robolectric.buildActivity(PicGuess.class, open).setup().get();
		assertEquals("LEVEL 20", text(game, R.id.tLevel));
		assertEquals("?: 2", text(game, R.id.tHints));
		// The hint shows the first letter H on the hint button and spends one hint, 2 to 1, as the
		// stored value checked at the end shows.
		game.findViewById(R.id.bHint).performClick();
		assertEquals("H", ((Button) game.findViewById(R.id.bHint)).getText().toString());
		for (String letter : new String[] {"H", "A", "N", "D"}) {
			tile(game, letter).performClick();
		}
		assertEquals("HAND", text(game, R.id.b1) + text(game, R.id.b2) + text(game, R.id.b3) + text(game, R.id.b4));
		// Three seconds let the win finish: the score goes from 40 to 50, the level wraps to index
		// 0 (LEVEL 1), and the spent hint stays spent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("LEVEL 1", text(game, R.id.tLevel));
		assertEquals(0, prefs().getInt("sp_keypgw", -1));
		assertEquals(50, prefs().getInt("sp_keypg", -1));
		assertEquals(1, prefs().getInt("sp_keypgh", -1));
	}

	@Test
	public void aLetterTappedInThePauseAfterAWinSkipsNoLevel() {
		prefs().edit().putInt("sp_keypgw", 3).putInt("sp_keypg", 30).putInt("sp_keypgh", 1).commit();
		Intent open = GamesMenuTest.tap(Robolectric.buildActivity(GamesMenu.class).setup().get(), 5);
		PicGuess game = Robolectric.buildActivity(PicGuess.class, open).setup().get();
		// Spelling APFEL solves level index 3. The extra tap on any enabled tile lands in the
		// pause before the next level loads.
		for (String letter : new String[] {"A", "P", "F", "E", "L"}) {
			tile(game, letter).performClick();
		}
		for (Button b : game.letterButtons) {
			if (b.isEnabled()) {
				b.performClick();
				break;
			}
		}
		// Only one level advance happens (index 4, score 30 to 40), and the miss counter X still
		// shows 3, so the stray tap was neither a miss nor a second win.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("LEVEL 5", text(game, R.id.tLevel));
		assertEquals("X: 3", text(game, R.id.tScore));
		assertEquals(4, prefs().getInt("sp_keypgw", -1));
		assertEquals(40, prefs().getInt("sp_keypg", -1));
	}

	@Test
	public void aTwoWordAnswerIsWonOnceItsLettersAreFound() {
		// With nothing seeded the game opens at LEVEL 1. The first answer word is replaced on a
		// copy of the array, set back by reflection, and loadLevel rebuilds the board.
		PicGuess game = Robolectric.buildActivity(PicGuess.class).setup().get();
		String[] answers = ((String[]) ReflectionHelpers.getField(game, "answerWords")).clone();
		answers[0] = "GUTEN TAG";
		ReflectionHelpers.setField(game, "answerWords", answers);
		game.loadLevel();
		// Six taps win GUTEN TAG even though T and G appear twice, so one tap fills every position
		// of its letter. The space needs no tile.
		for (String letter : new String[] {"G", "U", "T", "E", "N", "A"}) {
			tile(game, letter).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The win moves to LEVEL 2 and stores a score of 10.
		assertEquals("LEVEL 2", text(game, R.id.tLevel));
		assertEquals(10, prefs().getInt("sp_keypg", -1));
	}

	@Test
	public void threeWrongLettersEndTheGameAndTheInstructionsOpenLevelOne() {
		prefs().edit().putInt("sp_keypgw", 3).putInt("sp_keypg", 30).putInt("sp_keypgh", 1).commit();
		PicGuess game = Robolectric.buildActivity(PicGuess.class).setup().get();
		assertEquals("X: 3", text(game, R.id.tScore));
		// The picture background is a four-layer LayerDrawable; bShow removes one layer and spends
		// the only hint, 1 to 0.
		assertEquals(4, ((LayerDrawable) game.findViewById(R.id.tPic).getBackground()).getNumberOfLayers());
		game.findViewById(R.id.bShow).performClick();
		assertEquals(3, ((LayerDrawable) game.findViewById(R.id.tPic).getBackground()).getNumberOfLayers());
		assertEquals("?: 0", text(game, R.id.tHints));
		// Taps the first three tiles whose letter isn't in APFEL. Each takes one from X, 3 to 0,
		// and the loss resets the stored level and score to 0 at once.
		int wrong = 0;
		for (Button b : game.letterButtons) {
			if (wrong < 3 && !"APFEL".contains(b.getText())) {
				b.performClick();
				wrong++;
			}
		}
		assertEquals("X: 0", text(game, R.id.tScore));
		assertEquals(0, prefs().getInt("sp_keypgw", -1));
		assertEquals(0, prefs().getInt("sp_keypg", -1));
		// After the pause the game restarts at LEVEL 1 with X back to 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("LEVEL 1", text(game, R.id.tLevel));
		assertEquals("X: 3", text(game, R.id.tScore));
		// the restart is a fresh start, with its 3 hints
		assertEquals("?: 3", text(game, R.id.tHints));
		assertEquals(3, prefs().getInt("sp_keypgh", -1));
		// The automatic restart shows no instructions dialog; a new launch does, with three hints.
		assertFalse(ShadowDialog.getLatestDialog() instanceof InstructionDialog);

		PicGuess fresh = Robolectric.buildActivity(PicGuess.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof InstructionDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("?: 3", text(fresh, R.id.tHints));
	}
}
