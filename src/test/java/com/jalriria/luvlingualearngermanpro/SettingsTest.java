/*
 * Exercises the Settings screen against the preference keys the other screens read. The language
 * spinner writes sp_keylang, and the three checkboxes write sp_keypo, NOTIFICATIONS_ON and
 * BUNNY_OFF. Popups and bunny are inverted: a stored true shows as unchecked. With nothing stored,
 * popups and bunny start checked and reminder unchecked, so one click on each stores true for all
 * three keys. The second test seeds values and checks that opening the screen shows them without
 * writing anything back.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	}

	@Test
	public void savesTheChoicesUnderTheKeysTheScreensRead() {
		// i_title_settings supplies the action bar title, and en puts the spinner at position 0.
		prefs().edit().putString("i_title_settings", "Einstellungen").putString("sp_keylang", "en").commit();
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals("Einstellungen", activity.getSupportActionBar().getTitle());

		Spinner spinner = (Spinner) activity.findViewById(R.id.sLanguage);
		assertEquals(0, spinner.getSelectedItemPosition());
		spinner.setSelection(6); // fr
		// The spinner delivers its selection callback through the main looper, so nothing is saved
		// until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fr", prefs().getString("sp_keylang", null));
		// the search screen opened next lists the words in the chosen language
		SearchWord search = Robolectric.buildActivity(SearchWord.class).setup().get();
		assertEquals("1)  chien", ((ListView) search.findViewById(R.id.listView1)).getAdapter().getItem(0));

		((CheckBox) activity.findViewById(R.id.cPopups)).performClick();
		((CheckBox) activity.findViewById(R.id.cReminder)).performClick();
		((CheckBox) activity.findViewById(R.id.cBunny)).performClick();
		// sp_keypo ends up true because the click unchecks a box that started checked, as the
		// absent key reads as false and is shown inverted.
		assertTrue(prefs().getBoolean("sp_keypo", false));
		assertTrue(prefs().getBoolean("NOTIFICATIONS_ON", false));
		assertTrue(prefs().getBoolean("BUNNY_OFF", false));
	}

	@Test
	public void showsTheStoredValuesWithTheOffKeysInverted() {
		// BUNNY_OFF false shows a checked bunny box and sp_keypo true an unchecked popups box,
		// which is the inversion asserted below.
		prefs().edit().putString("sp_keylang", "ja").putBoolean("sp_keypo", true)
				.putBoolean("NOTIFICATIONS_ON", true).putBoolean("BUNNY_OFF", false).commit();
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		// Idling lets the spinner's initial selection callback run, so a write-back from it would
		// show at the last assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("日本語", ((Spinner) activity.findViewById(R.id.sLanguage)).getSelectedItem());
		assertFalse(((CheckBox) activity.findViewById(R.id.cPopups)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cReminder)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cBunny)).isChecked());
		// opening the screen writes nothing back
		assertEquals("ja", prefs().getString("sp_keylang", null));
	}
}
