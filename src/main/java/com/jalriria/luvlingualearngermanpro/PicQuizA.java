/*
 * Runs a ten-question listening quiz. The word stays hidden; the player taps the hint to hear it,
 * by text-to-speech or by a sound clip for each item, and picks the matching picture among four.
 * onCreate loads and shuffles the set's items, prepares either the speech engine or a SoundPool,
 * builds the views and shows the first question. Each tap goes through recordAnswer, which scores
 * it, appends to three history strings and posts nextQuestion after delayMillis; questionCount is
 * the shared cursor into items and soundIds. After the tenth answer, finishSet saves the set's
 * best percentage and hands the histories to QuizAnswers.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class PicQuizA extends Activity implements View.OnClickListener {

	private int setNo;
	private ArrayList<HashMap<String, String>> items;
	private ImageButton pictureButton1, pictureButton2, pictureButton3,
			pictureButton4;
	private ImageView hearHintButton;
	private TextView wordView, scoreView;
	private String currentWord, currentTranslation, buttonPic1, buttonPic2, buttonPic3, buttonPic4, soundFile, currentPic;
	private Typeface typeface;
	/**
	 * Both totals rise by 10 per answer, and correctCount only when the answer is right, so the
	 * score reads like 30/40. questionCount is both the number answered and the index of the item
	 * on screen.
	 */
	private int questionCount = 0, correctCount = 0, totalScore = 0, bunnyImage;
	private String usesPhonetics, usesVoice, space = " ", scoreKey, savedScores, langCode;
	SharedPreferences prefs;
	String picHistory = "", answerHistory = "", wordHistory = "", ttsKey, appLanguage;
	TextToSpeech tts;
	private boolean bunnyOff;
	private SoundPool soundPool;
	/**
	 * One clip id per question, loaded in the shuffled order of items, so soundIds[questionCount]
	 * belongs to the current item.
	 */
	private int[] soundIds = new int[10];
	/**
	 * correctIndex runs from 1 to 4 and names the button that holds the right picture;
	 * nextQuestion sets it anew each time.
	 */
	private int sdkVersion, correctIndex, chosenIndex;
	/**
	 * The pause before the next question, before the answer dialog closes and before the results
	 * screen opens; it drops to 500 ms when the answer dialog is switched off.
	 */
	private long delayMillis = 1800;
	/**
	 * Reads the settings and the set number from the launching intent; without extras, setNo keeps
	 * 0. The single shuffle at the end fixes the question order and the sound order alike, so this
	 * must run before the sound loaders and nextQuestion.
	 */
	private void loadQuiz() {
		scoreKey = getResources().getString(R.string.sp_keypqa);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
		appLanguage = getResources().getString(R.string.app_language);
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		usesVoice = getResources().getString(R.string.uses_voice);
		if (bunnyOff)delayMillis=500;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setNo = extras.getInt("SET_NO");
		}
		int setCode = ItemLoader.setCode(setNo);
	    int languagePosition = AppHelper.getLanguageOffset(4, appLanguage, langCode, usesPhonetics, AppHelper.getLanguageScriptWidth(langCode));
		items = ItemLoader.loadItems(this, setCode, "item", getResources()
				.getStringArray(R.array.pquiz_en)[setNo], languagePosition);
		Collections.shuffle(items);
	}
	
	private void recordAnswer(int clickNo, String btnPicChosen) {
		// Counting first means the posted nextQuestion reads the following item, and the tenth
		// answer goes to finishSet instead.
		questionCount++;
		// The grey icon marks the gap between questions, where the hint is off. nextQuestion
		// restores the normal icon and the hint.
		hearHintButton.setBackgroundResource(R.drawable.xicon_g);
		hearHintButton.setEnabled(false);
		// With all four buttons off, a second tap during the delay cannot score twice.
		pictureButton1.setEnabled(false);
		pictureButton2.setEnabled(false);
		pictureButton3.setEnabled(false);
		pictureButton4.setEnabled(false);
		if (clickNo == correctIndex){
			bunnyImage = R.drawable.i_bunnysml;
			correctCount+=10;
		} else {
			bunnyImage = R.drawable.i_bunnysad;
		}
		if (!bunnyOff)showAnswerDialog();
		// Each entry ends in ",," as a separator; a word entry holds the word and its translation
		// on two lines.
		wordHistory += (currentWord + "\n" + currentTranslation + ",,");
		picHistory += (currentPic + ",,");
		answerHistory += (btnPicChosen + ",,");
		totalScore+=10;
		updateScore();
		if (questionCount<10){
			new Handler().postDelayed(new NextQuestionA(this), delayMillis);
		} else {
			hearHintButton.setEnabled(false);
			finishSet();
		}
	}
	
	private void speakWord(String word) {
		tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	private void setButtonPictures(String pictureOrder1, String pictureOrder2, String pictureOrder3, String pictureOrder4){
		pictureButton1.setBackgroundResource(getResources().getIdentifier(pictureOrder1, "drawable", getPackageName()));
		pictureButton2.setBackgroundResource(getResources().getIdentifier(pictureOrder2, "drawable", getPackageName()));
		pictureButton3.setBackgroundResource(getResources().getIdentifier(pictureOrder3, "drawable", getPackageName()));
		pictureButton4.setBackgroundResource(getResources().getIdentifier(pictureOrder4, "drawable", getPackageName()));
		buttonPic1 = pictureOrder1;
		buttonPic2 = pictureOrder2;
		buttonPic3 = pictureOrder3;
		buttonPic4 = pictureOrder4;
	}
	
	private void loadSounds() {
		// The pre-Lollipop constructor with one stream, so only one clip plays at a time. Items
		// must hold at least ten entries; slot i gets the raw clip named by item i's sf field.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < 10; i++) {
			soundIds[i] = soundPool.load(this,
					getResources().getIdentifier(
							items.get(i).get("sf"), "raw",
							getPackageName()), 1);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakWordApi21(String word) {
		// The Lollipop form of speak takes an utterance id; null is passed for it.
		tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
	}
	
	// Removes every space so the name matches a drawable resource name.
	private String stripSpaces(String itemName) {
		String modName = "";
		for (int i = 0; i<itemName.length();i++){
			// Compares one character at a time, so "ice cream" becomes "icecream".
			if (!itemName.substring(i, (i + 1)).equals(space)){
				modName += itemName.substring(i, (i + 1));
			}
		}
		return modName;
	}

	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	private void loadSoundsApi21(){
		// Media usage and speech content, with at most one stream; this matches loadSounds for API
		// 21 and up.
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();
		soundPool = new SoundPool.Builder()
		.setAudioAttributes(audioAttributes)
		.setMaxStreams(1)
		.build();
		for (int i = 0; i < 10; i++) {
			soundIds[i] = soundPool.load(this,
					getResources().getIdentifier(
							items.get(i).get("sf"), "raw",
							getPackageName()), 1);
		}
	}
	
	private void initTts(){
		// Engine setup finishes asynchronously, and TtsInitListener3 sets the language at that
		// point.
		tts = new TextToSpeech(getApplicationContext(), new TtsInitListener3(this));
	}
	
	/**
	 * Builds the question for item questionCount. Every wrong picture comes from the first ten
	 * items' pictures, so items needs at least ten entries.
	 */
	final void nextQuestion() {
		currentWord = items.get(questionCount).get(appLanguage);
		if (usesPhonetics.equals("no")) {
			currentTranslation = items.get(questionCount).get(langCode);
		} else {
			currentTranslation = items.get(questionCount).get("phn") + "\n"
					+ items.get(questionCount).get(langCode);
		}
		soundFile = items.get(questionCount).get("sf");
		ArrayList<String> pictureOrder = new ArrayList<String>();
		for (int i = 0;i < 10; i++){
			pictureOrder.add(items.get(i).get("pic"));
		}
		String answerPic = items.get(questionCount).get("pic");
		// remove drops only the first entry equal to the answer's picture before the shuffle, and
		// the first three left become the wrong choices.
		pictureOrder.remove(answerPic);
		Collections.shuffle(pictureOrder);
		currentPic = stripSpaces(answerPic);
		String wrongPic1, wrongPic2, wrongPic3;
		
		wrongPic1 = stripSpaces(pictureOrder.get(0));
		wrongPic2 = stripSpaces(pictureOrder.get(1));
		wrongPic3 = stripSpaces(pictureOrder.get(2));
		// random4 is 1 to 4 and picks the answer's button; the wrong pictures rotate around it.
		// For example, 3 gives wrong2, wrong3, answer, wrong1 and sets correctIndex to 3.
		int random4 = new Random().nextInt(4)+1;
		if (random4 == 1){
			setButtonPictures(currentPic, wrongPic1, wrongPic2, wrongPic3);
			correctIndex = 1;
		} else if (random4 == 2){
			setButtonPictures(wrongPic3, currentPic, wrongPic1, wrongPic2);
			correctIndex = 2;
		} else if (random4 == 3){
			setButtonPictures(wrongPic2, wrongPic3, currentPic, wrongPic1);
			correctIndex = 3;
		} else if (random4 == 4){
			setButtonPictures(wrongPic1, wrongPic2, wrongPic3, currentPic);
			correctIndex = 4;
		}
		// The text is set although setupViews made wordView invisible; the answer dialog shows the
		// word afterwards.
		wordView.setText(currentWord);
		hearHintButton.setBackgroundResource(R.drawable.xicon_os);
		hearHintButton.setEnabled(true);
		pictureButton1.setEnabled(true);
		pictureButton2.setEnabled(true);
		pictureButton3.setEnabled(true);
		pictureButton4.setEnabled(true);
	}

	private void setupViews() {
		typeface = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.myfont));
		int deviceHeight = getResources().getDisplayMetrics().heightPixels;
		// Example: a screen 1920 px tall gives 441 px picture buttons and a 192 px hint button.
		int imageSize = deviceHeight * 23 / 100;
		int hintButtonSize = deviceHeight/10;
		setContentView(R.layout.pic_quizac);
		wordView = (TextView) findViewById(R.id.tWord);
		scoreView = (TextView) findViewById(R.id.tScore);
		hearHintButton = (ImageView) findViewById(R.id.bhearhint);
		pictureButton1 = (ImageButton) findViewById(R.id.bPic1);
		pictureButton2 = (ImageButton) findViewById(R.id.bPic2);
		pictureButton3 = (ImageButton) findViewById(R.id.bPic3);
		pictureButton4 = (ImageButton) findViewById(R.id.bPic4);
		wordView.setTypeface(typeface);
		scoreView.setTypeface(typeface);
		// The new sizes take effect in the layout pass that requestLayout schedules.
		hearHintButton.requestLayout();
		hearHintButton.getLayoutParams().height = hintButtonSize;
		hearHintButton.getLayoutParams().width = hintButtonSize;
		pictureButton1.requestLayout();
		pictureButton1.getLayoutParams().height = imageSize;
		pictureButton1.getLayoutParams().width = imageSize;
		pictureButton2.requestLayout();
		pictureButton2.getLayoutParams().height = imageSize;
		pictureButton2.getLayoutParams().width = imageSize;
		pictureButton3.requestLayout();
		pictureButton3.getLayoutParams().height = imageSize;
		pictureButton3.getLayoutParams().width = imageSize;
		pictureButton4.requestLayout();
		pictureButton4.getLayoutParams().height = imageSize;
		pictureButton4.getLayoutParams().width = imageSize;
		// The word stays hidden, so the player must choose by sound alone.
		wordView.setVisibility(View.INVISIBLE);
		updateScore();

	}

	private void updateScore(){
		scoreView.setText(correctCount+"/"+totalScore);
	}
	
	
	private void showInstructions() {
		InstructionDialog instDialog = new InstructionDialog(
				this, R.drawable.inst_pq);
		// A transparent background, so only the instruction image shows.
		instDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		instDialog.show();
	}

	
	private void setListeners() {
		hearHintButton.setOnClickListener(this);
		pictureButton1.setOnClickListener(this);
		pictureButton2.setOnClickListener(this);
		pictureButton3.setOnClickListener(this);
		pictureButton4.setOnClickListener(this);
	}
	
	private void showAnswerDialog(){
		LayoutInflater inflater = getLayoutInflater();
		View answerView = inflater.inflate(R.layout.d_answer, null);
		ImageView bunny = (ImageView) answerView.findViewById(R.id.iBunny);
		ImageView picture = (ImageView) answerView.findViewById(R.id.iPic);
		TextView word = (TextView) answerView.findViewById(R.id.tAnswer);
		word.setTypeface(typeface);
		bunny.setImageResource(bunnyImage);
		picture.setBackgroundResource(getResources().getIdentifier(currentPic, "drawable", getPackageName()));
		word.setText(currentWord + "\n" + currentTranslation);
		AlertDialog alertDialog = new AlertDialog.Builder(
				PicQuizA.this).setView(answerView)
				.show();
		// Closes the dialog after the same delay that recordAnswer uses before nextQuestion.
		new Handler().postDelayed(new DismissAnswerTask(PicQuizA.this, alertDialog), delayMillis);

	}
	
	private void finishSet(){
		// Example: 7 right of 10 gives 70*100/100 = 70.
		int setScore = correctCount*100/totalScore;
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		savedScores = prefs.getString(scoreKey, "0");
		// The stored list is indexed by set number, one entry per set of pquiz_en.
		ArrayList<String> listScores = AppHelper.parseScoreList(getResources().getStringArray(R.array.pquiz_en).length, savedScores);
		// Only a score better than the stored one is written.
		int setScoreToCompare = Integer.parseInt(listScores.get(setNo));
		if (setScore > setScoreToCompare){
			String newScores = "";
			// Rebuilds the comma-terminated list. For example, "50,0,80," with setNo 1 and a score
			// of 70 becomes "50,70,80,".
			for (int i = 0; i< listScores.size(); i++){
				if (i == setNo){
					newScores += (String.valueOf(setScore)+",");
				} else {
				 if (i != setNo) newScores += (listScores.get(i)+",");
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoreKey, newScores);
			// commit writes synchronously, before the results screen is posted.
			editor.commit();
		}
		new Handler().postDelayed(new ShowResultTask(PicQuizA.this, setScore), delayMillis);
	}
	@Override
	public void onBackPressed() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.d_2buttons, null);
		ImageView yesButton = (ImageView) dialogView.findViewById(R.id.byes);
		ImageView noButton = (ImageView) dialogView.findViewById(R.id.bno);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(dialogView).show();
		yesButton.setOnClickListener(new ExitYesListener4(this,alertDialog));
		noButton.setOnClickListener(new ExitNoListener4(this,alertDialog));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bhearhint:
			// When usesVoice is "no", the engine speaks the item's sf value; otherwise the
			// preloaded clip for this question plays.
			if (usesVoice.equals("no")){
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP){
					speakWord(soundFile);
				} else {
					if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP)speakWordApi21(soundFile);
				} 
			} else {
				// A slot holding 0 is skipped instead of played.
				if (soundIds[questionCount] != 0) {
					soundPool.play(soundIds[questionCount], 1, 1, 0, 0, 1);
				}
			}
			break;
		case R.id.bPic1:
			chosenIndex = 1;
			recordAnswer(chosenIndex, buttonPic1);
			break;
		case R.id.bPic2:
			chosenIndex = 2;
			recordAnswer(chosenIndex, buttonPic2);
			break;
		case R.id.bPic3:
			chosenIndex = 3;
			recordAnswer(chosenIndex, buttonPic3);
			break;
		case R.id.bPic4:
			chosenIndex = 4;
			recordAnswer(chosenIndex, buttonPic4);
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadQuiz();
		sdkVersion = Build.VERSION.SDK_INT;
		if (usesVoice.equals("no")){
			ttsKey = getResources().getString(R.string.sp_keytts);
			initTts();
		} else {
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP){
				loadSounds();
			} else {
				if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP)loadSoundsApi21();
			}
		}
		setupViews();
		nextQuestion();
		setListeners();
		showInstructions();
	}

	@Override
	protected void onDestroy() {
		// Either one may be null, because onCreate creates only the engine or only the pool.
		if (tts != null) tts.shutdown();
		if (soundPool != null) soundPool.release();
		super.onDestroy();
	}

	/**
	 * Posted by recordAnswer to show the next question once the delay ends.
	 */
	static class NextQuestionA implements Runnable {
		private final PicQuizA act;
		NextQuestionA(PicQuizA act) { this.act = act; }
		public void run() { act.nextQuestion(); }
	}

	static class DismissAnswerTask implements Runnable {
		private final AlertDialog dialog;
		DismissAnswerTask(PicQuizA act, AlertDialog dialog) { this.dialog = dialog; }
		/**
		 * The isShowing check leaves a dialog that is already closed alone.
		 */
		public void run() { if (dialog.isShowing()) dialog.dismiss(); }
	}

	// Hands the answers to QuizAnswers as PicQuiz does for its picture modes.
	static class ShowResultTask implements Runnable {
		private final PicQuizA act;
		private final int percent;
		ShowResultTask(PicQuizA act, int percent) { this.act = act; this.percent = percent; }
		public void run() {
			Intent intent = new Intent(act, QuizAnswers.class);
			intent.putExtra(act.getString(R.string.i_score), percent);
			// The three histories go in the order they were built, one ",,"-separated entry per
			// question.
			intent.putExtra(act.getString(R.string.i_all_questions), act.wordHistory);
			intent.putExtra(act.getString(R.string.i_all_corrects), act.picHistory);
			intent.putExtra(act.getString(R.string.i_all_answers), act.answerHistory);
			intent.putExtra(act.getString(R.string.i_quiz_type), "quiz2");
			intent.putExtra(act.getString(R.string.i_set_no), act.setNo);
			intent.putExtra(act.getString(R.string.i_xml_file), "no_file");
			intent.putExtra(act.getString(R.string.i_set_name), "no_setname");
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			act.finish();
		}
	}

	static class ExitYesListener4 implements View.OnClickListener {
		private final PicQuizA act;
		private final AlertDialog dialog;
		ExitYesListener4(PicQuizA act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class ExitNoListener4 implements View.OnClickListener {
		private final AlertDialog dialog;
		ExitNoListener4(PicQuizA act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}

	// Sets the app language on the engine; a missing engine or voice is reported as in PicQuizC.
	static class TtsInitListener3 implements TextToSpeech.OnInitListener {
		private final PicQuizA act;
		TtsInitListener3(PicQuizA act) { this.act = act; }
		public void onInit(int status) {
			if (status != TextToSpeech.SUCCESS) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_nottspackage, Toast.LENGTH_LONG).show();
				act.finish();
			} else if (act.tts.setLanguage(new Locale(act.appLanguage)) < TextToSpeech.LANG_AVAILABLE) {
				Toast.makeText(act.getApplicationContext(), R.string.msg_ttsdata, Toast.LENGTH_LONG).show();
			} else {
				// Stores 1 under ttsKey once the language is accepted.
				act.prefs.edit().putInt(act.ttsKey, 1).commit();
			}
		}
	}
}
