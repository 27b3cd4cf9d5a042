package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Quiz activity that shows shuffled four-choice questions one at a time and adds 10 points per
 * correct answer. After the last answer it stores the best percentage for this set in preferences.
 */
public class BeginnerQuiz2 extends Activity implements View.OnClickListener{
	/**
	 * scoreMax starts at 150 and grows by 10 per answer, so percentages are measured against a
	 * padded total. Example: starting at 0 with 18 of 24 right gives 180*100/(150+240) = 46 with
	 * integer division.
	 */
	private int score=0,totalQuestions = 24, scoreMax=150;
	//score objects
	private ImageView prizeImage,voiceButton;
	ImageView backButton;
	private TextView scoreView;
	private Typeface typeface;
	//quiz format data
	private ArrayList questions;
	/**
	 * answeredCount indexes both questions and soundIds. questionNumber is only the displayed
	 * counter and continues from the QUIZ_COUNT extra.
	 */
	private int setNo,answeredCount=0,questionTotal,questionNumber;
	private boolean allAnswered;
	//question objects
	private TextView questionView;
	private Button buttonA,buttonB,buttonC,buttonD;
	private String questionText, optionA,optionB,optionC,optionD, answer, voiceText;
	/**
	 * Added only to the button text. submitAnswer compares the raw option strings, so the prefix
	 * never affects matching.
	 */
	private String prefix = " \u25B6   ";
	private String scoreKey,language,usesPhonetics,usesVoice;
	private boolean bunnyOff;
	SharedPreferences preferences;
	//settings
	String appLanguage;
	private String speechLanguage;
	private boolean readingEnabled;
	int percent;
	private int bestScore;
	/**
	 * One delay paces the answer dialog, the next question and the result dialog. It drops to 500
	 * when the bunny is off.
	 */
	private long delayMillis=1800;
	//TTS + Sound
	TextToSpeech tts;
	private boolean finished;
	private SoundPool soundPool;
	private int[] soundIds;
	private int sdkVersion;
	String ttsKey;
	
