package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Favorites screen: tap a row to select it and reveal the foreign text, then listen to it or
 * delete it.
 */
public class FView extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	private ArrayList favorites;
	private ImageView listenButton,deleteButton;
	/**
	 * selectedId is the database row id. selectedPosition is the index in the in-memory list. Both
	 * are set together on item click.
	 */
	private long selectedId;
	private int selectedPosition,soundId;
	//TTS + Sound
	TextToSpeech tts;
	private int sdkVersion;
	private SoundPool soundPool;//audio
	String appLanguage;
	private String usesVoice,usesPhonetics,currentSoundName;
    private FavsAdapter adapter;
	private boolean readingEnabled;
	private RelativeLayout selectedLayout;
	String ttsKey;
	SharedPreferences preferences;
	
	///////////VOLUME CONTROL
	AudioManager audioManager = null;
	private SeekBar volumeSeekBar = null;
	
	//for backwards-compatibility
	private void speakText(String mText){
				tts.speak(mText, TextToSpeech.QUEUE_FLUSH,null);
	}
	//for API 21 and above
	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void speakTextV21(String mText) {
		tts.speak(mText, TextToSpeech.QUEUE_FLUSH,null,null);
	}
	
	private void loadPreferences(){
		// get shared preferences for app
		preferences = getSharedPreferences("prefs_string", MODE_PRIVATE);
		appLanguage = getResources().getString(R.string.app_language);
		//to determine if app uses voice or TTS
		usesVoice = getResources().getString(R.string.uses_voice);
		//to determine if app uses phonetics or not
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		//get reading enabled state
		if(usesPhonetics.equals("yes")){
			readingEnabled = preferences.getBoolean(getResources().getString(R.string.sp_keyro), 
				false);
		}

		// On SQLiteException, favorites stays null.
		try{
			//get database methods to retrieve data from db
			LangDatabase myDb = new LangDatabase(this);
			//open to read
			myDb.open();
			favorites = myDb.getAll();
			myDb.close();

		}
		//exception caught 
		catch (SQLiteException s) {
		}
 
	}
	private void initSoundPool(){
		// Nothing is loaded here. Each sound is loaded when its row is tapped.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		
		
			
	}
	//SOUND Pool for API>=21
	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolModern(){
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
		    .setUsage(AudioAttributes.USAGE_MEDIA)
	        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
	        .build();
	
	
			  soundPool = new SoundPool.Builder()
			        .setAudioAttributes(audioAttributes)
			        .setMaxStreams(1)
			        .build();
			
	}

	/**
	 * Uses the application context so the engine does not hold the activity.
	 */
	private void initTts() {
		tts = new TextToSpeech(getApplicationContext(),
				new ViewTtsInitListener(this));
	}
	
	private void setupViews(){
		// get font
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				getResources().getString(R.string.myfont));
    	// get display metrics for determining resolution (for images) purpose
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// for image sizes
		int readImgSize = screenHeight / 12;

		// then show layout
		setContentView(R.layout.favs_view);

        //Enable Home Caret
        Toolbar tb = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(tb);//sets as Action Bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//enables caret
		listenButton = (ImageView) findViewById(R.id.bListen);
		deleteButton = (ImageView) findViewById(R.id.bDelete);
		ListView favoritesList = (ListView) findViewById(R.id.listView1);

		// Both stay disabled until a row is selected.
		listenButton.setEnabled(false);
		deleteButton.setEnabled(false);

		// give our image a dimension dependent on the size of the phone screen
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = readImgSize;
		listenButton.getLayoutParams().width = readImgSize;

		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = readImgSize;
		deleteButton.getLayoutParams().width = readImgSize;
		//set up volume control functionality
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupVolumeControl();
		
		//the adapter is only created for apps without phonetics
        if (usesPhonetics.equals("no")) {
            // every row starts with its foreign text hidden; a tap shows it
            adapter = new FavsAdapter(this, favorites, usesPhonetics, !readingEnabled, appLanguage,
                    new ArrayList<>(Collections.nCopies(favorites.size(), "false")));
        }

        // When phonetics are used, the adapter is null and the list shows no rows.
        favoritesList.setAdapter(adapter);
		favoritesList.setOnItemClickListener(this);
		listenButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

	}

	/*
	 * Set up the volume control system
	 */
	private void setupVolumeControl() {
			// Any failure is swallowed and the seek bar is left unconfigured.
			try{
				// Get the seek bar from the layout
				volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
				// Get the audio manager
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Set the maximum volume
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The bar's range matches the stream's volume steps, so progress maps one-to-one
				// to system volume.
				volumeSeekBar.setMax(max);
				// Set the progress of the seekbar based on the system's volume
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				//set up listener
				volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
			} catch (Exception e) {
			}
		}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	//respond to user click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bListen:
			// In TTS mode the sound name is spoken as text.
			if(usesVoice.equals("no")){
				if(sdkVersion<Build.VERSION_CODES.LOLLIPOP){
					speakText(currentSoundName);
				}else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP){
					speakTextV21(currentSoundName);
				}
			}else if(soundId!=0){
				soundPool.play(soundId, 1, 1, 0, 0, 1);
			}
			break;
		case R.id.bDelete:
			try{
				LangDatabase myDb = new LangDatabase(this);
				// open to delete
				myDb.open();
				// delete using ID
				
				myDb.deleteRow(selectedId);
				// close the database
				myDb.close();
				// Removed by position only after the database delete succeeds, keeping list and
				// database aligned.
				favorites.remove(selectedPosition);
				adapter.notifyDataSetChanged();
			} catch (SQLiteException s) {
				
			}
			// The selection is cleared, so both buttons wait for the next row tap.
			listenButton.setEnabled(false);
			deleteButton.setEnabled(false);
			listenButton.setBackgroundResource(R.drawable.xicon_g);
			deleteButton.setBackgroundResource(R.drawable.xicon_g);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//get preferences
		loadPreferences();
		//get sdk version code
		sdkVersion = Build.VERSION.SDK_INT;
		//detect if using voice & TTS
		if(usesVoice.equals("no")){
		
				// TTS initiation
				// get tts key
				ttsKey = getResources().getString(R.string.sp_keytts);
				initTts();
			
			
		}else{
			//initiate sound pool
		    if(sdkVersion<Build.VERSION_CODES.LOLLIPOP){
		        //for API below 21
			    initSoundPool();
		    }else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP){
			    //for API 21 and above
			    initSoundPoolModern();
		    }
		}
		//method to set up view
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// the speech engine and the sound pool are held for as long as the screen lives
		if (tts != null) {
			tts.shutdown();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view,int position, long id) {
		//get - set proper id for removal from database
		// LangDatabase.getAll hands each column to the next setter: the row id is in getSoundFile()
		// and the sound name in getImageFile()
		selectedId = Long.parseLong(((LangEntry)favorites.get(position)).getSoundFile());
		currentSoundName = ((LangEntry)favorites.get(position)).getImageFile();
		//preload
		if(getResources().getIdentifier(currentSoundName,
				"raw", getPackageName())!=0){
			soundId = soundPool.load(
				this,
				getResources().getIdentifier(currentSoundName,
						"raw", getPackageName()),
			1);
		}

		//gets the proper id for removal of item from list in memory
		selectedPosition = position;
		//hide/show foreign language
		if(view.findViewById(R.id.foreignlanguage).getVisibility()==View.INVISIBLE){
			view.findViewById(R.id.foreignlanguage).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.foreignlanguage).setVisibility(View.INVISIBLE);
		}
		//reset previous layout background if not null
		if (selectedLayout !=null){
			selectedLayout.setBackgroundResource(R.drawable.xcard_b10);
		}
		//set selected layout background
		selectedLayout = (RelativeLayout)view.findViewById(R.id.relLayout);
		view.findViewById(R.id.relLayout).setBackgroundResource(R.drawable.xcard_o10);
		//enable buttons
		listenButton.setEnabled(true);
		deleteButton.setEnabled(true);
		listenButton.setBackgroundResource(R.drawable.xicon_os);
		deleteButton.setBackgroundResource(R.drawable.xicon_ps);
	}

	/** Sets the TTS voice to the app language once the engine is ready. */
	static class ViewTtsInitListener implements TextToSpeech.OnInitListener {
		private final FView fv;

		ViewTtsInitListener(FView fv) {
			this.fv = fv;
		}

		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				Locale voiceLocale;
				if (fv.appLanguage.equals("fr")) {
					voiceLocale = Locale.FRENCH;
				} else if (fv.appLanguage.equals("de")) {
					voiceLocale = Locale.GERMAN;
				} else if (fv.appLanguage.equals("it")) {
					voiceLocale = Locale.ITALIAN;
				} else {
					voiceLocale = new Locale(fv.appLanguage, fv.ttsKey);
				}
				int result = fv.tts.setLanguage(voiceLocale);
				// ask to install voice data if the language is unavailable
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					fv.startActivity(installIntent);
				} else {
					fv.tts.setPitch(1.00f);
					fv.tts.setSpeechRate(0.80f);
				}
			}
		}
	}

	/** Moves the music stream volume with the seek bar. */
	static class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
		private final FView fv;

		VolumeSeekListener(FView fv) {
			this.fv = fv;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			fv.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
