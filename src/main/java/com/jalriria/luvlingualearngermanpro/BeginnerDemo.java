/*
 * Steps through one quiz set of seven items as a flashcard demo, showing a picture, the text in
 * the user's language and in the language being learnt (optionally with phonetics), and sounding
 * each item by a bundled recording or by text-to-speech. onCreate runs loadSettings to read
 * preferences and load the chosen set, then prepares either the speech engine or a SoundPool with
 * one sound per item, and builds the views; initViews ends by calling updateItem, which needs both
 * quizItems and the views. onClick moves currentIndex back and forth, and passing the last item
 * hands the set number on to BeginnerQuiz1. onDestroy releases whichever audio source onCreate
 * made.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BeginnerDemo extends Activity implements View.OnClickListener{

    /**
     * Package-private so TtsInitListener5 can read them; ttsKey is only set when usesVoice is
     * "no".
     */
    SharedPreferences prefs;
	String learnLang, ttsKey;

private int 
		itemCount, 
		currentIndex, 
		setNo,
		sdkVersion;

/**
 * Sound pool ids indexed like quizItems; entries stay 0 when usesVoice is "no" because nothing is
 * loaded, and onClick plays only non-zero ids.
 */
private int[] soundIds;

/**
 * Each map is one item, keyed by language code for its texts and by "pic", "phn" and "sf" for
 * picture, phonetics and sound name.
 */
private ArrayList<HashMap<String, String>> quizItems;

/**
 * Read from preferences only when the app uses phonetics; otherwise it stays false.
 */
private boolean hideRomanization;

/**
 * usesPhonetics and usesVoice hold "yes" or "no" from resources; soundFile holds the current
 * item's "sf" value for speech.
 */
private String
		userLang,
		usesPhonetics,
		usesVoice,
		soundFile;

private TextView 
		userLangText, 
		learnLangText;




// HERE BE THE MAIN METHODS

	private void loadSettings() {

		// Same preferences file that BeginnerMenu writes QUIZ_TYPE and scores into.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		userLang = prefs.getString(getResources().getString(R.string.sp_keylang),"en");
		// Any value other than "quizbeg" or "quizint" leaves quizItems unset.
		String quizType = prefs.getString("QUIZ_TYPE","0");
		learnLang = getResources().getString(R.string.app_language);
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		usesVoice = getResources().getString(R.string.uses_voice);

// have to check if the app uses phonetics before deciding which preference to get
        if (usesPhonetics.equals("yes")) {
			hideRomanization = prefs.getBoolean(getResources().getString(R.string.sp_keyro), false);
		}

		Bundle extras = getIntent().getExtras();
		// Without extras setNo stays 0, the first set.
		if (extras != null) {setNo = extras.getInt("SET_NO");}

		int langPos = AppHelper.getLanguageOffset(4, learnLang, userLang, usesPhonetics, AppHelper.getLanguageScriptWidth(userLang));
		Log.d("LANG_POS", String.valueOf(langPos));

// load the xml files depending on the quiz type
        if (quizType.equals("quizbeg")) {
            // The set name comes from the English set array at index setNo, so the same set is
            // picked whatever the user language.
            quizItems = ItemLoader.loadItems(this, R.xml.beg_quiz, "item", getResources().getStringArray(R.array.begsets_en)[setNo], langPos);

        } else if (quizType.equals("quizint")) {
            // Intermediate sets are split over two files: sets 0 to 39 come from int_quiz1 and 40
            // upward from int_quiz2, so setNo 45 reads int_quiz2.
            int quizFile = setNo < 40 ? R.xml.int_quiz1 : R.xml.int_quiz2;
            quizItems = ItemLoader.loadItems(this, quizFile, "item", getResources().getStringArray(R.array.intsets_en)[setNo], langPos);
        }
	}




