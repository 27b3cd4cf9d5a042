package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Locale;

/**
 * Splash screen that stores the language and startup flags, then exits after two seconds unless
 * the startup check failed.
 */
public class QuizLoad extends Activity {
	private String languageCode, languageName, splashLoadedKey, appStoppedKey, contactMessage, premiumState;
	private boolean splashActive = true, loadFailed;
	SharedPreferences prefs;

	private void detectLanguage() {
		// set English as the default
		languageCode = "en";

		// get the locale and create a two-letter language code
		String locale = Locale.getDefault().toString();
		// The first two characters of the locale; for example, "de_DE" gives "de".
		String temp = locale.substring(0, 2);

		// check if one of our languages and assign as the main language
		if (temp.equals("en") || temp.equals("es") || temp.equals("fr") || temp.equals("ru") || temp.equals("pt")
				|| temp.equals("de") || temp.equals("it") || temp.equals("sv") || temp.equals("cs") || temp.equals("nl")
				|| temp.equals("pl") || temp.equals("da") || temp.equals("fi") || temp.equals("ro") || temp.equals("ja")
				|| temp.equals("ko") || temp.equals("th") || temp.equals("vi") || temp.equals("tr") || temp.equals("in")
				|| temp.equals("ms") || temp.equals("fa") || temp.equals("ar") || temp.equals("km") || temp.equals("ne")
				|| temp.equals("hi")) {
			languageCode = temp;
		} else if (temp.equals("id")) {
			// Indonesian is stored under "in", the code listed above.
			languageCode = "in";
		} else if (locale.equals("zh_CN") || locale.equals("zh_SG") || locale.equals("zh_CHS")) {
			languageCode = "chs";
		} else if (locale.equals("zh_TW") || locale.equals("zh_HK") || locale.equals("zh_MO") || locale.equals("zh_CHT")) {
			languageCode = "cht";
		}

		// save values
		SharedPreferences.Editor spe = prefs.edit();
		spe.putString(getString(R.string.sp_keylang), languageCode);
		// commit writes synchronously, so later screens read the saved language.
		spe.commit();
	}

	private void saveStartupFlags() {
		// check if emulator or not verified by Google Play, and set state
		if (EnvironmentChecks.isEmulator())
			loadFailed = true;
		if (!EnvironmentChecks.isInstalledFromPlayStore(this))
			loadFailed = true;

		// flags
		SharedPreferences.Editor spe = prefs.edit();
		// Exactly one of the two flags is written on each run.
		if (loadFailed) {
			spe.putBoolean(appStoppedKey, true);
		} else {
			spe.putBoolean(splashLoadedKey, true);
		}
		spe.commit();
	}

	@Override
	public void onBackPressed() {
		// Back does nothing during the splash; after a failed check it only shows the contact
		// message and the activity stays open.
		if (!splashActive) {
			if (loadFailed) {
				Toast.makeText(getApplicationContext(), contactMessage, Toast.LENGTH_LONG).show();
			} else if (!loadFailed) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full-screen and no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// get shared preferences
		prefs = getSharedPreferences("prefs_string", 0);

		// if not premium by build, read the stored premium state
		premiumState = getString(R.string.is_premium);
		if (premiumState.equals("no"))
			premiumState = prefs.getString(getString(R.string.i_premium), "no");

		// set content view and background colours - and layout icon
		languageName = getString(R.string.app_language);
		// Looks up the "icon_" string by name; adding "p" or "f" then picks the premium or free
		// drawable.
		String iconStringId = getString(getResources().getIdentifier("icon_" + languageName, "string", getPackageName())), backgroundHex, iconName;
		if (premiumState.equals("yes")) {
			backgroundHex = "#fedb1b";
			iconName = iconStringId + "p";
		} else {
			backgroundHex = "#03d5fb";
			iconName = iconStringId + "f";
		}

		// get splash loaded
		splashLoadedKey = getString(R.string.key_splash_loaded);
		appStoppedKey = getString(R.string.key_app_stopped);

		// get contact info string
		contactMessage = getString(R.string.contact_string);

		// set content view
		setContentView(R.layout.lay_firstload);

		// layout
		RelativeLayout rView = (RelativeLayout) findViewById(R.id.rLayout);

		// icon image views
		ImageView iView = (ImageView) findViewById(R.id.iIcon);

		// set background colour and icon
		rView.setBackgroundColor(Color.parseColor(backgroundHex));
		iView.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));

		// detect and save locale
		detectLanguage();

		// save any startup flags
		saveStartupFlags();

		// set delay for before we shut down the actual splash activity
		int splashDelay = 2000;	

		// we wait with the back button, until its time to go
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Ends the splash by running the back handling above.
				splashActive = false;

				// perform back button functions - exit out of splash or show contact/error message
				onBackPressed();
			}
		}, splashDelay);	 	
	}
}
