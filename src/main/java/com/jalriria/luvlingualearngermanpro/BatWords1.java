/*
 * Sets up the bat word game activity. onCreate sizes the layout values from the display, fixes the
 * round settings, loads a shuffled list of English and foreign word pairs and the bitmaps, and
 * builds a SoundPool. It then sets a full-screen BatWordsView, which is given this activity, as
 * the content. The view is paused and resumed with the activity and while the back-key leave
 * dialog is open. score, wordsDone and starCount start at 0 and are sent to BWEnd by
 * openEndScreen.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BatWords1 extends Activity {
	
	// Audio
	static SoundPool soundPool;
	/**
	 * Ids returned by SoundPool.load. They only refer to sounds in the pool that loaded them.
	 */
	int yippeeSoundId;
	int wordDoneSoundId;
	int wingbeatSoundId;
	int ohNoSoundId;
	int crySoundId;
	int lifeSoundId;
	int starSoundId;
	
	// results passed to the end screen
	int score = 0;
	int wordsDone = 0;
	int starCount = 0;

	// screen dimensions 
	int screenWidth, screenHeight, 
		eighthY, tenthY,
		groundY, bottomY, lowerRowY, 
		skyMidY, threeTenthsY, sixTenthsY,
		thirdWidth, fifteenthWidth,
		statusRightX, statusMidX, scoreY,
		rightColumnX, rightEdgeX,
		offscreenNearX, offscreenFarX;
	private int midY, quarterY, twelfthWidth,
				twoFifteenthsWidth, fourFifteenthsWidth,
				offscreenGap;
	
	// rectangles, bitmaps and paints
	Rect bottomRect, topRect, batRect, 
		 pauseRect, soundRect, wordRect,
		 spareRect1, spareRect2;
	Bitmap backgroundBitmap, batUpBitmap, 
		   batDownBitmap, batCrashedBitmap,
		   obstacleBlockBitmap, starBitmap,
		   lifeBitmap, lifeIconBitmap, letterWIconBitmap,
		   letterABitmap, letterA6Bitmap, letterBBitmap,
		   letterB2Bitmap, letterCBitmap, letterDBitmap,
		   letterEBitmap, letterFBitmap, letterGBitmap,
		   letterHBitmap, letterIBitmap, letterJBitmap,
		   letterKBitmap, letterLBitmap, letterMBitmap,
		   letterNBitmap, letterOBitmap, letterO6Bitmap,
		   letterPBitmap, letterQBitmap, letterRBitmap,
		   letterSBitmap, letterTBitmap,
		   letterUBitmap, letterU4Bitmap, letterVBitmap,
		   letterWBitmap, letterXBitmap, letterYBitmap,
		   letterZBitmap,
		   spareBitmap1, spareBitmap2, spareBitmap3,
		   spareBitmap4, spareBitmap5, spareBitmap6,
		   spareBitmap7, spareBitmap8, spareBitmap9,
		   spareBitmap10, spareBitmap11, spareBitmap12,
		   spareBitmap13, spareBitmap14, spareBitmap15,
		   spareBitmap16, spareBitmap17, spareBitmap18;
	Paint blackPaint, whitePaint, yellowPaint;
	private Paint yellowTextPaint;
	
	// words loaded from string array resources
	ArrayList wordList;
	
	String[] pguessAnswers;
	
	String spareString1, spareString2, spareString3, spareString4,
		   spareString5, spareString6, spareString7, spareString8,
		   spareString9, spareString10, spareString11, spareString12,
		   spareString13, spareString14, spareString15, spareString16;
		
	// bat
	int batLeftX, batRightX, batBottomY, batTopY;
	
	// speed and movement
	int pixelStep, moveStep;
	int gapHeight;
	
	// game custom view
	BatWordsView gameView;
	
	int roundSize = 0;
	int level, mode, difficulty;
	
	int frameCount;
	
	int fontSize;

	boolean spareFlag = false;

	int spareInt1 = 30;
	int spareInt2 = 0;
	int spareInt3 = 0;
	int spareInt4 = 0;
	int spareInt5 = 0;
	int spareInt6, spareInt7, spareInt8, spareInt9, spareInt10,
		spareInt11, spareInt12, spareInt13, spareInt14, spareInt15,
		spareInt16, spareInt17, spareInt18, spareInt19, spareInt20,
		spareInt21, spareInt22, spareInt23, spareInt24, spareInt25,
		spareInt26, spareInt27, spareInt28, spareInt29, spareInt30,
		spareInt31, spareInt32, spareInt33, spareInt34, spareInt35,
		spareInt36, spareInt37, spareInt38, spareInt39, spareInt40,
		spareInt41, spareInt42, spareInt43, spareInt44, spareInt45,
		spareInt46, spareInt47, spareInt48, spareInt49, spareInt50,
		spareInt51, spareInt52, spareInt53, spareInt54, spareInt55,
		spareInt56, spareInt57, spareInt58, spareInt59, spareInt60,
		spareInt61, spareInt62, spareInt63, spareInt64, spareInt65,
		spareInt66, spareInt67, spareInt68, spareInt69, spareInt70,
		spareInt71, spareInt72, spareInt73, spareInt74, spareInt75,
		spareInt76, spareInt77, spareInt78, spareInt79, spareInt80;

	// lane offsets
	int[] xOffsetsEven =
		{2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67, 72, 77, 82, 87, 92, 97, 102};
	
	/**
	 * Same 21 entries spaced by 5 as xOffsetsEven, shifted up by 2, running from 4 to 104.
	 */
	int[] xOffsetsOdd =
		{4, 9, 14, 19, 24, 29, 34, 39, 44, 49, 54, 59, 64, 69, 74, 79, 84, 89, 94, 99, 104};

	/**
	 * Both lane orders start as the identity 0 to 20, matching the 21 indices of the offset
	 * arrays.
	 */
	private int[] laneOrderA = 
		{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	
	private int[] laneOrderB = 
		{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

	/**
	 * Used below Lollipop: at most 4 streams at once on the music stream, with the quality
	 * argument passed as 0.
	 */
	private void initLegacySoundPool() { 
		// Init using deprecated "constructor"
		soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);		
		loadSounds();
	}
	
	/**
	 * Used on Lollipop and later: the same 4-stream limit as the legacy pool, tagged as media
	 * speech audio. Both paths end in loadSounds, so the id fields are set the same way either
	 * way.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPool() {
		// Init using AudioAttributes.Builder
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_MEDIA)
			.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
			.build();
		
		soundPool = new SoundPool.Builder()
			.setAudioAttributes(audioAttributes)
			.setMaxStreams(4)
			.build();
		loadSounds();
	}
		
	/**
	 * SoundPool.load returns an id at once and decodes in the background, so a clip played before
	 * its load completes may give no sound. All seven clips use priority 1.
	 */
	private void loadSounds() {
		// Load sounds and keep their ids
		crySoundId = soundPool.load(this, R.raw.cry, 1);
		ohNoSoundId = soundPool.load(this, R.raw.ohno, 1);
		yippeeSoundId = soundPool.load(this, R.raw.yippee, 1);
		wingbeatSoundId = soundPool.load(this, R.raw.wingbeat, 1);
		wordDoneSoundId = soundPool.load(this, R.raw.worddone, 1);
		starSoundId = soundPool.load(this, R.raw.starpickup, 1);
		lifeSoundId = soundPool.load(this, R.raw.lifepickup, 1);
	}
	
	// Work out what size to make the images & ground, loaded on start
	private void computeLayout() {
		// Get device dimensions
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// Worked example for a 1080x1920 display: midY 960, quarterY 480, eighthY 240, tenthY 192,
		// fontSize 160, groundY 1728, bottomY 1910, lowerRowY 1718, thirdWidth 360, twelfthWidth
		// 90 and fifteenthWidth 72, with integer division truncating.
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;		
		midY=screenHeight/2;
		quarterY=screenHeight/4;
		eighthY=screenHeight/8;
		tenthY=screenHeight/10;
		fontSize = screenHeight/12;		
		groundY = screenHeight-tenthY;
		bottomY = screenHeight-10;
		lowerRowY = bottomY - tenthY;
		skyMidY=groundY/2;
		threeTenthsY = tenthY*3;
		sixTenthsY = tenthY*6;
		thirdWidth = screenWidth/3;
		twelfthWidth = screenWidth/12;
		fifteenthWidth = screenWidth/15;
		twoFifteenthsWidth = (screenWidth*2)/15;
		// statusRightX and statusMidX start from the vertical values groundY and midY and subtract
		// fifteenthWidth, giving 1656 and 888 in the example. scoreY is 576 - 72 = 504.
		statusRightX = groundY-fifteenthWidth;
		statusMidX = midY-fifteenthWidth;
		scoreY = (screenHeight*3/10)-fifteenthWidth;
	    fourFifteenthsWidth = (screenWidth*4)/15;
	    // Positions past the right edge in the example: rightColumnX 1080 + 288 = 1368, rightEdgeX
	    // 1080 + 360 = 1440, offscreenNearX 1152 and offscreenFarX 1224.
	    rightColumnX = screenWidth+fourFifteenthsWidth;
	    rightEdgeX = screenWidth+thirdWidth;
	    offscreenGap = screenWidth/15;
	    offscreenNearX = screenWidth+offscreenGap;
	    offscreenFarX = screenWidth+twoFifteenthsWidth;
		// The ground strip and the sky area split the screen at groundY without overlap:
		// (0,1728)-(1080,1920) and (0,0)-(1080,1728) in the example.
		bottomRect = new Rect(0, groundY, screenWidth, screenHeight);
		topRect = new Rect(0, 0, screenWidth, groundY);
	    // A square with sides of 2*twelfthWidth, centred on midY and 10 px from the left edge:
	    // (10,870)-(190,1050) in the example.
	    batRect = new Rect(10, midY-twelfthWidth, 10+(twelfthWidth*2), midY+twelfthWidth);
	    // The pause and sound areas are fontSize wide and run from fontSize above lowerRowY down
	    // to 5 px above the bottom. In the example pause is (10,1558)-(170,1915), and sound starts
	    // at 13/16 of the width, spanning x 877 to 1037.
	    pauseRect = new Rect(10, lowerRowY-fontSize, 10+fontSize, screenHeight-5);
	    soundRect = new Rect((screenWidth*13)/16, lowerRowY-fontSize,
							 ((screenWidth*13)/16)+fontSize, screenHeight-5);
	    blackPaint = new Paint();
	    blackPaint.setStyle(Paint.Style.FILL);
	    blackPaint.setColor(Color.BLACK);
	    whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setTextSize(fontSize);
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setTextSize(fontSize);
		// In the example these are 16 and 320 px.
		gapHeight = screenHeight/120;
		moveStep = screenHeight/6;
		// wordRect is a square with sides of eighthY, with its left edge a third of the way
		// across: (360,480)-(600,720) in the example.
		batLeftX = thirdWidth;
		batRightX = thirdWidth+eighthY;
		batTopY = (quarterY);
		batBottomY = (batTopY+eighthY);
		wordRect = new Rect(batLeftX, batTopY, batRightX, batBottomY);
		yellowTextPaint = new Paint();
		yellowTextPaint.setColor(Color.YELLOW);
		yellowTextPaint.setTextSize(tenthY);
		frameCount = 4;
	}
	
	// Sets the round values and the horizontal step for the difficulty
	private void setDifficulty() {
		// The round settings are fixed here. Difficulty is set to 1 just before the branch, so
		// pixelStep is always screenWidth/120, for example 9 px on a 1080 px wide screen. This
		// must run after computeLayout, which sets screenWidth.
		roundSize = 5;
		level = 1;
		mode = 0;
		difficulty = 1;
		if (difficulty == 1) {
			pixelStep = screenWidth/120;
		} else if (difficulty == 2) {
			pixelStep = screenWidth/110;
		} else if (difficulty == 3) {
			pixelStep = screenWidth/100;
		} else if (difficulty == 4) {
			pixelStep = screenWidth/90;
		}
	}
	
	// Copy words from string array resources into a list
	private void loadWordList() {
		
		// String arrays from strings.xml
		String[] words = getResources().getStringArray(R.array.batwords);
		// Paired by index with words, so batwords_f needs at least as many entries as batwords, or
		// the loop throws ArrayIndexOutOfBoundsException. Any extra foreign entries are ignored.
		String[] words_foreign = getResources().getStringArray(R.array.batwords_f);	
		
		// String array from strings.xml
		pguessAnswers = getResources().getStringArray(R.array.pguess_a);	
		
		// Init ArrayList to store word data
		wordList = new ArrayList();
		
		// Loop through string arrays, put data in list, then shuffle to randomise
		for(int u=0;u<words.length;u++){
			// A new map per word keeps each English and foreign pair together through the shuffle.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("english",words[u]);				
			map.put("foreign",words_foreign[u]);
			wordList.add(map);
		}
		// Uses the default random source, so the word order is different after each onCreate.
		Collections.shuffle(wordList);
	}

	public void loadBitmaps() {
		// Every bitmap is decoded once, during onCreate, and kept in a field for the life of the
		// activity.
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.sunrise);
		batUpBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.clumsybatup);
		batDownBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.clumsybatdown);
		batCrashedBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.clumsybatcrashed);
		obstacleBlockBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.obstacleblock);
		starBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.star);
		lifeBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.life);
		lifeIconBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lifeicon);
		letterWIconBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterw);
		
		// Init ABC bitmaps
		letterABitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettera);
		letterA6Bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettera6);
		letterBBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterb);
		letterB2Bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterb2);
		letterCBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterc);
		letterDBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterd);
		letterEBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettere);
		letterFBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterf);
		letterGBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterg);
		letterHBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterh);
		letterIBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letteri);
		letterJBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterj);
		letterKBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterk);
		letterLBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterl);
		letterMBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterm);
		letterNBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettern);
		letterOBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettero);
		letterO6Bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettero6);
		letterPBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterp);
		letterQBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterq);
		letterRBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterr);
		letterSBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letters);
		letterTBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettert);
		letterUBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letteru);
		letterU4Bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letteru4);
		letterVBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterv);
		// W reuses the icon bitmap instead of decoding a second copy, so both fields point to the
		// same Bitmap.
		letterWBitmap = letterWIconBitmap;
		letterXBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterx);
		letterYBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.lettery);
		letterZBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.letterz);
	}
	
	/**
	 * Sends the three counters under the GAME_SCORE, GAME_WORDS and GAME_STARS keys. Nothing here
	 * finishes this activity.
	 */
	public void openEndScreen() {
		Intent i = new Intent(this, BWEnd.class);
		i.putExtra("GAME_SCORE", score);
		i.putExtra("GAME_WORDS", wordsDone);
		i.putExtra("GAME_STARS", starCount);
		startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// The order matters: setDifficulty reads screenWidth from computeLayout, and the view
		// built below gets an activity whose fields are already filled.
		computeLayout();

		setDifficulty();

	    loadWordList();

	    loadBitmaps();

	    // for sdk versions below 21 use old approach
		int sdk = Build.VERSION.SDK_INT;
		if(sdk < Build.VERSION_CODES.LOLLIPOP) {
		    initLegacySoundPool();
		} else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
		    initSoundPool();
		}

        // Both window settings must come before setContentView, because requestWindowFeature
        // throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // This activity is passed for both constructor arguments.
	    gameView = new BatWordsView(this,this);

		setContentView(gameView);	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
		        // the game holds while the dialog asks
		        gameView.pause();

		        LayoutInflater inflater = getLayoutInflater();
		        View dialoglayout = inflater.inflate(R.layout.d_2buttons, null);
		        ImageView byes= (ImageView)dialoglayout.findViewById(R.id.byes);
		        ImageView bno = (ImageView)dialoglayout.findViewById(R.id.bno);
		        // Not cancelable, so touching outside the dialog or pressing back leaves it open,
		        // and only the two images close it.
		        AlertDialog popup = new AlertDialog.Builder(this)
		                         .setView(dialoglayout)
		                         .setCancelable(false)
		                         .show();        
	            
		        byes.setOnClickListener(new YesButtonListener(this, popup));
		        bno.setOnClickListener(new NoButtonListener(this, popup));
		        
		        // Returning true consumes the back key, so the default handling does not finish
		        // the activity. Leaving happens only through YesButtonListener.
		        return true; 
		        
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume below. Because onResume also runs right after onCreate, the view is
		// resumed on first start too.
		gameView.pause();
	}
		
	@Override
	protected void onResume() {
		super.onResume();	
		gameView.resume();
	}

	// Each game builds its own pool in onCreate and frees it here.
	@Override
	protected void onDestroy() {
		// Released before super.onDestroy. The stored sound ids refer to nothing after this.
		soundPool.release();
		super.onDestroy();
	}

	// Leave dialog: yes closes it and leaves the game.
	static class YesButtonListener implements View.OnClickListener {
		/**
		 * Static nested, so it holds no implicit outer reference. The activity and the dialog are
		 * passed in instead.
		 */
		private BatWords1 act;
		private AlertDialog dialog;

		YesButtonListener(BatWords1 act, AlertDialog dialog) {
			this.act = act;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, so its window is not left attached to an activity
			// that is finishing.
			dialog.dismiss();
			act.finish();
		}
	}

	// Leave dialog: no closes it and the game goes on.
	static class NoButtonListener implements View.OnClickListener {
		private BatWords1 act;
		private AlertDialog dialog;

		NoButtonListener(BatWords1 act, AlertDialog dialog) {
			this.act = act;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Reaches the view through the package-visible gameView field, undoing the pause made
			// in onKeyDown.
			act.gameView.resume();
		}
	}
	
}