// text to speech engine
    TextToSpeech tts;
    
    /**
     * Older three-argument form; QUEUE_FLUSH drops anything still being spoken.
     */
    private void speakText(String text) {
    	tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void loadSounds() {
        // One stream means at most one recording plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        for (int i = 0; i < itemCount; i++) {
            String fname = quizItems.get(i).get("sf");
            // Resolves the item's "sf" name to a raw resource id by name.
            int id = getResources().getIdentifier(fname, "raw", this.getPackageName());
            soundIds[i] = soundPool.load(this, id, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakTextApi21(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null,null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsApi21() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();

        for (int i = 0; i < itemCount; i++) {
            String fname = quizItems.get(i).get("sf");
            int id = getResources().getIdentifier(fname, "raw", this.getPackageName());
            soundIds[i] = soundPool.load(this, id, 1);
        }
    }
    
    private void initTts() {
    	// Setup finishes asynchronously; TtsInitListener5 sets the language once the engine
    	// reports its status.
    	tts = new TextToSpeech(getApplicationContext(), new TtsInitListener5(this));
    }


	private void initVolumeBar() {

		try {
			volumeBar = (SeekBar)findViewById(R.id.seekBar);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

			// The bar's range equals the music stream's volume steps, so a progress value can be
			// used directly as a volume index.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
        } catch (Exception e) {
        }
	}

// update the current item
	private void updateItem() {

        // hide the back button at position 0
        if (currentIndex == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }


		String fname = quizItems.get(currentIndex).get("pic");
		// Lowercased because Android resource names are lowercase.
		int drawableId = getResources().getIdentifier(fname.toLowerCase(), "drawable", this.getPackageName());

        picture.setBackgroundResource(drawableId);
		userLangText.setText(quizItems.get(currentIndex).get(userLang));

		// Three cases: the app has no phonetics, the user hid them, or the phonetics are appended
		// after a blank line.
		if (usesPhonetics.equals("no")) {
			learnLangText.setText(quizItems.get(currentIndex).get(learnLang));
		} else if (hideRomanization){ // dont show phonetics
			learnLangText.setText(quizItems.get(currentIndex).get(learnLang));
		} else {
			learnLangText.setText(quizItems.get(currentIndex).get(learnLang) + "\n\n" + quizItems.get(currentIndex).get("phn"));
		}

		// Only the speech path needs the text; the recording path plays soundIds by index instead.
		if (usesVoice.equals("no")) {
		    soundFile = quizItems.get(currentIndex).get("sf");
        }
    }

// METHODS FOR CONTROLS


// override the android back key
	@Override
	public void onBackPressed() {

		// Replaces the default back behaviour with a yes/no dialog; only Yes closes the screen.
		View dialogView = getLayoutInflater().inflate(R.layout.d_2buttons, null);

		ImageView yesButton = (ImageView)dialogView.findViewById(R.id.byes);
		ImageView noButton = (ImageView)dialogView.findViewById(R.id.bno);

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setView(dialogView)
		.show();
		
		// Each listener keeps the dialog so it can dismiss it.
		yesButton.setOnClickListener(new BackDialogYesListener(this, dialog));
		noButton.setOnClickListener(new BackDialogNoListener(this, dialog));
	}

	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.bNext:
	            // On the last item (index 6 with seven items) the demo closes and BeginnerQuiz1
	            // starts on the same set with a slide-left transition.
	            if (currentIndex < itemCount - 1) {currentIndex++; updateItem();}
	            else {Intent i = new Intent(this, BeginnerQuiz1.class);
                	  i.putExtra("SET_NO", setNo); finish(); startActivity(i);
                	  overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);}
	            break;
		case R.id.bListen:
			if (usesVoice.equals("no")) {
				// The SDK level picks the speak signature that exists on the device.
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
    	        	speakText(soundFile);
    	        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
    	        	speakTextApi21(soundFile);
    	        }
			} else {
				// Full left and right volume, no loop, normal rate.
				if (soundIds[currentIndex] != 0) {soundPool.play(soundIds[currentIndex], 1, 1, 0, 0, 1);}
			}
			break;
		case R.id.bBack:
	            // Does nothing at index 0, where the back button is also hidden.
	            if (currentIndex > 0) {currentIndex--; updateItem();}
			break;
		}
	}

	
	