	//initialize views
	private void setupViews(){
		// Reads language further down, so loadQuizData must run before this or language is still
		// null.
		typeface = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.myfont) );
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Example: a 1920px-high screen gives 160px for the voice button and 128px for the prize
		// image.
		int readImgSize = screenHeight/12;
		int smImgSize = screenHeight/15;
		setContentView(R.layout.beg_quiz2);
			questionView = (TextView) findViewById (R.id.tQuestion);
			scoreView = (TextView) findViewById(R.id.tScore);
			prizeImage = (ImageView) findViewById(R.id.iPrize);
			voiceButton = (ImageView) findViewById(R.id.bVoice);
			backButton = (ImageView)findViewById(R.id.bBack);
			buttonA = (Button) findViewById (R.id.A);
			buttonB = (Button) findViewById (R.id.B);
			buttonC = (Button) findViewById (R.id.C);
			buttonD = (Button) findViewById (R.id.D);
			
			//size images because of different device resolutions
			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height=readImgSize;
			voiceButton.getLayoutParams().width=readImgSize;
			
			prizeImage.requestLayout();
			prizeImage.getLayoutParams().height=smImgSize;
			//make prize invisible to start
			prizeImage.setVisibility(View.INVISIBLE);
			
			questionView.setTypeface(typeface);
			scoreView.setTypeface(typeface);
			
			buttonA.setTypeface(typeface);
			buttonB.setTypeface(typeface);
			buttonC.setTypeface(typeface);
			buttonD.setTypeface(typeface);
			backButton.setVisibility(View.INVISIBLE);
			
			//for Persian or Arabic, set answers to right align
			if(language.equals("ar") || language.equals("fa") ){
				buttonA.setGravity(Gravity.RIGHT);
				buttonB.setGravity(Gravity.RIGHT);
				buttonC.setGravity(Gravity.RIGHT);
				buttonD.setGravity(Gravity.RIGHT);
			}
	}
	
	//TTS MAIN TTS
	//for backwards-compatibility
	private void speakText(String mText){
			// QUEUE_FLUSH drops pending speech, so repeated taps restart the phrase instead of
			// queueing it.
			tts.speak(mText, TextToSpeech.QUEUE_FLUSH,null);
	}
	//for API 21 and above
	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void speakTextV21(String mText) {
		//call after first determining API level
		tts.speak(mText, TextToSpeech.QUEUE_FLUSH,null,null);
	}
	//SOUND Pool
	private void loadSounds(){
		// One stream only, so at most one clip plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		// soundIds must already have questionTotal slots. Questions are shuffled before this, so
		// soundIds[i] belongs to questions.get(i).
		for (int i=0;i<questionTotal;i++){
			soundIds[i] = soundPool.load(this, getResources().getIdentifier(((QuizItem) questions.get(i)).getSoundFile(), "raw", getPackageName()), 1);
		}
	}
	
	
	//show answer dialog
	private void showAnswerDialog(boolean gotItRight){
		//inflate custom dialog layout
		LayoutInflater factory = getLayoutInflater();
		final View answerLayout = factory.inflate(R.layout.d_answer2, null);
		ImageView bunny = (ImageView)answerLayout.findViewById(R.id.iBunny);
		TextView tAnswer = (TextView)answerLayout.findViewById(R.id.tAnswer);
		tAnswer.setTypeface(typeface);
		if(gotItRight){
			bunny.setImageResource(R.drawable.i_bunnysml);
		}else{
			bunny.setImageResource(R.drawable.i_bunnysad);
		
		}
		tAnswer.setText(questionText
				+"\n"+ answer);
		//create and show alert dialog with custom layout
		final AlertDialog dialog = new AlertDialog.Builder(this)
			.setView(answerLayout)
			.show();
		//dismiss dialog after the delay
		new Handler().postDelayed(new DialogDismisser(this, dialog), delayMillis);
	}
	
	//method to load the quiz data
	private void loadQuizData(){
		// The same "prefs_string" file holds the settings, the score lists
		// and the server flag.
		preferences = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = preferences.getString(getResources().getString(R.string.sp_keylang), 
				"en");
		String quizType = preferences.getString("QUIZ_TYPE", "0");
		//get bunny off setting
		bunnyOff = preferences.getBoolean("BUNNY_OFF", false);
		appLanguage = getResources().getString(R.string.app_language);
		//to determine if app uses phonetics or not
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		//to determine if app uses voice or TTS
		usesVoice = getResources().getString(R.string.uses_voice);
		//get reading enabled state
		if(usesPhonetics.equals("yes")){
			readingEnabled = preferences.getBoolean(
					getResources().getString(R.string.sp_keyro), false);
		}	

		//reduce delay if bunny turned off
		if(bunnyOff){
			// Shorter wait because no answer dialog is shown.
			delayMillis = 500;
		}
		//get extras
		Bundle extras = getIntent().getExtras();
		// Without extras, setNo, score and questionNumber all stay 0.
		if (extras != null){
			//get set for this activity
			setNo = extras.getInt("SET_NO");
			//get score
			score = extras.getInt("SCORE");
			//get question no
			questionNumber = extras.getInt("QUIZ_COUNT");
		}
		
		//position of the user's language in the item rows
		int languagePosition = AppHelper.getLanguageOffset(4
				, appLanguage,language, usesPhonetics, AppHelper.getLanguageScriptWidth(language));
	
		
		
		//configure speech language
		if(usesPhonetics.equals("no")){
			// Speech uses the app language unless phonetics exist and reading is off, in which
			// case "phn" is passed on.
			speechLanguage=appLanguage;
		}else if(readingEnabled){
			speechLanguage=appLanguage;
		}else{
			speechLanguage="phn";
		}
		
		// Only these two quiz types load questions and set scoreKey.
		if(quizType.equals("quizbeg")){
			//first sets have fewer questions
			if(setNo<2){
				// Only the displayed denominator changes. The quiz ends when questions.size()
				// answers are in.
				totalQuestions=22;
			}
			ArrayList questionList = ItemLoader.loadItems(
					this, R.xml.beg_quiz, "item", 
					getResources().getStringArray(R.array.begsets_en)[setNo], languagePosition);
			// Shuffle before building items and loading sounds so the sound ids follow the
			// shuffled order.
			Collections.shuffle(questionList);
			questionTotal = questionList.size();
			//configure quiz items
			questions=QuizItem.buildQuestions(questionList,speechLanguage,language);
			//get the correct score key
			scoreKey = getResources().getString(R.string.sp_keybegq);
			
		}else if(quizType.equals("quizint")){
			//determine which quiz file to use
			int quizFile;
			// Sets 0–39 come from int_quiz1 and 40 onward from int_quiz2. setNo still indexes the
			// full intsets_en array.
			if(setNo<40){
				quizFile=R.xml.int_quiz1;
			}else{
				quizFile=R.xml.int_quiz2;
			}
			ArrayList questionList = ItemLoader.loadItems(
					this, quizFile, "item", 
					getResources().getStringArray(R.array.intsets_en)[setNo], languagePosition);
			Collections.shuffle(questionList);
			questionTotal = questionList.size();
			//configure quiz items
			questions=QuizItem.buildQuestions(questionList,speechLanguage,language);
			//get the correct score key
			scoreKey = getResources().getString(R.string.sp_keyintq);
		}
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void loadSoundsModern() {
			
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
				    .setUsage(AudioAttributes.USAGE_MEDIA)
	                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
	                .build();
			// One stream only, matching the pre-21 pool.
			soundPool = new SoundPool.Builder()
	                .setAudioAttributes(audioAttributes)
	                .setMaxStreams(1)
	                .build();
			//fills the array of sounds
			
			for (int i=0;i<questionTotal;i++){
				soundIds[i] = soundPool.load(this, getResources().getIdentifier(
					((QuizItem) questions.get(i)).getSoundFile(), "raw", getPackageName()), 1);
				
			}
			
	}

	private void initTts(){
		// Uses the application context so the engine does not hold the activity.
		tts = new TextToSpeech(getApplicationContext(),
			    new TtsInitListener6(this));
	}
	
	//shows the current question in correct format
	final void showQuestion(){
		// submitAnswer has already advanced answeredCount, so this picks the next unanswered
		// question.
		QuizItem question = (QuizItem) questions.get(answeredCount);
		optionA=question.getOption1();
		optionB=question.getOption2();
		optionC=question.getOption3();
		optionD=question.getOption4();
		answer=question.getAnswer();
		voiceText = question.getSoundFile();
		questionText = question.getPrompt();
		//apply new settings to UI
		questionView.setText(questionText);
		buttonA.setText(prefix + optionA);
		buttonB.setText(prefix + optionB);
		buttonC.setText(prefix + optionC);
		buttonD.setText(prefix + optionD);
		//set button background resource back to orange before question shows
		buttonA.setBackgroundResource(R.drawable.xtext_o);
		buttonB.setBackgroundResource(R.drawable.xtext_o);
		buttonC.setBackgroundResource(R.drawable.xtext_o);
		buttonD.setBackgroundResource(R.drawable.xtext_o);
		//set has answered variable to false
		allAnswered=false;
		//count shown question
		++questionNumber;
		// Runs after the increment so the counter shows the question now on screen.
		updateScore();
	}

	//method to update score and bunny
	private void updateScore(){
		// Integer percentage used only to pick the prize icon. Example: 30*100/180 = 16.
		int result=score*100/scoreMax;//%
		int scoreImage = AppHelper.getScoreIcon(result);
		//update UI
		scoreView.setText(""+questionNumber+"/"+totalQuestions+"");
		prizeImage.setImageResource(scoreImage);
	}
	//show instructions
	private void showInstructions(){
		Dialog mDialog = new InstructionDialog(this, 
				R.drawable.inst_mq);
		// Transparent window so only the dialog's own image shows around its content.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.show();
	}

	//set up various listeners
	private void setListeners(){
		voiceButton.setOnClickListener(this);
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	//method to present results
	private void finishQuiz(){
		// Same formula as updateScore. Scores below zero are floored at 0 just below.
		percent = score*100/scoreMax;
		//for negative % reset to zero
		if(percent<0){
			percent=0;
		}
		int scoreImage = AppHelper.getScoreIcon(percent);
		
		//load the best score saved in preferences
		//create preferences object instance
		preferences = getSharedPreferences(
				"prefs_string", MODE_PRIVATE);
		
			String[] currentScores;
			//get best scores from preferences
			currentScores = preferences.getString(scoreKey, "0").split(",");
		// Stored as comma-separated percentages, one per set, indexed by setNo.
		bestScore = Integer.parseInt(currentScores[setNo]);
		ArrayList currentScoresList = 
		        new ArrayList(Arrays.asList(currentScores));
		//if score > best score, then update SP
		if (percent>bestScore){
			bestScore = percent;
				
			// Rebuilt with a trailing comma. String.split drops trailing empty strings, so the
			// list reads back with the same length.
			String updatedScores = "";
			for(int i=0;i<currentScores.length;i++){
				if(i==setNo){
					updatedScores += String.valueOf(bestScore);
				}else if(i!=setNo){
					updatedScores += (String) currentScoresList.get(i);
				}
				updatedScores = updatedScores + ",";
			}
			
			//save updated scores to SP
			Editor spe = preferences.edit();
			spe.putString(scoreKey, updatedScores);
			// commit writes synchronously before the result dialog is scheduled.
			spe.commit();
		}
		//show result dialog after set amount of seconds
		new Handler().postDelayed(new ShowResultRunnable(this,
				scoreImage), 
				delayMillis);
	}
	
	//Show dialog 
	private void showResultDialog(){
		
		String resultTitle, rateText;

		//get resources
		resultTitle = "d_rateapp_"+language;
		// Resource name is built from the language, e.g. "d_rateapp_en". If no such string exists,
		// the id is 0 and getString throws Resources.NotFoundException.
		rateText = getResources().getString(getResources().
				getIdentifier(
				resultTitle, "string",
				getPackageName()));

		//get xml layout from layout inflater
		LayoutInflater factory = getLayoutInflater();
		final View infoLayout = factory.inflate(R.layout.d_quiz,null);
		TextView info = (TextView)infoLayout.findViewById(R.id.tScore);
		info.setTypeface(typeface);
		ImageView menuButton = (ImageView)infoLayout.findViewById(R.id.bMenu);
		ImageView ansButton = (ImageView)infoLayout.findViewById(R.id.bAnswers);
		info.setText(rateText);
		//Create and show alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(infoLayout);
		final AlertDialog dialog = builder.create();
		// The animation must be set on the window before show() to take effect.
		dialog.getWindow().getAttributes().windowAnimations =
				R.style.dialog_animation;
		//Show Dialog
		dialog.show();
		//set onclick listeners
		ansButton.setOnClickListener(new OnAnswersClickListener(this));
		menuButton.setOnClickListener(new OnMenuClickListener(
				this,dialog));
		
	}
	
	//OVERRIDE BACK-PRESSED BUTTON TO ASK YES/NO QUESTION WHILE THE QUIZ IS RUNNING
	@Override
	public void onBackPressed(){
		// While questions remain, back asks for confirmation instead of leaving.
		if(!finished){
			LayoutInflater factory = getLayoutInflater();
			final View exitLayout = factory.inflate(R.layout.d_2buttons,
					null);
			//create dialog
			final AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(exitLayout)
				.show();
			
			//now configure the yes/no buttons
			ImageView yesButton = (ImageView)exitLayout.findViewById(R.id.byes);
			ImageView noButton = (ImageView)exitLayout.findViewById(R.id.bno);
			yesButton.setOnClickListener(new OnYesClickListener
					(this, dialog));
			noButton.setOnClickListener(new OnNoClickListener
					(this, dialog));
		}else{
			// Once finished, set 2 shows the result dialog on back instead of leaving.
			if (setNo==2){
				//show rate app dialog
				showResultDialog();
				
			}else{
				//otherwise go back
				superOnBackPressed();
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}
		}
	
	}
	//needed for usage in dialog
	private void superOnBackPressed(){
		// Gives the listener classes a way to run the default back behaviour without re-entering
		// this override.
		super.onBackPressed();
	}
	
	//method to respond to user's answer
	private void submitAnswer(String choice){
		// Set first so further taps on options or the voice button are ignored until showQuestion
		// clears it.
		allAnswered=true;
		// Incremented before the end check, so after the last answer it equals questions.size().
		++answeredCount;
		if (choice.equals(answer)){
			score=score+10;
			//if bunny is turned on, then show appropriate dialog
			if(!bunnyOff){
				// Show correct answer
				showAnswerDialog(true);
			}
		}else{
			if(!bunnyOff){
				// Show correct answer
				showAnswerDialog(false);
			}
		}
		//raise maximum score
		scoreMax=scoreMax+10;
		//show score + bunny
		updateScore();
		//if this is last of the set then show result
		if(answeredCount < questions.size()){
			// Next question after the same delay the answer dialog stays up.
			new Handler().postDelayed(new NextQuestionRunnable(this), delayMillis);
		}else{
			//disable voice button
			voiceButton.setEnabled(false);
			// Switches onBackPressed from the exit prompt to the post-quiz behaviour.
			finished=true;
			finishQuiz();
		}
	}
	
	//method to detect button clicks
	@Override
    public void onClick(View v){
		// Respond to button clicks
        switch (v.getId()){
        case R.id.bBack:
            onBackPressed();
            break;
        case R.id.bVoice:
        	// Replay works only before the current question is answered.
        	if(!allAnswered){
        		if(usesVoice.equals("no")){
        			if(sdkVersion<Build.VERSION_CODES.LOLLIPOP){
        				speakText(voiceText);
        			}else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP){
        				speakTextV21(voiceText);
        			}
					break;
        		}else{
					// A zero id means no sound was loaded for this question.
					if(soundIds[answeredCount]!=0){
		        		soundPool.play(soundIds[answeredCount], 
								1,1, 0, 0, 1);
					}
				
				}
        	}
			break;
			//quiz time
        case R.id.A:
    		// Guard against a second answer for the same question. The green background is reset
    		// to orange by showQuestion.
    		if (!allAnswered){
    			submitAnswer(optionA);
    			
    			//change button orange into green
	    		buttonA.setBackgroundResource(R.drawable.xtext_g);
    		}
    		break;
        case R.id.B:
    		if (!allAnswered){
    			submitAnswer(optionB);
    			
    			//change button orange into green
	    		buttonB.setBackgroundResource(R.drawable.xtext_g);
    		}
    		break;
        case R.id.C:
    		if (!allAnswered){
    			submitAnswer(optionC);

    			//change button orange into green
	    		buttonC.setBackgroundResource(R.drawable.xtext_g);
    		}
    		break;
        case R.id.D:
    		if (!allAnswered){
    			submitAnswer(optionD);
    			//change button orange into green
	    		buttonD.setBackgroundResource(R.drawable.xtext_g);
    		}
    		break;
        		
        }
	}

	

	

	
	//method to activate when the activity is starting
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//load data from last activity
		loadQuizData();
		
		//get sdk version to determine which api to use with TTS
		sdkVersion = Build.VERSION.SDK_INT;
		
		//detect if using voice & TTS
		if(usesVoice.equals("no")){
			//TTS initiation
			//get tts key
			ttsKey = getResources().getString(R.string.sp_keytts);
			// TTS only when the app has no recorded voice. soundIds then stays null, and onClick
			// reads it only when usesVoice is not "no".
			initTts();
		}else{
			//array for the loaded sound ids
			soundIds = new int[questionTotal];
			//initiate sound pool
			// save the sounds to the sound pools
			if(sdkVersion<Build.VERSION_CODES.LOLLIPOP){
				//method to load sounds from the raw resources
				//for API below 21
				loadSounds();
			}else if(sdkVersion>=Build.VERSION_CODES.LOLLIPOP){
				//method to load sounds for API 21 and above
				loadSoundsModern();
			}
		}
		//show first question+set up views
		setupViews();
		
		// Needs the views from setupViews, so it must come after it.
		showQuestion();
		
		// Listeners are attached only after the first question's options are set.
		setListeners();
		
		//show instructions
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

	// Sets the app language on the engine, as PicQuizC's listener does.
	static class TtsInitListener6 implements TextToSpeech.OnInitListener {
		private final BeginnerQuiz2 act;
		TtsInitListener6(BeginnerQuiz2 act) { this.act = act; }
		public void onInit(int status) {
			if (status != TextToSpeech.SUCCESS) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_nottspackage, Toast.LENGTH_LONG).show();
				act.finish();
			} else if (act.tts.setLanguage(new Locale(act.appLanguage)) < TextToSpeech.LANG_AVAILABLE) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_ttsdata, Toast.LENGTH_LONG).show();
			} else {
				act.preferences.edit().putInt(act.ttsKey, 1).commit();
			}
		}
	}

	static class DialogDismisser implements Runnable {
		private final AlertDialog dialog;
		DialogDismisser(BeginnerQuiz2 act, AlertDialog dialog) { this.dialog = dialog; }
		public void run() { if (dialog.isShowing()) dialog.dismiss(); }
	}

	static class NextQuestionRunnable implements Runnable {
		private final BeginnerQuiz2 act;
		NextQuestionRunnable(BeginnerQuiz2 act) { this.act = act; }
		public void run() { act.showQuestion(); }
	}

	// Shows the final percentage with its icon, and the back button that now leaves the quiz,
	// unless the quiz has been left.
	static class ShowResultRunnable implements Runnable {
		private final BeginnerQuiz2 act;
		private final int scoreIcon;
		ShowResultRunnable(BeginnerQuiz2 act, int scoreIcon) { this.act = act; this.scoreIcon = scoreIcon; }
		public void run() {
			if (act.isFinishing()) return;
			View resultLayout = act.getLayoutInflater().inflate(R.layout.d_answer2, null);
			((ImageView)resultLayout.findViewById(R.id.iBunny)).setImageResource(scoreIcon);
			TextView tAnswer = (TextView)resultLayout.findViewById(R.id.tAnswer);
			tAnswer.setTypeface(act.typeface);
			tAnswer.setText(act.percent + "%");
			new AlertDialog.Builder(act).setView(resultLayout).show();
			act.backButton.setVisibility(View.VISIBLE);
		}
	}

	// Opens the store page of the app, or its web page when no store app is there.
	static class OnAnswersClickListener implements View.OnClickListener {
		private final BeginnerQuiz2 act;
		OnAnswersClickListener(BeginnerQuiz2 act) { this.act = act; }
		public void onClick(View v) {
			try {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + act.getPackageName())));
			}
		}
	}

	static class OnMenuClickListener implements View.OnClickListener {
		private final BeginnerQuiz2 act;
		private final AlertDialog dialog;
		OnMenuClickListener(BeginnerQuiz2 act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.superOnBackPressed();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class OnYesClickListener implements View.OnClickListener {
		private final BeginnerQuiz2 act;
		private final AlertDialog dialog;
		OnYesClickListener(BeginnerQuiz2 act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.superOnBackPressed();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class OnNoClickListener implements View.OnClickListener {
		private final AlertDialog dialog;
		OnNoClickListener(BeginnerQuiz2 act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
