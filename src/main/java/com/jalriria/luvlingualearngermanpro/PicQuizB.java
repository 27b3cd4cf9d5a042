/*
 * Runs a ten-question picture quiz in which the word is shown on screen and the player picks the
 * matching picture among four. onCreate loads and shuffles the set's items, builds the views,
 * shows the first question and opens an instruction dialog. Each tap goes through recordAnswer,
 * which scores it, appends to three history strings and posts nextQuestion after delayMillis;
 * questionCount is the cursor into items. After the tenth answer, finishSet stores the set's best
 * percentage and posts the hand-off to QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PicQuizB extends Activity implements View.OnClickListener {
	private int setNo;
	private ArrayList<HashMap<String, String>> items;
	private ImageButton pictureButton1, pictureButton2, pictureButton3,
			pictureButton4;
	private TextView wordView, scoreView;
	private String currentWord, currentTranslation, buttonPic1, buttonPic2,
			buttonPic3, buttonPic4, currentPic, appLanguage, usesPhonetics,
			space = " ", scoreKey, savedScores, langCode;
	private Typeface typeface;
	/**
	 * Both totals rise by 10 per answer, and correctCount only when the answer is right, so the
	 * score reads like 30/40. correctIndex runs from 1 to 4 and names the button with the right
	 * picture.
	 */
	private int questionCount = 0, correctCount = 0, totalScore = 0,
			bunnyImage, correctIndex, chosenIndex;
	SharedPreferences prefs;
	String picHistory = "", answerHistory = "", wordHistory = "";
	private boolean bunnyOff;
	/**
	 * The pause before the next question, before the answer dialog closes and before the results
	 * screen opens; it drops to 500 ms when the answer dialog is switched off.
	 */
	private long delayMillis = 1800;

	/**
	 * Reads the settings and the set number from the launching intent; without extras, setNo keeps
	 * 0. The loaded items are shuffled once, which fixes the question order for the whole set.
	 */
	private void loadQuiz() {
		scoreKey = getResources().getString(R.string.sp_keypqb);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
		bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
		appLanguage = getResources().getString(R.string.app_language);
		usesPhonetics = getResources().getString(R.string.uses_phonetics);
		if (bunnyOff)
			delayMillis = 500;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setNo = extras.getInt("SET_NO");
		}
		int setCode = ItemLoader.setCode(setNo);
		int totalOptions = AppHelper.getLanguageOffset(4, appLanguage, langCode,
				usesPhonetics, AppHelper.getLanguageScriptWidth(langCode));
		items = ItemLoader.loadItems(this, setCode, "item", getResources()
				.getStringArray(R.array.pquiz_en)[setNo], totalOptions);
		Collections.shuffle(items);
	}

	private void recordAnswer(int clickNo, String btnPicChosen) {
		// Counting first means the posted nextQuestion reads the following item, and the tenth
		// answer goes to finishSet instead.
		questionCount++;
		// With the buttons off, a second tap during the delay cannot score twice; nextQuestion
		// turns them back on.
		pictureButton1.setEnabled(false);
		pictureButton2.setEnabled(false);
		pictureButton3.setEnabled(false);
		pictureButton4.setEnabled(false);
		if (clickNo == correctIndex) {
			bunnyImage = R.drawable.i_bunnysml;
			correctCount += 10;
		} else {
			bunnyImage = R.drawable.i_bunnysad;
		}
		if (!bunnyOff)
			showAnswerDialog();
		// Each entry ends in ",," as a separator; a word entry holds the word and its translation
		// on two lines.
		wordHistory += (currentWord + "\n" + currentTranslation + ",,");
		picHistory += (currentPic + ",,");
		answerHistory += (btnPicChosen + ",,");
		totalScore += 10;
		updateScore();
		if (questionCount < 10) {
			new Handler().postDelayed(new NextQuestionB(this), delayMillis);
		} else {
			finishSet();
		}
	}

	private void setButtonPictures(String pictureOrder1, String pictureOrder2,
			String pictureOrder3, String pictureOrder4) {
		pictureButton1.setBackgroundResource(getResources().getIdentifier(
				pictureOrder1, "drawable", getPackageName()));
		pictureButton2.setBackgroundResource(getResources().getIdentifier(
				pictureOrder2, "drawable", getPackageName()));
		pictureButton3.setBackgroundResource(getResources().getIdentifier(
				pictureOrder3, "drawable", getPackageName()));
		pictureButton4.setBackgroundResource(getResources().getIdentifier(
				pictureOrder4, "drawable", getPackageName()));
		buttonPic1 = pictureOrder1;
		buttonPic2 = pictureOrder2;
		buttonPic3 = pictureOrder3;
		buttonPic4 = pictureOrder4;
	}

	/**
	 * Builds the question for item questionCount. The wrong pictures come from the first ten
	 * items, so items needs at least ten entries.
	 */
	final void nextQuestion() {
		currentWord = items.get(questionCount).get(appLanguage);
		if (usesPhonetics.equals("no")) {
			currentTranslation = items.get(questionCount).get(langCode);
		} else {
			currentTranslation = items.get(questionCount).get("phn") + "\n"
					+ items.get(questionCount).get(langCode);
		}
		ArrayList<String> pictureOrder = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			pictureOrder.add(items.get(i).get("pic"));
		}
		String answerPic = items.get(questionCount).get("pic");
		// remove drops only the first entry equal to the answer's picture, and after the shuffle
		// the first three left become the wrong choices.
		pictureOrder.remove(answerPic);
		Collections.shuffle(pictureOrder);
		currentPic = stripSpaces(answerPic);
		String wrongPic1, wrongPic2, wrongPic3;
		wrongPic1 = stripSpaces(pictureOrder.get(0));
		wrongPic2 = stripSpaces(pictureOrder.get(1));
		wrongPic3 = stripSpaces(pictureOrder.get(2));
		// random4 is 1 to 4 and picks the answer's button while the wrong pictures rotate around
		// it. For example, 2 gives wrong3, answer, wrong1, wrong2 and sets correctIndex to 2.
		int random4 = new Random().nextInt(4) + 1;
		if (random4 == 1) {
			setButtonPictures(currentPic, wrongPic1, wrongPic2, wrongPic3);
			correctIndex = 1;
		} else if (random4 == 2) {
			setButtonPictures(wrongPic3, currentPic, wrongPic1, wrongPic2);
			correctIndex = 2;
		} else if (random4 == 3) {
			setButtonPictures(wrongPic2, wrongPic3, currentPic, wrongPic1);
			correctIndex = 3;
		} else if (random4 == 4) {
			setButtonPictures(wrongPic1, wrongPic2, wrongPic3, currentPic);
			correctIndex = 4;
		}
		wordView.setText(currentWord);
		pictureButton1.setEnabled(true);
		pictureButton2.setEnabled(true);
		pictureButton3.setEnabled(true);
		pictureButton4.setEnabled(true);
	}

	// Removes every space so the name matches a drawable resource name.
	private String stripSpaces(String itemName) {
		String modName = "";
		for (int i = 0; i < itemName.length(); i++) {
			// Compares one character at a time, so "ice cream" becomes "icecream".
			if (!itemName.substring(i, (i + 1)).equals(space)) {
				modName += itemName.substring(i, (i + 1));
			}
		}
		return modName;
	}

	private void setupViews() {
		typeface = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.myfont));
		int deviceHeight = getResources().getDisplayMetrics().heightPixels;
		// Example: a screen 1920 px tall gives picture buttons 441 px square.
		int imageSize = deviceHeight * 23 / 100;
		setContentView(R.layout.pic_quizb);
		wordView = (TextView) findViewById(R.id.tWord);
		scoreView = (TextView) findViewById(R.id.tScore);
		pictureButton1 = (ImageButton) findViewById(R.id.bPic1);
		pictureButton2 = (ImageButton) findViewById(R.id.bPic2);
		pictureButton3 = (ImageButton) findViewById(R.id.bPic3);
		pictureButton4 = (ImageButton) findViewById(R.id.bPic4);
		wordView.setTypeface(typeface);
		scoreView.setTypeface(typeface);
		// The new sizes take effect in the layout pass that requestLayout schedules.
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
		updateScore();
	}

	private void updateScore() {
		scoreView.setText(correctCount + "/" + totalScore);
	}

	private void showInstructions() {
		InstructionDialog instDialog = new InstructionDialog(this,
				R.drawable.inst_pq2);
		// A transparent background, so only the instruction image shows.
		instDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		instDialog.show();
	}

	private void setListeners() {
		pictureButton1.setOnClickListener(this);
		pictureButton2.setOnClickListener(this);
		pictureButton3.setOnClickListener(this);
		pictureButton4.setOnClickListener(this);
	}

	private void showAnswerDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.d_answer, null);
		ImageView bunny = (ImageView) dialogView.findViewById(R.id.iBunny);
		ImageView picture = (ImageView) dialogView.findViewById(R.id.iPic);
		TextView word = (TextView) dialogView.findViewById(R.id.tAnswer);
		word.setTypeface(typeface);
		bunny.setImageResource(bunnyImage);
		picture.setBackgroundResource(getResources().getIdentifier(currentPic,
				"drawable", getPackageName()));
		word.setText(currentWord + "\n" + currentTranslation);
		AlertDialog alertDialog = new AlertDialog.Builder(PicQuizB.this)
				.setView(dialogView).show();
		Handler handler = new Handler();
		// Closes the dialog after the same delay that recordAnswer uses before nextQuestion.
		handler.postDelayed(new DismissAnswerTaskB(PicQuizB.this, alertDialog),
				delayMillis);

	}

	private void finishSet() {
		// Example: 7 right of 10 gives 70*100/100 = 70.
		int setScore = correctCount * 100 / totalScore;
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		savedScores = prefs.getString(scoreKey, "0");
		// The saved list is indexed by set number, one entry per set of pquiz_en.
		ArrayList<String> listScores = AppHelper.parseScoreList(
				getResources().getStringArray(R.array.pquiz_en).length, savedScores);
		// Only a score better than the stored one replaces it.
		int setScoreToCompare = Integer.parseInt(listScores.get(setNo));
		if (setScore > setScoreToCompare) {
			String newScores = "";
			// Rebuilds the comma-terminated list. For example, "50,0,80," with setNo 1 and a score
			// of 70 becomes "50,70,80,".
			for (int i = 0; i < listScores.size(); i++) {
				if (i == setNo) {
					newScores += (String.valueOf(setScore) + ",");
				} else {
					if (i != setNo)
						newScores += (listScores.get(i) + ",");
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoreKey, newScores);
			// commit writes synchronously, before the results screen is posted.
			editor.commit();
		}
		Handler handler = new Handler();
		handler.postDelayed(new ShowResultTaskB(PicQuizB.this, setScore),
				delayMillis);
	}

	@Override
	public void onBackPressed() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.d_2buttons, null);
		ImageView yesButton = (ImageView) dialogView.findViewById(R.id.byes);
		ImageView noButton = (ImageView) dialogView.findViewById(R.id.bno);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(dialogView).show();
		yesButton.setOnClickListener(new ExitYesListenerB(this, alertDialog));
		noButton.setOnClickListener(new ExitNoListenerB(this, alertDialog));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		setupViews();
		nextQuestion();
		setListeners();
		showInstructions();
	}

	/**
	 * Posted by recordAnswer to show the next question once the delay ends.
	 */
	static class NextQuestionB implements Runnable {
		private final PicQuizB act;
		NextQuestionB(PicQuizB act) { this.act = act; }
		public void run() { act.nextQuestion(); }
	}

	static class DismissAnswerTaskB implements Runnable {
		private final AlertDialog dialog;
		DismissAnswerTaskB(PicQuizB act, AlertDialog dialog) { this.dialog = dialog; }
		/**
		 * The isShowing check leaves a dialog that is already closed alone.
		 */
		public void run() { if (dialog.isShowing()) dialog.dismiss(); }
	}

	// Hands the answers to QuizAnswers as PicQuiz does for its picture modes.
	static class ShowResultTaskB implements Runnable {
		private final PicQuizB act;
		private final int percent;
		ShowResultTaskB(PicQuizB act, int percent) { this.act = act; this.percent = percent; }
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

	static class ExitYesListenerB implements View.OnClickListener {
		private final PicQuizB act;
		private final AlertDialog dialog;
		ExitYesListenerB(PicQuizB act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			// Closes the dialog first, then finishes the activity with the reverse slide.
			dialog.dismiss();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class ExitNoListenerB implements View.OnClickListener {
		private final AlertDialog dialog;
		ExitNoListenerB(PicQuizB act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
