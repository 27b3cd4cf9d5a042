package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Picture-guessing game: the player picks letters to spell the word for the current level's
 * picture, with three lives per level and a shared pool of hints saved across sessions.
 */
public class PicGuess extends Activity implements View.OnClickListener {

	private String answerWord; //word that needs to be found
	private String letterPool[];
	private String picNames[];
	private String answerWords[];
	private String language; //the string representation of the chosen language

	private String levelKey;
	private String scoreKey;
	private String hintsKey;
	private String selectedLetter; //letter clicked on the board
	private String levelLabel; //LEVEL X
	private String picName; // image file name
	private String typedWord; // word that user has found so far
	private String spaceChar; //space character marking gaps in the answer word
	private String blankSlot; //2 blank spaces

	private String scorePrefix;
	private String hintsPrefix;

	private int wordLength; //length of answer
	int level;
	private int lives;
	int score;
	int hintsLeft;

	/**
	 * Stays 0 if the scroll view tag matches none of the three names, and then letter button
	 * backgrounds are never changed.
	 */
	private int layoutSize; /* normal = 1, large screen = 2, small screen = 3*/
	private int sdkVersion;
	private int picSize;
	private int hintPicSize;
	/**
	 * Counts down: drawPicture draws this many pieces and then decrements, so after loadLevel it
	 * is already 2, and after the full picture is shown it is -1.
	 */
	private int revealStage; //number of question-mark pieces still covering the picture

	private boolean hintUsed; //did we use a hint for current picture?
	private boolean letterFound;

	private TextView scoreView;
	private TextView hintsView;
	private TextView levelView;
	private TextView picView;

	private Typeface typeface;

	private Button answerButtons[];
	Button letterButtons[]; //answer, letters
	Button hintButton; //hint which reveals 1st letter of the answer

	ImageButton showButton; //show picture clue

	private ScrollView scrollView;

	SharedPreferences prefs;

	private int answerButtonIds[];
	private int letterButtonIds[];


	private void initViews() {

		letterFound = false;
		hintUsed = false;

		// Answer words must be at most 11 characters, or revealLetter indexes past this array.
		answerButtons = new Button[11];
		letterButtons = new Button[18];

		answerButtonIds = new int[] {
				R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6,
				R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11
		};

		letterButtonIds = new int[] {
				R.id.bletter1, R.id.bletter2, R. id.bletter3, R.id.bletter4,
				R.id.bletter5, R.id.bletter6, R. id.bletter7, R.id.bletter8,
				R.id.bletter9, R.id.bletter10, R.id.bletter11, R.id.bletter12,
				R.id.bletter13, R.id.bletter14, R.id.bletter15, R.id.bletter16,
				R.id.bletter17, R.id.bletter18
		};

		selectedLetter = "";
		spaceChar = " ";
		blankSlot = "  ";

		scorePrefix = "X: ";
		hintsPrefix = "?: ";

		final String fontName = getResources().getString(R.string.myfont);
		typeface = Typeface.createFromAsset(this.getAssets(), fontName);

		this.setContentView(R.layout.pic_guess);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		//answer buttons
		for(int i=0; i<answerButtonIds.length; i++) {
			answerButtons[i] = ((Button) this.findViewById(answerButtonIds[i]));
			answerButtons[i].setTypeface(typeface);
		}

		//letter buttons
		for(int i=0; i<letterButtonIds.length; i++) {
			letterButtons[i] = ((Button) this.findViewById(letterButtonIds[i]));
			letterButtons[i].setTypeface(typeface);
		}

		//labels
		scoreView = (TextView) this.findViewById(R.id.tScore);
		hintsView = (TextView) this.findViewById(R.id.tHints);
		levelView = (TextView) this.findViewById(R.id.tLevel);
		picView = (TextView) this.findViewById(R.id.tPic);
		hintButton = (Button) this.findViewById(R.id.bHint);
		showButton = (ImageButton) this.findViewById(R.id.bShow);

		scoreView.setTypeface(typeface);
		hintsView.setTypeface(typeface);
		levelView.setTypeface(typeface);
		hintButton.setTypeface(typeface);

		//determine layout size from the scroll view tag
		String s = (String) scrollView.getTag();

		if(s.equals("normalLayout")) {
			layoutSize = 1;
		}
		else if(s.equals("largeLayout")) {
			layoutSize = 2;
		}
		else if(s.equals("smallLayout")) {
			layoutSize = 3;
		}

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int screenHeight = metrics.heightPixels;

		// Each hint piece is half the picture side, so three pieces cover every quadrant but the
		// top-left. Example: a 1280 px high screen gives a 384 px picture and 192 px pieces.
		picSize = screenHeight*6/20;
		hintPicSize = screenHeight*3/20;
		picView.setHeight(picSize);
		picView.setWidth(picSize);
	}


