/*
 * Seeds the shared preferences file with a stats title and comma-separated score lists, then
 * builds GameStats under Robolectric and checks the action-bar title, the level line, the last
 * five scores and the progress line for each game.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStatsTest {

	@Test
	public void showsLevelLastFiveScoresAndProgress() {
		// Every list is a comma-separated string of percentages. The course list mixes in a
		// non-numeric "x" and a 0, and the course line below expects neither to count as a played
		// set: 30+40+50 gives 120 points over 3 sets.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE).edit()
				.putString("i_title_stats", "Statistik")
				.putString("sp_key_course", "30,40,x,50,0")
				.putString("sp_fivescores", "10,20,30,40,90")
				.putString("sp_keyls", "100,0,60")
				.putString("sp_keymatch", "0,50").commit();
		GameStats activity = Robolectric.buildActivity(GameStats.class).setup().get();
		assertEquals("Statistik", activity.getSupportActionBar().getTitle());
		assertEquals("LEVEL: 2", ((TextView) activity.findViewById(R.id.tLevel)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tScores)).getText().toString().contains("10%   20%   30%   40%   90%"));
		String progress = ((TextView) activity.findViewById(R.id.tProgress)).getText().toString();
		// Each line sums a key's entries and counts only the entries above zero. For example,
		// "100,0,60" gives 160 points over 2 sets, the missing flash-card key gives 0 and 0, and
		// "0,50" gives 50 points over 1 set.
		assertTrue(progress, progress.contains("Course: 120 points, 3 sets played"));
		assertTrue(progress, progress.contains("Phrase book: 160 points, 2 sets played"));
		assertTrue(progress, progress.contains("Flash cards: 0 points, 0 sets played"));
		assertTrue(progress, progress.contains("Memory: 50 points, 1 sets played"));
	}
}
