/*
 * Shows the picture-quiz sets as a grid. Tapping a cell opens the quiz intro, or the pro offer
 * when the cell is outside the free range. onResume reloads preferences, re-saves the progress
 * string, builds the CourseItem list and then rebuilds the grid; the tap handler uses is_pro,
 * app_language and gv, all set up there. The first visible grid position is stored in
 * LIST_POSITION3 so the grid scrolls back to it on return, and back clears it.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Grid menu of the picture quiz sets. */
public class PicQuizMenu extends AppCompatActivity implements AdapterView.OnItemClickListener{

	SharedPreferences prefs;
	private Typeface tf;
	private GridView gv;
	private CourseAdapter2 gridAdapter;
	/**
	 * Starts empty and is replaced by loadSettings on each resume.
	 */
	private ArrayList<CourseItem> langList = new ArrayList<CourseItem>();
	private AlertDialog buyProDialog;

	private String titleText ;
	private String is_pro;
	private String sets;
	private String lang;
	private String app_language;
	/**
	 * A quarter of the screen width, or a fifth with the large layout, e.g. 1080 px gives 270 or
	 * 216.
	 */
	private int colWidth;
	private boolean lge_layout;
	private int listPosition;
	private String setNoKey;

	/**
	 * Same comma join as in the list menu, e.g. ["0","1"] becomes "0,1", committed under the sets
	 * key.
	 */
	private void saveProgress(ArrayList<String> progressList) {
		String progress="";
		for (int i = 0; i < progressList.size(); i++){			
			progress = progress + progressList.get(i);
			if(i !=progressList.size()-1){progress = progress + ",";}
		}
		SharedPreferences.Editor editor;
		editor = prefs.edit();
		editor.putString(sets, progress);
		editor.commit();
	}

	/**
	 * The grid position is passed unchanged as the set number extra.
	 */
	private void openQuizIntro(int pos) {
		Intent myIntent = new Intent(PicQuizMenu.this, QuizIntro.class );
		myIntent.putExtra(setNoKey, pos); 
		startActivity(myIntent);
		overridePendingTransition( R.anim.slidein_right, R.anim.slideout_left );
	}

	private void loadSettings(){
		app_language=getString(R.string.app_language);
		setNoKey = getString(R.string.i_set_no);
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		lang = prefs.getString(getString(R.string.sp_keylang),"en");
		lge_layout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		titleText=prefs.getString(getString(R.string.i_title),"Wordhaven");
		is_pro=getString(R.string.is_premium);
		if(is_pro.equals("no")){is_pro = prefs.getString(getString(R.string.i_premium),"no");}
		// The key_qs value is the preferences key that holds this menu's progress string.
		sets = prefs.getString(getString(R.string.key_qs),"0");
		listPosition = prefs.getInt("LIST_POSITION3", 0);
		String status =prefs.getString(sets, "0");
		//get confidence levels from shared preferences	
		int langnumber = AppHelper.getLanguageRank(lang);
		ArrayList<HashMap<String, String>> resultsinit = XmlItemLoader.loadItemsAttrPair(this,"menu_quiz_sets",langnumber);
		// Parsed against the item count of menu_quiz_sets, then written back at once and handed to
		// CourseItem.buildItems along with the items.
		ArrayList<String> progressList = AppHelper.parseScoreList(resultsinit.size(),status);
		//resave levels to shared preferences
		saveProgress(progressList);
		langList = CourseItem.buildItems( this, resultsinit, progressList, lang);
	}

