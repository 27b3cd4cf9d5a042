package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the eight words of one quiz set, each with a picture and a speaker button, and then starts
 * the quiz class named by a stored code.
 */
public class QuizIntro extends Activity {
	private ArrayList<HashMap<String, String>> wordList;
	private ImageView startButton;
	private String indexKey, languageKey, languageCode, phoneticsKey, quizClassName, premiumState;
	private boolean largeLayout, premiumChecked;
	private int quizIndex, loadedSoundCount, sdkVersion, largeIconSize, smallIconSize;
	private ImageView[] pictureViews = new ImageView[8], speakerViews = new ImageView[8];
	private int wordCount = 8;
	/**
	 * The view, sound and row arrays all hold eight slots, so wordCount must not exceed 8.
	 */
	private int[] soundIds = new int[8], rowIds = { R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8 };
	private RelativeLayout[] rowLayouts = new RelativeLayout[8];
	private TextView[] wordViews = new TextView[8];
	private SoundPool soundPool;
	private AlertDialog dialog, premiumDialog;
	SharedPreferences prefs;

	private void loadSettings() {
		// get item index
		indexKey = getString(R.string.i_set_no);

		// get shared preferences
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// The language code defaults to "en" and is also the map key for the translated line of
		// each word.
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		// get script deviation
		int languageScriptWidth = AppHelper.getLanguageScriptWidth(languageCode);

		// get quiz class code
		String quizClassCode = prefs.getString(getString(R.string.key_qc), "0");

		// get key names as a string
		languageKey = getString(R.string.app_language);
		phoneticsKey = getString(R.string.uses_phonetics);

		// if not premium by build, read the stored premium state
		premiumState = getString(R.string.is_premium);
		// Only a build value of exactly "no" falls back to the stored state, so a premium build
		// never reads preferences here.
		if (premiumState.equals("no"))
			premiumState = prefs.getString(getString(R.string.i_premium), "no");

		// get passed parameters 
		Bundle b = getIntent().getExtras();
		// Without extras quizIndex is 0, which selects the first entry of quiz_x.
		if (b != null)
			quizIndex = b.getInt(indexKey);
		else
			quizIndex = 0;

		// assign the next class name
		quizClassName = getPackageName() + quizClassCode;

		// get xml file name
		String gameSetName = XmlItemLoader.getGameSetName(quizIndex, languageScriptWidth);

		// get offset resulting from different content layouts in the xml files
		int offset = AppHelper.getLanguageOffset(3, languageKey, languageCode, phoneticsKey, languageScriptWidth);

		// load data into a 2D array list populated as 'String game items'
		wordList = XmlItemLoader.loadItemsByTagFourAttrs(this, gameSetName, getResources().getStringArray(R.array.quiz_x)[quizIndex], offset);

		// check the environment
		if (XmlItemLoader.isEmulator() || (!XmlItemLoader.isInstalledFromPlayStore(this)))
			premiumChecked = true;
	}

	/**
	 * A sound id of 0 means the resource name did not resolve, so no sound was loaded for that
	 * row.
	 */
	private void playWordSound(int index) {
		if (soundPool != null) {
			if (soundIds[index] != 0) {
				soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		} else {
			// The pool is null between onPause and onResume, so a click in that gap leaves the
			// screen.
			onBackPressed();
		}
	}

	private void setupViews() {
		// load custom font
		Typeface myFont = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));

		// load screen metrics
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// rather than use the classic Android large/xhigh/hdpi/mdpi
		// values, in this instance we'll use a dimension ratio
		int speakerImageSize = dm.widthPixels / 6;
		// Sizes scale with screen width; for example, 1080 px wide gives 270 px large, 216 px
		// small and 180 px speaker icons.
		largeIconSize = dm.widthPixels / 4;
		smallIconSize = dm.widthPixels / 5;

		// set content view
		setContentView(R.layout.quiz_intro);

		// set start button view
		startButton = (ImageView) findViewById(R.id.bStart);

