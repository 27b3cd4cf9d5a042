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
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class BeginnerQuiz1 extends Activity implements View.OnClickListener {

	TextToSpeech tts;
	String ttsKey;
	SharedPreferences prefs;
	private String targetLang;
	String appLanguage;
	private int sdkVersion;
	private int bunnyImage;

	private boolean bunnyOff;
	// delay before advancing or dismissing dialogs
	private long delayMs = 1800;

	private int stage = 0;
	private int questionsPerSet = 5;

	// loaded sound ids, one per question
	private int[] soundIds = new int[5];
	private SoundPool soundPool;

	private ArrayList questions;
	// next is for scrolling thru questions
	private int questionIndex = 0;

	// keep track of number of questions answered out of total for the sake of
	// scoring
	int answeredCount = 0;
	int setNo;
	
	// assign a font
	private Typeface typeface;
	// layout elements
	private TextView wordView;
	private TextView scoreView;
	private ImageView prizeView;
	private ImageView hearHint;
	// picture elements
	private ImageButton picButton1;
	private ImageButton picButton2;
	private ImageButton picButton3;
	private ImageButton picButton4;
	
	// put question into correct language, translation and internal variable
	private String translation;
	private String usesVoice;
	private String answerText;

	// values for score and % right for appropriate icon
	int score = 0;
	private int totalQuestions = 24;
	private int maxPoints = 0;

	// get which picture correct, for which i = question no
	private String phonetic;
	private String picture;
	private int correctChoice;
	private int selectedChoice;
	private String correctPicture;	
	// usesPhonetics will be set here too!
	private String usesPhonetics;
	// same with romaji
	private boolean useRomaji;
	private String pic1Name = "";
	private String pic2Name = "";
	private String pic3Name = "";
	private String pic4Name = "";
	
	// for mode where user hears voice
	private String soundFile;

	private void loadQuestions() {
		// determine quiz type, level, language, phonetics, pictures etc
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		targetLang = (prefs.getString(getResources().getString(
				R.string.sp_keylang), "en"));
		String quizType = (prefs.getString("QUIZ_TYPE", "0"));
		
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
		// if bunny off, set delay shorter
		if (bunnyOff == true) {
			// Without the bunny dialog there is nothing to look at, so the pause before the next
			// question drops from 1800 to 500 ms.
			delayMs = 500;
		}
		appLanguage = getResources().getString(R.string.app_language);
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		usesVoice = getResources().getString(R.string.uses_voice);
		// only get romaji if uses phonetics = yes
		if (usesPhonetics.equals("yes")) {
			// useRomaji is read only for phonetic languages; otherwise it keeps its default of
			// false.
			useRomaji = prefs.getBoolean(getResources().getString(
					R.string.sp_keyro), false);
		}
		// now get level set chosen
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setNo = extras.getInt("SET_NO");
		}

		// position of the user's language in the item rows for this quiz format
		int qFormat = 4;
		int languagePosition = AppHelper.getLanguageOffset(qFormat, appLanguage, targetLang,
				usesPhonetics, AppHelper.getLanguageScriptWidth(targetLang));
		if (quizType.equals("quizbeg") == true) {
			String[] intset = getResources().getStringArray(R.array.begsets_en);
			// Sets 0 and 1 show 22 as the total in the counter; all others show 24. setNo also
			// indexes intset, and it stays 0 when the intent has no extras.
			if (setNo < 2) {
				totalQuestions = 22;
			}
			ArrayList qList = ItemLoader.loadItems(this, R.xml.beg_quiz, "item",
					intset[setNo], languagePosition);
			questions = new ArrayList();
			// Only the first 5 loaded items are kept, to match questionsPerSet and the size of
			// soundIds; qList must hold at least 5 items.
			for (int i = 0; i < 5; i++) {
				questions.add(qList.get(i));
			}
		} else if (quizType.equals("quizint") == true) {
			int xmlfile = R.xml.int_quiz1;
			// Sets 40 and above come from the second intermediate file.
			if (setNo >= 40) {
				xmlfile = R.xml.int_quiz2;
			}
			String[] intset = getResources().getStringArray(R.array.intsets_en);
			ArrayList qList = ItemLoader.loadItems(this, xmlfile, "item",
					intset[setNo], languagePosition);
			questions = new ArrayList();
			for (int i = 0; i < 5; i++) {
				questions.add(qList.get(i));
			}
		}

		// we must randomly scramble order of questions within level each
		// go
		Collections.shuffle(questions);
	}

	private void onAnswerChosen(int answerChosen, String picName) {
		// questionIndex moves on before the stage checks, so reaching questionsPerSet means all 5
		// in this pass are answered.
		questionIndex++;
		hearHint.setBackgroundResource(R.drawable.xicon_g);
		// The buttons stay disabled through the delay so one question can't be answered twice, and
		// the hint can't play the next question's sound; showNextQuestion enables them again.
		hearHint.setEnabled(false);
		picButton1.setEnabled(false);
		picButton2.setEnabled(false);
		picButton3.setEnabled(false);
		picButton4.setEnabled(false);
		// is it right - pick happy or sad bunny
		if (answerChosen == correctChoice) {
				bunnyImage = R.drawable.i_bunnysml;
				// Each question is worth 10 points, and maxPoints grows by 10 whether the answer
				// is right or wrong.
				score += 10;
		} else {
			bunnyImage = R.drawable.i_bunnysad;
		}
		// total up for %
		maxPoints += 10;
		updateScore();
		
		// show response dialog with bunny on it
		if (bunnyOff == false) {
		showAnswerDialog();
		}
		// Each set of 5 questions is asked three times: stage 0 with word and hint, stage 1 with
		// the word hidden, stage 2 with the hint hidden and the word shown. Stage 3 ends the
		// level, so 15 answers make a full run.
		if (questionIndex < questionsPerSet) {
				scheduleAdvance();
		} else {
			stage++;
			if (stage == 3) {
				// turn off hearhint
				hearHint.setEnabled(false);
				finishStage();

			} else if (stage == 2) {
				questionIndex = 0;
				// hide hint, show word again
				hearHint.setVisibility(View.INVISIBLE);
				wordView.setVisibility(View.VISIBLE);
				scheduleAdvance();
			} else if (stage == 1) {
				questionIndex = 0;
				// hide the word
				wordView.setVisibility(View.INVISIBLE);
				scheduleAdvance();
			}
		}
	}

	private void speakWord(String words) {
		// use TTS to speak the word on-demand only
		tts.speak(words, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void setPictureChoices(String rightanswer, String wrong1,
			String wrong2, String wrong3) {
		picButton1.setBackgroundResource(getResources().getIdentifier(
				rightanswer, "drawable", getPackageName()));
		picButton2.setBackgroundResource(getResources().getIdentifier(wrong1,
				"drawable", getPackageName()));
		picButton3.setBackgroundResource(getResources().getIdentifier(wrong2,
				"drawable", getPackageName()));
		picButton4.setBackgroundResource(getResources().getIdentifier(wrong3,
				"drawable", getPackageName()));
		pic1Name = rightanswer;
		pic2Name = wrong1;
		pic3Name = wrong2;
		pic4Name = wrong3;
	}

	private void loadSounds() {
		// load the sounds for this level
		
		// just use pre-lollipop method
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < questionsPerSet; i++) {
			soundIds[i] = soundPool.load(
					this,
					getResources().getIdentifier(
							(String) ((HashMap) questions.get(i)).get("sf"),
							"raw", getPackageName()), 1);
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void speakWordApi21(String words) {
		tts.speak(words, TextToSpeech.QUEUE_FLUSH, null, null);
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private void loadSoundsModern() {
		// use post-lollipop method
		int maxConcurrents = 1;
		AudioAttributes audioAttrib = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
		SoundPool.Builder builder = new SoundPool.Builder();
		builder.setAudioAttributes(audioAttrib).setMaxStreams(maxConcurrents);
		soundPool = builder.build();
		for (int i = 0; i < questionsPerSet; i++) {
			soundIds[i] = soundPool.load(
					this,
					getResources().getIdentifier(
							(String) ((HashMap) questions.get(i)).get("sf"),
							"raw", getPackageName()), 1);
		}
	}

	private void initTts() {
		// need to create + init the text-to-speech engine
		tts = new TextToSpeech(getApplicationContext(), new TtsInitListener1(
				this));
	}

	final void showNextQuestion() {
		// first next word, put in phonetics
		// get 3 other words (INT)
		if (usesPhonetics.equals("no")) {
			// Without phonetics the app-language word is shown and the target-language word is the
			// answer. With phonetics the "phn" text is shown and the answer holds both languages.
			phonetic = (String) ((HashMap) questions.get(questionIndex))
					.get(appLanguage);
			answerText = (String) ((HashMap) questions.get(questionIndex))
					.get(targetLang);
		} else {
			phonetic = (String) ((HashMap) questions.get(questionIndex))
					.get("phn");
			// put the technically correct answer in the answer box
			translation = (String) ((HashMap) questions.get(questionIndex))
					.get(appLanguage);
			answerText = (String) ((HashMap) questions.get(questionIndex))
					.get(appLanguage)
					+ "\n"
					+ (String) ((HashMap) questions.get(questionIndex))
							.get(targetLang);
		}

		// get pics
		if (usesVoice.equals("no")) {
			// In speech-engine mode the "sf" value is spoken as text, not used as a sound file
			// name.
			soundFile = (String) ((HashMap) questions.get(questionIndex))
					.get("sf");
		}
		ArrayList otherPics = new ArrayList();
		for (int i = 0; i < questionsPerSet; i++) {
			otherPics.add(((HashMap) questions.get(i)).get("pic"));
		}

		picture = (String) ((HashMap) questions.get(questionIndex))
				.get("pic");

		// leave only the wrong pictures as options
		otherPics.remove(picture);
		Collections.shuffle(otherPics);
		correctPicture = picture;
		String opt1 = (String) otherPics.get(0);
		String opt2 = (String) otherPics.get(1);
		String opt3 = (String) otherPics.get(2);

		// randomly assign correct answer to correct button and display it
		Random rgen = new Random();
		// nextInt(4) gives 0 to 3, so the right picture goes on button 1 to 4 with equal odds;
		// each branch rotates the wrong ones around it.
		int buttonchosen = rgen.nextInt(4) + 1;

		if (buttonchosen == 1) {
			setPictureChoices(correctPicture, opt1, opt2, opt3);
			correctChoice = 1;
		} else if (buttonchosen == 2) {
			setPictureChoices(opt3, correctPicture, opt1, opt2);
			correctChoice = 2;
		} else if (buttonchosen == 3) {
			setPictureChoices(opt2, opt3, correctPicture, opt1);
			correctChoice = 3;
		} else if (buttonchosen == 4) {
			setPictureChoices(opt1, opt2, opt3, correctPicture);
			correctChoice = 4;
		}
		// check if uses phonetics for setting text!
		if (usesPhonetics.equals("no")) {
			wordView.setText(phonetic);
		} else {
			// Romaji mode shows only the translation line, without the phonetic script.
			if (useRomaji==true) {
				// romaji only
				wordView.setText(translation);
			} else {
				wordView.setText(phonetic + "\n" + translation);
			}
		}
		
		hearHint.setBackgroundResource(R.drawable.xicon_os);
		hearHint.setEnabled(true);

		picButton1.setEnabled(true);
		picButton2.setEnabled(true);
		picButton3.setEnabled(true);
		picButton4.setEnabled(true);
		// increment questions shown count
		answeredCount++;
		updateScore();
	}

	private void setupViews() {
		// let's try and use a different typeface - this one is bubblicious!
		typeface = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.myfont));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes scale with screen height; for example 1920 px gives 384 for pictures, 192 for the
		// hint icon and 128 for the prize.
		int screenHeight = metrics.heightPixels;

		// sizes relative to screen height
		final int PIC_SIZE = screenHeight / 5;
		final int HINT_SIZE = screenHeight / 10;
		final int PRIZE_SIZE = screenHeight / 15;

		// The layout must be set before findViewById, or the lookups return null.
		setContentView(R.layout.beg_quiz1);
		wordView = (TextView) findViewById(R.id.tWord);
		scoreView = (TextView) findViewById(R.id.tScore);
		prizeView = (ImageView) findViewById(R.id.iPrize);
		hearHint = (ImageView) findViewById(R.id.bhearhint);
		picButton1 = (ImageButton) findViewById(R.id.bPic1);
		picButton2 = (ImageButton) findViewById(R.id.bPic2);
		picButton3 = (ImageButton) findViewById(R.id.bPic3);
		picButton4 = (ImageButton) findViewById(R.id.bPic4);

		// set font etc
		wordView.setTypeface(typeface);
		scoreView.setTypeface(typeface);
		prizeView.requestLayout();
		prizeView.getLayoutParams().height = PRIZE_SIZE;
		prizeView.setVisibility(View.INVISIBLE);
		hearHint.requestLayout();
		hearHint.getLayoutParams().height = HINT_SIZE;
		// make sure icon is square
		hearHint.getLayoutParams().width = HINT_SIZE;
		picButton1.requestLayout();
		picButton1.getLayoutParams().height = PIC_SIZE;
		picButton1.getLayoutParams().width = PIC_SIZE;
		
		picButton2.requestLayout();
		picButton2.getLayoutParams().height = PIC_SIZE;
		picButton2.getLayoutParams().width = PIC_SIZE;
		
		picButton3.requestLayout();
		picButton3.getLayoutParams().height = PIC_SIZE;
		picButton3.getLayoutParams().width = PIC_SIZE;
		
		picButton4.requestLayout();
		picButton4.getLayoutParams().height = PIC_SIZE;
		picButton4.getLayoutParams().width = PIC_SIZE;
	}

	private void updateScore() {
		// find percentage, select prize, show it
		if (maxPoints > 0) {
			// Integer percent; for example 3 right out of 4 gives 30 * 100 / 40 = 75. The
			// maxPoints > 0 check avoids dividing by zero before the first answer.
			int percent = (score * 100 / maxPoints);
			int prize = AppHelper.getScoreIcon(percent);
			scoreView.setText(answeredCount + "/" + totalQuestions);
			prizeView.setImageResource(prize);
		} else {
			scoreView.setText(answeredCount + "/" + totalQuestions);
		}
	}

	private void showInstructions() {
		InstructionDialog dialog = new InstructionDialog(this,
				R.drawable.inst_pq);
		// A transparent window, so only the instruction image shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	private void setListeners() {
		hearHint.setOnClickListener(this);
		picButton1.setOnClickListener(this);
		picButton2.setOnClickListener(this);
		picButton3.setOnClickListener(this);
		picButton4.setOnClickListener(this);
	}

	private void scheduleAdvance() {

		// use handler to introduce delay
		final Handler handler = new Handler();
		// The Handler is made on the UI thread, so the delayed task runs there after delayMs.
		handler.postDelayed(new DelayedAdvance(this), delayMs);
	}

	private void showAnswerDialog() {
		// inflate my layout with all views
		View view = getLayoutInflater()
				.inflate(R.layout.d_answer, null);
		// get views INSIDE PASSED VIEW
		ImageView bunny = (ImageView) view.findViewById(R.id.iBunny);
		ImageView pic = (ImageView) view.findViewById(R.id.iPic);
		TextView word = (TextView) view.findViewById(R.id.tAnswer);
		// alter them as required -font, size, image etc
		word.setTypeface(typeface);
		bunny.setImageResource(bunnyImage);
		pic.setBackgroundResource(getResources().getIdentifier(correctPicture,
				"drawable", getPackageName()));
		word.setText(phonetic + "\n" + answerText);
		AlertDialog.Builder build = new AlertDialog.Builder(this).setView(view);
		AlertDialog ad = build.show();
		// we need to destroy it later :-)
		
		// dismiss dlg after delay
		final Handler handler = new Handler();
		// The answer dialog closes by itself after the same delay used to move to the next
		// question.
		handler.postDelayed(new DelayedDialogDismiss(this, ad), delayMs);
	}

	private void finishStage() {
		// use handler to introduce delay
		final Handler handler = new Handler();
		handler.postDelayed(new DelayedLevelEnd(this), delayMs);
	}

	// prompt to confirm exit - check they really mean it!
	@Override
	public void onBackPressed() {
		View view = getLayoutInflater()
				.inflate(R.layout.d_2buttons, null);
		ImageView yes = (ImageView) view.findViewById(R.id.byes);
		ImageView no = (ImageView) view.findViewById(R.id.bno);
		AlertDialog.Builder build = new AlertDialog.Builder(this).setView(view);
		AlertDialog ad = build.show();
		// we need to destroy it later
		yes.setOnClickListener(new ExitConfirmListener2(this, ad));
		no.setOnClickListener(new ExitCancelListener(this, ad));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.bPic1: 
		    	// answer 1 chosen
		    	selectedChoice = 1;
				onAnswerChosen(selectedChoice, pic1Name);
				break;
		    case R.id.bPic2: 
		    	// answer 2 chosen
		    	selectedChoice = 2;
				onAnswerChosen(selectedChoice, pic2Name);
				break;
		    case R.id.bPic3: 
		    	// answer 3 chosen
		    	selectedChoice = 3;
				onAnswerChosen(selectedChoice, pic3Name);
				break;
		    case R.id.bPic4: 
		    	// answer 4 chosen
		    	selectedChoice = 4;
				onAnswerChosen(selectedChoice, pic4Name);
				break;
		    case R.id.bhearhint:
	        	if (usesVoice.equals("no")) {	    	
		        if (sdkVersion<android.os.Build.VERSION_CODES.LOLLIPOP) {
		        	speakWord(soundFile);
		        } else if (sdkVersion>=android.os.Build.VERSION_CODES.LOLLIPOP) {
		        	// The four-argument speak needs API 21; speakWord covers older devices.
		        	speakWordApi21(soundFile);
		        }} else {
		        	// only play if the sound was loaded
		        	if (soundIds[questionIndex]!=0) {
		        		soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
		        		}
		        	}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// load quiz questions that are part of current set
		super.onCreate(savedInstanceState);
		// Questions are shuffled here before the sounds load, so soundIds[i] always belongs to
		// questions.get(i); loading sounds before this call would pair them with the wrong
		// questions.
		loadQuestions();
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		// only load sounds first if uses voice - else don't use it at all!
		if (usesVoice.equals("no")) {
			// get key from resources
			ttsKey = getResources().getString(R.string.sp_keytts);
			// preload speech engine
			initTts();
		} else { 
			// we use recorded voice - check which sound pool
			if (sdkVersion<android.os.Build.VERSION_CODES.LOLLIPOP) {
	        	loadSounds();
	        } else if (sdkVersion>=android.os.Build.VERSION_CODES.LOLLIPOP) {
	        	loadSoundsModern();
	        }
		}
		// setup views
		setupViews();
		// show first question, set listeners etc
		showNextQuestion();
		setListeners();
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
	static class TtsInitListener1 implements TextToSpeech.OnInitListener {
		private final BeginnerQuiz1 act;
		TtsInitListener1(BeginnerQuiz1 act) { this.act = act; }
		public void onInit(int status) {
			if (status != TextToSpeech.SUCCESS) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_nottspackage, Toast.LENGTH_LONG).show();
				act.finish();
			} else if (act.tts.setLanguage(new Locale(act.appLanguage)) < TextToSpeech.LANG_AVAILABLE) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_ttsdata, Toast.LENGTH_LONG).show();
			} else {
				act.prefs.edit().putInt(act.ttsKey, 1).commit();
			}
		}
	}

	static class DelayedAdvance implements Runnable {
		private final BeginnerQuiz1 act;
		DelayedAdvance(BeginnerQuiz1 act) { this.act = act; }
		public void run() { act.showNextQuestion(); }
	}

	static class DelayedDialogDismiss implements Runnable {
		private final AlertDialog dialog;
		DelayedDialogDismiss(BeginnerQuiz1 act, AlertDialog dialog) { this.dialog = dialog; }
		public void run() { if (dialog.isShowing()) dialog.dismiss(); }
	}

	// Hands the set, the points so far and the questions shown on to the text quiz, unless the
	// quiz has been left.
	static class DelayedLevelEnd implements Runnable {
		private final BeginnerQuiz1 act;
		DelayedLevelEnd(BeginnerQuiz1 act) { this.act = act; }
		public void run() {
			if (act.isFinishing()) return;
			Intent i = new Intent(act, BeginnerQuiz2.class);
			i.putExtra("SET_NO", act.setNo);
			i.putExtra("SCORE", act.score);
			i.putExtra("QUIZ_COUNT", act.answeredCount);
			act.startActivity(i);
			act.finish();
			act.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		}
	}

	static class ExitConfirmListener2 implements View.OnClickListener {
		private final BeginnerQuiz1 act;
		private final AlertDialog dialog;
		ExitConfirmListener2(BeginnerQuiz1 act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class ExitCancelListener implements View.OnClickListener {
		private final AlertDialog dialog;
		ExitCancelListener(BeginnerQuiz1 act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
