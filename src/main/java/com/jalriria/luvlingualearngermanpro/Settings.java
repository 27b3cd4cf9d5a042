/*
 * Settings screen whose controls write straight to the shared preferences. The spinner stores the
 * chosen language code, and three checkboxes store the pop-up, reminder and dialog flags. onCreate
 * reads the stored values first and sets the controls before attaching any listener. Two of the
 * flags are kept inverted: the checkbox shows the feature as on while the stored key records it as
 * off.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Settings screen. Each change is saved at once to "prefs_string" under the keys the other
 * screens read: the user language (sp_keylang), the answer pop-ups (sp_keypo, true hides them),
 * the daily-word reminder (NOTIFICATIONS_ON) and the other quizzes' answer dialog (BUNNY_OFF,
 * true hides it).
 */
public class Settings extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	SharedPreferences prefs;
	private String[] languageCodes;
	private CheckBox popupsBox, reminderBox, bunnyBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lay_settings);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title_settings), "Settings"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// language names and codes are aligned arrays
		languageCodes = getResources().getStringArray(R.array.settings_codes);
		Spinner languageSpinner = (Spinner) findViewById(R.id.sLanguage);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.settings_languages));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(adapter);
		// indexOf gives -1 for a stored code that is not in the list, and Math.max turns that into
		// the first entry.
		int current = Arrays.asList(languageCodes).indexOf(prefs.getString(getString(R.string.sp_keylang), "en"));
		languageSpinner.setSelection(Math.max(current, 0), false);
		languageSpinner.setOnItemSelectedListener(this);

		// the boxes show "on"; sp_keypo and BUNNY_OFF store "off"
		popupsBox = (CheckBox) findViewById(R.id.cPopups);
		reminderBox = (CheckBox) findViewById(R.id.cReminder);
		bunnyBox = (CheckBox) findViewById(R.id.cBunny);
		popupsBox.setChecked(!prefs.getBoolean(getString(R.string.sp_keypo), false));
		reminderBox.setChecked(prefs.getBoolean("NOTIFICATIONS_ON", false));
		bunnyBox.setChecked(!prefs.getBoolean("BUNNY_OFF", false));
		// The listeners are attached after setChecked, so setting the initial state triggers no
		// write.
		popupsBox.setOnCheckedChangeListener(this);
		reminderBox.setOnCheckedChangeListener(this);
		bunnyBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes languageCodes, which must line up with the settings_languages names
		// the spinner shows.
		prefs.edit().putString(getString(R.string.sp_keylang), languageCodes[position]).commit();
	}

	/**
	 * Nothing is stored when the selection is cleared; the last saved code stays.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		SharedPreferences.Editor editor = prefs.edit();
		// The boxes are compared by identity. The final else covers bunnyBox, the only other box
		// given this listener.
		if (box == popupsBox) {
			// Stored inverted, so unchecking the pop-ups box saves true.
			editor.putBoolean(getString(R.string.sp_keypo), !checked);
		} else if (box == reminderBox) {
			editor.putBoolean("NOTIFICATIONS_ON", checked);
		} else {
			editor.putBoolean("BUNNY_OFF", !checked);
		}
		// commit writes synchronously, so a screen opened right after this reads the new value.
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
