/*
 * Shows a searchable, numbered list of vocabulary and lets the user pick a word to see its
 * translations, hear it and save it as a favourite. loadWordData reads preferences and build
 * strings and loads the word rows. setupViews builds the list and its live filter, and onItemClick
 * copies the chosen row into fields that the listen and favourite buttons use later. Audio comes
 * either from a text-to-speech engine or from raw samples in a SoundPool, chosen by the uses_voice
 * string. The engine is created in onResume and released in onPause, so it exists only while the
 * screen is in front.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SearchWord extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * The fields from targetWord to phonetic hold the last picked row and are read by the
	 * favourite and listen buttons. The language, phonetics, voice and premium flags are copied
	 * from string resources or preferences in loadWordData.
	 */
	private String appLanguage, ttsCountry, voiceSetting, targetWord, translatedWord, englishWord, pendingSound, soundFileName, 
				   secondaryWord, usesPhonetics, phonetic, keyLang, premium, title;
	
	private TextToSpeech tts;
	private SoundPool soundPool;
	/**
	 * soundId is the SoundPool sample of the picked word and is 0 until one is loaded. sdkVersion
	 * chooses between the older and newer speak and SoundPool calls.
	 */
	private int sdkVersion, soundId;
	/**
	 * soundLoaded is set by the load-complete listener and cleared before each new load.
	 * ttsDataAsked stops the voice-data installer from opening more than once per activity
	 * instance.
	 */
	private boolean soundLoaded, ttsDataAsked;
	private ImageView deleteButton, listenButton, favoriteButton;
	SharedPreferences prefs;
	private TextView wordText;
	private EditText searchBox;
	private ArrayAdapter<String> resultAdapter;
	private ArrayList<String> displayItems;
	private ArrayList<HashMap<String, String>> wordRows;
	private AudioManager audioManager = null;
	private SeekBar volumeBar = null;
	private boolean largeLayout;
	private int buttonSize;
	
	
	private void speak(String speech) {
        // The three-argument form is used below Lollipop, where the four-argument overload does
        // not exist. QUEUE_FLUSH cuts off any speech still playing.
        tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
 	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakWithId(String speech){
        // No params bundle and no utterance ID are passed, so this request cannot be told apart in
        // progress callbacks.
        tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null, null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();   
		// The transition is set right after the activity finishes, so the screen slides out to the
		// right; the toolbar's up arrow reuses this path.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bDelete:
			// Delete returns the screen to its start state. Clearing the search box also fires the
			// text watcher with empty text, which removes the filter from the list.
			wordText.setText("");
			searchBox.setText("");
			wordText.setVisibility(View.GONE);
			listenButton.setEnabled(false);
			favoriteButton.setEnabled(false);
			listenButton.setBackgroundResource(R.drawable.xcircle_g3);
			favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
			break;
			
		case R.id.bListen:
			// When uses_voice is "no", the engine speaks the row's sf value as text. Otherwise the
			// preloaded sample plays once at full left and right volume, priority 0, no loop and
			// normal rate, and only after its load has completed.
			if (voiceSetting.equals("no")){
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP){
					speak(pendingSound);
				} else{
					speakWithId(pendingSound);
				}
			}else {
				if (soundLoaded){
					if (soundId != 0){
						soundPool.play(soundId, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);	
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
			
		case R.id.bFavorite:
			
			// add word to favourite words
			try{
				// A database helper is opened for each tap and closed after the insert. The insert
				// arguments differ only in the secondary-word, script-flag and phonetic slots. ja
				// stores secondaryWord with "applang3", and chs stores it with "no_applang3".
				// Other languages store placeholders there and add the phonetic only when
				// uses_phonetics is "yes".
				LangDatabase favDb = new LangDatabase(this);
				favDb.open();
		
				if (appLanguage.equals("ja")){
					favDb.insertLang("favorites", "no_id", "no", "no_extra", englishWord, translatedWord, secondaryWord, "applang3", phonetic, targetWord, "no_image", soundFileName);
				} else if (appLanguage.equals("chs")){ 
					favDb.insertLang("favorites", "no_id", "no", "no_extra", englishWord, translatedWord, secondaryWord, "no_applang3", phonetic, targetWord, "no_image", soundFileName);
				} else {
					if (usesPhonetics.equals("no")){
						favDb.insertLang("favorites", "no_id", "no", "no_extra", englishWord, translatedWord, "no_appLang2", "no_applang3", "no_romlang", targetWord, "no_image", soundFileName);
					} else if (usesPhonetics.equals("yes")){
						favDb.insertLang("favorites", "no_id", "no", "no_extra", englishWord, translatedWord, "no_appLang2", "no_applang3", phonetic, targetWord, "no_image", soundFileName);
					}
				}
				favDb.close();
			} catch(SQLiteException se){
				se.printStackTrace();
			}
			
			// The button is disabled after any attempt, so repeated taps on one selection cannot
			// add the word again; picking a row enables it again.
			favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
			favoriteButton.setEnabled(false);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window calls must come before setContentView, which setupViews makes, or
		// requestWindowFeature throws. loadWordData runs first because the list adapter is built
		// on displayItems.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		loadWordData();
		setupViews();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View selectedView, int itemPosition, long itemId) {
		// Listen stays greyed until sound is ready. In sample mode the load-complete listener
		// enables it again; in voice mode the end of this method does.
		listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		listenButton.setEnabled(false);
		wordText.setVisibility(View.VISIBLE);
		
		TextView rowView = ((TextView)selectedView.findViewById(R.id.text1));
		String rowText = rowView.getText().toString();
		
		// The adapter filters its list, so itemPosition counts only the visible rows. The number
		// before ")" is the real index into wordRows, written by loadWordData. For example, "12)
		// Haus" gives "12", so row 11 is used.
		String itemNumber = "";
		
		// read the item number in front of the ')'
		for(int i = 0; i < rowText.length() ;i++){
			if (!rowText.substring(i, i+1).equals(")")) {
				itemNumber += rowText.substring(i, i+1);
			} else {
				break;
			}
		}
	
		int position = Integer.parseInt(itemNumber);
		
		englishWord = wordRows.get(position-1).get("en");
		translatedWord = wordRows.get(position-1).get(appLanguage);
		targetWord = wordRows.get(position-1).get(keyLang);
		soundFileName = wordRows.get(position-1).get("sf");
		
		// ja and chs show a second written form from the ja2 or cht column only when it differs
		// from the translation, followed by the phonetic. Other languages show the phonetic only
		// when uses_phonetics is not "no".
		if (appLanguage.equals("ja")){
			phonetic = wordRows.get(position-1).get("ph");
			secondaryWord = wordRows.get(position-1).get("ja2");
		
			if (translatedWord.equals(secondaryWord)){
				wordText.setText(targetWord + "\n" + translatedWord + "\n" + phonetic);
			} else {
				wordText.setText(targetWord + "\n" + translatedWord + "\n" + secondaryWord + "\n" + phonetic);
			}
		} else if (appLanguage.equals("chs")) {
			phonetic = wordRows.get(position-1).get("ph");
			secondaryWord = wordRows.get(position-1).get("cht");
			if (translatedWord.equals(secondaryWord)){
				wordText.setText(targetWord + "\n" + translatedWord + "\n" + phonetic);
			} else {
				wordText.setText(targetWord + "\n" + translatedWord + "\n" + secondaryWord + "\n" + phonetic);
			}
		} else {
			if (usesPhonetics.equals("no")){
				wordText.setText(targetWord + "\n" + translatedWord);
			} else {
				phonetic = wordRows.get(position-1).get("ph");
				wordText.setText(targetWord + "\n" + translatedWord + "\n" + phonetic);
			}
		}
		
		if (voiceSetting.equals("no")){
			// In voice mode only the text is kept here; speech happens when listen is tapped.
			pendingSound = wordRows.get(position-1).get("sf");
		}else {
			// getIdentifier returns 0 when no raw resource has this name. In that case nothing is
			// loaded, and listen stays disabled from the top of this method.
			if (getResources().getIdentifier(soundFileName, "raw", this.getPackageName()) != 0) {
				soundLoaded = false;
				// The last word's sample is let go first, so the pool holds one at a time.
				soundPool.unload(soundId);
				// Loading runs asynchronously: soundLoaded and the listen button change only in
				// the load-complete listener.
				soundId = soundPool.load(this, getResources().getIdentifier(soundFileName, "raw", this.getPackageName()), 1);
			}
		}
				
		if (voiceSetting.equals("no")){
			listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			listenButton.setEnabled(true);
		}
		// Favourite is enabled on every pick, including a word that was saved before.
		favoriteButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		favoriteButton.setEnabled(true);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		
		// The toolbar's up arrow acts as back, so it gets the same slide animation; all other
		// items go to the superclass.
		switch (item.getItemId()) {
        
        //if called from ActionBar Home logo
        case android.R.id.home:
        	onBackPressed();
            toReturn = true;
        break;
        
        default:
        toReturn = super.onOptionsItemSelected(item);
		}
        return toReturn;
	}
	
	@Override
	protected void onPause() {
		// The audio engine is released each time the screen leaves the front and is rebuilt in
		// onResume. voiceSetting comes from a string resource, so this branch matches the one
		// onResume took.
		if (voiceSetting.equals("no")){
			if (tts != null) {
	            tts.stop();
	            tts.shutdown();
			}
		}else {
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		}
		
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// sdkVersion is first set here, and onResume always runs before any tap can reach onClick.
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		voiceSetting = getString(R.string.uses_voice);

		if (voiceSetting.equals("no")){
			ttsCountry = getString(R.string.sp_keytts);
			initTts();
		}else {
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP){
				initSoundPoolLegacy();
			} else{
				initSoundPool();
			}
			// The picked word's sample went with the old pool: it is loaded into this one, and
			// onLoadComplete enables listen again.
			if (wordText.getVisibility() == View.VISIBLE && getResources().getIdentifier(soundFileName, "raw", getPackageName()) != 0) {
				soundLoaded = false;
				soundId = soundPool.load(this, getResources().getIdentifier(soundFileName, "raw", getPackageName()), 1);
			}
		}
		// The hardware volume keys then change the music stream, which is the stream the legacy
		// pool and the seek bar use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The seek bar is synced again on each resume, because the volume may have changed while
		// the screen was away.
		initVolumeControl();
	}
	
	
	private void loadWordData(){
		int dataSourceInt = 0;
		
		// Mode 0 is MODE_PRIVATE. keyLang names the column holding the word shown in the list and
		// defaults to "en".
		prefs = getSharedPreferences("prefs_string", 0);
		keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout) , false);
		title = prefs.getString(getString(R.string.i_title_search) , "LuvLingua");
		int languageWidth = AppHelper.getLanguageScriptWidth(keyLang);
		premium = getString(R.string.is_premium);
		// A build-level premium string other than "no" wins. When it is "no", the stored
		// preference decides, defaulting to "no".
		if (premium.equals("no")){
			premium = prefs.getString(getString(R.string.i_premium), "no");	
		}
		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);
		voiceSetting = getString(R.string.uses_voice);
		
		if (appLanguage.equals("ja")){
			// getLanguageOffset and the width from getLanguageScriptWidth together pick the data
			// source passed to the loader; ja passes 3 where the other languages pass 2.
			dataSourceInt = AppHelper.getLanguageOffset(3, appLanguage, keyLang, usesPhonetics, languageWidth);
		} else {
			dataSourceInt = AppHelper.getLanguageOffset(2, appLanguage, keyLang, usesPhonetics, languageWidth);	
		}
		
		// chs (Chinese simp) uses the next data source
		if (appLanguage.equals("chs") && languageWidth == 1){
			dataSourceInt++;
		}

		// Premium passes 21 set names and the free path passes 12. The _1 or _2 family is chosen
		// by script width, and the returned rows are what this screen lists and searches.
		if (premium.equals("yes")){
			if (languageWidth == 1){
				wordRows = XmlItemLoader.loadWordSets(this, dataSourceInt, new String[]{"zgre_1", "zint_1", "znum_1", "ztra_1", 
						"zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1",
						"znum_1", "zsch_1", "zeme_1", "zdir_1", "zeme_1", "zsch_1",
						"ztim_1", "zver_1", "zwor_1", "zwor_1", "zz_mor1"});
			} else {
				wordRows = XmlItemLoader.loadWordSets(this, dataSourceInt, new String[]{"zgre_2", "zint_2", "znum_2", "ztra_2", 
						"zsho_2", "zadj_2", "zani_2", "zani_2", "zcou_2", "zfoo_2",
						"znum_2", "zsch_2", "zeme_2", "zdir_2", "zeme_2", "zsch_2",
						"ztim_2", "zver_2", "zwor_2", "zwor_2", "zz_mor2"});
			}		
		} else {
			if (languageWidth == 1){
				wordRows = XmlItemLoader.loadWordSets(this, dataSourceInt, new String[]{"zgre_1", "zint_1", "znum_1", "ztra_1", 
						"zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1",
						"zeme_1", "zdir_1"});
			} else {
				wordRows = XmlItemLoader.loadWordSets(this, dataSourceInt, new String[]{"zgre_2", "zint_2", "znum_2", "ztra_2", 
						"zsho_2", "zadj_2", "zani_2", "zani_2", "zcou_2", "zfoo_2",
						"zeme_2", "zdir_2"});
			}
		}
		
		displayItems = new ArrayList<String>();
		for (int i=0; i<wordRows.size(); i++) {
			// Each entry is "n)  word" with a 1-based n, which onItemClick parses back into a
			// wordRows index. For example, row 0 with "Haus" becomes "1)  Haus".
			String displayEntry = String.valueOf(i+1) + ")  " + wordRows.get(i).get(keyLang);
			displayItems.add(displayEntry);
		}
	}
	
	private void setupViews(){
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Sizes scale with screen width: on a 1080-pixel screen the search box is 432 px wide and
		// each square button is 162 px.
		int searchWidth = screenWidth * 4 / 10;
		buttonSize = screenWidth * 15 / 100;
		
		// setContentView must run before any findViewById, and setupToolbar needs the toolbar it
		// inflates.
		setContentView(R.layout.list_search);

		setupToolbar();
	
		searchBox = (EditText) findViewById(R.id.eSearch);
		deleteButton = (ImageView) findViewById(R.id.bDelete);
		listenButton = (ImageView) findViewById(R.id.bListen);
		favoriteButton = (ImageView) findViewById(R.id.bFavorite);
	
		final ListView resultList = (ListView) findViewById(R.id.listView1);
		wordText = (TextView) findViewById(R.id.tWord);
		
		if (!largeLayout){
			wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		wordText.setVisibility(View.INVISIBLE);
		
		// The layout params are changed in place, and requestLayout schedules the pass that
		// applies them.
		searchBox.requestLayout();
		searchBox.getLayoutParams().height = buttonSize;
		searchBox.getLayoutParams().width = searchWidth;
		
		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = buttonSize;
		deleteButton.getLayoutParams().width = buttonSize;
		
		favoriteButton.requestLayout();
		favoriteButton.getLayoutParams().height = buttonSize;
		favoriteButton.getLayoutParams().width = buttonSize;
		
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = buttonSize;
		listenButton.getLayoutParams().width = buttonSize;
		
		// The word panel stays hidden and both action buttons stay disabled until a row is picked.
		wordText.setVisibility(View.GONE);
		listenButton.setEnabled(false);
		favoriteButton.setEnabled(false);
		
		deleteButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);				
		favoriteButton.setOnClickListener(this);
		
		// connect Array of words to ListView
		resultAdapter = new ArrayAdapter<String>(this,
                R.layout.row_search, displayItems);

    	resultList.setAdapter(resultAdapter);
    	// onItemClick reads the text1 view inside each row_search item to recover the row number.
    	resultList.setOnItemClickListener(this);

    	// get input from search editText, filter results in real-time
    	searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// ArrayAdapter's filter keeps entries whose text, or any space-separated word in
				// it, starts with the typed text, ignoring case, so the user can type either the
				// word or its number.
				SearchWord.this.resultAdapter.getFilter().filter(s);
			}
			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});
	}

	private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
	
        // The title comes from preferences. The up arrow enabled here is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@SuppressWarnings("deprecation")
	private void initSoundPoolLegacy()   {
		 // The pool allows one stream at most, so playing a new sample stops an old one; the
		 // quality argument 0 is the default.
		 soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		 
	        // enable the listen button once a sound has loaded
		 soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		            @Override
		            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		                soundLoaded = true;
		                listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		                listenButton.setEnabled(true);
		            }
		        });
	}
	       
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPool(){
		// Lollipop and later take audio attributes instead of a stream type: media usage with
		// speech content, and one stream as in the legacy path.
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
		    .setUsage(AudioAttributes.USAGE_MEDIA)
		    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		    .build();

		soundPool = new SoundPool.Builder()
			.setAudioAttributes(audioAttributes)
			.setMaxStreams(1)
			.build();
            
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
                listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
                listenButton.setEnabled(true);
            }
        });
	}
	
    private void initTts() {
        // onInit arrives asynchronously after construction; until it succeeds, no language, pitch
        // or rate is set.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // if our tts object succeeded in initializing...
                if (status == TextToSpeech.SUCCESS) {
                    int result = 0;
                    // initialize the language our tts will be speaking
                    Locale voiceLocale = null;
                    // French, German and Italian use the built-in locales. Any other code is
                    // paired with the country from sp_keytts, which onResume reads.
                    if (appLanguage.equals("fr")) {
                        voiceLocale = Locale.FRENCH;
                    } else if (appLanguage.equals("de")) {
                        voiceLocale = Locale.GERMAN;
                    } else if (appLanguage.equals("it")) {
                        voiceLocale = Locale.ITALIAN;
                    } else     { 
                    	voiceLocale = new Locale(appLanguage, ttsCountry);              	
                    }
                    
                    // ask to install voice data if the language is unavailable
                    result = tts.setLanguage(voiceLocale);
                    // Missing or unsupported voice data opens the system installer, once: leaving it
                    // resumes this screen, which builds a new engine. Nothing is spoken until it is
                    // installed.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    	if (!ttsDataAsked) {
                    		ttsDataAsked = true;
                    		Intent installIntent = new Intent();
                    		installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    		startActivity(installIntent);
                    	}
                    } else { // else if the language setting was successful, apply the voice settings
                        tts.setLanguage(voiceLocale);
                        tts.setPitch(1.00f);
                        tts.setSpeechRate(0.80f); // change the default rate from 1.0 to 0.8
                    }
                }
            }
        });
    }
    
	private void initVolumeControl() {
		// Any failure here, such as a layout without the seek bar, is caught and ignored, so the
		// screen still works without volume control.
		try {
			volumeBar = (SeekBar) findViewById(R.id.seekBar);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar spans 0 to the music stream's maximum and starts at its current level, so
			// each bar step is one volume step.
			volumeBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
	
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Flags 0 shows no system volume panel and plays no feedback sound.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, 0);
				}
			});
		}catch(Exception e){
			// ignored
		}
	}
}