	/**
	 * Method that is called upon the selection of a
	 * letter
	 * @param b The onscreen button that is pressed.
	 */
	private void onLetterPressed(Button b) {

		selectedLetter = b.getText().toString();

		// Disabling the button keeps the same letter from being scored, or costing a life, twice.
		b.setEnabled(false);
		//change image if big or normal screen
		if(layoutSize==1 || layoutSize==2) {
			b.setBackgroundResource(R.drawable.xbkgdr_g2);
		}
		else if(layoutSize==3) {
			b.setBackgroundResource(R.drawable.xbkgdr_g2sml);
		}

		// revealLetter must run first because it sets letterFound, which handleWrongGuess reads
		// and then clears.
		revealLetter();
		handleWrongGuess();
		checkWin();
	}

	/**
	 * Method to show a toast prompting the user of his progress
	 * @param correct boolean indicating if user guessed correctly
	 * @param n remaining lives on a wrong guess; 1 for a correct letter, 0 for a solved word
	 */
	private void showToast(boolean correct, int n) {

		Context c = getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		int show_duration = Toast.LENGTH_SHORT;

		View view = inflater.inflate(R.layout.toast_bunny,
				(ViewGroup) findViewById(R.id.lToast));
		ImageView iv = (ImageView) view.findViewById(R.id.iBunny);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);

		long millis = 0l; //duration of displaying toast

		if(correct) {
			iv.setImageResource(R.drawable.i_bunnysml);
			millis = 1000;
			if (n==1) {
				tv.setBackgroundResource(R.drawable.icon_correct);
			}
			else if (n==0) {
				tv.setBackgroundResource(R.drawable.icon_3corrects);
				millis = 2000; //longer for game completion toast
			}
		}
		else {
			iv.setImageResource(R.drawable.i_bunnysad);
			millis = 1000;
			if(n==2) {
				tv.setBackgroundResource(R.drawable.icon_wrong);
			}
			else if(n==1) {
				tv.setBackgroundResource(R.drawable.icon_2wrongs);
			}
			else if(n==0) {
				tv.setBackgroundResource(R.drawable.icon_3wrongs);
				millis = 2000; //longer for game over toast
			}
		}

		Toast toast = new Toast(c);
		if(n>0) {
			toast.setGravity(Gravity.TOP, 0, 50);
		}
		else {
			toast.setGravity(Gravity.BOTTOM, 0, 50);
		}
		toast.setDuration(show_duration);
		toast.setView(view);
		toast.show();