		// re-size the free/premium click icon image views
		if (!largeLayout) {
			// The new size applies on the layout pass that follows, so editing the params after
			// the request still takes effect.
			startButton.requestLayout();
			startButton.getLayoutParams().height = largeIconSize;
			startButton.getLayoutParams().width = largeIconSize;
		} else {
			startButton.requestLayout();
			startButton.getLayoutParams().height = smallIconSize;
			startButton.getLayoutParams().width = smallIconSize;
		}

		// set on click listener for the start button
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the flag clear the quiz starts at once; otherwise a "yes" state shows a
				// dialog and anything else needs NetworkCheck to unlock.
				if (!premiumChecked) {
					startQuiz();
				} else {
					if (premiumState.equals("yes")) {
						showPremiumDialog();
					} else if ((premiumChecked) && (NetworkCheck.isConnected(QuizIntro.this))) {
						// unlocked successfully
						startQuiz();
					} else {
						// show unlock button
						showContactDialog();
					}
				}
			}
		});

		// loop through to assign views etc
		for (int i = 0; i < wordCount; i++) {
			// row layout
			rowLayouts[i] = (RelativeLayout) findViewById(rowIds[i]);

			// picture views
			pictureViews[i] = (ImageView) rowLayouts[i].findViewById(R.id.iPic);

			// word views
			wordViews[i] = (TextView) rowLayouts[i].findViewById(R.id.tWord);

			// speaker views
			speakerViews[i] = (ImageView) rowLayouts[i].findViewById(R.id.bSpeaker);

			// re-sizing
			if (!largeLayout) {
				// Large layouts use 36 dip text; all others use 24.
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			} else {
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}

			// set custom font for pre-lollipop devices
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP)
				wordViews[i].setTypeface(myFont);

			// set picture views
			pictureViews[i].setBackgroundResource(getResources().getIdentifier(wordList.get(i).get("pc"), "drawable", getPackageName()));

			// set word views
			if (phoneticsKey.equals("yes"))
				wordViews[i].setText(wordList.get(i).get(languageKey) + "\n" + wordList.get(i).get("ph") + "\n" + wordList.get(i).get(languageCode));
			else
				wordViews[i].setText(wordList.get(i).get(languageKey) + "\n" + wordList.get(i).get(languageCode));

			// re-size picture views
			pictureViews[i].requestLayout();
			pictureViews[i].getLayoutParams().height = largeIconSize;
			pictureViews[i].getLayoutParams().width = largeIconSize;

			// re-size the speaker image views
			speakerViews[i].requestLayout();
			speakerViews[i].getLayoutParams().height = speakerImageSize;
			speakerViews[i].getLayoutParams().width = speakerImageSize;

			// assign image backgrounds
			speakerViews[i].setBackgroundResource(R.drawable.xcircle_g_sel_sml);

			// set speaker views to disabled - we'll enable them when their
			// respective sounds have finished loading
			speakerViews[i].setEnabled(false);

			// set on click listeners to the speaker image view
			final int index = i;
			// The loop index is copied to a final local so each listener plays its own row.
			speakerViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playWordSound(index);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void initLegacySoundPool() {
		// initialise sound pool for API less than v21
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// on sound loaded listener
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			// Each completion enables the row whose sound it is, if the sound loaded.
			public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
				onSoundLoaded(soundId, status);
			}
		});

		// load sounds
		loadSounds();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPool() {
		// initialise sound pool for API version 21+
		AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		// With one stream, only one word plays at a time.
		soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();

		// on sound loaded listener
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sound, int status) {
				onSoundLoaded(sound, status);
			}
		});

		// load sounds
		loadSounds();
	}

	private void loadSounds() {
		for (int i = 0; i < wordCount; i++) {
			// An unresolved "sf" name keeps id 0 and produces no completion, so with one missing
			// sound only seven rows get enabled.
			if ((wordList.size() > 0) && (getResources().getIdentifier(wordList.get(i).get("sf"), "raw", getPackageName()) != 0))
				soundIds[i] = soundPool.load(this, getResources().getIdentifier(wordList.get(i).get("sf"), "raw", getPackageName()), 1);
		}
	}

	private void onSoundLoaded(int soundId, int status) {
		// The count is reset in onPause; more completions than rows make the screen leave.
		if (loadedSoundCount < speakerViews.length) { // check if activity has not been paused
			// update stage: the row that holds this sound, when it loaded (status 0)
			for (int i = 0; i < wordCount; i++) {
				if ((status == 0) && (soundIds[i] == soundId)) {
					speakerViews[i].setBackgroundResource(R.drawable.xcircle_o_sel_sml);
					speakerViews[i].setEnabled(true);
				}
			}

			// count loaded soundIds
			loadedSoundCount++;
		} else {
			onBackPressed();
		}
	}

	// start the quiz
	private void startQuiz() {
		// An unknown class leaves the intent null, and the else branch then goes back.
		Intent choiceIntent = null;
		try {
			choiceIntent = new Intent(this, Class.forName(quizClassName));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (choiceIntent != null) {
			choiceIntent.putExtra(indexKey, quizIndex);
			startActivity(choiceIntent);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			// Finishing keeps back navigation from the quiz from returning to this intro.
			finish();
		} else {
			onBackPressed();
		}
	}

	/**
	 * Kept in premiumDialog so that onDestroy can dismiss it; onPause leaves it showing.
	 */
	private void showPremiumDialog() {
		// inflate the dialog_view layout
		View dialog_view = getLayoutInflater().inflate(R.layout.d_welcome, null);

		// set texts and borders
		TextView contactText = (TextView) dialog_view.findViewById(R.id.tdialog);
		ImageView closeButton = (ImageView) dialog_view.findViewById(R.id.bdialog);

		// alter text string
		contactText.setText(getString(R.string.contact_string2));

		// re-size the close button
		closeButton.requestLayout();
		closeButton.getLayoutParams().height = largeIconSize;
		closeButton.getLayoutParams().width = largeIconSize;

		// create the alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// create the dialog
		final AlertDialog contactDialog = builder.create();
		premiumDialog = contactDialog;

		// define the dialog
		contactDialog.setCancelable(false);
		contactDialog.setView(dialog_view);
		// A transparent window shows only the shapes drawn by the inflated layout.
		contactDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// display the dialog
		contactDialog.show();

		// set listener to hide the dialog box on click
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contactDialog.dismiss();
			}
		});
	}

	/**
	 * Kept in the dialog field so that onPause can dismiss it.
	 */
	private void showContactDialog() {
		// inflate the dialog_view layout
		View dialog_view = getLayoutInflater().inflate(R.layout.d_welcome, null);

		// set texts and borders
		TextView contactText = (TextView) dialog_view.findViewById(R.id.tdialog);
		ImageView closeButton = (ImageView) dialog_view.findViewById(R.id.bdialog);

		// alter text string
		contactText.setText(getString(R.string.contact_string3));

		// re-size the close button
		closeButton.requestLayout();
		closeButton.getLayoutParams().height = largeIconSize;
		closeButton.getLayoutParams().width = largeIconSize;

		// create the alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// create the dialog
		dialog = builder.create();

		// define the dialog
		dialog.setCancelable(false);
		dialog.setView(dialog_view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// display the dialog
		dialog.show();

		// set listener to hide the dialog box on click
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// on back pressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides the opposite way from the forward transition in startQuiz.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	// on creation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full-screen and no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// check the sdk version
		sdkVersion = Build.VERSION.SDK_INT;

		// load the common variables
		loadSettings();

		// set views
		setupViews();
	}

	@Override
	protected void onPause() {
		// reset no. of loaded sounds
		loadedSoundCount = 0;

		// release sounds
		if (soundPool != null) {
			// Sounds are freed on every pause; onResume builds a new pool, reloads all eight
			// sounds and re-enables the rows from the first.
			soundPool.release();
			soundPool = null;
		}

		// dismiss the dialog
		if ((dialog != null) && (dialog.isShowing()))
			dialog.dismiss();

		// call superclass on pause
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (premiumDialog != null)
			premiumDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// call superclass on resume
		super.onResume();

		// check the sdk version
		sdkVersion = Build.VERSION.SDK_INT;

		// On every resume the sounds load again into a fresh pool.
		if (wordList != null) {
			// check the sdk version and build a pool accordingly
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
				initLegacySoundPool();
			} else {
				initSoundPool();
			}
		} else {
			onBackPressed();
		}
	}
}
