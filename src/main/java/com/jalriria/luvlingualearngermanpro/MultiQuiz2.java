/*
 * Runs a four-option multiple-choice quiz over the items of one set, scoring each answer and
 * saving a new best percentage when the round ends. onCreate reads settings and intent extras
 * through loadData, then prepares either text-to-speech or a sound pool for the prompt audio,
 * depending on the voice setting, before it builds the views and shows the first question. Each
 * option click goes through checkAnswer, which locks input, advances questionIndex and, after
 * answerDelayMs, schedules either showQuestion (which unlocks input) or finishRound. Small static
 * helper classes hold a reference to the activity and run the delayed steps and the quit-dialog
 * actions.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MultiQuiz2 extends Activity implements View.OnClickListener {

	private ArrayList items;
	private ImageView voiceButton;
	private TextView questionView, scoreView;
	private Button hintButton, buttonA, buttonB, buttonC, buttonD;
	private SoundPool soundPool;
	private Typeface typeface;
	/**
	 * answerLocked is true from an accepted click until showQuestion runs again, so clicks in that
	 * gap are ignored; hintUsed limits the hint to once per question.
	 */
	private boolean hintUsed = false, answerLocked = false, bunnyOff;
	/**
	 * correctCount gains 10 per right answer and totalPoints gains 10 per answer, so both stay
	 * multiples of 10; questionIndex indexes both items and soundIds.
	 */
	private int correctCount = 0, totalPoints = 0, questionIndex = 0, sdkVersion, bestScore,
			xmlFile, setNumber;
	int scorePercent;
	/**
	 * Time in ms before the next question or the finish; loadData lowers it to 500 when the answer
	 * dialog is switched off.
	 */
	private long answerDelayMs = 1800;
	/**
	 * Holds one SoundPool id per question for the first ten items; onClick skips playback when an
	 * entry is 0.
	 */
	private int[] soundIds = new int[10];
	private String correctAnswer, questionSpeechText, hintLetter, questionWord, userLanguage,
			voiceSetting, phoneticsSetting, phoneticsKey, setName, scoreKey;
	String appLanguage;
	String ttsKey;
	TextToSpeech tts;
	private String optionAText, optionBText, optionCText, optionDText;
	SharedPreferences prefs;
	/**
	 * These three strings collect values, each followed by ",,"; for example, prompts "Hund" and
	 * "Katze" give "Hund,,Katze,,".
	 */
	String correctAnswers = "";
	String givenAnswers = "";
	String questionWords = "";
	/**
	 * Added only to the button text, not to optionAText to optionDText, so checkAnswer compares
	 * the plain option text with the answer.
	 */
	private String separator = " \u25B6   ";

	// --------- method initializes the views according to the device screen size
	// and sets some properties.
	private void initViews() {
		typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;
		// The hint and voice buttons become squares one twelfth of the screen height; a 1920 px
		// tall screen gives 160 px.
		int sizeButtonSect = screenHeight / 12;
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.multichoice);
        
		questionView = (TextView) findViewById(R.id.tQuestion);
		scoreView = (TextView) findViewById(R.id.tScore);
		hintButton = (Button) findViewById(R.id.bHint);
		voiceButton = (ImageView) findViewById(R.id.bVoice);
		buttonA = (Button) findViewById(R.id.A);
		buttonB = (Button) findViewById(R.id.B);
		buttonC = (Button) findViewById(R.id.C);
		buttonD = (Button) findViewById(R.id.D);

		hintButton.requestLayout();
		hintButton.getLayoutParams().height = sizeButtonSect;
		hintButton.getLayoutParams().width = sizeButtonSect;
		voiceButton.requestLayout();
		voiceButton.getLayoutParams().height = sizeButtonSect;
		voiceButton.getLayoutParams().width = sizeButtonSect;

		questionView.setTypeface(typeface);
		scoreView.setTypeface(typeface);
		hintButton.setTypeface(typeface);
		buttonA.setTypeface(typeface);
		buttonB.setTypeface(typeface);
		buttonC.setTypeface(typeface);
		buttonD.setTypeface(typeface);
	}

	// ---------method speaks the text with the pre-Lollipop TextToSpeech API.
	private void speak(String text) {
		// QUEUE_FLUSH drops any speech still queued, so only the current prompt is heard.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	// --------- method handles loading and display of the answer dialog.
	private void showAnswerDialog(boolean answerCorrect) {
		View answerView = getLayoutInflater().inflate(R.layout.d_answer2, null);
		ImageView iBunny = (ImageView) answerView.findViewById(R.id.iBunny);
		TextView tAnswer = (TextView) answerView.findViewById(R.id.tAnswer);
		tAnswer.setTypeface(typeface);
		if (answerCorrect) {
			iBunny.setImageResource(R.drawable.i_bunnysml);
		} else {
			iBunny.setImageResource(R.drawable.i_bunnysad);
		}

		// The dialog shows the prompt and the correct answer whichever way the user answered; only
		// the bunny image differs.
		tAnswer.setText(questionWord + "\n" + correctAnswer);
		AlertDialog answerDialog = new AlertDialog.Builder(this).setView(answerView).show();
		// The dialog closes after the same delay that checkAnswer uses to schedule the next
		// question, so both happen at about the same time.
		new Handler().postDelayed(new DismissDialogTask(this, answerDialog), answerDelayMs);
	}

	// --------- method initializes preferences from strings file into variables for later use.
	private void loadData() {
		// Names the preferences entry that holds the comma-separated best scores per set.
		scoreKey = getResources().getString(R.string.sp_keyfc);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		userLanguage = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
		appLanguage = getResources().getString(R.string.app_language);
		voiceSetting = getResources().getString(R.string.uses_voice);
		phoneticsSetting = getResources().getString(R.string.uses_phonetics);

		if (bunnyOff) {
			answerDelayMs = 500;
		}

		// Without extras, xmlFile, setNumber and bestScore stay 0 and setName stays null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			xmlFile = b.getInt("XML_FILE");
			setName = b.getString("SET_NAME");
			// Integer.parseInt throws NumberFormatException if SCORE is missing or not a number.
			bestScore = Integer.parseInt(b.getString("SCORE"));
			setNumber = b.getInt("SET_NO");
		}

		int languagePosition = AppHelper.getLanguageOffset(3, appLanguage, userLanguage, phoneticsSetting, AppHelper.getLanguageScriptWidth(userLanguage));
		ArrayList xml = ItemLoader.loadItems(this, xmlFile, "item", setName, languagePosition);
		
		// Initialize phonetics key differently for Japanese app
		if (appLanguage.equals("ja")) {
			phoneticsKey = "phn2";
		} else {
			if (phoneticsSetting.equals("no")) {
				phoneticsKey = appLanguage;
			} else {
				phoneticsKey = "phn";
			}
		}

		items = QuizItem.buildQuestions(xml, userLanguage, phoneticsKey);

		// Records every prompt and answer of the set, in question order.
		for (int i = 0; i < items.size(); i++) {
			questionWords = questionWords + ((QuizItem) items.get(i)).getPrompt() + ",,";
			correctAnswers = correctAnswers + ((QuizItem) items.get(i)).getAnswer() + ",,";
		}
	}

	// -------- method speaks the text with the Lollipop TextToSpeech API.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakModern(String txt) {
		// The four-argument form of speak takes null params and a null utterance id; callers reach
		// it only on Lollipop or newer.
		tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null, null);
	}
	
	// --------- method loads sound data in the soundpool for later use (pre-Lollipop).
	private void loadSoundsLegacy() {
		// A single stream, so starting one sound stops whichever sound is still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Always loads exactly ten sounds, so the set needs at least ten items; items.get throws
		// IndexOutOfBoundsException on a shorter list.
		for (int i = 0; i < 10; i++) {
			int id = getResources().getIdentifier(((QuizItem) items.get(i)).getSoundFile(), "raw", getPackageName());
			soundIds[i] = soundPool.load(this, id, 1);
		}
	}

	// --------- method evaluates the user's answer, counts points and increments the index for
	// the question.
	private void checkAnswer(String userAnswer) {
		// in case user presses two answers very fast, lock the answerfield.
		answerLocked = true;
		// The index is advanced first, but correctAnswer still holds the current question because
		// showQuestion has not yet run.
		questionIndex++;
		// Uses exact, case-sensitive string equality against the item's answer.
		if (userAnswer.equals(correctAnswer)) {
			correctCount = correctCount + 10;
			if (!bunnyOff) {
				showAnswerDialog(true);
			}
		} else {
			if (!bunnyOff) {
				showAnswerDialog(false);
			}
		}
		// 10 is the points earned for every correct answer.
		givenAnswers = givenAnswers + userAnswer + ",,";
		// totalPoints counts every answer; after three answers with two right, the score reads
		// 20/30.
		totalPoints += 10;

		updateScoreText();

		// SHOW NEXT QUESTION AFTER A DELAY
		if (questionIndex < items.size()) {
			new Handler().postDelayed(new ShowNextQuestionTask(this), answerDelayMs);
		} else {
			voiceButton.setEnabled(false);
			finishRound();
		}
	}

	// --------- method loads sound data in the soundpool for later use.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void loadSoundsModern() {
		// Media usage with a speech content type, used for the recorded prompts.
		AudioAttributes audioAttrib = new AudioAttributes.Builder()
			    .setUsage(AudioAttributes.USAGE_MEDIA)
			    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
			    .build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttrib)
     			.setMaxStreams(1)
     			.build();
		for (int i = 0; i < 10; i++) {
			int id = getResources().getIdentifier(((QuizItem) items.get(i)).getSoundFile(), "raw", getPackageName());
			soundIds[i] = soundPool.load(this, id, 1);
		}
	}

	private void initTextToSpeech() {
		tts = new TextToSpeech(getApplicationContext(), new TtsInitListener(this));
	}

	// --------- method displays question data on the view and resets the buttons for the next
	// question.
	final void showQuestion() {
		// questionIndex must be below items.size(); checkAnswer only schedules this call while
		// that holds.
		QuizItem qItem = (QuizItem) items.get(questionIndex);
		optionAText = qItem.getOption1();
		optionBText = qItem.getOption2();
		optionCText = qItem.getOption3();
		optionDText = qItem.getOption4();
		correctAnswer = qItem.getAnswer();
		// The hint is the answer's first character in upper case; an empty answer would throw
		// StringIndexOutOfBoundsException here.
		hintLetter = correctAnswer.substring(0, 1).toUpperCase();
		// The item's sound-file string doubles as the text that text-to-speech reads out when the
		// voice setting is "no".
		questionSpeechText = qItem.getSoundFile();
		questionWord = qItem.getPrompt();

		questionView.setText(questionWord);
		hintButton.setText("?");
		hintUsed = false;
		buttonA.setText(separator + optionAText);
		buttonB.setText(separator + optionBText);
		buttonC.setText(separator + optionCText);
		buttonD.setText(separator + optionDText);
		// Resets all four backgrounds, because onClick marks the chosen button with another
		// drawable.
		buttonA.setBackgroundResource(R.drawable.xtext_o);
		buttonB.setBackgroundResource(R.drawable.xtext_o);
		buttonC.setBackgroundResource(R.drawable.xtext_o);
		buttonD.setBackgroundResource(R.drawable.xtext_o);
		// Unlocked only after every field has been refreshed, so a click can't match against the
		// previous question's answer.
		answerLocked = false;
	}

	// --------- method updates the showing score in the view.
	private void updateScoreText() {
		scoreView.setText(correctCount + "/" + totalPoints);
	}

	// --------- method displays an instructions dialog.
	private void showInstructions() {
		InstructionDialog instructions = new InstructionDialog(MultiQuiz2.this, R.drawable.inst_mq);
		instructions.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		instructions.show();
	}

	// -------------------- method to set onClick-listeners to the quiz buttons
	private void setClickListeners() {
		hintButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
	}

	// ------------ method computes the score percentage and stores it in SharedPreferences
	// if it beats the best score of this set.
	private void finishRound() {
		// Integer division rounds down: 2 right of 3 gives 2000 / 30 = 66. checkAnswer has already
		// added 10, so totalPoints is never 0 here.
		scorePercent = (correctCount * 100) / totalPoints;
		if (scorePercent < 0) {
			scorePercent = 0;
		}
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		// The stored value is a comma-separated list with one best score per set, indexed by
		// setNumber; it is R.string.set_scores, one entry per set, until a score is saved.
		String storedScores = prefs.getString(scoreKey, getResources().getString(R.string.set_scores));
		// String.split drops trailing empty strings, so the trailing comma written below doesn't
		// add an extra entry when the list is read back.
		String[] sArray = storedScores.split(",");
		ArrayList scores = new ArrayList(Arrays.asList(sArray));

		// Only a strictly higher percentage is saved; an equal score leaves the stored list
		// untouched.
		if (scorePercent > bestScore) {
			bestScore = scorePercent;
			String scoreString = "";
			// rebuild the comma-separated score list, replacing this set's entry
			for (int i = 0; i < sArray.length; i++) {
				if (i == setNumber) {
					scoreString = scoreString + String.valueOf(bestScore);
				} else if (i != setNumber) {
					scoreString = scoreString + (String) scores.get(i);
				}
				scoreString = scoreString + ",";
			}
			SharedPreferences.Editor saveData = prefs.edit();
			saveData.putString(scoreKey, scoreString);
			// commit writes synchronously before the finish is scheduled.
			saveData.commit();
		}
		// finish activity after the answer delay.
		new Handler().postDelayed(new FinishQuizTask(this), answerDelayMs);

	}

	// --------- method overrides the standard back button functionality to present user with a dialog.
	@Override
	public void onBackPressed() {
		// The layout provides yes and no images, which the two listeners below turn into quit and
		// cancel.
		View quitView = getLayoutInflater().inflate(R.layout.d_2buttons, null);
		ImageView button1 = (ImageView) quitView.findViewById(R.id.byes);
		ImageView button2 = (ImageView) quitView.findViewById(R.id.bno);
		AlertDialog quitDialog = new AlertDialog.Builder(MultiQuiz2.this).setView(quitView).show();

		button1.setOnClickListener(new ConfirmQuitListener(this, quitDialog));

		button2.setOnClickListener(new CancelQuitListener(this, quitDialog));
	}

	// --------- method handles clicks on the quiz buttons
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bVoice:
			if (!answerLocked) {
				// When voice is "no" the prompt is spoken by text-to-speech through the API form
				// that matches the device; otherwise the preloaded sound for this question is
				// played.
				if (voiceSetting.equals("no")) {
					if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
						speak(questionSpeechText);
					} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
						speakModern(questionSpeechText);
					}
				} else {
					if (soundIds[questionIndex] != 0){
					soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
					}
				}
			}
			break;
		case R.id.A:
			if (!answerLocked) {
				// The chosen button turns green after checkAnswer and keeps that colour until
				// showQuestion resets it.
				checkAnswer(optionAText);
				buttonA.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.B:
			if (!answerLocked) {
				checkAnswer(optionBText);
				buttonB.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.C:
			if (!answerLocked) {
				checkAnswer(optionCText);
				buttonC.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.D:
			if (!answerLocked) {
				checkAnswer(optionDText);
				buttonD.setBackgroundResource(R.drawable.xtext_g);
			}
			break;
		case R.id.bHint:
			if (!answerLocked) {
				// The first tap shows the answer's first letter; later taps on the same question
				// do nothing.
				if (!hintUsed) {
					hintUsed = true;
					hintButton.setText(hintLetter);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because voiceSetting and items are used by the steps below.
		loadData();
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (voiceSetting.equals("no")) {
			// ttsKey is read before the engine is created, since TtsInitListener uses it as the
			// country part of the locale.
			ttsKey = getResources().getString(R.string.sp_keytts);
			initTextToSpeech();
		} else {
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
				loadSoundsLegacy();
			} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				loadSoundsModern();
			}
		}
		// The views must exist before showQuestion and setClickListeners use them.
		initViews();
		showQuestion();
		setClickListeners();
		updateScoreText();
		// The instructions dialog opens over the first question, which is already shown.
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
	static class TtsInitListener implements TextToSpeech.OnInitListener {
		private MultiQuiz2 quiz;

		TtsInitListener(MultiQuiz2 quiz) {
			this.quiz = quiz;
		}

		@Override
		public void onInit(int status) {
			// Any status other than SUCCESS leaves the engine with its default settings.
			if (status == TextToSpeech.SUCCESS) {
				Locale locale;
				if (quiz.appLanguage.equals("fr")) {
					locale = Locale.FRENCH;
				} else if (quiz.appLanguage.equals("de")) {
					locale = Locale.GERMAN;
				} else if (quiz.appLanguage.equals("it")) {
					locale = Locale.ITALIAN;
				} else {
					// Other languages use appLanguage as the language and ttsKey as the country.
					locale = new Locale(quiz.appLanguage, quiz.ttsKey);
				}
				int result = quiz.tts.setLanguage(locale);
				// Missing or unsupported voice data opens the system screen to install
				// text-to-speech data instead of setting the speech rate.
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					quiz.startActivity(installIntent);
				} else {
					quiz.tts.setPitch(1f);
					// A speech rate of 0.8 is slower than the normal rate of 1.0.
					quiz.tts.setSpeechRate(0.8f);
				}
			}
		}
	}

	/**
	 * Closes the answer dialog when the delay posted by showAnswerDialog runs out.
	 */
	static class DismissDialogTask implements Runnable {
		private AlertDialog dialog;

		DismissDialogTask(MultiQuiz2 quiz, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// The check skips dismiss when the dialog has already been closed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Shows the next question after checkAnswer's delay, which also clears answerLocked.
	 */
	static class ShowNextQuestionTask implements Runnable {
		private MultiQuiz2 quiz;

		ShowNextQuestionTask(MultiQuiz2 quiz) {
			this.quiz = quiz;
		}

		@Override
		public void run() {
			quiz.showQuestion();
		}
	}

	// Closes the finished quiz, going back with the same slide as the other screens.
	static class FinishQuizTask implements Runnable {
		private MultiQuiz2 quiz;

		FinishQuizTask(MultiQuiz2 quiz) {
			this.quiz = quiz;
		}

		@Override
		public void run() {
			quiz.finish();
			quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Closes the quit dialog, then the activity, with the same slide transition that
	 * FinishQuizTask uses.
	 */
	static class ConfirmQuitListener implements View.OnClickListener {
		private MultiQuiz2 quiz;
		private AlertDialog dialog;

		ConfirmQuitListener(MultiQuiz2 quiz, AlertDialog dialog) {
			this.quiz = quiz;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			quiz.finish();
			quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Closes the quit dialog only, leaving the quiz where it was.
	 */
	static class CancelQuitListener implements View.OnClickListener {
		private AlertDialog dialog;

		CancelQuitListener(MultiQuiz2 quiz, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
