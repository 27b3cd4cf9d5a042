/*
 * Loads word rows from XML through ItemLoader and checks three things: only the named set comes
 * back, every row has the fixed columns, and it also has a column for the user's language. The
 * language column is located by an offset from AppHelper, built from the column count, the base
 * language "de", the user's language and that language's script width.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemLoaderTest {

	@Test
	public void readsOnlyTheNamedSetWithTheFixedColumnsAndTheUserLanguage() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The offset passes 4 as the column count, "de" as the base, the user's language "fr",
		// "no", and the script width that AppHelper reports for "fr".
		int pos = AppHelper.getLanguageOffset(4, "de", "fr", "no", AppHelper.getLanguageScriptWidth("fr"));
		// setCode(1) picks the word file, "item" is the element to read, and "Set 2" filters the
		// rows by their set attribute.
		ArrayList<HashMap<String, String>> rows = ItemLoader.loadItems(ctx, ItemLoader.setCode(1), "item", "Set 2", pos);
		assertEquals(10, rows.size());
		assertEquals("Sonne", rows.get(0).get("de"));
		for (HashMap<String, String> row : rows) {
			assertEquals("Set 2", row.get("set"));
			assertTrue(row.containsKey("pic") && row.containsKey("sf") && row.containsKey("en"));
		}
		assertEquals("soleil", rows.get(0).get("fr"));
		// a user of the second language list finds the word in the same file
		int chsPos = AppHelper.getLanguageOffset(4, "de", "chs", "no", AppHelper.getLanguageScriptWidth("chs"));
		// A "chs" user gets a different offset, yet the word comes from the same file under the
		// key "chs".
		assertEquals("太阳", ItemLoader.loadItems(ctx, ItemLoader.setCode(1), "item", "Set 2", chsPos).get(0).get("chs"));
		// A set name with no rows gives an empty list, not an error.
		assertTrue(ItemLoader.loadItems(ctx, ItemLoader.setCode(0), "item", "Set 9", pos).isEmpty());
	}
}
