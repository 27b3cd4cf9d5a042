/*
 * Runs a ten-question spelling quiz: each question shows a picture, and the player rebuilds its
 * word by pressing shuffled letter tiles that fill a row of answer slots in order. onCreate loads
 * and shuffles the set's items, prepares either text-to-speech or preloaded sound clips for the
 * Listen button, and sizes the views; loadQuestion and resetAnswer then fill the tiles for
 * items.get(questionIndex). A correct full word or a Skip advances questionIndex and adds 10 to
 * scoreMax, and only a correct word adds 10 to scoreEarned; either may also flash an answer
 * dialog. After the tenth question finishLevel stores the best percentage for the set and, after
 * delayMillis, hands the logs to QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class WriteQuiz2 extends Activity implements View.OnClickListener {
	
	private SoundPool soundPool;
	/**
	 * One preloaded clip per question, where index i belongs to items.get(i). This lines up
	 * because items is shuffled before the sounds are loaded. An id of 0 is treated as no clip
	 * when Listen is pressed.
	 */
	private int soundIds[] = new int[10];

	TextToSpeech tts;
	String ttsKey;
	private String soundName;
	private String translation;
	private int bunnyImage;

	/**
	 * Items of the chosen set in shuffled order. Only the first ten are asked, so at least ten are
	 * needed, since the sound loaders and loadQuestion index up to 9.
	 */
	private ArrayList<HashMap<String, String>> items;
	/**
	 * The current answer split into one-character strings and shuffled; choice tile i shows
	 * element i.
	 */
	ArrayList letters;
	private boolean listenLocked = false;
	/**
	 * Answer slots: they only display the typed characters and get no click listener.
	 */
	private Button letterButtons[] = new Button[18];
	/**
	 * Pressable letter tiles, one per character of the answer, each routed to onClick.
	 */
	private Button choiceButtons[] = new Button[18];
	/**
	 * Index of the current question in items; it reaches 10 when the quiz ends.
	 */
	private int questionIndex = 0;
	/**
	 * Each question adds 10 to scoreMax exactly once, so after ten questions scoreMax is 100 and
	 * scoreEarned/10 is the number solved.
	 */
	private int scoreEarned = 0, scoreMax = 0;
	private String answer, typed;
	/**
	 * 1, 2 or 3 from the scroll view's tag (normal, large, small); picks the tile background
	 * drawables.
	 */
	private int layoutMode;
	private int answerLength;
	/**
	 * Placeholder text for an empty answer slot.
	 */
	private String spaceText = "  ";	
	private String picName;

	private String language;
	private String languageKey;
	private String scoreKey;
	String appLanguage;
	private String usesPhonetics;
	private String usesVoice;
	private int sdkVersion;
	SharedPreferences prefs;
	private String scoreList;
	private boolean bunnyOff;
	/**
	 * Wait before the next question, before the dialog is dismissed and before the results screen
	 * opens; it is cut to 500 when BUNNY_OFF is set.
	 */
	private long delayMillis = 1800;
    /**
     * Per-question entries for QuizAnswers, each ended by ",,": picture names, the expected answer
     * with its translation, and what was achieved.
     */
    String picLog ="";
    String answerLog ="";
    String resultLog ="";

	private TextView scoreView, picView;
	private ImageView listenButton, clearButton, skipButton;
	private ScrollView scrollView;
	private Typeface typeface;
	private int buttonSize;
	private int setNo;

	/**
	 * Slot ids in display order; slots 9 to 17 form a second row that is collapsed when the answer
	 * is short.
	 */
	private int letterButtonIds[] = { 
			R.id.b1, R.id.b2, R.id.b3,
			R.id.b4, R.id.b5, R.id.b6, 
			R.id.b7, R.id.b8, R.id.b9, 
			R.id.b10, R.id.b11, R.id.b12, 
			R.id.b13, R.id.b14, R.id.b15,
			R.id.b16, R.id.b17, R.id.b18,
	};
	
	private int choiceButtonIds[] = { 
			R.id.bletter1, R.id.bletter2, R.id.bletter3,
			R.id.bletter4, R.id.bletter5, R.id.bletter6, 
			R.id.bletter7, R.id.bletter8, R.id.bletter9, 
			R.id.bletter10, R.id.bletter11, R.id.bletter12, 
			R.id.bletter13, R.id.bletter14, R.id.bletter15,
			R.id.bletter16, R.id.bletter17, R.id.bletter18,
	};


	
	//-------------TTS----------------

	@SuppressWarnings("deprecation")
	private void initTts() {

		// Speech is only usable after onInit reports success. The language comes from
		// app_language, and a missing or unsupported language only shows a toast.
		tts = new TextToSpeech(this.getApplicationContext(),
				new OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							int result;
							result = tts.setLanguage(new Locale(appLanguage));
							if (result == TextToSpeech.LANG_MISSING_DATA) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.tts_unavailable),
										Toast.LENGTH_LONG).show();
							}

							if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.tts_notsupported),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	private void speakText(String text) {
		// QUEUE_FLUSH drops anything still being spoken, so repeated calls do not queue up.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	//-------------Sound----------------

	private void loadSounds() {
		// A single stream, so a new clip takes over the only stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Loads the clip for each of the first ten items by looking up its "sf" value as a raw
		// resource name.
		for (int i = 0; i < 10; i++) {
			soundIds[i] = soundPool.load(this, getResources().getIdentifier(
					items.get(i).get("sf"), "raw", getPackageName()), 1);
		}
	}
	
	//Android API 21
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakTextApi21(String text) {
		// Same as speakText, but through the API 21 overload with no parameters bundle and no
		// utterance id.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	//Android API 21
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void loadSoundsApi21() {
		// On API 21 and later the pool is built with media usage and speech content type instead
		// of the deprecated constructor.
		AudioAttributes  audioAttrib = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();

		soundPool = new SoundPool.Builder()
		.setAudioAttributes(audioAttrib)    
		.setMaxStreams(1)
		.build();
		
		for (int i = 0; i < 10; i++) {
			soundIds[i] = soundPool.load(this, getResources().getIdentifier(
					items.get(i).get("sf"), "raw", getPackageName()), 1);
		}
	}


	
	private void loadQuizData(){
		// Preferences and resource flags are read first, because onCreate branches on usesVoice
		// and later methods read language, appLanguage and usesPhonetics.
		scoreKey = getResources().getString(R.string.sp_keywq2);
		languageKey = getResources().getString(R.string.sp_keylang); 
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(languageKey , "en");
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
		appLanguage = getResources().getString(R.string.app_language);
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		usesVoice = getResources().getString(R.string.uses_voice);
		if(bunnyOff) delayMillis = 500;
		// receive the selected set number
		Bundle extras = getIntent().getExtras();		
		// Without extras setNo keeps its default 0, so the first set is used.
		if (extras != null) {
			setNo = extras.getInt("SET_NO");
		}
		
	
		int xmlFile = ItemLoader.setCode(setNo);
	    int languagePosition = AppHelper.getLanguageOffset(4,appLanguage, language, usesPhonetics, AppHelper.getLanguageScriptWidth(language));
	    // The set name is taken from pquiz_en by setNo, the same array finishLevel uses to size
	    // the score list.
	    String setName = getResources().getStringArray(R.array.pquiz_en)[setNo];
	    items = ItemLoader.loadItems(this, xmlFile, "item", setName, languagePosition);
	    // Shuffling here, before any sounds load, keeps soundIds aligned with items and gives a
	    // new question order on each run.
	    Collections.shuffle(items);
	}

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the sound loaders need items, loadQuestion needs the views from
		// setupViews, and resetAnswer needs the answerLength and letters that loadQuestion sets.
		loadQuizData();
		sdkVersion = Build.VERSION.SDK_INT;
		// A usesVoice of "no" means words are spoken by text-to-speech. Any other value plays
		// preloaded clips, with the pool built to suit the API level.
		if (usesVoice.equals("no")){
			ttsKey = getResources().getString(R.string.sp_keytts);
			initTts();
		} else if (sdkVersion < Build.VERSION_CODES.LOLLIPOP ){
			loadSounds();
		} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP ){
			loadSoundsApi21();
		}
		setupViews();
		loadQuestion();
		resetAnswer();
		setListeners();
		updateCounter();
		showInstructions();
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine or the sound pool, whichever onCreate created.
		if (tts != null) tts.shutdown();
		if (soundPool != null) soundPool.release();
		super.onDestroy();
	}
	
	// Called when Listen, Clear, Skip or a letter button is pressed
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bListen:
			// Listen plays once per question: the button is greyed and disabled here and
			// re-enabled only by loadQuestion.
			if (!listenLocked) {
				if (usesVoice.equals("no")){
					if (sdkVersion < Build.VERSION_CODES.LOLLIPOP ){
						speakText(soundName);
					} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP ){
						speakTextApi21(soundName);
					}
				}else {
					if (soundIds[questionIndex] != 0) {
						soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);	
					}
				}
				listenButton.setEnabled(false);
				listenButton.setBackgroundResource(R.drawable.xicon_g); // greyed icon
			}
			break;

		case R.id.bClear:
			resetAnswer();
			break;

		case R.id.bSkip:
			
			// Skip counts as a question with 0 of 10 points and logs "???" in place of an answer.
			questionIndex++;
			
			scoreMax += 10;
			disableControls();
			bunnyImage = R.drawable.i_bunnysad;
			if(!bunnyOff){
			// The dialog reads answer and picName right away, so it must be shown before
			// loadQuestion replaces them. Unlike after a correct answer, the next question loads
			// at once without waiting.
			showAnswerDialog();
			}
			resultLog += "???,,";
			if (questionIndex < 10) {
				loadQuestion();
				resetAnswer();
				updateCounter();
			} else {
				finishLevel();
			}
			break;
			
			
		// Each choice id maps to the choice button at the same index in choiceButtonIds.
		case R.id.bletter1:
			onLetterPressed(choiceButtons[0]);
			break;
			
		case R.id.bletter2:
			onLetterPressed(choiceButtons[1]);
			break;
			
		case R.id.bletter3:
			onLetterPressed(choiceButtons[2]);
			break;
			
		case R.id.bletter4:
			onLetterPressed(choiceButtons[3]);
			break;
			
		case R.id.bletter5:
			onLetterPressed(choiceButtons[4]);
			break;
			
		case R.id.bletter6:
			onLetterPressed(choiceButtons[5]);
			break;
			
		case R.id.bletter7:
			onLetterPressed(choiceButtons[6]);
			break;
			
		case R.id.bletter8:
			onLetterPressed(choiceButtons[7]);
			break;
			
		case R.id.bletter9:
			onLetterPressed(choiceButtons[8]);
			break;
			
		case R.id.bletter10:
			onLetterPressed(choiceButtons[9]);
			break;
			
		case R.id.bletter11:
			onLetterPressed(choiceButtons[10]);
			break;
			
		case R.id.bletter12:
			onLetterPressed(choiceButtons[11]);
			break;
			
		case R.id.bletter13:
			onLetterPressed(choiceButtons[12]);
			break;
			
		case R.id.bletter14:
			onLetterPressed(choiceButtons[13]);
			break;
			
		case R.id.bletter15:
			onLetterPressed(choiceButtons[14]);
			break;
			
		case R.id.bletter16:
			onLetterPressed(choiceButtons[15]);
			break;
			
		case R.id.bletter17:
			onLetterPressed(choiceButtons[16]);
			break;
			
		case R.id.bletter18:
			onLetterPressed(choiceButtons[17]);
			break;
		}
	}

	
	private void setupViews(){	
		
		typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// The picture side is a quarter of the screen height and buttons are 9% of it. For
		// example, 1920 by 1080 pixels gives a 480 px picture, 172 px buttons and 108 px wide
		// answer slots (width/10).
		int picHeightAndWidth = height/4;
		buttonSize = height*9/100;
		int letterButtonWidth = width/10;
		
	    setContentView(R.layout.write_quiz2);		
	    
	    scrollView = (ScrollView) findViewById(R.id.scrollView);
	    
	    for (int i = 0; i < letterButtonIds.length; i++) {
			letterButtons[i] = (Button) findViewById(letterButtonIds[i]);
			letterButtons[i].setTypeface(typeface);
			// requestLayout schedules a layout pass, which picks up the sizes set on the next
			// lines.
			letterButtons[i].requestLayout();
			letterButtons[i].getLayoutParams().height = buttonSize;
			letterButtons[i].getLayoutParams().width = letterButtonWidth;
		}
	    
	    for (int i = 0; i < choiceButtonIds.length; i++) {
			choiceButtons[i] = (Button) findViewById(choiceButtonIds[i]);
			choiceButtons[i].setTypeface(typeface);
			choiceButtons[i].requestLayout();
			// Choice tiles only get their height; their width stays as the layout defines it.
			choiceButtons[i].getLayoutParams().height = buttonSize;
		}

		scoreView = (TextView) findViewById(R.id.tScore);
		picView = (TextView) findViewById(R.id.tPic);
		listenButton = (ImageView) findViewById(R.id.bListen);
		clearButton = (ImageView) findViewById(R.id.bClear);
		skipButton = (ImageView) findViewById(R.id.bSkip);
		scoreView.setTypeface(typeface);
		
		// The layout variant chosen by resource qualifiers is identified by the scroll view's tag.
		// A tag other than the three leaves layoutMode at 0.
		String myTag = (String) scrollView.getTag(); 
		if (myTag.equals("normalLayout")) {
			layoutMode = 1;
		} else if (myTag.equals("largeLayout")) {
			layoutMode = 2;
		} else if (myTag.equals("smallLayout")) {
			layoutMode = 3;
		}
		
		picView.setHeight(picHeightAndWidth);
		picView.setWidth(picHeightAndWidth);
		
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = buttonSize;
		listenButton.getLayoutParams().width = buttonSize;
		
		clearButton.requestLayout();
		clearButton.getLayoutParams().height = buttonSize;
		clearButton.getLayoutParams().width = buttonSize;
		
		skipButton.requestLayout();
		skipButton.getLayoutParams().height = buttonSize;
		skipButton.getLayoutParams().width = buttonSize;
  
	}
	
	final void loadQuestion() {
		// Enables all three controls with their active icons, undoing disableControls and the
		// greyed Listen of the last question.
		clearButton.setBackgroundResource(R.drawable.xicon_ps);
 		listenButton.setBackgroundResource(R.drawable.xicon_os);
 		skipButton.setBackgroundResource(R.drawable.xicon_os);
 		clearButton.setEnabled(true);
 		listenButton.setEnabled(true);
 		skipButton.setEnabled(true);
		picName = items.get(questionIndex).get("pic");
 		int picId = getResources().getIdentifier(picName, "drawable", getPackageName());
 		picView.setBackgroundResource(picId);
		
		// The answer is the word under appLanguage's key, or the "phn" entry when phonetics are
		// used.
		if (usesPhonetics.equals("no")){
			answer = items.get(questionIndex).get(appLanguage);
		} else {
			answer = items.get(questionIndex).get("phn");
		}
		// Only 18 tiles exist, so a longer answer loses its spaces and is then cut to 18
		// characters. For example, 22 characters with 2 spaces give 20 letters, of which the first
		// 18 are kept. Answers of 18 or fewer keep their spaces, and each space becomes a tile of
		// its own.
		if(answer.length() > 18){
			String temp = "";
		    for (int i = 0; i<answer.length(); i++ ) {
		        if(!answer.substring(i, i+1).equals(" ")){
		        	temp += answer.substring(i, i+1);
		        }
		    }
		    if(temp.length() > 18){
		    	temp = temp.substring(0, 18);
		    }
		    answer = temp;
		}
		
		soundName = items.get(questionIndex).get("sf");
		// The translation is in the user's chosen language and only goes to the logs.
		translation = items.get(questionIndex).get(language);
		
		// Uppercased once here, because typed is built from these same characters and compared
		// against answer in onLetterPressed.
		answer = answer.toUpperCase();
	    answerLog += answer+"\n"+translation+",,";
		picLog += picName+",,";
		answerLength = answer.length();
		letters = new ArrayList<String>();
		for (int i = 0; i<answer.length(); i++ ) {
			letters.add(answer.substring(i, i+1));  
		}
		Collections.shuffle(letters);
		
		// The second slot row is shown only for answers longer than 9. For example, a 4-letter
		// word sets rows 9 to 17 to height 0, so the grid shrinks to one row.
		if (answerLength > 9) {
			for (int i = 9; i < 18; i++) {
				letterButtons[i].requestLayout();
				letterButtons[i].getLayoutParams().height = buttonSize;
			}
		} else {
			for (int i = 9; i < 18; i++) {
				letterButtons[i].requestLayout();
				letterButtons[i].getLayoutParams().height = 0;
			}
		}
		
		
	
	}
	
	final void	resetAnswer() {
		// Clears what was typed and restores the slots and tiles for the current answer; used by
		// Clear and after each new question.
		typed = "";
		for (int i = 0; i < letterButtons.length; i++) {
			letterButtons[i].setText(spaceText);
			// Only the first answerLength slots and tiles are visible; for example, 6 letters show
			// indices 0 to 5 of each row.
			if (i < answerLength) {
				letterButtons[i].setVisibility(View.VISIBLE);
			} else {
				letterButtons[i].setVisibility(View.INVISIBLE);
			}		
		}
		
		if (layoutMode == 1 || layoutMode == 2) {
		for (int i = 0; i < choiceButtons.length; i++) {
				if (i < answerLength) {
					choiceButtons[i].setVisibility(View.VISIBLE);
					choiceButtons[i].setBackgroundResource(R.drawable.xbkgdr_o2);
					choiceButtons[i].setEnabled(true);
				} else {
					choiceButtons[i].setVisibility(View.INVISIBLE);
				}
			}
		} else if (layoutMode == 3) {
			for (int i = 0; i < choiceButtons.length; i++) {
				if (i < answerLength) {
					choiceButtons[i].setVisibility(View.VISIBLE);
					choiceButtons[i].setBackgroundResource(R.drawable.xbkgdr_o2sml);
					choiceButtons[i].setEnabled(true);
				} else {
					choiceButtons[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// Tiles are refilled from letters in the same shuffled order, so Clear does not reshuffle.
		for (int i = 0; i < answerLength; i++) {
			choiceButtons[i].setText((CharSequence) letters.get(i));
		}
	
	}
	
	private void setListeners(){
		// Answer slots get no listener; only the three controls and the choice tiles react to
		// clicks.
		listenButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		for (int i = 0; i < choiceButtons.length; i++) {
		choiceButtons[i].setOnClickListener(this);
		}
	}
	

	
	private void showInstructions() {
		// Shown on every start, above the first question, on a transparent window background.
		InstructionDialog dialog = new InstructionDialog(this,
				R.drawable.inst_pg);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	
	/**
	 * Blocks all input while the answer dialog and the delay run. loadQuestion re-enables the
	 * controls and resetAnswer re-enables the tiles.
	 */
	private void disableControls(){
		listenButton.setEnabled(false);
		clearButton.setEnabled(false);
		skipButton.setEnabled(false);
		clearButton.setBackgroundResource(R.drawable.xicon_g);
		listenButton.setBackgroundResource(R.drawable.xicon_g);
		skipButton.setBackgroundResource(R.drawable.xicon_g);
		
		for (int i = 0; i < choiceButtons.length; i++) {
			choiceButtons[i].setEnabled(false);
			}
	}
	
	final void updateCounter() {
			// Shows the number of the question on screen, for example "3/10" when questionIndex is
			// 2.
			scoreView.setText(String.valueOf(questionIndex + 1) + "/10");
	}
	
	private void finishLevel(){
		
		// Integer percentage of points; for example, 7 solved and 3 skipped give 70 * 100 / 100 =
		// 70.
		int percentScore = scoreEarned * 100 / scoreMax;
		 prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		 scoreList = prefs.getString(scoreKey, "0");
		 // One entry per set in pquiz_en, parsed from the stored string or from the default "0".
		 ArrayList<String> scores = AppHelper.parseScoreList(getResources().getStringArray(R.array.pquiz_en).length, scoreList);
	        
	        // The stored list holds one percentage per set of pquiz_en, comma separated and indexed by setNo.
	        // It is rewritten only when the new score is strictly higher than the stored one.
	        if(percentScore > Integer.parseInt(scores.get(setNo))){
	            int a;
	            String temp = "";
	        	// Rebuilds the whole list with a trailing comma; for example, scores 50,0,80 with
	        	// setNo 1 and a new 70 become "50,70,80,".
	        	for (a = 0; a < scores.size(); a++) {
	        		if(a == setNo){
	        			temp += String.valueOf(percentScore)+",";
	        		}else if (a != setNo) {
	 		   	   	temp += scores.get(a)+",";
	        		}
	 		   	}
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putString(scoreKey, temp);
	 		    // commit writes synchronously, before the results screen is scheduled.
	 		    editor.commit();
	          }
	
		// The results screen opens after delayMillis so the last answer dialog can be seen.
		new Handler().postDelayed(new ScoreSaveTask(this, percentScore), delayMillis);
		
		

	}

	private void showAnswerDialog() {
		int picId;
		
		LayoutInflater factory = getLayoutInflater();
		// Builds the feedback dialog from d_answer with the image the caller put in bunnyImage,
		// the question's picture and the expected answer.
		final View bunnyLayout = factory.inflate(R.layout.d_answer, null);
		ImageView logoView = (ImageView) bunnyLayout.findViewById(R.id.iBunny);
		ImageView picView = (ImageView) bunnyLayout.findViewById(R.id.iPic);
		TextView tPic = (TextView) bunnyLayout.findViewById(R.id.tAnswer);
		tPic.setTypeface(typeface);
		logoView.setImageResource(bunnyImage);
		picId = getResources().getIdentifier(picName, "drawable", getPackageName());
		picView.setBackgroundResource(picId);
		tPic.setText(answer);
		
		AlertDialog bunnyDialog = new AlertDialog.Builder(this)
				.setView(bunnyLayout).show();
		// Auto-dismissed after delayMillis; the task checks isShowing, so a dialog the user
		// already closed is left alone.
		new Handler().postDelayed(new DialogDismissTask(this, bunnyDialog), delayMillis);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super: it asks for confirmation, and only the yes button finishes the
		// activity.
		LayoutInflater factory = getLayoutInflater();
		final View dialogLayout = factory.inflate(R.layout.d_2buttons, null);
		final ImageView yButton = (ImageView) dialogLayout
				.findViewById(R.id.byes);
		final ImageView nButton = (ImageView) dialogLayout
				.findViewById(R.id.bno);
		final AlertDialog twoButtonDialog = new AlertDialog.Builder(this)
				.setView(dialogLayout).show();
		

		yButton.setOnClickListener(new YesClickListener(this, twoButtonDialog));
		nButton.setOnClickListener(new NoClickListener(this, twoButtonDialog));
		
	}
	
	
	private void onLetterPressed(Button choice){
		// Appends the tile's character and disables the tile, so each tile is used once.
		typed += choice.getText();
		choice.setEnabled(false);
		if(layoutMode ==1 || layoutMode ==2)
		choice.setBackgroundResource(R.drawable.xbkgdr_g2);
		else if(layoutMode ==3)
			choice.setBackgroundResource(R.drawable.xbkgdr_g2sml);
		// Rewrites every typed position in the slots, so slot i always shows character i of typed.
		for (int i = 0; i < typed.length(); i++) {
			letterButtons[i].setText(typed.substring(i, i+1));
		}
		// Once every tile is used, the word is checked. A wrong full word changes nothing, and all
		// tiles stay disabled until Clear is pressed.
		if (typed.length() == answerLength) {
			if (typed.equals(answer)) 
			{
				questionIndex++;

				scoreEarned += 10;
				scoreMax += 10;
				disableControls();
				bunnyImage = R.drawable.i_bunnysml;
				if(!bunnyOff){
				showAnswerDialog();
				}
				// The correct answer is logged with its translation, in the same form as
				// answerLog.
				resultLog += answer+"\n"+translation+",,";
				if (questionIndex < 10) {
		            // The next question loads after the dialog's delay; after the tenth,
		            // finishLevel runs at once.
		            new Handler().postDelayed(new NextQuestionTask3(this), delayMillis);
					
				} else {
					finishLevel();
				}
			} 
		}
	}				

	/**
	 * Posted to a Handler so the next question appears only after the answer dialog's delay.
	 */
	static class NextQuestionTask3 implements Runnable {
		private final WriteQuiz2 act;
		NextQuestionTask3(WriteQuiz2 act) { this.act = act; }
		public void run() {
			act.loadQuestion();
			act.resetAnswer();
			act.updateCounter();
		}
	}

	/**
	 * Keeps only the dialog; the activity argument is not stored.
	 */
	static class DialogDismissTask implements Runnable {
		private final AlertDialog dialog;
		DialogDismissTask(WriteQuiz2 act, AlertDialog dialog) { this.dialog = dialog; }
		public void run() { if (dialog.isShowing()) dialog.dismiss(); }
	}

	// The score is already saved; this hands the pictures, words and answers ("???" for a skip) to
	// QuizAnswers, as PicQuiz does for its word mode (quiz3).
	static class ScoreSaveTask implements Runnable {
		private final WriteQuiz2 act;
		private final int percent;
		ScoreSaveTask(WriteQuiz2 act, int percent) { this.act = act; this.percent = percent; }
		public void run() {
			Intent intent = new Intent(act, QuizAnswers.class);
			intent.putExtra(act.getString(R.string.i_score), percent);
			intent.putExtra(act.getString(R.string.i_all_questions), act.picLog);
			intent.putExtra(act.getString(R.string.i_all_corrects), act.answerLog);
			intent.putExtra(act.getString(R.string.i_all_answers), act.resultLog);
			intent.putExtra(act.getString(R.string.i_quiz_type), "quiz3");
			intent.putExtra(act.getString(R.string.i_set_no), act.setNo);
			intent.putExtra(act.getString(R.string.i_xml_file), "no_file");
			intent.putExtra(act.getString(R.string.i_set_name), "no_setname");
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			act.finish();
		}
	}

	/**
	 * Confirms leaving: it dismisses the dialog before finishing, then slides the screen out left
	 * to right, the reverse of the slide used for the results screen.
	 */
	static class YesClickListener implements View.OnClickListener {
		private final WriteQuiz2 act;
		private final AlertDialog dialog;
		YesClickListener(WriteQuiz2 act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Declines leaving and keeps the quiz as it is.
	 */
	static class NoClickListener implements View.OnClickListener {
		private final AlertDialog dialog;
		NoClickListener(WriteQuiz2 act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
