/*
 * Shows the phrase-book sets as an expandable list grouped by header. Tapping a set starts the
 * multiple-choice quiz, or offers the pro version when the set is locked. Each onResume rebuilds
 * everything: loadSettings reads preferences, re-saves the stored progress string and splits the
 * loaded items into four maps keyed by header; setupList then builds the adapter from those maps
 * and wires the click handler. The child-click handler reads lockStates, transEn, headerNames and
 * setLengths, so loadSettings must run before any click. The tapped group is kept in the
 * LIST_POSITION5 preference and reset to 0 on back.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiMenu extends AppCompatActivity{

	/**
	 * Opened in loadSettings, so methods that write through it depend on onResume having run
	 * first.
	 */
	SharedPreferences prefs;
	private Typeface tf;
	private ExpandableListView listView;


	/**
	 * trans, lockStates and statuses are keyed by the localized header, and transEn by the English
	 * one. All four lists of a group follow the order of items, so childPosition indexes the same
	 * set in each of them.
	 */
	private HashMap<String, List<String>> trans;
	private HashMap<String, List<String>> transEn;
	private HashMap<String, List<String>> lockStates;
	private HashMap<String, List<String>> statuses;

	private AlertDialog buyProDialog;
	private String[] headerNamesEn ;
	private String[] headerNames ;
	/**
	 * Child count per group, read from resources; the click handler sums it to turn a group and
	 * child pair into a running set number.
	 */
	private int[] setLengths;
	private ArrayList<HashMap<String, String>> items;

	/**
	 * Keys for the intent extras, read from string resources so the quiz screen can use the same
	 * names.
	 */
	private String xmlFileKey;
	private String setNameKey;
	private String setNoKey;

	private String titleText;
	/**
	 * Holds "no" or another value. Only "no" is treated as not pro here.
	 */
	private String is_pro;
	private String sets;
	private String lang;
	private String app_language;
	/**
	 * A value of 1 selects the quizIdsP file ids; any other value selects quizIdsA.
	 */
	private int lang_script; 
	/**
	 * Group index restored from LIST_POSITION5; 0 also means no saved group.
	 */
	private int listPosition =0;
	private boolean lge_layout;
	/**
	 * Indexed by group position, so each array needs at least one entry per header. The two arrays
	 * run in parallel.
	 */
	private String[] quizIdsP = {"zgre_1","zint_1","znum_1","ztra_1","zsho_1","zadj_1","zani_1","zani_1","zcou_1","zfoo_1",
			"znum_1","zsch_1","zeme_1","zdir_1","zeme_1","zsch_1","ztim_1","zver_1","zwor_1","zwor_1"};
	private String[] quizIdsA = {"zgre_2","zint_2","znum_2","ztra_2","zsho_2","zadj_2","zani_2","zani_2","zcou_2","zfoo_2",
			"znum_2","zsch_2","zeme_2","zdir_2","zeme_2","zsch_2","ztim_2","zver_2","zwor_2","zwor_2"};

	/**
	 * Joins the list with commas and no trailing comma, e.g. ["0","2","1"] becomes "0,2,1". It
	 * stores the result under the current sets key with a synchronous commit, so a read right
	 * after sees it.
	 */
	private void saveProgress(ArrayList<String> progressList) {
		String progressString="";
		for (int i = 0; i < progressList.size(); i++){			
			progressString = progressString + progressList.get(i);
			if(i !=progressList.size()-1){progressString = progressString + ",";}
		}
		//save progress
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(sets, progressString);
		editor.commit();
	}

	/**
	 * Fills every field that setupList and the click handler read, so it must run before
	 * setupList.
	 */
	private void loadSettings(){
		app_language=getString(R.string.app_language);
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);

		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);

		lang = prefs.getString(getString(R.string.sp_keylang),"en");
		lge_layout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		titleText=prefs.getString(getString(R.string.i_title),"Wordhaven");
		lang_script = AppHelper.getLanguageScriptWidth(lang);

		is_pro=getString(R.string.is_premium);
		// A resource value other than "no" wins. Otherwise the stored purchase flag decides,
		// defaulting to "no".
		if(is_pro.equals("no")){is_pro = prefs.getString(getString(R.string.i_premium),"no");}

		String quizClass = prefs.getString(getString(R.string.key_qc),"0");
		// The launcher's entry (".LanguageSets" or ".FlashCards") sets the quiz direction; from then
		// on key_qc names the quiz this menu opens, which the results screen replays.
		if(!quizClass.equals(".MultiQuiz")){
			// ".FlashCards" stores quiz type "2" and anything else stores "1". Rewriting key_qc to
			// ".MultiQuiz" makes later resumes skip this block until key_qc changes again.
			prefs.edit().putString(getString(R.string.i_quiz_type), quizClass.equals(".FlashCards") ? "2" : "1")
					.putString(getString(R.string.key_qc), ".MultiQuiz").commit();
		}
		// The key_qs value is itself the preferences key under which this menu's progress string
		// is stored, with "0" as the default.
		sets = prefs.getString(getString(R.string.key_qs),"0");
		listPosition = prefs.getInt("LIST_POSITION5", 0);
		String status =prefs.getString(sets, "0");

		// Each item map is read below through the keys "sn" (English header), "lk" (lock state),
		// "en" and the current language code. The progress list parsed next is indexed in step
		// with items.
		items = XmlItemLoader.loadItemsFourAttrs(this, "menu_pbook", AppHelper.getLanguageSlot(lang)); //pbook = phrase book

		//get confidence levels from shared preferences	
		ArrayList<String> progressList = AppHelper.parseScoreList(items.size(),status);
		
		//save the levels back to preferences
		saveProgress(progressList);

		headerNamesEn = getResources().getStringArray(R.array.setp_en);
		// Localized headers come from the array named setp_<lang>. getIdentifier returns 0 when no
		// such array exists, and getStringArray then throws Resources.NotFoundException.
		int arrayId = getResources().getIdentifier("setp_"+lang, "array", getPackageName());
		headerNames = getResources().getStringArray(arrayId);


		trans = new HashMap<String, List<String>>();
		transEn = new HashMap<String, List<String>>();
		lockStates = new HashMap<String, List<String>>();
		statuses = new HashMap<String, List<String>>();

		setLengths = getResources().getIntArray(R.array.set_lengths);

		// Group j pairs headerNamesEn[j] with headerNames[j], so both arrays must share one order.
		// Items join a group only when their sn equals the English header exactly. Example: items
		// 0 and 1 with sn "A" give group "A" two children with statuses progressList[0] and
		// progressList[1].
		for (int j = 0; j<headerNamesEn.length;j++){
			String headerEn = headerNamesEn[j];
			String header = headerNames[j];

			List<String> transList = new ArrayList<String>();
			List<String> transEnList = new ArrayList<String>();
			List<String> lockList = new ArrayList<String>();
			List<String> statusList = new ArrayList<String>();
			
			for(int i = 0; i<items.size();i++){
				String sn = items.get(i).get("sn");
				if(sn.equals(headerEn)){
					String lockstate = items.get(i).get("lk");
					lockList.add(lockstate);
					String transl="";
					transl=items.get(i).get("en");
					transEnList.add(transl);
					transl=items.get(i).get(lang);
					transList.add(transl);
					statusList.add(progressList.get(i));
				}
			}
			// Two equal localized headers would overwrite each other's lists in these maps.
			lockStates.put(header, lockList);
			transEn.put(headerEn, transEnList);
			trans.put(header, transList);
			statuses.put(header, statusList);
 
		}
	}


	/**
	 * Calls setContentView on every resume, so the view tree and adapter are rebuilt from the
	 * current maps each time.
	 */
	private void setupList(){
		tf = Typeface.createFromAsset(getAssets(),getString(R.string.myfont));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width =  metrics.widthPixels;
		// One sixth of the screen width in pixels, e.g. 1080 px gives 180; this value is passed to
		// the adapter.
		int arrowWidth = width / 6;

		setContentView(R.layout.exp_langmenu);

		setupToolbar();
		listView = (ExpandableListView)findViewById(R.id.lvExp);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		GroupedListAdapter expListAdapter = new GroupedListAdapter(this, headerNames, trans, statuses, lockStates, arrowWidth, is_pro, lge_layout);
		listView.setAdapter(expListAdapter);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning false keeps the list's default expand and collapse behaviour.
				return false;
			}
		});

		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// overall set number: lengths of the previous groups plus the child position
				int setNo=0;
				// Example with setLengths {5,4,…} and group 2, child 1: m=0 adds 5, m=1 adds 4,
				// m=2 adds 1 and breaks, giving setNo 10. setLengths needs at least groupPosition
				// entries.
				for (int m = 0; m< groupPosition + 1; m++){
					if(m < groupPosition){
					setNo = setNo + setLengths[m];
					}//m is less than group
					else if(m==groupPosition){
						setNo = setNo+ childPosition;
						break;
					}
				}//for ends
				String lockedString =lockStates.get(headerNames[groupPosition]).get(childPosition);
				// A lock value of "0" blocks the set only while is_pro is "no". Any other lock
				// value always opens it.
				if(lockedString.equals("0") && is_pro.equals("no")){
					showBuyProDialog();
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					// Saves the group so that onResume re-expands it when the user returns.
					editor.putInt("LIST_POSITION5", groupPosition); 
					editor.commit();
				Intent quizIntent = new Intent(MultiMenu.this, MultiQuiz.class );
				// The set name sent is the English title, even when the list shows another
				// language.
				quizIntent.putExtra(setNameKey,transEn.get(headerNamesEn[groupPosition]).get(childPosition));
				if(lang_script == 1){quizIntent.putExtra(xmlFileKey,quizIdsP[groupPosition]);}
				else{quizIntent.putExtra(xmlFileKey,quizIdsA[groupPosition]);}
				quizIntent.putExtra(setNoKey,setNo);
				startActivity(quizIntent);
				overridePendingTransition( R.anim.slidein_right, R.anim.slideout_left );
				}
				// Returns false on both branches, so the list also runs its default child-click
				// handling.
				return false;
			}
		});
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
		int dialog = 0;
		// Language codes "ar" and "fa" get layout d_buypro2; every other code gets d_buypro1.
		if(lang.equals("ar") || lang.equals("fa")){dialog = R.layout.d_buypro2;}
		else{dialog = R.layout.d_buypro1;}

		// Dialog texts are found by name with the language code appended, e.g. d_pro_de for "de".
		// A missing name yields id 0, and getString then throws.
		int string = getResources().getIdentifier("d_pro_"+lang, "string", getPackageName());
		String s1 = getString(string);
		string = getResources().getIdentifier("d_pro2_"+lang, "string", getPackageName());
		String s2 = getString(string);
		string = getResources().getIdentifier("d_pro3_"+lang, "string", getPackageName());
		String s3 = getString(string);
		string = getResources().getIdentifier("icon_"+app_language,"string",getPackageName());
		// The drawable name is the value of string icon_<app_language> with "p" appended.
		String img4 = getString(string) + "p";
		View v = getLayoutInflater().inflate(dialog, null);
		ImageView exitButton = (ImageView) v.findViewById(R.id.bExit);
		ImageView iv = (ImageView) v.findViewById(R.id.iIcon);
		TextView tv1 = (TextView) v.findViewById(R.id.tDialog);
		TextView tv2 = (TextView) v.findViewById(R.id.tDialog2);
		ImageView okButton = (ImageView) v.findViewById(R.id.bOk);
		int id4 =getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()); 
		okButton.setBackgroundResource(id4);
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
		// With the large layout, the two text parts are split by a line break instead of a space.
		if (lge_layout) {estring = "\n";} 
		tv1.setText(s1 + estring + s3);
		tv2.setText(s2);
		int id =getResources().getIdentifier(img4,"drawable",getPackageName());
		iv.setBackgroundResource(id); 

		builder = new AlertDialog.Builder(this);
		buyProDialog = builder.create();
		buyProDialog.setCancelable(true);
		buyProDialog.setView(v);
		buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();

		// Handle Ok button
		okButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String app_url = getString(R.string.app_url);
				try{
					// Opens the Play Store app through the market scheme first. If no activity
					// handles that, it opens the same listing in a browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_url)));
				}catch(ActivityNotFoundException e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_url)));
				}
				// Closes the dialog after either launch path.
				buyProDialog.dismiss();
			}});

		// Handle cancel
		exitButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				buyProDialog.dismiss();
			}});
	}


	@Override
	public void onBackPressed() {
		// Clears the saved group so the next visit starts collapsed.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LIST_POSITION5", 0);
		editor.commit();
		super.onBackPressed();
		overridePendingTransition( R.anim.slidein_left, R.anim.slideout_right );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set. setContentView runs later in
		// setupList, from onResume.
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
		// Closes an open pro dialog whenever the screen leaves the foreground, so it is not left
		// showing over the rebuilt view.
		if (buyProDialog != null && buyProDialog.isShowing()) {
			buyProDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadSettings();
		setupList();
		// Group 0 is never re-expanded, because 0 also means no saved position.
		if(listPosition>0){
			listView.expandGroup(listPosition);
			listView.setSelection(listPosition);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		// The toolbar's up arrow acts like back, including resetting the saved group.
		case android.R.id.home:  
			onBackPressed();
			break; 
		default:
			returnVal = super.onOptionsItemSelected(item);

		}
		return returnVal;
	}

}
