/*
 * Plays the memory match on set 0 in French, set up as QuizIntro starts it and with the two-entry
 * score list PicQuizMenu writes. The private tiles list is read by reflection. Two tiles are
 * partners when their "pos" values match, and their "bkd" value tells a face-down card from a
 * cleared one ("0"). Taps go through the grid, and looper time is advanced so the match and
 * turn-back delays run. The tests check the scoring, the chances, the result dialog and the saved
 * score.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The memory match, started as QuizIntro starts it, with the score list PicQuizMenu keeps. */
@RunWith(RobolectricTestRunner.class)
public class MatchQuizTest {

	private SharedPreferences prefs;
	private MatchQuiz quiz;
	private GridView grid;
	private ArrayList<HashMap<String, String>> tiles;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs_string", 0);
		// The score list has one entry per set. Set 0 is played, so only the first entry may
		// change.
		prefs.edit().putString("sp_keylang", "fr").putString("key_qs", "sp_keymatch").putString("sp_keymatch", "0,0").commit();
		quiz = Robolectric.buildActivity(MatchQuiz.class, new Intent(app, MatchQuiz.class).putExtra("SET_NO", 0)).setup().get();
		// Set 0 opens with an instructions dialog that has to be dismissed before the grid takes
		// taps.
		click(R.id.iButton); // the instructions of the first sets
		grid = (GridView) quiz.findViewById(R.id.gridView);
		Field f = MatchQuiz.class.getDeclaredField("tiles");
		f.setAccessible(true);
		tiles = (ArrayList<HashMap<String, String>>) f.get(quiz);
	}

	private void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(int cell) {
		grid.performItemClick(null, cell, cell);
	}

	/**
	 * Returns the other tile with the same "pos" value, or throws if the tile has no partner.
	 */
	private int partner(int cell) {
		for (int i = 0; i < tiles.size(); i++) {
			if (i != cell && tiles.get(i).get("pos").equals(tiles.get(cell).get("pos"))) return i;
		}
		throw new AssertionError();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void pairsClearMissesCostAChanceAndTheScoreIsSaved() {
		// 20 cells make 10 pairs.
		assertEquals(20, grid.getAdapter().getCount());
		int word = 0;
		while (!tiles.get(word).get("bkd").equals("b_card2")) word++;
		String german = tiles.get(word).get("lan");
		tap(word);
		tap(partner(word));
		wait(800);
		assertEquals(german, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tWord));
		// One cleared pair raises the score to 1, and the cleared tile's back becomes "0".
		assertEquals(" : 1", text(quiz.getWindow().getDecorView(), R.id.tScore));
		assertEquals("0", ((HashMap<?, ?>) grid.getAdapter().getItem(word)).get("bkd"));
		click(R.id.iButton);

		// a and b are chosen so they are not partners of each other and do not belong to the pair
		// already cleared, which guarantees a miss.
		int a = 0, b = 0;
		while (a == word || a == partner(word)) a++;
		while (b == a || b == word || b == partner(word) || b == partner(a)) b++;
		tap(a);
		tap(b);
		// A miss lowers the chances from 12 to 11. After 2000 ms both tiles are face down again.
		assertEquals(": 11", text(quiz.getWindow().getDecorView(), R.id.tChances));
		wait(2000);
		assertTrue(((String) ((HashMap<?, ?>) grid.getAdapter().getItem(a)).get("bkd")).startsWith("b_card"));

		// Clears every remaining pair. Cells already cleared, including each pair's second tile,
		// are skipped by the "0" check.
		for (int cell = 0; cell < 20; cell++) {
			if (((HashMap<?, ?>) grid.getAdapter().getItem(cell)).get("bkd").equals("0")) continue;
			tap(cell);
			tap(partner(cell));
			wait(800);
			click(R.id.iButton);
		}
		wait(1000);
		View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("100%\nNiveau 2", text(result, R.id.tScore));
		// A perfect round gives 100% and level 2, and the 100 is saved into set 0's entry only.
		assertEquals("100,0", prefs.getString("sp_keymatch", ""));

		click(R.id.bReplay);
		// Replay resets the chances to 12 and the score to 0.
		assertEquals(": 12", text(quiz.getWindow().getDecorView(), R.id.tChances));
		assertEquals(" : 0", text(quiz.getWindow().getDecorView(), R.id.tScore));
	}

	@Test
	public void twelveMissesEndTheRoundWithNothingSavedAndMenuLeaves() {
		int a = 0, b = 1;
		// b moves to 2 if tile 1 happens to be a's partner, so every round here is a miss.
		if (partner(a) == b) b = 2;
		for (int miss = 0; miss < 12; miss++) {
			tap(a);
			tap(b);
			wait(2000);
		}
		wait(1000);
		assertEquals("0%\nNiveau 0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tScore));
		// Twelve misses use up every chance, and the 0% result leaves the stored list unchanged.
		assertEquals("0,0", prefs.getString("sp_keymatch", ""));
		click(R.id.bMenu);
		assertTrue(quiz.isFinishing());
	}
}
