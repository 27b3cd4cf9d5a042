/*
 * Runs a listening quiz over one set of items loaded from an XML resource. onCreate reads the set,
 * then prepares either a text-to-speech engine or a SoundPool of recordings, depending on the
 * uses_voice string. It then builds the views and shows the first question. The shared counter
 * qnCount indexes both items and soundId, and the answered flag locks every button between an
 * answer and the next question. After the last answer, finishRound stores a new best percentage in
 * the "prefs_string" preferences and opens QuizAnswers with ",,"-joined lists of prompts, given
 * answers and correct answers.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Listening quiz: each question plays a word as a recording or as text-to-speech, and the player
 * picks one of four options. Every answer adds 10 to total, and 10 to score when correct. After
 * the last item the percentage goes to the results screen, QuizAnswers.
 */
public class ListenQuiz2 extends Activity implements View.OnClickListener{

	private Button buttonA, buttonB, buttonC, buttonD;
	private ImageView voiceButton;
	private TextView scoreView;
	private String language;
	private String spokenText;
	private String meaning;
	private String setName;
	private int setNo;
	private int bestScore;
	/**
	 * Written by finishRound and read later by its delayed Runnable, so it must be a field and not
	 * a local.
	 */
	int percent;
	/**
	 * Resource id taken from the "XML_FILE" extra; it stays 0 when the intent has no extras.
	 */
	private int xmlFile;

	private SoundPool soundPool;
	private String optionA, optionB,optionC,optionD;
	private String scoreKey; 
	/**
	 * Answer of the question on screen; checkAnswer compares it by string equality with the chosen
	 * option's text.
	 */
	private String correctAnswer="";
	/**
	 * Each entry is followed by ",,", so two answers give "a,,b,,".
	 */
	String correctAnswers ="";
	String givenAnswers="";
	String meanings="";
	/**
	 * Milliseconds the result dialog stays up and the wait before the next question or the results
	 * screen; loadData cuts it to 500 when the dialog is switched off.
	 */
	private long delay=1800;
	private Typeface typeface;	
	private ArrayList items;
	private int sdkVersion;
	private String phoneticsKey;
	String appLanguage;
	private String usesVoice;
	private String usesPhonetics;
	private boolean bunnyOff;
	SharedPreferences prefs;

	/**
	 * Set by the first answer and cleared only by showQuestion, so taps during the delay are
	 * ignored.
	 */
	private boolean answered = false;
	private int score = 0;
	private int total = 0;
	/**
	 * Index of the current question; checkAnswer raises it before scheduling showQuestion, which
	 * reads items at the new index.
	 */
	private int qnCount=0;

	/**
	 * Ten slots, one sound id per question for the first ten items, filled only on the recording
	 * path.
	 */
	private int[] soundId = new int[10];
	/**
	 * Each option label starts with a space, a right-pointing triangle and three spaces.
	 */
	private String optionPrefix = " \u25B6" + "   ";
	String ttsKey;
	TextToSpeech tts;

	private void updateScore() {
		// Shows current score
		scoreView.setText(score + "/" + total);
	}

