/*
 * Main menu that opens only after startup checks pass. onCreate gets the analytics tracker and
 * sends the user to QuizLoad when INFO_RECD is false, APP_STOPPED is true or SERVER_FROZEN is set.
 * Each onResume logs a screen view, and if info was received and the app is not stopped,
 * loadSettings builds the menu in the saved language. For non-premium users it also shows a
 * welcome or language dialog. Menu taps raise a stored event count, and each menu build may send a
 * status string to EventService. All state persists in the "prefs_string" preferences.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

public class MainMenu extends android.support.v7.app.AppCompatActivity {

	/**
	 * Read from the key in sp_keyso; when true, loadSettings shows neither the welcome nor the
	 * language dialog.
	 */
	boolean premium;
	int[] menuIcons = {R.drawable.mi_grammar, R.drawable.mi_expressions, R.drawable.mi_phrasebook, R.drawable.mi_games,
			R.drawable.mi_search, R.drawable.mi_favorites, R.drawable.mi_flashcards, R.drawable.mi_favorites,
			R.drawable.mi_settings, R.drawable.mi_japanesew, R.drawable.mi_chinesew, R.drawable.mi_czechw,
			R.drawable.mi_swedishw, R.drawable.mi_frenchw, R.drawable.mi_spanishw, R.drawable.mi_italianw,
			R.drawable.mi_thaiw, R.drawable.mi_vietnamesew, R.drawable.mi_englishw, R.drawable.mi_koreanw,
			R.drawable.mi_portuguesew, R.drawable.mi_farsiw, R.drawable.mi_russianw, R.drawable.mi_guesshistory,
			R.drawable.facebook};
	String[] menuItems;
	/**
	 * Holds the same positions as menuItems; the click handler matches these English labels, so a
	 * tap selects the same screen in any language.
	 */
	String[] englishMenuItems;
	String language;
	String[] appUrls;
	String premiumText;
	String languageKey;
	String premiumKey;
	String packagePrefix = "com.jalriria.";
	/**
	 * Stays true while a report waits for a connection, so the next menu build retries even if the
	 * count is not a multiple of 10; it is held only in memory.
	 */
	boolean eventPending;
	/**
	 * Stored under "EVENT_COUNT" and raised once per menu tap.
	 */
	int eventCount;
	boolean serverFrozen, appStopped;
	private String eventInfo = "";
	int iconSize;
	private boolean infoReceived;
	Tracker tracker;
	Typeface typeface;
	SharedPreferences prefs;
	MenuAdapter adapter;

	/**
	 * commit writes synchronously, so the type is stored before the next screen starts.
	 */
	private void saveQuizType(String type){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("QUIZ_TYPE", type);
		editor.commit();
	}
	/**
	 * Tries the market scheme first and falls back to the web store address when no app handles
	 * it.
	 */
	private void openStore(String appId){

		try {  
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appId)));  
		} catch (ActivityNotFoundException anfe) {  
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=" + appId)));  
		} 

	}


	/**
	 * Reads the settings, builds the menu and shows the first-run dialogs. It runs on every resume
	 * that passes the startup check and again after a language choice, so the menu is rebuilt each
	 * time.
	 */
	final void loadSettings(){

		premiumText = getResources().getString(R.string.is_premium);
		languageKey = getResources().getString(R.string.sp_keylang);
		premiumKey = getResources().getString(R.string.sp_keyso);
		premium = prefs.getBoolean(premiumKey, false);
		eventCount=prefs.getInt("EVENT_COUNT", 0);
		boolean langMenuItemPressed= prefs.getBoolean("LANG_MENU", false);	
		language = prefs.getString(languageKey ,"en");

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int screenHeight = metrics.heightPixels;
		// Icons are a sixteenth of the screen height, so a 1920 px tall screen gives 120 px.
		iconSize = screenHeight / 16;

		String myfont =getResources().getString(R.string.myfont);
		typeface = Typeface.createFromAsset(getAssets(),  myfont);

		setupMenu();

		if (premium==false){
			// LANG_MENU is true only after the Language entry was tapped and until OK is pressed
			// in the chooser.
			if(langMenuItemPressed==false)showWelcomeDialog();
			else showLanguageDialog();
		}	

	}
	private void setupMenu(){

		//setup menu
		setContentView(R.layout.main_menu);

		Toolbar bar = (Toolbar) findViewById(R.id.actionBar);
		setSupportActionBar(bar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		ListView listMenu = (ListView) findViewById(R.id.listView1);
		listMenu.setDivider(null);
		listMenu.setDividerHeight(0);

		appUrls = getResources().getStringArray(R.array.appUrls);

		// The array is chosen by language code, for example "menu_de"; with no such array the
		// identifier is 0 and getStringArray throws Resources.NotFoundException.
		menuItems = getResources().getStringArray(getResources().getIdentifier("menu_"+ language, "array", getPackageName()));
		englishMenuItems = getResources().getStringArray(R.array.menu_en);

		adapter = new MenuAdapter(this, this, R.layout.sets_row, menuItems);

		listMenu.setAdapter(adapter);
		// Each menu build may send the status report.
		sendEvent();
		listMenu.setOnItemClickListener(new MenuItemClickListener(this));

	}
	final void saveEventCount(){

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("EVENT_COUNT",eventCount);
		editor.commit();
	}
	/**
	 * OK stays disabled until a row is tapped; the pick is held in memory and stored only when OK
	 * is pressed.
	 */
	private void showLanguageDialog(){

		final String[] languageNames = getResources().getStringArray(R.array.language_names);
		final String[] languages =  getResources().getStringArray(R.array.languages);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_language, null);
		ListView listView = (ListView)layout.findViewById(R.id.listView1);
		ImageButton bok = (ImageButton)layout.findViewById(R.id.bOk);

		bok.requestLayout();
		bok.getLayoutParams().height = iconSize;
		bok.getLayoutParams().width = iconSize;
		bok.setEnabled(false);

		// The rows use the multiple-choice layout, but each tap overwrites the language, so the
		// last tap wins.
		listView.setAdapter(new ArrayAdapter(
				this,
				android.R.layout.simple_list_item_multiple_choice,
				languageNames));

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.create();	
		//set animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		listView.setOnItemClickListener(new LanguageItemClickListener(this, languages, bok));
		bok.setOnClickListener(new LanguageOkListener(this, dialog));

	}
	final void showBuyProDialog(){
		// The message comes from the string named "d_pro_" plus the language code.
		int resId= getResources().getIdentifier("d_pro_" + language, "string", getPackageName());

		String message= getResources().getString(resId);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_buypro,null);
		TextView text = (TextView) layout.findViewById(R.id.tdialog);
		text.setTypeface(typeface);
		ImageView ball = (ImageView) layout.findViewById(R.id.bdialog);
		text.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.create();	
		//set animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		ball.setOnClickListener(new BuyProDismissListener(this, dialog));

	}
	final void showWelcomeDialog(){

		final String[] welcomes = getResources().getStringArray(R.array.welcomes);
		// The welcome text is picked from the array at the index AppHelper gives for the language.
		int languageIndex = AppHelper.findLanguageIndex(language);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_1button,null);
		TextView text = (TextView) layout.findViewById(R.id.tdialog);
		text.setTypeface(typeface);
		ImageView ball = (ImageView) layout.findViewById(R.id.bdialog);
		text.setText(welcomes[languageIndex]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.create();	
		//set animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		ball.setOnClickListener(new WelcomeDismissListener(this, dialog));

	}
	final void sendEvent(){

		//every 10th event, or a pending one, sends data
		if (((eventCount!=0)&&(eventCount%10==0))|| (eventPending
				==true)){

			eventInfo=buildEventInfo();
			// Marked pending before the connection check, so a failed attempt is retried on the
			// next build.
			eventPending= true;

			//only call service if there's an active connection
			if (NetworkCheck.isConnected(this)){

				//pass the info to the background event service
				Intent eventIntent = new Intent(this,EventService.class);
				eventIntent.putExtra("EVENT_INFO", eventInfo);
				startService(eventIntent);

				eventPending=false;

			}
			else showNoInternetDialog();

		}
	}
	/**
	 * Appends a tag for each check that fails, or "passed" when none does. An emulator or non-Play
	 * install also sets appStopped and stores it as APP_STOPPED.
	 */
	private String buildEventInfo(){

		String x="Test Status:";

		if (DeviceChecks.isEmulator()==true){
			appStopped =true;
			x=x +"emulator1";
		}

		if(TestStatusChecker.hasValidEmail(this)==false){
			x=x +"badEmail";
		}

		if(TestStatusChecker.looksLikeEmulator()==true){
			x=x+"emulator2 ";
		}

		if(DeviceChecks.isInstalledFromPlayStore(this)==false){
			appStopped = true;
			x=x + "sideloaded ";
		}
		if(x.equals("Test Status:")) x=x + "passed";

		//build the whole thing
		eventInfo= TestStatusChecker.getEventInfo(this, language, eventCount) + x;

		// Once stored, the next onCreate sends the user to QuizLoad and readStartupState stops
		// building the menu.
		if (appStopped==true){

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("APP_STOPPED",appStopped);
			editor.commit();

		}
		return eventInfo;

	}


	private void showNoInternetDialog(){


		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_1button,null);
		TextView text = (TextView) layout.findViewById(R.id.tdialog);
		ImageView ball = (ImageView) layout.findViewById(R.id.bdialog);
		text.setText("Please connect to the internet.");

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.show();


		ball.setOnClickListener(new InternetDismissListener(this, dialog));

	}

	/**
	 * Rereads the flags on each resume and builds the menu only when info was received and the app
	 * is not stopped; a frozen server alone does not block this.
	 */
	private void readStartupState(){

		prefs = getSharedPreferences("prefs_string", 0);	
		infoReceived=prefs.getBoolean("INFO_RECD", false);
		appStopped=prefs.getBoolean("APP_STOPPED", false);
		serverFrozen= prefs.getBoolean("SERVER_FROZEN", false);

		if (infoReceived==true && appStopped==false){
			loadSettings();
		}

	}
	/**
	 * Starts QuizLoad on top of this screen without finishing it, so going back returns here.
	 */
	private void checkStartup(){

		prefs = getSharedPreferences("prefs_string", 0);	
		infoReceived=prefs.getBoolean("INFO_RECD", false);
		appStopped=prefs.getBoolean("APP_STOPPED", false);
		serverFrozen= prefs.getBoolean("SERVER_FROZEN", false);

		//if data not yet loaded
		//or there is a server freeze
		//show QuizLoad or failure
		if (infoReceived==false || appStopped==true || serverFrozen){
			Intent intent = new Intent(this,QuizLoad.class);
			startActivity(intent);
		}
	}
	@Override
	public void onBackPressed() { super.onBackPressed(); }
	/**
	 * No layout is set here; the menu appears only when onResume reaches loadSettings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get tracker.
		tracker = ((AppClass) getApplication()).getTracker();

		//check service result
		checkStartup();


	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Reached only if home is shown, which setupMenu turns off.
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.action_settings:
			startActivity(new Intent(this, Settings.class));
			return true;
		case R.id.action_search:
			startActivity(new Intent(this, SearchWord.class));
			return true;

		case R.id.action_share:
			String message = getResources().getString(R.string.share_app_text);
			Intent sharing = new Intent(Intent.ACTION_SEND);
			sharing.setType("text/plain");
			sharing.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(sharing, "SHARE"));
			return true;
		case R.id.action_email:

			String addresses = getResources().getString(R.string.app_email);
			String subject = getResources().getString(R.string.email_subject);
			// The address goes both in the mailto URI and in EXTRA_EMAIL.
			Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto",addresses, null));
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { addresses });
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(Intent.createChooser(email, "EMAIL"));			
			return true;

		case R.id.action_rate_app:
			{  
				try {  
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + getPackageName())));  
				} catch (ActivityNotFoundException anfe) {  
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id=" +getPackageName())));  
				} 
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Set screen name.
		tracker.setScreenName("MainMenu");
		// Send a screen view.
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		readStartupState();
	}

	/**
	 * Counts the open for the status report (sent on every tenth, when the menu is built again),
	 * then opens the screen of the tapped entry, named by its English label. "Language" brings up
	 * the language chooser.
	 */
	static class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final MainMenu menu;

		MenuItemClickListener(MainMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			menu.eventCount++;
			menu.saveEventCount();

			// Looks up the English label at the tapped position, so the screen does not depend on
			// the display language.
			String item = menu.englishMenuItems[position];
			Class<?> screen = null;
			if (item.equals("Grammar")) {
				menu.saveQuizType("quizbeg");
				screen = BeginnerMenu.class;
			} else if (item.equals("Expressions")) {
				menu.saveQuizType("quizint");
				screen = BeginnerMenu.class;
			} else if (item.equals("Phrase Book")) {
				// the language-set state, as the launcher stores it for the same screen
				menu.prefs.edit().putString(menu.getString(R.string.i_title), menu.menuItems[position])
						.putString(menu.getString(R.string.key_qc), ".LanguageSets")
						.putString(menu.getString(R.string.key_qs), menu.getString(R.string.sp_keyls)).commit();
				screen = MultiMenu.class;
			} else if (item.equals("Games")) {
				screen = GamesMenu.class;
			} else if (item.equals("Search")) {
				screen = SearchWord.class;
			} else if (item.equals("Favourites")) {
				screen = FView.class;
			} else if (item.equals("Flash Cards")) {
				screen = FlashCardsMenu.class;
			} else if (item.equals("Game Stats")) {
				screen = GameStats.class;
			} else if (item.equals("Language")) {
				menu.prefs.edit().putBoolean("LANG_MENU", true).commit();
				menu.loadSettings();
			}
			// Language and any unmatched label start no screen.
			if (screen != null) menu.startActivity(new Intent(menu, screen));
		}
	}

	/** Remembers the picked language and enables OK. */
	static class LanguageItemClickListener implements AdapterView.OnItemClickListener {
		private final MainMenu menu;
		private final String[] languages;
		private final ImageButton bok;

		LanguageItemClickListener(MainMenu menu, String[] languages, ImageButton bok) {
			this.menu = menu;
			this.languages = languages;
			this.bok = bok;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored in memory only; LanguageOkListener writes it to preferences.
			menu.language = languages[position];
			bok.setEnabled(true);
		}
	}

	/** Stores the picked language, closes the chooser and rebuilds the menu in that language. */
	static class LanguageOkListener implements View.OnClickListener {
		private final MainMenu menu;
		private final AlertDialog dialog;

		LanguageOkListener(MainMenu menu, AlertDialog dialog) {
			this.menu = menu;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Clearing LANG_MENU means the rebuild that follows shows the welcome dialog in the
			// new language for non-premium users.
			menu.prefs.edit().putString(menu.languageKey, menu.language).putBoolean("LANG_MENU", false).commit();
			dialog.dismiss();
			menu.loadSettings();
		}
	}

	/**
	 * Only closes the buy-pro dialog.
	 */
	static class BuyProDismissListener implements View.OnClickListener {
		private final AlertDialog dialog;

		BuyProDismissListener(MainMenu menu, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Only closes the welcome dialog.
	 */
	static class WelcomeDismissListener implements View.OnClickListener {
		private final AlertDialog dialog;

		WelcomeDismissListener(MainMenu menu, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Only closes the no-connection notice; the report stays pending for the next menu build.
	 */
	static class InternetDismissListener implements View.OnClickListener {
		private final AlertDialog dialog;

		InternetDismissListener(MainMenu menu, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

}
