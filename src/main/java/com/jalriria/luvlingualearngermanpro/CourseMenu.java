/*
 * Shows a grid of course sets and decides which ones open a quiz. On each resume, settings and
 * progress are reloaded from the "prefs_string" SharedPreferences, older progress is migrated into
 * the course key, and CourseItem entries are built from the XML set list and the icon name table.
 * The layout and grid are then rebuilt from those entries. A tap stores the grid's first visible
 * position under "G_POS_COURSE", so the next resume scrolls back there, and then either starts
 * CourseQuiz with the set number or shows the upgrade dialog. Leaving with back resets that stored
 * position to zero.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseMenu extends android.support.v7.app.AppCompatActivity implements OnItemClickListener {

	/**
	 * Built in loadPreferences on every resume and handed to the CourseAdapter in setupGrid.
	 */
	private ArrayList<CourseItem> courseSets;
	private GridView gridView;
	/**
	 * cellWidth is a quarter and cellHeight a fifth of the screen width (a 1080 px wide screen
	 * gives 270 by 216). coursePosition is the scroll position restored from preferences.
	 */
	private int cellWidth, cellHeight, coursePosition;
	/**
	 * premium holds the string "yes" or "no". Only "yes" lifts the limits on which sets can be
	 * opened.
	 */
	private String language, appLanguage, premium, title, courseKey;
	private Typeface typeface;
	private android.support.v7.app.AlertDialog proDialog;
	/**
	 * Passed to the adapter, and chooses a line break instead of a space between the dialog's
	 * joined texts.
	 */
	private boolean largeLayout;
	SharedPreferences prefs;
	
	/**
	 * Icon drawable names handed to CourseItem.buildItemsFromImages together with the set list and
	 * scores. Many names repeat, so several sets share the same icon.
	 */
	private String[] menuIconNames = { 
		"mi_directions","mi_directions","mi_food","mi_food","mi_animals","mi_animals","mi_interests","mi_interests","mi_numbers","mi_numbers",
	    "mi_numbers","mi_body","mi_body","mi_world","mi_world","mi_clothing","mi_clothing","mi_numbers","mi_numbers","mi_numbers",
		"mi_world","mi_world","mi_essentials","mi_essentials","mi_indoors","mi_indoors","mi_language","mi_language","mi_language","mi_food",
		"mi_food","mi_numbers","mi_numbers","mi_numbers","mi_numbers","mi_directions","mi_directions","mi_directions","mi_directions","mi_directions",
		"mi_directions","mi_food","mi_food","mi_food","mi_food","mi_food","mi_food","mi_food","mi_food","mi_food",
		"mi_food","mi_food","mi_animals","mi_animals","mi_animals","mi_animals","mi_animals","mi_animals","mi_world","mi_world",
		"mi_world","mi_world","mi_world","mi_world","mi_language","mi_language","mi_language","mi_interests","mi_interests","mi_interests",
		"mi_interests","mi_interests","mi_interests","mi_interests","mi_interests","mi_body","mi_body","mi_body","mi_body","mi_body",
		"mi_body","mi_time","mi_time","mi_time","mi_restaurant","mi_restaurant","mi_restaurant","mi_clothing","mi_clothing","mi_clothing",
		"mi_clothing","mi_clothing","mi_clothing","mi_colors","mi_colors","mi_colors","mi_school","mi_school","mi_school","mi_school",
		"mi_school","mi_transport","mi_transport","mi_transport","mi_outdoors","mi_outdoors","mi_outdoors","mi_outdoors","mi_world","mi_world",
		"mi_weather","mi_weather","mi_weather","mi_emergencies","mi_emergencies","mi_emergencies","mi_work","mi_work","mi_work","mi_family",
		"mi_family","mi_family","mi_essentials","mi_essentials","mi_indoors","mi_indoors","mi_indoors","mi_verbs","mi_verbs","mi_verbs",
		"mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_adj",
		"mi_adj","mi_adj","mi_adj","mi_adj","mi_adj","mi_adj","mi_adj","mi_world","mi_world","mi_world",
		"mi_world","mi_indoors","mi_indoors","mi_indoors","mi_indoors","mi_essentials","mi_essentials","mi_essentials","mi_restaurant","mi_restaurant",
		"mi_interests","mi_interests","mi_interests","mi_interests","mi_food","mi_food","mi_food","mi_food","mi_food","mi_food",
		"mi_food","mi_food","mi_food","mi_food","mi_food","mi_outdoors","mi_outdoors","mi_clothing","mi_clothing","mi_body",
		"mi_body","mi_school","mi_school","mi_school","mi_school","mi_school","mi_emergencies","mi_emergencies"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content view is set. That holds here
		// because setContentView runs later, in setupGrid from onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Taps are handled only when AppHelper.isDebuggable reports false.
		if (!AppHelper.isDebuggable(this)) {
			int index = gridView.getFirstVisiblePosition();
			SharedPreferences.Editor editor;
			editor = prefs.edit();
			// commit writes synchronously, so the saved scroll position is stored before the quiz
			// activity starts.
			editor.putInt("G_POS_COURSE", index);
			editor.commit();
			
			// Premium users can open every set. Otherwise positions 0 to 39 are free, and 40 to 49
			// are free only for the listed app languages. Position 45 with "fr" opens the quiz;
			// position 45 with "ru", or position 55 without premium, shows the dialog.
			if (premium.equals("yes") || (position < 40) || (position < 50 && (appLanguage.equals("chs") || appLanguage.equals("en") || appLanguage.equals("fr") || 
				appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es") ))) {
				openQuiz(position);
			} else {
				showProDialog();
			}
		}
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true, and unknown ids fall through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_stats:
			Intent statsIntent = new Intent(CourseMenu.this, GameStats.class);
			startActivity(statsIntent);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_search:
			Intent intent = new Intent(CourseMenu.this, SearchWord.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_settings:
			Intent settingsIntent = new Intent(CourseMenu.this, Settings.class);
			startActivity(settingsIntent);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_rate_app:
			try {
				// Tries the store app's market URI first and falls back to the web URL when no
				// activity handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
			}
			break;
		case R.id.action_email:
			String email = getString(R.string.app_email);
			String subject = getString(R.string.email_subject);
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",email, null));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(Intent.createChooser(emailIntent, "EMAIL"));
			break;
		case R.id.action_share:
			String text = getString(R.string.share_app_text);
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(sendIntent, "SHARE"));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Joins the scores with commas and no trailing comma, so ["3","0","5"] becomes "3,0,5" and an
	 * empty list stores "".
	 */
	private void saveCourseSets(ArrayList<String> courseScores) {
		SharedPreferences.Editor editor;
		String courseProgress = "";
		for (int i = 0; i < courseScores.size(); i++){
			courseProgress += courseScores.get(i);
			if (i != (courseScores.size()-1)) {
				courseProgress += ",";
			}
		}
        editor = prefs.edit();
        editor.putString(courseKey, courseProgress);
        editor.commit();
	}
	
	
	private void openQuiz(int sNo){
		Intent intent = new Intent(this, CourseQuiz.class);
		// The grid position is passed as the set number that CourseQuiz receives.
		intent.putExtra("SET_NO", sNo);
        startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}
	
	protected void onPause() {
		// The dialog is dismissed here so it is not left showing while the activity is in the
		// background.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();	
		}
		super.onPause();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Preferences must load first, because setupGrid builds the adapter from courseSets,
		// premium and language.
		loadPreferences();
		setupGrid();
		// Zero is both the default and the value set by back navigation, so the grid then stays at
		// the top.
		if (coursePosition > 0) {
			gridView.setSelection(coursePosition);
		}
	}
	
	
	private void loadPreferences(){
		appLanguage = getString(R.string.app_language);
		courseKey = getString(R.string.sp_key_course);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);	
		// A premium value in the string resources takes precedence; only "no" falls back to the
		// stored flag.
		premium = getString(R.string.is_premium);
		if (premium.equals("no")) {
			premium = prefs.getString(getString(R.string.i_premium), "no");
		}	
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout =  prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		title = prefs.getString(getString(R.string.i_title), "LuvLingua");
		coursePosition =  prefs.getInt("G_POS_COURSE",0);
		//load data
		ArrayList<HashMap<String, String>> courseMap = XmlItemLoader.loadItemsSingleAttr(this, "menu_course_sets", AppHelper.findLanguageIndex(language));
		String courseProgress = loadProgress();
		// Parses the stored progress into one score string per set, sized to the number of loaded
		// sets.
		ArrayList<String> courseScores = AppHelper.parseScoreList(courseMap.size(), courseProgress);
		// The parsed scores are written straight back, so the course key holds the joined list
		// after every load.
		saveCourseSets(courseScores);
		courseSets = CourseItem.buildItemsFromImages(courseMap, courseScores, language, menuIconNames);
	}
	
	// Migrates older beginner/intermediate progress into the course progress key
	private String loadProgress() {
		String courseProgress = prefs.getString(courseKey,"0");	
		// "0" is the default when nothing is stored, and only in that case are the older keys
		// checked.
		if (courseProgress.equals("0")) {
			String begQuestions = prefs.getString(getString(R.string.sp_keybegq), "0");
			String intQuestions = prefs.getString(getString(R.string.sp_keyintq), "0");
			if (!begQuestions.equals("0") || !intQuestions.equals("0")) {
				// Each migration branch resets the older keys it consumed to "0", so the migration
				// is not applied twice.
				if (!begQuestions.equals("0") && intQuestions.equals("0")) {
					courseProgress = begQuestions;
					SharedPreferences.Editor editor;
					editor = prefs.edit();
					editor.putString(getString(R.string.sp_keybegq), "0");
			    	editor.commit();
				} else if (begQuestions.equals("0") && !intQuestions.equals("0")) {
					// Intermediate scores are placed after a run of zero scores, so an older "4,2"
					// ends up as zeros followed by "4,2".
					courseProgress = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0," + intQuestions;
					SharedPreferences.Editor editor;
					editor = prefs.edit();
					editor.putString(getString(R.string.sp_keyintq), "0");
			    	editor.commit();
				} else if (!begQuestions.equals("0") && !intQuestions.equals("0")) {
					// When both older lists exist, beginner scores come first, followed by
					// intermediate scores.
					courseProgress = begQuestions + "," + intQuestions;
					SharedPreferences.Editor editor;
					editor = prefs.edit();
					editor.putString(getString(R.string.sp_keybegq), "0");
					editor.putString(getString(R.string.sp_keyintq), "0");
			    	editor.commit();
				}
			}
		}
		return courseProgress;
	}
	
	@Override
	public void onBackPressed() {
	    SharedPreferences.Editor editor;
	    editor = prefs.edit();
		// Clearing the stored position makes the next visit from elsewhere start at the top of the
		// grid.
		editor.putInt("G_POS_COURSE", 0);
		editor.commit();
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	private void setupToolbar(){
	    @SuppressWarnings("deprecation")
		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 // Must run after setContentView, because the toolbar is looked up in the inflated layout.
		 setSupportActionBar(toolbar);
		 getSupportActionBar().setTitle(title);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void setupGrid() {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		cellHeight = (metrics.widthPixels/5);
		cellWidth = (metrics.widthPixels/4);
		// The typeface is kept in a field because showProDialog also applies it to the dialog
		// texts.
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
		// The content view is reset on every resume, so the toolbar, grid and adapter are
		// recreated each time.
		setContentView(R.layout.grid_course);
		setupToolbar();
		gridView = (GridView)findViewById(R.id.gridView);
		
		//setup courses
    	CourseAdapter adapter = new CourseAdapter(this, courseSets, cellWidth, cellHeight, language, premium, largeLayout, appLanguage);
		gridView.setAdapter(adapter);
		//Click listener
		gridView.setOnItemClickListener(this);
	}
	
	private void showProDialog() { 			     
		//specify layout
		int layoutNo;
		// Arabic and Persian use a separate dialog layout.
		if (language.equals("ar") || language.equals("fa")) {
			layoutNo = R.layout.d_buypro2;
		} else {
			layoutNo = R.layout.d_buypro1;
		}
		//get text references
		int d1ID = getResources().getIdentifier("d_pro_" + language, "string", getPackageName());
		String dText1 = getString(d1ID);
		int d2ID = getResources().getIdentifier("d_pro2_" + language, "string", getPackageName());
		String dText2 = getString(d2ID);
		int d3ID = getResources().getIdentifier("d_pro3_" + language,
				"string", getPackageName());
		String dText3 = getString(d3ID);
		// prepare the dialog
		int iconID = getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName());
		// The icon drawable name is read from a per-app-language string, with "p" appended.
		String iconName = getString(iconID) + "p";			
	    final View dialogView = getLayoutInflater().inflate(layoutNo, null);
		ImageView bExit = (ImageView) dialogView.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) dialogView.findViewById(R.id.iIcon);
		TextView textDialog = (TextView) dialogView.findViewById(R.id.tDialog);
		TextView textDialog2 = (TextView) dialogView.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) dialogView.findViewById(R.id.bOk);
		
		int playId = getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName());
		bOk.setBackgroundResource(playId);
		
		textDialog.setTypeface(typeface);
		textDialog2.setTypeface(typeface);
		// French and Russian get a smaller first line, the listed Asian and Arabic-script
		// languages get 26 sp for both lines, and all others use 24 sp.
		if (language.equals("fr") || language.equals("ru")) {
			textDialog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			textDialog2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		} else if(language.equals("ko") || language.equals("chs") || 
			language.equals("cht") || language.equals("th") || language.equals("fa") || language.equals("ar")) {
			textDialog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			textDialog2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		} else {
			textDialog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			textDialog2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		
		// With largeLayout the first and third texts go on separate lines; otherwise they are
		// joined by a space.
		String text = dText1 + ((largeLayout) ? "\n" : " ") + dText3;
		textDialog.setText(text);
		
		textDialog2.setText(dText2);
		
		
		iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
		// Kept in a field so onPause and the button listeners can dismiss this instance.
		proDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		proDialog.setCancelable(true);
		proDialog.setView(dialogView);
		// A transparent window background lets the inflated layout supply the dialog's visible
		// frame.
		proDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		proDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		proDialog.show();

		// define ok button
		bOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open play store
				String appPackageName = getString(R.string.app_url);
				try {
					// Opens the listing for the package named in the app_url resource, not this
					// app's own package. It falls back to the web URL when no store app is
					// present.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				// Dismissed after the store launch is attempted, so the dialog is gone when the
				// user returns.
				proDialog.dismiss();
			}
		});

		// define exit button
		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog only; the tapped set is not opened.
				proDialog.dismiss();
			}
		});
	}

}
