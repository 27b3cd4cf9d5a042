/*
 * Robolectric tests of the bat word game, driving a fresh BatWords1 activity and its view with the
 * main looper's clock. frames() advances time by whole frames, tap() sends touches, and send()
 * plants one tile in front of the bat. The tests read the activity's and view's fields (bat rect,
 * lives, score, letters caught, game over) and the sound pool shadow. They cover flight, scoring,
 * tile waves, pause, mute, the back dialog and the end-delay hand-off to BWEnd.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BatWordsViewTest {

	private BatWords1 act;
	private BatWordsView view;

	@Before
	public void start() {
		act = Robolectric.buildActivity(BatWords1.class).setup().get();
		// The view is read from the activity, so both share one game state.
		view = act.gameView;
	}

	private void frames(int n) {
		// Idling the main looper for n * FRAME_MS lets n frames of game time pass; for example,
		// frames(10) moves the clock ten frame lengths forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * BatWordsView.FRAME_MS));
	}

	private void tap(int x, int y) {
		// A single ACTION_DOWN at (x, y) is all the view is given; no UP follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private boolean played(int res) {
		// The sound pool is static on BatWords1, so a sound played earlier in the same test still
		// counts as played.
		return shadowOf(BatWords1.soundPool).wasResourcePlayed(res);
	}

	// Sends one tile at the bat, in its row (or above it, where the sinking bat misses it), and lets the clock run until it is past.
	private void send(String label, boolean inBatRow) {
		// Clearing the tiles first means only the planted tile can meet the bat.
		view.tiles.clear();
		// The tile starts one pixelStep past the bat's right edge.
		int x = act.batRect.right + act.pixelStep;
		// Thirty pixels above the bat's top is outside its row, where the sinking bat misses the
		// tile.
		int y = inBatRow ? act.batRect.top : act.batRect.top - 30;
		view.tiles.add(new Tile(act.letterABitmap, x, y, 10, 10, new Rect(x, y, x + 10, y + 10), label));
		// Off the row, x / pixelStep + 5 frames cover the tile's whole distance in pixelStep steps
		// with five to spare; for example, x = 300 and pixelStep = 10 give 35 frames.
		frames(inBatRow ? 2 : x / act.pixelStep + 5);
	}

	@Test
	public void aTapFliesTheBatUpAndOtherwiseItSinksToTheGround() {
		int top = act.batRect.top;
		frames(10);
		// Left alone, the bat sinks gapHeight per frame, so ten frames lower its top by 10 *
		// gapHeight.
		assertEquals(top + 10 * act.gapHeight, act.batRect.top);
		tap(act.screenWidth / 2, act.screenHeight / 2);
		// A tap lifts the bat by moveStep at once, without waiting for a frame.
		assertEquals(top + 10 * act.gapHeight - act.moveStep, act.batRect.top);
		assertTrue(played(R.raw.wingbeat));
		// screenHeight frames is far more sinking than the screen allows; the bat must come to
		// rest with its bottom on groundY, not below it.
		frames(act.screenHeight);
		assertEquals(act.groundY, act.batRect.bottom);
	}

	@Test
	public void spellingTheRoundsWordsWinsAndOpensTheEndScreen() {
		// letters counts every letter caught across all words, since each one is worth 10.
		int letters = 0;
		String word = "";
		for (int w = 0; w < act.roundSize; w++) {
			word = view.word("foreign");
			for (int i = 0; i < word.length(); i++) {
				assertEquals(i, view.lettersCaught);
				// nextLetter() is the letter the bat needs next, so sending it in the bat's row
				// moves lettersCaught on by one.
				send(view.nextLetter(), true);
				letters++;
			}
			assertEquals(w + 1, act.wordsDone);
			// The word-done sound must have played from the first word on; the last word alone is
			// excused from this check.
			assertTrue(played(R.raw.worddone) || w == act.roundSize - 1);
		}
		// Only letters score in this test, 10 each; for example, words of 4, 5 and 6 letters give
		// 150.
		assertEquals(letters * 10, act.score);
		assertTrue(played(R.raw.yippee));
		assertTrue(view.gameOver);
		// the last word stays shown, spelt, through the end delay
		assertEquals(word, view.word("foreign"));
		assertEquals(word.length(), view.lettersCaught);
		// Nothing starts until END_DELAY_MS has passed.
		assertNull(shadowOf(act).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BatWordsView.END_DELAY_MS));
		Intent end = shadowOf(act).getNextStartedActivity();
		assertEquals(BWEnd.class.getName(), end.getComponent().getClassName());
		assertEquals(letters * 10, end.getIntExtra("GAME_SCORE", -1));
		assertEquals(act.roundSize, end.getIntExtra("GAME_WORDS", -1));
		// No stars were caught, so the stars extra is 0.
		assertEquals(0, end.getIntExtra("GAME_STARS", -1));
		assertTrue(act.isFinishing());
	}

	@Test
	public void blocksAndWrongLettersCostALifeAndTheLastLifeEndsTheGame() {
		send(view.nextLetter(), true);
		// X or Y is picked so the wrong label can never equal the wanted letter.
		String wrong = view.nextLetter().equals("X") ? "Y" : "X";
		send(wrong, true);
		// The wrong letter costs one of the three starting lives but keeps the letter already
		// caught.
		assertEquals(2, view.lives);
		assertEquals(1, view.lettersCaught);
		assertTrue(played(R.raw.ohno));
		send(BatWordsView.BLOCK, true);
		assertEquals(1, view.lives);
		// The cry sound is saved for the last life; it has not played with one life left.
		assertFalse(played(R.raw.cry));
		send(BatWordsView.BLOCK, true);
		assertEquals(0, view.lives);
		assertTrue(played(R.raw.cry));
		assertTrue(view.gameOver);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BatWordsView.END_DELAY_MS));
		Intent end = shadowOf(act).getNextStartedActivity();
		assertEquals(BWEnd.class.getName(), end.getComponent().getClassName());
		// The one caught letter's 10 points is the whole final score.
		assertEquals(10, end.getIntExtra("GAME_SCORE", -1));
		assertEquals(0, end.getIntExtra("GAME_WORDS", -1));
	}

	@Test
	public void aMissedLetterChangesNothingAndStarsAndLivesAreBonuses() {
		String letter = view.nextLetter();
		// An off-row tile passes by: lettersCaught, score and the wanted letter all stay the same.
		send(letter, false);
		assertEquals(0, view.lettersCaught);
		assertEquals(0, act.score);
		assertEquals(letter, view.nextLetter());
		send(BatWordsView.STAR, true);
		assertEquals(1, act.starCount);
		// A star adds one to starCount and 20 to the score.
		assertEquals(20, act.score);
		assertTrue(played(R.raw.starpickup));
		send(BatWordsView.LIFE, true);
		// A life tile takes lives above the starting three, to four.
		assertEquals(4, view.lives);
		assertTrue(played(R.raw.lifepickup));
	}

	@Test
	public void wavesComeFromPastTheRightEdgeWithAStarEveryThirdAndALifeEveryFifth() {
		for (int wave = 0; wave < 5; wave++) {
			// With no tiles left, one frame must bring a whole new wave.
			view.tiles.clear();
			frames(1);
			String labels = "";
			for (Tile t : view.tiles) {
				// Every new tile starts within one pixelStep of the right edge, or beyond it.
				assertTrue(t.getX() > act.screenWidth - act.pixelStep);
				labels += t.getLabel();
			}
			// The first label must be one of the round's answers and the second a block; only the
			// third wave (index 2) adds a star and only the fifth (index 4) adds a life.
			assertTrue(Arrays.asList(act.pguessAnswers).contains(labels.substring(0, 1)));
			assertEquals(BatWordsView.BLOCK, labels.substring(1, 2));
			assertEquals(wave == 2, labels.contains(BatWordsView.STAR));
			assertEquals(wave == 4, labels.contains(BatWordsView.LIFE));
		}
	}

	@Test
	public void thePauseControlStopsTheGameAndTheSoundControlMutesIt() {
		// The first tap on the pause control pauses the game, so neither frames nor a flight tap
		// move the bat.
		tap(act.pauseRect.centerX(), act.pauseRect.centerY());
		int top = act.batRect.top;
		frames(10);
		tap(act.screenWidth / 2, act.screenHeight / 2);
		assertEquals(top, act.batRect.top);
		// A second pause tap resumes; the sound tap then mutes, so the next flight tap lifts the
		// bat without the wingbeat.
		tap(act.pauseRect.centerX(), act.pauseRect.centerY());
		tap(act.soundRect.centerX(), act.soundRect.centerY());
		tap(act.screenWidth / 2, act.screenHeight / 2);
		assertTrue(act.batRect.top < top);
		assertFalse(played(R.raw.wingbeat));
	}

	private void back() {
		// Calls onKeyDown directly with a back key-down event.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksFirstAndHoldsTheGameNoPlaysOnYesLeaves() {
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int top = act.batRect.top;
		// Thirty seconds of frames would move an unpaused bat; while the dialog shows, the bat
		// stays put and lives stay at three.
		frames(30000 / BatWordsView.FRAME_MS);
		assertEquals(top, act.batRect.top);
		assertEquals(3, view.lives);
		dialog.findViewById(R.id.bno).performClick();
		assertFalse(dialog.isShowing());
		frames(1);
		// After No the game runs again: one frame sinks the bat by one gapHeight.
		assertEquals(top + act.gapHeight, act.batRect.top);
		assertFalse(act.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.byes).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void leavingDuringTheEndDelayOpensNoEndScreen() {
		// Three blocks take all three lives, which ends the game and starts the end delay.
		for (int i = 0; i < 3; i++) {
			send(BatWordsView.BLOCK, true);
		}
		assertTrue(view.gameOver);
		back();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.byes).performClick();
		// Waiting twice the delay after Yes shows the pending end screen is dropped, not just
		// late.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * BatWordsView.END_DELAY_MS));
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