	/**
	 * QUEUE_FLUSH drops anything still being spoken, so a repeated tap restarts the word.
	 */
	private void speak(String text) {
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
	/**
	 * Shows the prompt and correct answer with a happy or sad image, then closes itself after
	 * delay; the next question is scheduled after the same delay.
	 */
	private void showResultDialog(boolean correct){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_answer2,null);
		ImageView bunny = (ImageView) layout.findViewById(R.id.iBunny);
		TextView answer = (TextView) layout.findViewById(R.id.tAnswer);
		answer.setTypeface(typeface);
		
		if(correct)bunny.setImageResource(R.drawable.i_bunnysml); else bunny.setImageResource(R.drawable.i_bunnysad);
		
		answer.setText(meaning + "\n"+ correctAnswer);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.show();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
        		dialog.dismiss();
            }
        }, delay);

		
	}
	/**
	 * Must run first in onCreate: it sets usesVoice and items, which the sound or speech setup
	 * reads.
	 */
	private void loadData(){

		scoreKey = getResources().getString(R.string.sp_keylq2);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getResources().getString(R.string.sp_keylang) ,"en");
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);

		appLanguage=getResources().getString(R.string.app_language);
		usesVoice=getResources().getString(R.string.uses_voice);
		usesPhonetics= getResources().getString(R.string.uses_phonetics);
		if(bunnyOff) delay=500;
		
		Bundle extras = getIntent().getExtras(); 
		if (extras !=null)
		{ 	
			xmlFile=extras.getInt("XML_FILE");
			setName = extras.getString("SET_NAME");
			// Integer.parseInt throws NumberFormatException if the "SCORE" extra is absent or not
			// a number.
			bestScore=Integer.parseInt(extras.getString("SCORE"));
			setNo = extras.getInt("SET_NO");
		}    

		int languagePosition =AppHelper.getLanguageOffset(3, appLanguage, language , usesPhonetics, AppHelper.getLanguageScriptWidth(language));
		ArrayList all = ItemLoader.loadItems(this, xmlFile, "item", 
				setName, languagePosition);
		
		//add phonetics if needed
		if (appLanguage.equals("ja"))phoneticsKey="phn";
		else if(usesPhonetics.equals("no"))phoneticsKey=appLanguage;
		else phoneticsKey = "phn";

		items= QuizItem.buildQuestions(all, language,phoneticsKey);

		//store all meanings and answers in strings
		for(int i=0;i<items.size();i++){
			// Built once here so QuizAnswers gets every answer and meaning, not only the ones asked.
			meanings=meanings + ((QuizItem)items.get(i)).getPrompt() + ",,";
			correctAnswers=correctAnswers + ((QuizItem)items.get(i)).getAnswer() + ",,";

		}
	}


	/**
	 * Uses the four-argument speak added in API 21, with no parameters and no utterance id.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 

	private void speakApi21(String text)
	{
		tts.speak(text, TextToSpeech.QUEUE_FLUSH,  null, null); 
	}

	/**
	 * With one stream allowed, starting a new sound stops the one still playing.
	 */
	private void loadSoundsLegacy(){

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		for(int i=0;i<10;i++){
			// The raw resource is looked up by the item's sound file name; getIdentifier returns 0
			// when no such resource exists.
			soundId[i] = soundPool.load(this, 
					getResources().getIdentifier(((QuizItem)items.get(i)).getSoundFile(), "raw", 
							getPackageName()),
							1);
		}
	}

	/**
	 * Locks input, scores and records the answer, adds 10 to total, then either schedules the next
	 * question or ends the round.
	 */
	private void checkAnswer(String answer)
	{
		answered=true;
		voiceButton.setBackgroundResource(R.drawable.xicon_g);
		qnCount++;

		if(answer.equals(correctAnswer)){
			score +=10;
			if(bunnyOff==false)showResultDialog(true);
		} 
		else{
			if(bunnyOff==false)showResultDialog(false);
		}

		//record the given answer
		givenAnswers=givenAnswers + answer + ",,"; 

		total +=10;
		updateScore();

		// With 10 items, the tenth answer makes qnCount 10, which is not below 10, so the round
		// ends.
		if (qnCount < items.size())
		{ 
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showQuestion();			
				}
			}, delay);

		} 
		else {

			// No question follows, so the voice button stops taking taps.
			voiceButton.setEnabled(false);
			finishRound();
		}  
	}

	/**
	 * Same loading as loadSoundsLegacy, but it builds the pool with AudioAttributes marked as
	 * speech media.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	private void loadSounds(){

		//Version 21 and above
		//API 21 uses AudioAttributes and SoundPool.Builder() instead of the older constructor
		SoundPool pool;

		AudioAttributes attr= new AudioAttributes.Builder().
				setUsage(AudioAttributes.USAGE_MEDIA).
				setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
		pool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1).build();

		for(int i=0;i<10;i++){

			soundId[i] = pool.load(this, 
					getResources().getIdentifier(((QuizItem)items.get(i)).getSoundFile(), "raw", 
							getPackageName()),
							1);
		}
		soundPool=pool;
	}
	private void initTts(){

		tts = new TextToSpeech(getApplicationContext(), new ttsinitlistener2(this));
	}
	/**
	 * The voice button is made square at a tenth of the screen height, so a 1920 px tall screen
	 * gives 192 px.
	 */
	private void initViews(){

		typeface = Typeface.createFromAsset(getAssets(),  getResources().getString(R.string.myfont));

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int screenHeight = metrics.heightPixels;
		int imageHeight = screenHeight/10;

		setContentView(R.layout.listening);

		scoreView = (TextView) findViewById(R.id.tScore);
		voiceButton = (ImageView) findViewById(R.id.bVoice);
		buttonA = (Button) findViewById(R.id.A);
		buttonB = (Button) findViewById(R.id.B);
		buttonC = (Button) findViewById(R.id.C);
		buttonD = (Button) findViewById(R.id.D);

		voiceButton.requestLayout();

		voiceButton.getLayoutParams().height=imageHeight;
		voiceButton.getLayoutParams().width=imageHeight;

		scoreView.setTypeface(typeface);
		buttonA.setTypeface(typeface);
		buttonB.setTypeface(typeface);
		buttonC.setTypeface(typeface);
		buttonD.setTypeface(typeface);
		
	}
	/**
	 * Loads the item at qnCount into the option fields and buttons, restores the unanswered
	 * backgrounds and reopens input; the word is played only when the voice button is tapped.
	 */
	final void showQuestion() {
		QuizItem item = (QuizItem) items.get(qnCount);

		optionA = item.getOption1();
		optionB = item.getOption2();
		optionC = item.getOption3();
		optionD = item.getOption4();
		correctAnswer=item.getAnswer();
		meaning = item.getPrompt();
		spokenText = item.getSoundFile();

		buttonA.setText(optionPrefix + optionA);
		buttonB.setText(optionPrefix + optionB);
		buttonC.setText(optionPrefix + optionC);
		buttonD.setText(optionPrefix + optionD);

		buttonA.setBackgroundResource(R.drawable.xtext_o);
		buttonB.setBackgroundResource(R.drawable.xtext_o);
		buttonC.setBackgroundResource(R.drawable.xtext_o);
		buttonD.setBackgroundResource(R.drawable.xtext_o);
		voiceButton.setBackgroundResource(R.drawable.xicon_os);

		answered = false;
		
	}
	private void showInstructions(){
		InstructionDialog dialog = new InstructionDialog(this,R.drawable.inst_lq);
		// A transparent window background leaves only the instruction image visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	private void setListeners(){

		voiceButton.setOnClickListener(this);
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
	}

	/**
	 * Computes the percentage, stores it if it beats the set's best, and opens QuizAnswers after
	 * delay.
	 */
	private void finishRound(){

		// total is at least 10 here, since only checkAnswer calls this after adding 10; a score of
		// 70 over 100 gives 70.
		percent=(score*100)/total;
		if(percent<0)percent=0;

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String readScore = prefs.getString(scoreKey,getResources().getString(R.string.set_scores));
		// Best scores are one comma-separated entry per set, indexed by setNo; with no stored
		// value this is R.string.set_scores.
		String[] bestScores=readScore.split(","); 
		ArrayList bestScoresA = new ArrayList(Arrays.asList(bestScores));

		// Compares against the best score passed in the intent, not the stored list.
		if(percent>bestScore){
			//update score for this set if new one is higher
			bestScore = percent;
			readScore ="";
			// Rebuilds the list with this set's slot replaced; "40,70,0" with setNo 1 and percent
			// 80 becomes "40,80,0,".
			for (int j=0;j<bestScores.length;j++){
				if (j==setNo)readScore=readScore+String.valueOf(bestScore) + ",";
				else{
					if(j!=setNo)readScore=readScore+bestScoresA.get(j).toString()+ ",";
				} 
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoreKey,readScore);
			editor.commit();
		}
		// QuizAnswers opens only after delay so the last answer's dialog can be seen, and not once
		// the quiz has been left.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(getBaseContext(),QuizAnswers.class);
				Bundle extras = new Bundle();
				extras.putInt(getString(R.string.i_score),percent);
				extras.putString(getString(R.string.i_set_name),setName);
				// The quiz type is always "quiz1", whatever the set.
				extras.putString(getString(R.string.i_quiz_type),"quiz1");
				// Sends the resource entry name rather than the numeric id.
				extras.putString(getString(R.string.i_xml_file),getResources().getResourceEntryName(xmlFile));
				extras.putInt(getString(R.string.i_set_no),setNo);
				extras.putString(getString(R.string.i_all_questions),meanings);
				extras.putString(getString(R.string.i_all_answers),givenAnswers);
				extras.putString(getString(R.string.i_all_corrects),correctAnswers);
				intent.putExtras(extras);                   
				if(!isFinishing())startActivity(intent);

			}
		}, delay);
	}

	/**
	 * Back asks for confirmation instead of leaving at once; yes finishes the quiz and no only
	 * closes the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_2buttons, null);

		ImageView byes = (ImageView) layout.findViewById(R.id.byes);
		ImageView bno = (ImageView) layout.findViewById(R.id.bno);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		final AlertDialog dialog = builder.show();

		byes.setOnClickListener(new ExitYesListener2(this, dialog));
		bno.setOnClickListener(new  ExitNoListener2(this, dialog));

	}
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		// Speaks the prompt text when the app has no recordings, otherwise plays the loaded sound
		// for the current question.
		case R.id.bVoice:
			//check if pressed before moving to next question
			if(!answered){
			if(usesVoice.equals("no")){
				if(sdkVersion<Build.VERSION_CODES.LOLLIPOP)speak(spokenText);
				else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP)speakApi21(spokenText);
			}
			else {
				//play sound recording - only if a sound file was loaded (not zero)
				if(soundId[qnCount]!=0) 
				{
					soundPool.play(soundId[qnCount], 
							1f,
							1f,
							0, //priority - not used
							0, //loop 
							1f); //playback rate
				}
			}
			}
			break;
		// The chosen button is highlighted after checking; showQuestion restores its look for the
		// next item.
		case R.id.A:
			//check if pressed before moving to next question
			if(!answered){
			checkAnswer(optionA);
			buttonA.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.B:
			if(!answered){
			checkAnswer(optionB);
			buttonB.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.C:
			if(!answered){
			checkAnswer(optionC);
			buttonC.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.D:
			if(!answered){
			checkAnswer(optionD);
			buttonD.setBackgroundResource(R.drawable.xtext_g);
			}
			break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadData();
		// Kept in a field because onClick also branches on it.
		sdkVersion = Build.VERSION.SDK_INT;
		if(usesVoice.equals("no")) {
			ttsKey = getResources().getString(R.string.sp_keytts);
			initTts();
		}
		else{
			if(sdkVersion<Build.VERSION_CODES.LOLLIPOP)loadSoundsLegacy();
			else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP)loadSounds();
		}
		// Views must exist before showQuestion and setListeners touch the buttons.
		initViews();
		showQuestion();
		setListeners();
		updateScore();
		showInstructions();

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

	/**
	 * Sets the app language on the engine once it is ready, or asks for its data when missing.
	 */
	static class ttsinitlistener2 implements TextToSpeech.OnInitListener {
		private ListenQuiz2 quiz;

		ttsinitlistener2(ListenQuiz2 quiz) {
			this.quiz = quiz;
		}

		/**
		 * Uses the French, German or Italian constants, otherwise builds the locale from the app
		 * language and ttsKey. When the data is missing or the language is unsupported, it opens
		 * the engine's install screen. Otherwise it speaks at normal pitch and 0.8 speed.
		 */
		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				Locale locale;
				if (quiz.appLanguage.equals("fr")) locale = Locale.FRENCH;
				else if (quiz.appLanguage.equals("de")) locale = Locale.GERMAN;
				else if (quiz.appLanguage.equals("it")) locale = Locale.ITALIAN;
				else locale = new Locale(quiz.appLanguage, quiz.ttsKey);
				int result = quiz.tts.setLanguage(locale);
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					quiz.startActivity(installIntent);
				} else {
					quiz.tts.setPitch(1f);
					quiz.tts.setSpeechRate(0.8f);
				}
			}
		}
	}

	/**
	 * Leaves the quiz, with the same slide as the other screens use going back.
	 */
	static class ExitYesListener2 implements View.OnClickListener {
		private ListenQuiz2 quiz;
		private AlertDialog dialog;

		ExitYesListener2(ListenQuiz2 quiz, AlertDialog dialog) {
			this.quiz = quiz;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			quiz.finish();
			// Called after finish so the slide replaces the default exit animation.
			quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Only closes the confirmation dialog; the quiz carries on.
	 */
	static class ExitNoListener2 implements View.OnClickListener {
		private AlertDialog dialog;

		ExitNoListener2(ListenQuiz2 quiz, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
