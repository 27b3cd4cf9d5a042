package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The bat game, drawn from the sizes, bitmaps and sounds of its host BatWords1. A tap flies the bat
 * up, otherwise it sinks. Waves of tiles cross from the right: a letter, a block, now and then a
 * star or a life. The next letter of the German word scores; a block or a wrong letter costs a
 * life. The game ends when the round's words are spelt or no life is left.
 */
public class BatWordsView extends View {

	static final int FRAME_MS = 40;
	static final int END_DELAY_MS = 1500;
	static final int CRASH_FRAMES = 20;
	static final String BLOCK = "#", STAR = "*", LIFE = "+";

	private BatWords1 act;
	private Random random = new Random();
	private List<String> alphabet;
	private Bitmap[] letterBitmaps;

	ArrayList<Tile> tiles = new ArrayList<Tile>();
	int lives = 3;
	int wordIndex = 0;
	int lettersCaught = 0;
	int waveCount = 0;
	int upFrames, crashFrames;
	boolean paused, soundOn = true, gameOver;

	// One step of the game loop on the UI thread: move, then draw, then the next frame.
	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!paused) {
				update();
			}
			invalidate();
			if (!gameOver) {
				postDelayed(this, FRAME_MS);
			}
		}
	};

	private Runnable end = new Runnable() {
		@Override
		public void run() {
			act.openEndScreen();
			act.finish();
		}
	};

	public BatWordsView(Context context, BatWords1 act) {
		super(context);
		this.act = act;
		// the bitmaps in the order of the letters of pguess_a
		alphabet = Arrays.asList(act.pguessAnswers);
		letterBitmaps = new Bitmap[] {act.letterABitmap, act.letterA6Bitmap, act.letterBBitmap,
				act.letterB2Bitmap, act.letterCBitmap, act.letterDBitmap, act.letterEBitmap,
				act.letterFBitmap, act.letterGBitmap, act.letterHBitmap, act.letterIBitmap,
				act.letterJBitmap, act.letterKBitmap, act.letterLBitmap, act.letterMBitmap,
				act.letterNBitmap, act.letterOBitmap, act.letterO6Bitmap, act.letterPBitmap,
				act.letterQBitmap, act.letterRBitmap, act.letterSBitmap, act.letterTBitmap,
				act.letterUBitmap, act.letterU4Bitmap, act.letterVBitmap, act.letterWBitmap,
				act.letterXBitmap, act.letterYBitmap, act.letterZBitmap};
	}

	// The end delay is held too, so a game left during it opens no end screen.
	public void pause() {
		removeCallbacks(frame);
		removeCallbacks(end);
	}

	public void resume() {
		removeCallbacks(frame);
		if (!gameOver) {
			postDelayed(frame, FRAME_MS);
		} else {
			postDelayed(end, END_DELAY_MS);
		}
	}

	// "english" or "foreign" of the word being spelt
	@SuppressWarnings("unchecked")
	String word(String key) {
		return ((HashMap<String, String>) act.wordList.get(wordIndex)).get(key);
	}

	String nextLetter() {
		return word("foreign").substring(lettersCaught, lettersCaught + 1);
	}

	void update() {
		// the bat sinks a little each frame, down to the ground
		act.batRect.offset(0, Math.min(act.gapHeight, act.groundY - act.batRect.bottom));
		if (upFrames > 0) {
			upFrames--;
		}
		if (crashFrames > 0) {
			crashFrames--;
		}
		if (tiles.isEmpty()) {
			newWave();
		}
		for (Iterator<Tile> it = tiles.iterator(); it.hasNext() && !gameOver;) {
			Tile t = it.next();
			t.setX(t.getX() - act.pixelStep);
			t.bounds.offsetTo(t.getX(), t.getY());
			if (Rect.intersects(t.bounds, act.batRect)) {
				it.remove();
				catchTile(t.getLabel());
			} else if (t.bounds.right < 0) {
				it.remove();
			}
		}
	}

	// A wave puts its letter, block and bonus in different rows, each starting past the right edge.
	private void newWave() {
		List<Integer> lanes = Arrays.asList(act.tenthY, act.threeTenthsY, act.sixTenthsY);
		Collections.shuffle(lanes, random);
		// half the letters are the one the word needs, the others any letter
		String letter = random.nextBoolean() ? nextLetter() : alphabet.get(random.nextInt(alphabet.size()));
		addTile(letterBitmaps[alphabet.indexOf(letter)], act.offscreenNearX, lanes.get(0), letter);
		addTile(act.obstacleBlockBitmap, act.rightColumnX, lanes.get(1), BLOCK);
		if (waveCount % 5 == 4) {
			addTile(act.lifeBitmap, act.offscreenFarX, lanes.get(2), LIFE);
		}
		if (waveCount % 3 == 2) {
			addTile(act.starBitmap, act.rightEdgeX, lanes.get(2), STAR);
		}
		waveCount++;
	}

	private void addTile(Bitmap bitmap, int x, int y, String label) {
		int size = act.eighthY;
		tiles.add(new Tile(bitmap, x, y, size, size, new Rect(x, y, x + size, y + size), label));
	}

	private void catchTile(String label) {
		if (label.equals(STAR)) {
			act.starCount++;
			act.score += 20;
			play(act.starSoundId);
		} else if (label.equals(LIFE)) {
			lives++;
			play(act.lifeSoundId);
		} else if (label.equals(nextLetter())) {
			lettersCaught++;
			act.score += 10;
			if (lettersCaught == word("foreign").length()) {
				wordDone();
			}
		} else {
			// a block or a wrong letter
			lives--;
			crashFrames = CRASH_FRAMES;
			if (lives == 0) {
				endGame(act.crySoundId);
			} else {
				play(act.ohNoSoundId);
			}
		}
	}

	// The round's last word stays shown, spelt, through the end delay.
	private void wordDone() {
		act.wordsDone++;
		if (act.wordsDone == act.roundSize) {
			endGame(act.yippeeSoundId);
		} else {
			wordIndex++;
			lettersCaught = 0;
			play(act.wordDoneSoundId);
		}
	}

	private void endGame(int soundId) {
		gameOver = true;
		play(soundId);
		postDelayed(end, END_DELAY_MS);
	}

	private void play(int soundId) {
		if (soundOn) {
			BatWords1.soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (act.pauseRect.contains(x, y)) {
			paused = !paused;
		} else if (act.soundRect.contains(x, y)) {
			soundOn = !soundOn;
		} else if (!paused && !gameOver) {
			// a tap flies the bat up, no higher than the top of the screen
			act.batRect.offset(0, -Math.min(act.moveStep, act.batRect.top));
			upFrames = act.frameCount;
			play(act.wingbeatSoundId);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(act.backgroundBitmap, null, act.topRect, null);
		canvas.drawRect(act.bottomRect, act.blackPaint);
		for (Tile t : tiles) {
			canvas.drawBitmap(t.getBitmap(), null, t.bounds, null);
		}
		Bitmap bat = act.batDownBitmap;
		if (crashFrames > 0 || lives == 0) {
			bat = act.batCrashedBitmap;
		} else if (upFrames > 0) {
			bat = act.batUpBitmap;
		}
		canvas.drawBitmap(bat, null, act.batRect, null);

		// the English word, and under it the German word: caught letters, then a gap for each other
		canvas.drawText(word("english"), act.wordRect.left, act.wordRect.top - act.gapHeight, act.yellowPaint);
		String word = word("foreign");
		for (int i = 0; i < word.length(); i++) {
			Rect r = new Rect(act.wordRect);
			r.offset(i * act.eighthY, 0);
			if (i < lettersCaught) {
				canvas.drawBitmap(letterBitmaps[alphabet.indexOf(word.substring(i, i + 1))], null, r, null);
			} else {
				canvas.drawText("_", r.left, r.bottom, act.whitePaint);
			}
		}

		// the controls and the results along the ground
		canvas.drawRect(act.pauseRect, act.blackPaint);
		canvas.drawText(paused ? ">" : "II", act.pauseRect.left, act.bottomY, act.whitePaint);
		canvas.drawRect(act.soundRect, act.blackPaint);
		canvas.drawText(soundOn ? "\u266a" : "-", act.soundRect.left, act.bottomY, act.whitePaint);
		canvas.drawText(String.valueOf(act.score), act.fifteenthWidth * 2, act.bottomY, act.yellowPaint);
		drawCount(canvas, act.letterWIconBitmap, act.wordsDone, act.thirdWidth);
		drawCount(canvas, act.starBitmap, act.starCount, act.thirdWidth + act.fontSize * 3);
		drawCount(canvas, act.lifeIconBitmap, lives, act.thirdWidth + act.fontSize * 6);
	}

	private void drawCount(Canvas canvas, Bitmap icon, int count, int x) {
		canvas.drawBitmap(icon, null, new Rect(x, act.bottomY - act.fontSize, x + act.fontSize, act.bottomY), null);
		canvas.drawText(String.valueOf(count), x + act.fontSize, act.bottomY, act.whitePaint);
	}
}