// ******************************** HERE BE LIFECYCLE METHODS **********************************

	private ImageView listenButton, nextButton, backButton;
	private ImageView picture;
    private SoundPool soundPool;
	private SeekBar volumeBar = null;
	/**
	 * Package-private so VolumeChangeListener can set the volume.
	 */
	AudioManager audioManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		currentIndex = 0;
		// The item count is fixed at seven, and soundIds must exist before the sound loaders fill
		// it.
		itemCount = 7;
		soundIds = new int[itemCount];
		
		// Must run before the audio setup below, which depends on usesVoice and quizItems.
		loadSettings();
		sdkVersion = Build.VERSION.SDK_INT;

		if (usesVoice.equals("no")) {
			ttsKey = getResources().getString(R.string.sp_keytts);
	        initTts();
        } else {
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
	            loadSounds();
	        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
	        	loadSoundsApi21();
	        }
	        
		}

		initViews();
		
		// Hardware volume keys then control the music stream, the same one the seek bar sets.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initVolumeBar();

	}

	@Override
	protected void onDestroy() {
		// The speech engine or sound pool made in onCreate goes with the screen.
		if (tts != null) {
			tts.shutdown();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	
	private void initViews() {
		
		// get screen height of the device from display metrics
		int heightPix = getResources().getDisplayMetrics().heightPixels;
		// Sizes scale with screen height: a 1920 px tall screen gives 160 px square buttons and a
		// 576 px square picture.
		int buttonSize = heightPix / 12;
		int pictureSize = heightPix * 3 / 10;

		String fontName = getResources().getString(R.string.myfont);
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), fontName);

		// Layout must be set before the findViewById calls below.
		this.setContentView(R.layout.beg_demo);

		picture = (ImageView)findViewById(R.id.iPic);
		userLangText = (TextView)findViewById(R.id.tUserLang);
		learnLangText = (TextView)findViewById(R.id.tLearnLang);
		listenButton = (ImageView)findViewById(R.id.bListen);
		nextButton = (ImageView)findViewById(R.id.bNext);
		backButton = (ImageView)findViewById(R.id.bBack);


		// The new sizes take effect on the layout pass that follows.
		nextButton.requestLayout();
		nextButton.getLayoutParams().height = buttonSize;
		nextButton.getLayoutParams().width = buttonSize;

        backButton.requestLayout();
        backButton.getLayoutParams().height = buttonSize;
        backButton.getLayoutParams().width = buttonSize;

        listenButton.requestLayout();
        listenButton.getLayoutParams().height = buttonSize;
        listenButton.getLayoutParams().width = buttonSize;

		picture.requestLayout();
		picture.getLayoutParams().height = pictureSize;
		picture.getLayoutParams().width = pictureSize;


		userLangText.setTypeface(typeface);
		learnLangText.setTypeface(typeface);
		
		listenButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Shows item 0 once the views exist.
        updateItem();
    }

	// Sets the language being learnt on the engine, as PicQuizC's listener does.
	static class TtsInitListener5 implements TextToSpeech.OnInitListener {
		private final BeginnerDemo act;
		TtsInitListener5(BeginnerDemo act) { this.act = act; }
		public void onInit(int status) {
			// Failure closes the screen, missing language data only warns, and success records 1
			// under ttsKey.
			if (status != TextToSpeech.SUCCESS) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_nottspackage, Toast.LENGTH_LONG).show();
				act.finish();
			} else if (act.tts.setLanguage(new Locale(act.learnLang)) < TextToSpeech.LANG_AVAILABLE) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_ttsdata, Toast.LENGTH_LONG).show();
			} else {
				// commit writes synchronously.
				act.prefs.edit().putInt(act.ttsKey, 1).commit();
			}
		}
	}

	// Moves the music stream volume with the seek bar.
	static class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
		private final BeginnerDemo act;
		VolumeChangeListener(BeginnerDemo act) { this.act = act; }
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Flags 0, so no system volume panel appears.
			act.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}

	/**
	 * Yes dismisses the dialog and closes the screen with a slide-right transition.
	 */
	static class BackDialogYesListener implements View.OnClickListener {
		private final BeginnerDemo act;
		private final AlertDialog dialog;
		BackDialogYesListener(BeginnerDemo act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * No only dismisses the dialog, leaving the demo on its current item.
	 */
	static class BackDialogNoListener implements View.OnClickListener {
		private final AlertDialog dialog;
		BackDialogNoListener(BeginnerDemo act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
