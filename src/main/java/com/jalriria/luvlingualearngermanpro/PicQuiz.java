/*
 * Runs one eight-question vocabulary quiz in one of six modes stored in shared preferences. Modes
 * A to D show a word and four pictures, and modes E and F show one picture and four word buttons.
 * loadSettings fixes the mode, delays and shuffled items, setupViews builds the matching layout,
 * and onCreate shows the first question. Each tap goes through onClick to onPicAnswered or
 * onWordAnswered, which score it, append to three logs, grow the score bar and post the next
 * question. After the eighth answer, saveScoreAndClose stores the percentage and onBackPressed
 * leads to openQuizAnswers, which hands everything to QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PicQuiz extends Activity implements View.OnClickListener{
	
	
	//Overall variables:
	private int maxScore = 80;
	/**
	 * maxColumns sets both the number of questions and the number of score-bar steps; maxScore of
	 * 80 equals eight questions at 10 points each, so the two must change together.
	 */
	private int maxColumns = 8;
	private int questionTotal = maxColumns;
	/**
	 * shortDelay spaces answers from the next question and closes the answer dialog; longDelay
	 * delays the results screen. Every assignment keeps longDelay 100 ms above shortDelay.
	 */
	private long shortDelay = 1800L, longDelay = 1900L;
	private int setNo, questionIndex, score, correctOption, scorePercent;
	private int soundLoadCount, sdkVersion, largePicSize, smallPicSize, dialogImageSize;
	private int bunnyResource, progressWidth, scoreBarWidth, barUnit, barOffset;
	/**
	 * Sound ids indexed by question position; 0 marks an item whose sound name matched no raw
	 * resource.
	 */
	private int[] soundIds = new int[maxColumns];
	/**
	 * loadSettings sets at most one mode flag, from the stored quiz type letter.
	 */
	private boolean modeA, modeC, modeD, modeE, modeF, modeB, finished, soundReady;
	/**
	 * When showAnswers is true the answer dialog is skipped and delays are shorter; answerLocked
	 * blocks taps on word buttons between an answer and the next question.
	 */
	private boolean usesPhonetics, answerLocked, showAnswers, backDisabled, largeText;
	private Typeface typeface;
	private String appLanguage, usesPhoneticsText, correctPic, questionText, answerText;
	private String scoreExtraKey, quizTypeKey, setNoKey, xmlFileKey, showAnswersKey, scoreLabel;
	private String setNameKey, quizTypeValue, scoreKeyName, premiumValue, langCode;
	/**
	 * Logs passed to QuizAnswers, each entry ending in ",,"; the picN names hold the drawable name
	 * now on each picture so a tap can log which one was chosen.
	 */
	private String correctLog="", answerLog="", questionLog="", pic1Name="",pic2Name="",pic3Name="",pic4Name="";
	private ArrayList<HashMap<String, String>> questions;
	private SoundPool soundPool;
	private AlertDialog dialog, toastDialog, backDialog, instructionDialog, answerDialog;
	SharedPreferences prefs;
	
	// Removes every space character from the string.
	private String stripSpaces(String s){
		// Walks the string one character at a time and keeps every character that is not a space,
		// so "ice cream" becomes "icecream"; an empty string returns an empty result.
		String result="";
		for(int x=0; x<s.length(); x++){
			if(!(s.substring(x,x+1).equals(" "))){
				result = result + s.substring(x,x+1);
			}
		}
		return result;
	}
	
	/**
	 * Must run before setupViews, which relies on the mode flags and largeText set here.
	 */
	private void loadSettings() {
		scoreExtraKey = getString(R.string.i_score); 
		quizTypeKey = getString(R.string.i_quiz_type); 
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		showAnswersKey = getString(R.string.sp_keypo);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		int script = AppHelper.getLanguageScriptWidth(langCode);
		quizTypeValue = prefs.getString(quizTypeKey, "0");
		// Any other stored value, such as the default "0", leaves every mode flag false.
		if(quizTypeValue.equals("A")){modeA = true; } 
		else if(quizTypeValue.equals("C")){modeC = true;} 
		else if(quizTypeValue.equals("D")){modeD = true;} 
		else if(quizTypeValue.equals("B")){modeB = true;} 
		else if(quizTypeValue.equals("E")){modeE = true;} 
		else if(quizTypeValue.equals("F")){modeF = true;} 
		// The key name is itself read from preferences; it names the entry the score string is
		// saved under.
		scoreKeyName = prefs.getString(getString(R.string.key_qs), "0");
		showAnswers = prefs.getBoolean(showAnswersKey, false);
		appLanguage = getString(R.string.app_language); 
		usesPhoneticsText = getString(R.string.uses_phonetics);
		if(getString(R.string.uses_phonetics).equals("yes")){
			usesPhonetics = true;
		}
		premiumValue = getString(R.string.is_premium);
		// A resource value other than "no" is used as is; otherwise the stored preference decides.
		if(premiumValue.equals("no")){
			premiumValue = prefs.getString(getString(R.string.i_premium), "no");
		}
		if(showAnswers){ shortDelay = 500L; longDelay = 600L; } 
		// Builds the resource name from the language code, so langCode "de" reads the string named
		// "score_de".
		scoreLabel = getString(getResources().getIdentifier("score_"+langCode, "string", getPackageName()));
		Bundle extras = getIntent().getExtras();
	    // Without extras the first set, 0, is used.
	    if(extras != null){
	    	setNo = extras.getInt(setNoKey);
	    } else {
	    	setNo = 0;
	    }
		String gameSetName = XmlItemLoader.getGameSetName(setNo, script);
		int offset = AppHelper.getLanguageOffset(3, appLanguage, langCode, usesPhoneticsText, script);
		questions = XmlItemLoader.loadItemsByTagFourAttrs(this, gameSetName, getResources().getStringArray(R.array.quiz_x)[setNo], offset);
		// Shuffling fixes the question order for the whole run; the first eight items are both the
		// questions asked and the pool of wrong options.
		Collections.shuffle(questions);
	}
	
	private void onPicAnswered(int option, String pic){
		// Incremented first so the delayed showPicQuestion reads the next item and the end check
		// counts this answer.
		questionIndex ++;
		if(modeA || modeC || modeD){
			hearHintButton.setBackgroundResource(R.drawable.xcircle_g3);
			hearHintButton.setEnabled(false);
		}
		// Pictures stay off during the delay so a second tap cannot score again; showPicQuestion
		// enables them.
		pic1.setEnabled(false);
		pic2.setEnabled(false);
		pic3.setEnabled(false);
		pic4.setEnabled(false);
		if(option == correctOption){
			bunnyResource = R.drawable.i_bunnysml;
			score +=10;
		} else {
			bunnyResource = R.drawable.i_bunnysad;
		}
		if(!(showAnswers)){
			// The dialog still sees this question's correctPic and texts, because the next
			// question loads only after the delay.
			showAnswerDialog();
		}
		// In picture modes a question entry holds question and answer text on two lines, while
		// correctLog and answerLog get drawable names.
		questionLog = questionLog + questionText + "\n" + answerText + ",,";
		correctLog = correctLog + correctPic + ",,";
		answerLog = answerLog + pic + ",,";
		// One barUnit per answer, so after eight answers progressWidth is 8 times barUnit.
		progressWidth += barUnit;
		updateScoreBar();
		if(questionIndex < questionTotal){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showPicQuestion();
				}
			},shortDelay);
		} else {
			if(modeA || modeC || modeD){
				hearHintButton.setEnabled(false);
			}
			saveScoreAndClose();
		}
	}
	
	private void showPicOptions(String a, String b, String c, String d){
		// getIdentifier yields 0 when no drawable has that name.
		pic1.setBackgroundResource(getResources().getIdentifier(a, "drawable", getPackageName()));
		pic2.setBackgroundResource(getResources().getIdentifier(b, "drawable", getPackageName()));
		pic3.setBackgroundResource(getResources().getIdentifier(c, "drawable", getPackageName()));
		pic4.setBackgroundResource(getResources().getIdentifier(d, "drawable", getPackageName()));
		// Kept so onClick can pass the tapped picture's name to onPicAnswered.
		pic1Name = a;
		pic2Name = b;
		pic3Name = c;
		pic4Name = d;
	}
	
	/**
	 * Sizes are fractions of the screen: on 1920 by 1080 pixels, answer pictures are 441, the hint
	 * button 288, large pictures 576, the popup icon 192, dialog buttons 270 and the bar 128 high.
	 */
	private void setupViews() {
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int h = metrics.heightPixels;
		int w = metrics.widthPixels;
		int secSmlPic = (h * 23)/100;
		int smlPic = (h * 15)/100;
		largePicSize = (h * 30)/100;
		dialogImageSize = w/4;
		int iconSize = h/10;
		int scoreBarHeight = h/15; 	
		// For width 1080, barUnit is 360/8 = 45 and barOffset 80, so scoreBarWidth is 440; for
		// width 720 it is 30, 40 and 280.
		barUnit= ((w/3)/maxColumns)*1;	
		if(w < 800){
			barOffset = 40;
		} else {
			barOffset = 80;
		}
		scoreBarWidth = barUnit * maxColumns + barOffset; 
		//Layout and viewsetup according to mode:
		if(modeA || modeC || modeD){
			// Only this layout has the hint button; the mode B layout lacks it, and the E/F layout
			// binds picImage and the buttons instead of the pictures, leaving unbound fields null.
			this.setContentView(R.layout.quiz_pic_a);
			popupButton = (ImageView)findViewById(R.id.bPopup);
			hearHintButton = (ImageView)findViewById(R.id.bhearhint);
			wordText = (TextView)findViewById(R.id.tWord);
			pic1 = (ImageView)findViewById(R.id.bPic1);
			pic2 = (ImageView)findViewById(R.id.bPic2);
			pic3 = (ImageView)findViewById(R.id.bPic3);
			pic4 = (ImageView)findViewById(R.id.bPic4);
		} else if(modeB){
			this.setContentView(R.layout.quiz_pic_b);
			popupButton = (ImageView)findViewById(R.id.bPopup);
			wordText = (TextView)findViewById(R.id.tWord);
			pic1 = (ImageView)findViewById(R.id.bPic1);
			pic2 = (ImageView)findViewById(R.id.bPic2);
			pic3 = (ImageView)findViewById(R.id.bPic3);
			pic4 = (ImageView)findViewById(R.id.bPic4);
		} else if(modeE || modeF){
			this.setContentView(R.layout.quiz_pic_c);
			popupButton = (ImageView)findViewById(R.id.bPopup);
			picImage = (ImageView)findViewById(R.id.iPic);
			buttonA = (Button)findViewById(R.id.buttonA);
			buttonB = (Button)findViewById(R.id.buttonB);				
			buttonC = (Button)findViewById(R.id.buttonC);				
			buttonD = (Button)findViewById(R.id.buttonD);	
		}
		// Score bar views:
		RelativeLayout scorebar = (RelativeLayout)findViewById(R.id.rScoreBar);
		scoreText = (TextView)scorebar.findViewById(R.id.tScoreText);
		totalBar = (TextView)scorebar.findViewById(R.id.tTotal);
		backgroundBar = (TextView)scorebar.findViewById(R.id.tBkgd);
		// Score bar configuration:
		scorebar.getLayoutParams().width = scoreBarWidth + 4;
		scorebar.getLayoutParams().height =  scoreBarHeight + 4;
		scoreText.setHeight(scoreBarHeight);
		totalBar.setHeight(scoreBarHeight);
		backgroundBar.setHeight(scoreBarHeight);
		// Draws an empty bar and score 0 before the first question.
		updateScoreBar();
		if(showAnswers){
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		popupButton.requestLayout();
		popupButton.getLayoutParams().height = iconSize;
		popupButton.getLayoutParams().width = iconSize;
		// Text sizes and typefaces.
		if(modeA || modeC || modeD || modeB){
			// Word text and all four answer pictures exist only in modes A to D; each picture is
			// set to 23% of screen height.
			if(largeText == false){
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			} else {
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			}
			wordText.setTypeface(typeface);
			pic1.requestLayout();
			pic1.getLayoutParams().height = secSmlPic;
			pic1.getLayoutParams().width = secSmlPic;
			pic2.requestLayout();
			pic2.getLayoutParams().height = secSmlPic;
			pic2.getLayoutParams().width = secSmlPic;
			pic3.requestLayout();
			pic3.getLayoutParams().height = secSmlPic;
			pic3.getLayoutParams().width = secSmlPic;
			pic4.requestLayout();
			pic4.getLayoutParams().height = secSmlPic;
			pic4.getLayoutParams().width = secSmlPic;
		}
		if(modeA || modeC || modeD){
			// Starts disabled; onSoundLoaded enables it once sounds have loaded.
			hearHintButton.requestLayout();
			hearHintButton.getLayoutParams().height = smlPic;
			hearHintButton.getLayoutParams().width = smlPic;
			hearHintButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
			hearHintButton.setEnabled(false);
		}
		// Text boxes for Q and/or A:
		if(modeA){
			// In mode A the word is hidden, leaving only the pictures and the hint sound.
			wordText.setVisibility(View.INVISIBLE);
		}
		if(modeE || modeF){
			picImage.requestLayout();
			picImage.getLayoutParams().height = largePicSize;
			picImage.getLayoutParams().width = largePicSize;
			buttonA.setTypeface(typeface);
			buttonB.setTypeface(typeface);
			buttonC.setTypeface(typeface);
			buttonD.setTypeface(typeface);
			if(largeText == false){
				buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
				buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
				buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
				buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			} else {
				buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
				buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
				buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
				buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			}
		}
		if(modeF){
			// In mode F with app language "fa", button labels are right-aligned.
			if(appLanguage.equals("fa")){
				buttonA.setGravity(Gravity.RIGHT);
				buttonB.setGravity(Gravity.RIGHT);
				buttonC.setGravity(Gravity.RIGHT);
				buttonD.setGravity(Gravity.RIGHT);
			}
		}
	}
	
	private void onWordAnswered(String buttonText){
		// Drops the five-character prefix that showWordQuestion puts before each label, leaving
		// the option text to compare with correctPic.
		String chosenAnswer = buttonText.substring(5);
		// Set before anything else; showWordQuestion clears it, so taps on the still-enabled
		// buttons are ignored in between.
		answerLocked = true;
		questionIndex ++;
		if(chosenAnswer.equals(correctPic)){
			score +=10;
			bunnyResource = R.drawable.i_bunnysml;
			// A right answer is logged with answerText on a second line; a wrong one is logged as
			// the bare chosen text.
			answerLog = answerLog + correctPic + "\n" + answerText + ",,";
		} else {
			bunnyResource = R.drawable.i_bunnysad;
			answerLog = answerLog + chosenAnswer + ",,";
		}
		if(!(showAnswers)){
			showAnswerDialog();
		}
		correctLog = correctLog + correctPic + "\n" + answerText + ",,";
		// In word modes questionText is the space-free picture name.
		questionLog = questionLog + questionText + ",,";
		progressWidth += barUnit;
		updateScoreBar();
		if(questionIndex < questionTotal){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showWordQuestion();
				}
			},shortDelay);
		} else {
			saveScoreAndClose();
		}
	}
	
	/**
	 * With barUnit 45 and barOffset 80, no answers give 0 px, one answer 80 + 45 = 125, and eight
	 * answers 80 + 360 = 440, the full scoreBarWidth; the offset appears with the first answer.
	 */
	private void updateScoreBar(){
		backgroundBar.setWidth(scoreBarWidth);
		if(progressWidth == 0){
			totalBar.setWidth(0);
		} else if(progressWidth == scoreBarWidth){
				totalBar.setWidth(scoreBarWidth);
		} else {
			totalBar.setWidth(barOffset + progressWidth);
		}
		// For example the label followed by "30" after three right answers.
		scoreText.setText(scoreLabel + String.valueOf(score));
	}
	
	// Set up sound pool, depending on the device's API level:
	private void initSoundPoolLegacy() {
		// Pre-Lollipop constructor: one stream on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Registered before loadSounds so every completion reaches onSoundLoaded.
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds(); 
	}
	/**
	 * Lollipop and later build the same single-stream pool through the builder, tagged as speech
	 * media.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolModern() {
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)								 
				.setMaxStreams(1)
				.build();
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds(); 
	}
	private void loadSounds(){
		// Loads the "sf" sound of each of the first eight shuffled items, so soundIds[i] lines up
		// with question i.
		for(int i=0; i<questionTotal; i++){
			if(questions.size() > 0){
				if(getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()) != 0){
					soundIds[i] = (soundPool.load(this, getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()), 1));
				}
			}
		}
	}
	private void onSoundLoaded(){
		// Counts every load completion whatever its status; the hint turns on after the second,
		// not after all eight.
		soundLoadCount++;
		if(soundLoadCount == 2){
			soundReady = true;
			// Only modes A, C and D build a pool, and only their layout has this button.
			hearHintButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			hearHintButton.setEnabled(true);
		}
	}
	
	private void showPicQuestion() {
		// Modes A, B and C ask the app-language word and answer in langCode, with the phonetic
		// line first when usesPhonetics; mode D asks the phonetic form and answers with
		// app-language and langCode lines.
		if(modeA || modeC){
			questionText = questions.get(questionIndex).get(appLanguage);
			if(usesPhonetics == false){
				answerText = questions.get(questionIndex).get(langCode);
			} else {
				answerText = questions.get(questionIndex).get("ph") + "\n" + questions.get(questionIndex).get(langCode);
			}
		} else if(modeD){
			questionText = questions.get(questionIndex).get("ph");
			answerText = questions.get(questionIndex).get(appLanguage) + "\n" + questions.get(questionIndex).get(langCode);
		} else if(modeB){
			questionText = questions.get(questionIndex).get(appLanguage);
			if(usesPhonetics == false){
				answerText = questions.get(questionIndex).get(langCode);
			} else {
				answerText = questions.get(questionIndex).get("ph") + "\n" + questions.get(questionIndex).get(langCode);
			}
		}
		// Collects the picture names of the first eight items and removes the current one; as
		// questionIndex is below 8 it is always in the list, leaving seven to shuffle and draw
		// three from.
		ArrayList<String> options = new ArrayList<String>();
		for(int i=0; i<questionTotal; i++){
			options.add(questions.get(i).get("pc"));
		}
		String picName = questions.get(questionIndex).get("pc");
		options.remove(picName);
		Collections.shuffle(options);
		// Stripped after the removal, so the removal compares raw names.
		picName = stripSpaces(picName);
		correctPic = picName;
		String option1 = stripSpaces(options.get(0));
		String option2 = stripSpaces(options.get(1));
		String option3 = stripSpaces(options.get(2));
		Random random = new Random();
		// Picks the right answer's slot and rotates the others: i = 3 puts option2, option3, the
		// answer and option1 on pictures 1 to 4 and records 3 for onPicAnswered.
		int i = random.nextInt(4) + 1;
		if(i == 1){
			showPicOptions(picName, option1, option2, option3);
			correctOption = 1;
		} else if(i == 2){
			showPicOptions(option3, picName, option1, option2);
			correctOption = 2;
		} else if(i == 3){
			showPicOptions(option2, option3, picName, option1);
			correctOption = 3;
		} else if(i == 4){
			showPicOptions(option1, option2, option3, picName);
			correctOption = 4;
		}
		wordText.setText(questionText);
		if(modeA || modeC || modeD){
			// Until sounds have loaded the hint stays off; onSoundLoaded turns it on later.
			if(soundReady){
				hearHintButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
				hearHintButton.setEnabled(true);
			}
		}
		pic1.setEnabled(true);
		pic2.setEnabled(true);
		pic3.setEnabled(true);
		pic4.setEnabled(true);
	}
	
	private void showWordQuestion(){
		String picName = questions.get(questionIndex).get("pc");
		// Mode E answers in langCode, or app language over langCode with phonetics; mode F answers
		// with phonetic over langCode.
		if(modeE){
			if(usesPhonetics == false){
				answerText = questions.get(questionIndex).get(langCode);
			} else {
				answerText = questions.get(questionIndex).get(appLanguage) + "\n" + questions.get(questionIndex).get(langCode);
			}
		} else {
			answerText = questions.get(questionIndex).get("ph") + "\n" + questions.get(questionIndex).get(langCode);
		}
		// questionText becomes the space-free picture name, used as drawable name, log entry and
		// answer dialog picture.
		questionText = "";
		for(int i=0; i<picName.length(); i++){ // strip spaces from the picture name
			if(!(picName.substring(i,i+1).equals(" "))){
				questionText = questionText + picName.substring(i,i+1);
			}
		}
		picImage.setBackgroundResource(getResources().getIdentifier(questionText, "drawable", getPackageName()));
		ArrayList<String> options = new ArrayList<String>();
		// Option texts: mode E uses app-language text, or the phonetic form with usesPhonetics;
		// mode F uses app-language text; correctPic holds the right text.
		if(modeE){
			for(int i=0; i<questionTotal; i++){
				if(usesPhonetics == false){
					options.add(questions.get(i).get(appLanguage));
				} else {
					options.add(questions.get(i).get("ph"));
				}
			}
			if(usesPhonetics == false){
				correctPic = questions.get(questionIndex).get(appLanguage);
			} else {
				correctPic = questions.get(questionIndex).get("ph");
			}
		} else {
			for(int i=0; i<questionTotal; i++){
				options.add(questions.get(i).get(appLanguage));
			}
			correctPic = questions.get(questionIndex).get(appLanguage);
		}
		// Removes one copy, leaving seven wrong texts, four of which fill the buttons.
		options.remove(correctPic);
		Collections.shuffle(options);
		// All four buttons get wrong texts first, then one random button is overwritten with the
		// right one; the label prefix is five characters, matching substring(5) in onWordAnswered.
		buttonA.setText(" \u25B6   " + options.get(0));
		buttonB.setText(" \u25B6   " + options.get(1));
		buttonC.setText(" \u25B6   " + options.get(2));
		buttonD.setText(" \u25B6   " + options.get(3));
		Random random = new Random();
		int i = random.nextInt(4) + 1;
		if(i == 1){
			buttonA.setText(" \u25B6   " + correctPic);
		} else if(i == 2){
			buttonB.setText(" \u25B6   " + correctPic);
		} else if(i == 3){
			buttonC.setText(" \u25B6   " + correctPic);
		} else if(i == 4){
			buttonD.setText(" \u25B6   " + correctPic);
		}
		// Clears the pressed background from the last answer and unlocks taps.
		buttonA.setBackgroundResource(R.drawable.xbox_o6);
		buttonB.setBackgroundResource(R.drawable.xbox_o6);
		buttonC.setBackgroundResource(R.drawable.xbox_o6);
		buttonD.setBackgroundResource(R.drawable.xbox_o6);
		answerLocked = false;
	}
	
	// Dialogs:
	private void showInstructionDialog () {
		// Modes A, C and D choose their instruction image by app language.
		View dialogView = getLayoutInflater().inflate(R.layout.d_1button, null);
		ImageView instPic = (ImageView)dialogView.findViewById(R.id.iPic);
		ImageView okButton = (ImageView)dialogView.findViewById(R.id.iButton);		
		if(modeA || modeC || modeD){
			instPic.setBackgroundResource(getResources().getIdentifier("inst_bq1_"+appLanguage, "drawable", getPackageName()));
		} else if(modeB){
			instPic.setBackgroundResource(R.drawable.inst_pqb);
		} else if(modeE || modeF){
			instPic.setBackgroundResource(R.drawable.inst_pqc);
		}
		okButton.requestLayout();
		okButton.getLayoutParams().height = dialogImageSize;
		okButton.getLayoutParams().width = dialogImageSize;
		// Not cancelable, so only the OK button closes it.
		instructionDialog = new AlertDialog.Builder(this).create();
		instructionDialog.setCancelable(false);
		instructionDialog.setView(dialogView);
		instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instructionDialog.show();
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instructionDialog.dismiss();
			}
		});
	}  
    
	private void setClickListeners(){
		// The popup exists in every layout; the other listeners match the views bound for the
		// mode.
		popupButton.setOnClickListener(this);
		if(modeA || modeC || modeD){
			hearHintButton.setOnClickListener(this);
			pic1.setOnClickListener(this);
			pic2.setOnClickListener(this);
			pic3.setOnClickListener(this);
			pic4.setOnClickListener(this);
		} else if(modeB){
			pic1.setOnClickListener(this);
			pic2.setOnClickListener(this);
			pic3.setOnClickListener(this);
			pic4.setOnClickListener(this);
		} else if(modeE || modeF){
			buttonA.setOnClickListener(this);
			buttonB.setOnClickListener(this);
			buttonC.setOnClickListener(this);
			buttonD.setOnClickListener(this);
		}
	}
	
	private void toggleShowAnswers(){
		// The show_answers_off_ text is shown when the flag turns true; turning it false swaps in
		// the show_answers_on_ text.
		String hint_text = getString(getResources().getIdentifier("show_answers_off_" + langCode, "string", getPackageName()));
		if(showAnswers){
			showAnswers = false;			
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			hint_text = getString(getResources().getIdentifier("show_answers_on_" + langCode, "string", getPackageName()));
			// Bringing the answer dialog back lengthens the delays to 2300/2400 ms; turning it off
			// shortens them to 1000/1100, not the 500/600 used at start.
			shortDelay = 2300L; longDelay = 2400L;
		} else {
			showAnswers = true;			
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			shortDelay = 1000L; longDelay = 1100L;
		}
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(showAnswersKey, showAnswers);
		// commit writes synchronously, so the next quiz's loadSettings reads the new value.
		editor.commit();
		// Show brief pop-up description.
		View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView toastText = (TextView)dialogView.findViewById(R.id.toast_text);
		if(largeText==false){
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);	
		} else {
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
		}
		toastText.setText(hint_text);
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(dialogView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		toastDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked because onPause may have dismissed it already.
				if (toastDialog != null && toastDialog.isShowing()) {
					toastDialog.dismiss();
				}
			}
		},1000L);
	}
	
	private void showAnswerDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.d_answer, null);
		ImageView bunny = (ImageView)dialogView.findViewById(R.id.iBunny);
		ImageView pic = (ImageView)dialogView.findViewById(R.id.iPic);
		TextView message = (TextView)dialogView.findViewById(R.id.tAnswer);
		if(largeText == false){
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
		} else {
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
		}
		message.setTypeface(typeface);
		pic.requestLayout();
		pic.getLayoutParams().height = largePicSize;
		pic.getLayoutParams().width = largePicSize;
		// bunnyResource was set by the answer handler just before this call.
		bunny.setImageResource(bunnyResource);
		// Picture modes show the right picture with question and answer text; word modes show the
		// question picture with answerText and the right text.
		if(modeA || modeB || modeC || modeD){
			pic.setBackgroundResource(getResources().getIdentifier(correctPic, "drawable", getPackageName()));
			message.setText(questionText + "\n" + answerText);
		} else if(modeE || modeF){
			pic.setBackgroundResource(getResources().getIdentifier(questionText, "drawable", getPackageName()));
			message.setText(answerText + "\n" + correctPic);
		}
		answerDialog = new AlertDialog.Builder(this).create();
		answerDialog.setCancelable(false);
		answerDialog.setView(dialogView);
		answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		answerDialog.show();
		// Closes after shortDelay, the same delay that brings the next question.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				answerDialog.dismiss();
			}
		},shortDelay);
	}
	
	/**
	 * Integer division: six right gives 60 * 100 / 80 = 75, five right gives 5000 / 80 = 62; a 0%
	 * result is not stored.
	 */
	private void saveScoreAndClose(){
		// Calculate percentage score:
		scorePercent = (score *100) / (maxScore);
		// Save score to shared prefs, only if not 0%:
		if(scorePercent > 0){
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			// The stored string, percentage and set number go to updateScoreField, whose result
			// replaces the stored value.
			String newScoreString = AppHelper.updateScoreField(prefs.getString(scoreKeyName, "0"), scorePercent, setNo);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoreKeyName, newScoreString);
			editor.commit();
		}
		// Set first so onBackPressed takes the results branch instead of the confirm dialog.
		finished = true;
		onBackPressed();
	}
	
	private void openQuizAnswers(){
		// longDelay exceeds shortDelay by 100 ms, so the final answer dialog is dismissed before
		// the results open.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent quizanswers = new Intent(PicQuiz.this, QuizAnswers.class);
				quizanswers.putExtra(scoreExtraKey, scorePercent);
				quizanswers.putExtra(getString(R.string.i_all_questions), questionLog);
				quizanswers.putExtra(getString(R.string.i_all_corrects), correctLog);
				quizanswers.putExtra(getString(R.string.i_all_answers), answerLog);
				// The quiz type tells the results screen whether the logs hold picture names or
				// word texts.
				if(modeA || modeB || modeC || modeD){
					quizanswers.putExtra(quizTypeKey, "quiz2");
				} else if(modeE || modeF){
					quizanswers.putExtra(quizTypeKey, "quiz3");
				}
				quizanswers.putExtra(setNoKey, setNo);
				quizanswers.putExtra(xmlFileKey, "no_file");
				quizanswers.putExtra(setNameKey, "no_setname");
				startActivity(quizanswers);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				// Finishing removes the quiz, so going back from results does not return to it.
				finish(); 
			}
		},longDelay);
	}
	
	@Override
	public void onBackPressed() {	
		// Mid-quiz, back asks for confirmation; "yes" leaves through the default back handling.
		if(!finished && !backDisabled){
			View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
			// Resize the dialog buttons to the screen width.
			ImageView yesButton = (ImageView)dialogView.findViewById(R.id.byes);
			ImageView noButton = (ImageView)dialogView.findViewById(R.id.bno);				
			yesButton.requestLayout();
			yesButton.getLayoutParams().height = dialogImageSize;
			yesButton.getLayoutParams().width = dialogImageSize;
			noButton.requestLayout();
			noButton.getLayoutParams().height = dialogImageSize;
			noButton.getLayoutParams().width = dialogImageSize;
			backDialog = new AlertDialog.Builder(this).create();
			// Cancelable, so dismissing it just keeps the quiz running.
			backDialog.setCancelable(true);
			backDialog.setView(dialogView);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backDialog.show();
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
					PicQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left,R.anim.slideout_right);
				}
			});
			noButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
		} else if(!backDisabled){
			// The result screen is scheduled once; a back press during its delay adds no other.
			backDisabled = true;
			openQuizAnswers();
		}
	}
	
	
	
	@Override
	public void onClick(View clickedItem) {
		// Picture taps pass their slot and name; no lock is needed because the pictures are
		// disabled until the next question.
		if(clickedItem == pic1){
			onPicAnswered(1, pic1Name);
		} else if(clickedItem == pic2){
			onPicAnswered(2, pic2Name);
		} else if(clickedItem == pic3){
			onPicAnswered(3, pic3Name);
		} else if(clickedItem == pic4){
			onPicAnswered(4, pic4Name);
		} else if(clickedItem == buttonA){
			// Word buttons stay enabled, so answerLocked guards them; the tapped button is marked
			// after the answer is handled.
			if(!(answerLocked)){
				onWordAnswered(buttonA.getText().toString());
				buttonA.setBackgroundResource(R.drawable.xbox_p6);
			}
		} else if(clickedItem == buttonB){
			if(!(answerLocked)){
				onWordAnswered(buttonB.getText().toString());
				buttonB.setBackgroundResource(R.drawable.xbox_p6);
			}
		} else if(clickedItem == buttonC){
			if(!(answerLocked)){
				onWordAnswered(buttonC.getText().toString());
				buttonC.setBackgroundResource(R.drawable.xbox_p6);
			}
		} else if(clickedItem == buttonD){
			if(!(answerLocked)){
				onWordAnswered(buttonD.getText().toString());
				buttonD.setBackgroundResource(R.drawable.xbox_p6);
			}
		} else if(clickedItem == hearHintButton){
			if(modeA || modeC || modeD){
				if(soundReady){
					// The hint is off while the delay runs, when questionIndex has already
					// advanced to the next question.
					if(soundIds[questionIndex] != 0){
						soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1); 
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if(clickedItem == popupButton){
			toggleShowAnswers();
		}
	}
	
	// View items:
	private TextView wordText, scoreText, totalBar, backgroundBar;
	/**
	 * Bound per mode in setupViews; views missing from the active layout stay null.
	 */
	private ImageView hearHintButton, popupButton, pic1, pic2, pic3, pic4, picImage;
	private Button buttonA, buttonB, buttonC, buttonD;
		
	// Main methods:
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested here, before setupViews calls setContentView, which
		// Android requires.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Settings decide the mode, the mode decides the layout, and the first question needs the
		// bound views.
		loadSettings();
		setupViews();
		if(modeA || modeB || modeC || modeD){
			showPicQuestion();
		} else {
			showWordQuestion();
		}
		setClickListeners();
        // Instructions appear only for sets 0 to 2.
        if(setNo<3){
        	showInstructionDialog();
        }	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The pool is rebuilt and all sounds reloaded on every resume, pairing with its release in
		// onPause.
		if(modeA || modeC || modeD){
			sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			    initSoundPoolLegacy();
			} else {
				initSoundPoolModern();
			} 
		}	    
	}
	@Override
	protected void onPause() {
		if(modeA || modeC || modeD){
			// Nulled after release so a later pause skips it.
			if (soundPool != null) {
		        soundPool.release();
		        soundPool = null;
		    }
		}
		// Open dialogs are closed before the activity leaves the foreground.
		if (backDialog != null && backDialog.isShowing()) {
			backDialog.dismiss();
		}
		if (toastDialog != null && toastDialog.isShowing()) {
			toastDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (instructionDialog != null && instructionDialog.isShowing()) {
			instructionDialog.dismiss();
		}
		if (answerDialog != null && answerDialog.isShowing()) {
			answerDialog.dismiss();
		}
		super.onPause();
	}
}