	private void buildGrid(){
		tf = Typeface.createFromAsset(getAssets(),getString(R.string.myfont));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width =  metrics.widthPixels;
		colWidth = width  / 4;
		// Large layouts fit five columns instead of four.
		if(lge_layout){colWidth = width  / 5;}

		setContentView(R.layout.grid_course);

		setupToolbar();
		gv = (GridView) findViewById(R.id.gridView);
		//Fill the grid
		gridAdapter = new CourseAdapter2(this,langList, colWidth, lang, is_pro, lge_layout, app_language);
		gv.setAdapter(gridAdapter);
		// The activity itself handles item taps, through onItemClick.
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Stores the first visible cell, not the tapped one, so a return restores the scroll
		// offset. This happens before the lock check, so taps on locked cells store it too.
		int firstPosition = gv.getFirstVisiblePosition();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LIST_POSITION3", firstPosition);
		editor.commit();
		// Only is_pro "yes" unlocks every cell here. Positions 0–19 are always free, and 20–23 are
		// also free for app_language chs, en, fr, de, it, ja, ko or es. Example: position 22 opens
		// the intro with "it" and shows the dialog with "ru".
		if(is_pro.equals("yes") ||
				position <20 || ((position < 24) && (app_language.equals("chs") || app_language.equals("en") || app_language.equals("fr")||
						app_language.equals("de") || app_language.equals("it") || app_language.equals("ja")|| app_language.equals("ko")||	app_language.equals("es")))
				){openQuizIntro(position);}
		else{showBuyProDialog();}
	}

	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(titleText);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	/** Dialog that offers the pro version in the Play Store. */
	private void showBuyProDialog(){
		AlertDialog.Builder builder = null;
		int layoutNo = 0;
		// "ar" and "fa" use layout d_buypro2; every other code uses d_buypro1.
		if(lang.equals("ar") || lang.equals("fa")){layoutNo = R.layout.d_buypro2;}
		else{layoutNo = R.layout.d_buypro1;}

		// A string named d_pro_<lang> that does not exist gives id 0, and getString then throws.
		int string = getResources().getIdentifier("d_pro_"+lang, "string", getPackageName());
		String s1 = getString(string);
		string = getResources().getIdentifier("d_pro2_"+lang, "string", getPackageName());
		String s2 = getString(string);
		string = getResources().getIdentifier("d_pro3_"+lang, "string", getPackageName());
		String s3 = getString(string);
		string = getResources().getIdentifier("icon_"+app_language,"string",getPackageName());
		String iconName = getString(string) + "p";
		View v = getLayoutInflater().inflate(layoutNo, null);
		ImageView bExit = (ImageView) v.findViewById(R.id.bExit);
		ImageView iv = (ImageView) v.findViewById(R.id.iIcon);
		TextView tv1 = (TextView) v.findViewById(R.id.tDialog);
		TextView tv2 = (TextView) v.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) v.findViewById(R.id.bOk);
		int playId =getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()); 
		bOk.setBackgroundResource(playId);
		tv1.setTypeface(tf);tv2.setTypeface(tf);
		if(lang.equals("fr") || lang.equals("ru")){
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		else if(lang.equals("ko") || lang.equals("chs") || lang.equals("cht") || lang.equals("th") 
				|| lang.equals("fa") || lang.equals("ar")){
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		}else{
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		String estring = " ";
		// The large layout puts the two text parts on separate lines.
		if (lge_layout) {estring = "\n";} 
		tv1.setText(s1 + estring + s3);
		tv2.setText(s2);
		int id =getResources().getIdentifier(iconName,"drawable",getPackageName());
		iv.setBackgroundResource(id);

		builder = new AlertDialog.Builder(this);
		buyProDialog = builder.create();
		buyProDialog.setCancelable(true);
		buyProDialog.setView(v);
		buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();

		// Handle Ok button
		bOk.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String app_url = getString(R.string.app_url);
				try{
					// Tries the Play Store app first, then falls back to the web listing if no
					// activity handles the market scheme.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_url)));
				}catch(ActivityNotFoundException e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_url)));
				}
				buyProDialog.dismiss();
			}});

		// Handle cancel
		bExit.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				buyProDialog.dismiss();
			}});
	}


	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = prefs.edit();
		// Resets the saved scroll position so the next visit starts at the top.
		editor.putInt("LIST_POSITION3", 0);
		editor.commit();
		super.onBackPressed();
		overridePendingTransition( R.anim.slidein_left, R.anim.slideout_right );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which buildGrid calls from onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Inflate the menu; this adds items to the action bar if it is present.*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	protected void onPause() {
		// Closes the pro dialog when the screen leaves the foreground, since the view is rebuilt
		// on resume.
		if (buyProDialog != null && buyProDialog.isShowing()) {
			buyProDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadSettings();
		buildGrid();
		if(listPosition>0){
			// Scrolls so that the saved cell is first; position 0 needs no scroll.
			gv.setSelection(listPosition);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		// The up arrow behaves like back, so it also clears the saved position.
		case android.R.id.home:  
			onBackPressed();
			break; 
		default:
			returnVal = super.onOptionsItemSelected(item);

		}
		return returnVal;
	}
}
