/*
 * Drives the game intro through its instruction pages. One OK button moves the text on page by
 * page, and only the press after the fourth page starts BatWords1.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BWIntroTest {

	@Test
	public void fourPagesOfInstructionsThenTheGame() {
		BWIntro intro = Robolectric.buildActivity(BWIntro.class).setup().get();
		Button ok = (Button) intro.findViewById(R.id.bNormal);
		assertEquals("OK", ok.getText().toString());
		// The four instruction strings in the order the pages must appear.
		int[] pages = {R.string.game_instruction1, R.string.game_instruction2,
				R.string.game_instruction3, R.string.game_instruction4};
		// Each turn checks the shown page and that nothing has started yet, then presses OK, so
		// the game can only follow the last page.
		for (int page : pages) {
			assertEquals(intro.getString(page), ((TextView) intro.findViewById(R.id.tInstructions2)).getText().toString());
			assertNull(shadowOf(intro).getNextStartedActivity());
			ok.performClick();
		}
		Intent game = shadowOf(intro).getNextStartedActivity();
		assertEquals(BatWords1.class.getName(), game.getComponent().getClassName());
	}
}
