/*
 * Tests the SearchWord screen, whose word list follows sp_keylang. The list shows 20 entries
 * numbered "n)  word". Typing in the search box narrows the list, and picking a row shows the word
 * with its German form. The listen button stays disabled until the SoundPool reports that word's
 * sound loaded. Favourite writes one LangDatabase row, and delete restores the full list. Further
 * tests check that the picked word's sound survives pause and resume, that every user language
 * fills all 20 rows, and that XmlItemLoader.loadWordSets returns the same 20 rows.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SearchWordTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	/**
	 * Robolectric does not lay out views on its own, so measure and layout create the row views
	 * that performItemClick needs. The tall 4000 px bound fits all 20 rows.
	 */
	private ListView list(SearchWord activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		return list;
	}

	@Test
	public void filtersPicksHearsAndSavesAFavourite() throws Exception {
		// i_title_search supplies the action bar title that is checked next.
		prefs().edit().putString("sp_keylang", "en").putString("i_title_search", "Suche").commit();
		SearchWord activity = Robolectric.buildActivity(SearchWord.class).setup().get();
		assertEquals("Suche", activity.getSupportActionBar().getTitle());
		ListView list = list(activity);
		assertEquals(20, list.getAdapter().getCount());
		// Numbering follows the full list, so after filtering, cat keeps 2 and car keeps 8 rather
		// than being renumbered 1 and 2.
		assertEquals("1)  dog", list.getAdapter().getItem(0));

		((EditText) activity.findViewById(R.id.eSearch)).setText("ca");
		// Idling lets the filter results the text change posts reach the adapter before the count
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2)  cat", list.getAdapter().getItem(0));
		assertEquals("8)  car", list.getAdapter().getItem(1));

		// Laid out again because the adapter contents changed, so the click lands on the filtered
		// row 0, which is cat.
		list = list(activity);
		shadowOf(list).performItemClick(0);
		TextView word = (TextView) activity.findViewById(R.id.tWord);
		assertEquals("cat\nKatze", word.getText().toString());
		assertEquals(View.VISIBLE, word.getVisibility());

		// the listen button waits for the word's sound
		View listen = activity.findViewById(R.id.bListen);
		assertFalse(listen.isEnabled());
		// soundPool is private, so reflection fetches the instance whose load callback the shadow
		// can fire.
		Field poolField = SearchWord.class.getDeclaredField("soundPool");
		poolField.setAccessible(true);
		SoundPool pool = (SoundPool) poolField.get(activity);
		// Reporting de_katze as loaded is what enables listen, and the enabled check right after
		// depends on it.
		shadowOf(pool).notifyResourceLoaded(R.raw.de_katze, true);
		assertTrue(listen.isEnabled());
		listen.performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.de_katze));

		activity.findViewById(R.id.bFavorite).performClick();
		// The button disables itself after one save, and the single row read below confirms that
		// only one insert happened.
		assertFalse(activity.findViewById(R.id.bFavorite).isEnabled());
		// open() returns the database itself, so it can be chained; it is closed before the
		// asserts so no connection stays open.
		LangDatabase db = new LangDatabase(activity).open();
		ArrayList<LangEntry> rows = db.getAll();
		db.close();
		assertEquals(1, rows.size());
		// getAll hands each column to the next setter: getEnglish() is app_lang, getRomLang() user_lang,
		// getImageFile() sound_file
		assertEquals("Katze", rows.get(0).getEnglish());
		assertEquals("cat", rows.get(0).getRomLang());
		assertEquals("de_katze", rows.get(0).getImageFile());

		activity.findViewById(R.id.bDelete).performClick();
		// Delete clears the shown word, brings back all 20 unfiltered rows and disables listen
		// again.
		assertEquals("", word.getText().toString());
		assertEquals(20, list.getAdapter().getCount());
		assertFalse(listen.isEnabled());
	}

	@Test
	public void thePickedWordStillPlaysWhenTheScreenComesBack() {
		prefs().edit().putString("sp_keylang", "en").commit();
		ActivityController<SearchWord> controller = Robolectric.buildActivity(SearchWord.class).setup();
		SearchWord activity = controller.get();
		// Unfiltered index 1 is "2)  cat", so the expected sound is de_katze.
		shadowOf(list(activity)).performItemClick(1);
		controller.pause().resume();
		// Read after resume, so the test gets whichever pool exists once the screen is back; a
		// pool left unloaded by resume would fail the play check.
		SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.de_katze, true);
		activity.findViewById(R.id.bListen).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.de_katze));
	}

	@Test
	public void listsTheWordsInEveryUserLanguage() {
		// The 28 codes are paired by index with the translation of dog that must appear as row 1
		// in that language.
		String[] codes = {"en", "chs", "cht", "ja", "ko", "es", "fr", "ru", "pt", "ar", "th", "vi", "in", "tr", "de",
				"it", "fa", "sv", "cs", "nl", "pl", "hi", "da", "fi", "km", "ms", "ne", "ro"};
		String[] dog = {"dog", "狗", "狗", "犬", "개", "perro", "chien", "собака", "cão", "كلب", "สุนัข", "con chó", "anjing",
				"köpek", "Hund", "cane", "سگ", "hund", "pes", "hond", "pies", "कुत्ता", "hund", "koira", "ឆ្កែ", "anjing",
				"कुकुर", "câine"};
		for (int i = 0; i < codes.length; i++) {
			prefs().edit().putString("sp_keylang", codes[i]).commit();
			SearchWord activity = Robolectric.buildActivity(SearchWord.class).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.listView1);
			assertEquals(codes[i], 20, list.getAdapter().getCount());
			assertEquals(codes[i], "1)  " + dog[i], list.getAdapter().getItem(0));
			for (int j = 0; j < 20; j++) {
				// A missing translation would be concatenated into the text as "null", so every
				// one of the 20 rows is checked for that ending.
				assertFalse(codes[i], ((String) list.getAdapter().getItem(j)).endsWith("null"));
			}
		}
	}

	/**
	 * Fails if reading the word-set files takes more than 20 seconds.
	 */
	@Test(timeout = 20000)
	public void theFreeFileListReadsTheSameSets() {
		Context context = RuntimeEnvironment.getApplication();
		// zani_1 appears twice in the list, yet the result is still 20 rows, starting with dog and
		// its sound de_hund.
		ArrayList<HashMap<String, String>> rows = XmlItemLoader.loadWordSets(context, 2, new String[]{"zgre_1", "zint_1",
				"znum_1", "ztra_1", "zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1", "zeme_1", "zdir_1"});
		assertEquals(20, rows.size());
		assertEquals("dog", rows.get(0).get("en"));
		assertEquals("de_hund", rows.get(0).get("sf"));
	}
}