		(new Handler()).postDelayed(new ToastDismisser(this, toast), millis);
	}

	/**
	 * Method that loads picture, answer word, and letters of current level to the screen.
	 */
	final void loadLevel() {

		// Resets the first-letter hint, which may be used once per picture.
		hintButton.setText("?");

		hintUsed = false;
		showButton.setEnabled(true);

		levelLabel = "LEVEL " + String.valueOf(level+1);

		lives = 3;
		// level must be below the length of both picNames and answerWords.
		picName = picNames[level]; //pick the image for current level
		revealStage = 3;
		drawPicture();

		answerWord = answerWords[level]; //pick the word for current level

		wordLength = answerWord.length();

		for(int i=0; i<answerButtons.length; i++) {
			answerButtons[i].setText(blankSlot);
			if(i<wordLength) {
				answerButtons[i].setVisibility(View.VISIBLE);
				// Gaps in the answer keep their slot but hide it, so spacing between words is
				// preserved.
				if(answerWord.substring(i,i+1).equals(spaceChar))
				{
					answerButtons[i].setVisibility(View.INVISIBLE);
				}
			}
			else {
				answerButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		setupLetters();
		updateLabels();
	}



	/**
	 * Draws the picture with revealStage question-mark pieces over it, each call removing one
	 * piece: bottom-right goes first, then top-right, then bottom-left.
	 */
	private void drawPicture() {

		Bitmap bmap;
		Bitmap hintPics [];
		BitmapDrawable picDrawable;
		BitmapDrawable hintDrawable;

		int imgId = getResources().getIdentifier(picName,
				"drawable", getPackageName());

		bmap =  BitmapFactory.decodeResource(getResources(), imgId);
		bmap = Bitmap.createScaledBitmap(bmap, picSize, picSize, false);
		picDrawable = new BitmapDrawable(getResources(), bmap);
		picDrawable.setGravity(Gravity.TOP | Gravity.LEFT);

		if(revealStage==3) {
			hintPics = new Bitmap[3]; //these pieces hide the picture
			for(int  i=0; i<hintPics.length; i++) {
				bmap =  BitmapFactory.decodeResource(getResources(), R.drawable.questionmark);
				hintPics[i] =  Bitmap.createScaledBitmap(bmap, hintPicSize, hintPicSize, false);
			}
			BitmapDrawable d1 = new BitmapDrawable(getResources(), hintPics[0]);
			BitmapDrawable d2 = new BitmapDrawable(getResources(), hintPics[1]);
			BitmapDrawable d3 = new BitmapDrawable(getResources(), hintPics[2]);
			d1.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			d2.setGravity(Gravity.TOP | Gravity.RIGHT);
			d3.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			Drawable[] drawables = {picDrawable, d1, d2, d3};
			LayerDrawable drawable = new LayerDrawable(drawables);

			// setBackground only exists from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if(sdkVersion<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				picView.setBackgroundDrawable(drawable);
			}
			else {
				picView.setBackground(drawable);
			}
		}

		else if(revealStage==2) {
			hintPics = new Bitmap[2];
			for(int  i=0; i<hintPics.length; i++) {
				bmap =  BitmapFactory.decodeResource(getResources(), R.drawable.questionmark);
				hintPics[i] =  Bitmap.createScaledBitmap(bmap, hintPicSize, hintPicSize, false);
			}
			BitmapDrawable d1 = new BitmapDrawable(getResources(), hintPics[0]);
			BitmapDrawable d2 = new BitmapDrawable(getResources(), hintPics[1]);
			d1.setGravity(Gravity.TOP | Gravity.RIGHT);
			d2.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			Drawable[] drawables = {picDrawable, d1, d2};
			LayerDrawable drawable = new LayerDrawable(drawables);

			if(sdkVersion<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				picView.setBackgroundDrawable(drawable);
			}
			else {
				picView.setBackground(drawable);
			}
		}

		else if(revealStage==1) {
			hintPics = new Bitmap[1];
			bmap =  BitmapFactory.decodeResource(getResources(), R.drawable.questionmark);
			hintPics[0] =  Bitmap.createScaledBitmap(bmap, hintPicSize, hintPicSize, false);
			BitmapDrawable d1 = new BitmapDrawable(getResources(), hintPics[0]);
			d1.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			Drawable[] drawables = {picDrawable, d1};
			LayerDrawable drawable = new LayerDrawable(drawables);
			if(sdkVersion<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				picView.setBackgroundDrawable(drawable);
			}
			else {
				picView.setBackground(drawable);
			}

		}
		else if(revealStage==0) {

			if(sdkVersion<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				picView.setBackgroundDrawable(picDrawable);
			}
			else {
				picView.setBackground(picDrawable);
			}

		}

		// Reaching -1 is what makes the show button stop revealing.
		revealStage--;
	}

	/** Sets state of the letter buttons.
	 * Resets enabled/disabled state, image of the buttons.
	 * Also initializes and shuffles new letter values for the buttons.
	 */
	final void setupLetters() {

		if(layoutSize==1 || layoutSize==2) {
			for(int i=0; i<letterButtons.length; i++) {
				letterButtons[i].setEnabled(true);
				letterButtons[i].setBackgroundResource(R.drawable.xbkgdr_o2);
			}
		}
		else if(layoutSize==3) {
			for(int i=0; i<letterButtons.length; i++) {
				letterButtons[i].setEnabled(true);
				letterButtons[i].setBackgroundResource(R.drawable.xbkgdr_o2sml);
			}
		}

		//prepare and shuffle new randomized letter values for the buttons
		List<String> list = new ArrayList<String>(Arrays.asList(letterPool));

		//remove letters which constitute the solution word at this level
		for(int i=0; i<answerWord.length(); i++) {

			String letter = answerWord.substring(i, i+1);

			if(list.contains(letter)) {
				list.remove(letter);
			}
		}

		//choose a random subset to fit on buttons
		final int adjustCount = letterPool.length - 18;
		int rand;
		for(int i=0; i<adjustCount; i++) {
			rand = new Random().nextInt(list.size());
			list.remove(list.get(rand));
		}

		//now we add the letters of the answer into the pool for letter buttons; a gap gets no
		//button, so the 18 buttons hold every letter of the answer
		for(int i=0; i<answerWord.length(); i++) {
			if(!answerWord.substring(i, i+1).equals(spaceChar)) {
				list.add(answerWord.substring(i, i+1));
			}
		}

		//put list into to set to find distinct letters
		HashSet<String> set = new HashSet<String>(list);
		List<String> letterList = new ArrayList<String>(set);

		//shuffle letters
		Collections.shuffle(letterList);

		for(int i=0; i<letterButtons.length; i++) {
			letterButtons[i].setText(letterList.get(i));
		}
	}

	private void setListeners() {
		hintButton.setOnClickListener(this);
		showButton.setOnClickListener(this);
		for(int i=0; i<letterButtons.length; i++) {
			letterButtons[i].setOnClickListener(this);
		}
	}

	private void showInstructions() {

		Dialog dlg = new InstructionDialog(this, R.drawable.inst_pg);
		dlg.getWindow().setBackgroundDrawable
		(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dlg.show();
	}

	final void updateLabels() {
		// The score label shows remaining lives, not score.
		scoreView.setText(scorePrefix + lives);
		hintsView.setText(hintsPrefix + hintsLeft);
		levelView.setText(levelLabel);
	}

	/**
	 * Reveals all appearances of selectedLetter in answerWord.
	 * Each match is written to its answer button and sets letterFound.
	 */	
	private void revealLetter() {

		for(int i=0; i<wordLength; i++) {
			if(selectedLetter.equals(answerWord.substring(i, i+1))) {
				answerButtons[i].setText(selectedLetter);
				letterFound = true;
			}
		}
	}

	/**
	 * Shows a toast for a correct guess; on a wrong guess reduces lives
	 * and resets the game when no lives are left.
	 */	
	private void handleWrongGuess() {

		if(letterFound) {
			//correct guess
			showToast(true, 1);
		}
		else {
			//wrong guess, reduce lives 
			lives--;
			updateLabels();
			showToast(false, lives);

			// Game over restarts from the first level with score zero. The saved hints are ignored
			// next time, since onCreate gives 3 hints when the level is 0.
			if(lives==0) {
				//game over
				level=0;
				score=0;
				saveProgress();
				// as after a win, no letter counts during the pause
				for(int i=0; i<letterButtons.length; i++) {
					letterButtons[i].setEnabled(false);
				}
				resetGame();
			}
		}
		letterFound = false;
	}

	final void saveProgress() {

		// Must be the same preferences file that onCreate reads from.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(levelKey, level);
		editor.putInt(scoreKey, score);
		editor.putInt(hintsKey, hintsLeft);
		editor.commit();
	}

	/**
	 * Checks for level completion and moves to next level.
	 */
	private void checkWin(){
		typedWord = "";
		//get typed word from screen
		for(int i=0; i<answerButtons.length; i++) {
			// Unrevealed, unused and gap slots hold blankSlot, which trims to nothing, so the word
			// matches the answer without its gaps only once every letter is revealed.
			typedWord += answerButtons[i].getText().toString().trim();
		}
		if (typedWord.equals(answerWord.replace(spaceChar, "")))
		{
			// Forces the uncovered picture for the win, and leaves revealStage at -1 so the show
			// button does nothing more this level.
			revealStage = 0;
			drawPicture();
			//we found the word, move to next level	
			showToast(true, 0);
			// No letter counts during the pause; setupLetters enables them again.
			for(int i=0; i<letterButtons.length; i++) {
				letterButtons[i].setEnabled(false);
			}
			score+=10;
			// The level is advanced at once, but the next level loads only after the 2000 ms
			// pause.
			level++;

			//pause so we can see the win and the leveled-up image
			//then we load the next level. The pause is achieved using a Handler

			(new Handler()).postDelayed(new NextLevelTask(this), 2000);
		}
	}

	private void resetGame() {
		(new Handler()).postDelayed(new RestartGameTask(this), 2000);
	}

	final void scheduleLetterReset() {
		(new Handler()).postDelayed(new LetterResetTask(this), 1000);
	}

	final void scheduleBoardRefresh() {
		(new Handler()).postDelayed(new BoardRefreshTask(this), 1000);
	}

	@Override
	public void onBackPressed() {

		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.d_2buttons, null);

		ImageView bYes, bNo;

		bYes = (ImageView) view.findViewById(R.id.byes);
		bNo = (ImageView) view.findViewById(R.id.bno);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PicGuess.this);
		final AlertDialog alertDialog = alertDialogBuilder.setView(view).show();

		bYes.setOnClickListener(new ExitYesListener3(this, alertDialog));

		bNo.setOnClickListener(new ExitNoListener3(this, alertDialog));
	}

	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.bletter1:
			onLetterPressed(letterButtons[0]);
			break;
		case R.id.bletter2:
			onLetterPressed(letterButtons[1]);
			break;
		case R.id.bletter3:
			onLetterPressed(letterButtons[2]);
			break;
		case R.id.bletter4:
			onLetterPressed(letterButtons[3]);
			break;
		case R.id.bletter5:
			onLetterPressed(letterButtons[4]);
			break;
		case R.id.bletter6:
			onLetterPressed(letterButtons[5]);
			break;
		case R.id.bletter7:
			onLetterPressed(letterButtons[6]);
			break;
		case R.id.bletter8:
			onLetterPressed(letterButtons[7]);
			break;
		case R.id.bletter9:
			onLetterPressed(letterButtons[8]);
			break;
		case R.id.bletter10:
			onLetterPressed(letterButtons[9]);
			break;
		case R.id.bletter11:
			onLetterPressed(letterButtons[10]);
			break;
		case R.id.bletter12:
			onLetterPressed(letterButtons[11]);
			break;
		case R.id.bletter13:
			onLetterPressed(letterButtons[12]);
			break;
		case R.id.bletter14:
			onLetterPressed(letterButtons[13]);
			break;
		case R.id.bletter15:
			onLetterPressed(letterButtons[14]);
			break;
		case R.id.bletter16:
			onLetterPressed(letterButtons[15]);
			break;
		case R.id.bletter17:
			onLetterPressed(letterButtons[16]);
			break;
		case R.id.bletter18:
			onLetterPressed(letterButtons[17]);
			break;		
		case R.id.bHint:
			// Costs one hint and works once per picture; hintUsed is cleared in loadLevel.
			if(!hintUsed && hintsLeft>0) {
				hintUsed = true;
				hintsLeft--;
				updateLabels();
				hintButton.setText(answerWord.substring(0, 1));
			}
			break;
		case R.id.bShow:
			// Each reveal costs one hint and removes one piece. Once hints run out or the picture
			// is fully shown, a press disables the button until loadLevel enables it again.
			if(hintsLeft>0 && revealStage>=0) {  
				drawPicture();
				hintsLeft--;
				updateLabels();
			}
			else showButton.setEnabled(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		picNames = getResources().getStringArray(R.array.pguess); //get the picture file names
		answerWords = getResources().getStringArray(R.array.pguess_f); //get solution words
		letterPool = getResources().getStringArray(R.array.pguess_a); //get the alphabet array

		scoreKey = getResources().getString
				(R.string.sp_keypg);

		levelKey = getResources().getString
				(R.string.sp_keypgw);

		hintsKey = getResources().getString
				(R.string.sp_keypgh);

		// Hints are restored only for a player past the first level; a fresh start gets 3.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
		level = prefs.getInt(levelKey, 0);
		score = prefs.getInt(scoreKey, 0);

		if(level>0) { //have we played at all in this game category?
			hintsLeft = prefs.getInt(hintsKey, 0);	
		}
		else {
			hintsLeft = 3;
		}
		// Views and picSize must exist before loadLevel draws the picture and fills the buttons.
		initViews();
		loadLevel();
		setListeners();

		if(level==0) {
			this.showInstructions(); //we show instruction before level 1
		}
	}

	static class ToastDismisser implements Runnable {
		private final Toast toast;
		ToastDismisser(PicGuess act, Toast toast) { this.toast = toast; }
		public void run() { toast.cancel(); }
	}

	// After the last level the game starts again at the first one.
	static class NextLevelTask implements Runnable {
		private final PicGuess act;
		NextLevelTask(PicGuess act) { this.act = act; }
		public void run() {
			if (act.level >= act.picNames.length) act.level = 0;
			act.saveProgress();
			act.loadLevel();
		}
	}

	static class RestartGameTask implements Runnable {
		private final PicGuess act;
		RestartGameTask(PicGuess act) { this.act = act; }
		// a fresh start: level 1 with 3 hints
		public void run() { act.hintsLeft = 3; act.saveProgress(); act.loadLevel(); }
	}

	static class LetterResetTask implements Runnable {
		private final PicGuess act;
		LetterResetTask(PicGuess act) { this.act = act; }
		public void run() { act.setupLetters(); }
	}

	static class BoardRefreshTask implements Runnable {
		private final PicGuess act;
		BoardRefreshTask(PicGuess act) { this.act = act; }
		public void run() { act.loadLevel(); }
	}

	static class ExitYesListener3 implements View.OnClickListener {
		private final PicGuess act;
		private final AlertDialog dialog;
		ExitYesListener3(PicGuess act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
		public void onClick(View v) {
			dialog.dismiss();
			act.saveProgress();
			act.finish();
			act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	static class ExitNoListener3 implements View.OnClickListener {
		private final AlertDialog dialog;
		ExitNoListener3(PicGuess act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
