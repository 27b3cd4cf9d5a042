/*
 * Shows the results of a finished quiz. It takes the questions, correct answers and user answers
 * from the launching intent and lists them row by row with right or wrong icons, then opens a
 * dialog with the score, a level and a bar graph of the last five scores. onCreate runs loadData,
 * setupViews and showScoreDialog in that order, and that order matters because they share state
 * through fields. loadData reads preferences and extras, lets saveScores update the stored
 * five-score history and work out the level, and builds answerRows. setupViews sizes views from
 * the screen and picks one of four row adapters by quiz type. The replay button starts the quiz
 * activity named by a stored class suffix again, passing back extras chosen by the xml file extra.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizAnswers extends Activity {

	/**
	 * Opened in loadData and read again by saveScores, so it must be set before saveScores runs.
	 */
	SharedPreferences prefs;
	/**
	 * Key names resolved from string resources in loadData; the replay button puts its extras
	 * under these same names.
	 */
	private String scoreKey;
	private String setNoKey;
	private String xmlFileKey;
	private String setNameKey;
	private String fiveScoresKey;
	/**
	 * rebuilt is true when the activity is recreated from saved state, for example after a
	 * rotation; saveScores then leaves the stored history alone so the same score is not recorded
	 * twice.
	 */
	private boolean largeLayout, rebuilt;
	private String language;
	/**
	 * Comma-separated last five scores, oldest first, as read from preferences before this quiz is
	 * added.
	 */
	private String fiveScores;
	private String setName;
	/**
	 * Value of the xml file extra; the replay button branches on it: "no_extras", "no_file",
	 * "other", the kana names, or anything else, which is treated as a file name.
	 */
	private String extrasType;
	private String quizType;
	/**
	 * Appended to the package name to form the class name of the quiz to replay.
	 */
	private String quizClassSuffix;
	/**
	 * Pixel sizes derived from the screen in setupViews and reused by showScoreDialog for the
	 * graph and icons.
	 */
	private int graphHeight;
	private int barWidth;
	private int halfBarWidth;
	private int quarterBarWidth;
	private int iconSize;
	/**
	 * This quiz's percentage score from the extras; level is the stored set total divided by 50.
	 */
	private int score;
	private int level;
	/**
	 * Graph bar values from score1 (oldest) to score5 (newest); after saveScores the first four
	 * may hold placeholder values.
	 */
	private int score1;
	private int score2;
	private int score3;
	private int score4;
	private int score5;
	private int setNo;
	/**
	 * Each holds entries joined by ",,"; if no extras arrive they stay empty, and splitting ""
	 * gives one empty entry, so the list shows a single blank row.
	 */
	private String allCorrects = "";
	private String allAnswers = "";
	private String allQuestions = "";
	/**
	 * One map per question with the keys "question", "correct" and "user_answer", which every
	 * adapter reads by name.
	 */
	private ArrayList<HashMap<String, String>> answerRows;
	/**
	 * Loaded in setupViews before any adapter is attached, because every row and the dialog apply
	 * it.
	 */
	private Typeface font;
	
	
	//--------------------------------------------------------------------------
	// Helper: parse an int from a split string array at a given index,
	// returning 0 if the value is not a number
	//--------------------------------------------------------------------------
	private int safeParseInt(int index, String[] values) {
		// A non-numeric entry such as "" or "x" becomes 0, so "55,x" at index 1 gives 0. Only
		// parse failures are caught, so the index must lie inside the array.
		int result = 0;
		try {
			result = Integer.parseInt(values[index]);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return result;
	}
	
	
	//--------------------------------------------------------------------------
	// Helper: load all data from preferences and intent extras,
	// and build the answerRows list
	//--------------------------------------------------------------------------
	private void loadData() {
		// Keys are resolved first because the extras lookups below and the replay intent both
		// depend on them.
		scoreKey = getString(R.string.i_score);
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		fiveScoresKey = getString(R.string.sp_fivescores);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// The all-zero default means that on a first run, saveScores draws placeholder bars for
		// the empty slots.
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		quizClassSuffix = prefs.getString(getString(R.string.key_qc), "0");

		// With no extras every quiz field keeps its default: score and setNo stay 0 and the
		// strings stay empty or null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is missing, so a missing score counts as 0 percent.
			score = extras.getInt(scoreKey);
			allQuestions = extras.getString(getString(R.string.i_all_questions));
			allCorrects = extras.getString(getString(R.string.i_all_corrects));
			allAnswers = extras.getString(getString(R.string.i_all_answers));
			quizType = extras.getString(getString(R.string.i_quiz_type));
			setNo = extras.getInt(setNoKey);
			extrasType = extras.getString(xmlFileKey);
			setName = extras.getString(setNameKey);
		}

		// Must run after score is read from the extras and after prefs is opened, since it uses
		// both and fills the graph fields.
		saveScores();

		//Split the all answer string data into arrays
		String[] questionsArray = allQuestions.split(",,");
		// The double comma is the separator, so a single comma inside an entry stays part of that
		// entry.
		String[] correctsArray = allCorrects.split(",,");
		String[] answersArray = allAnswers.split(",,");

		//Create a hash map array with the quiz values
		answerRows = new ArrayList<HashMap<String, String>>();
		// The row count comes from the questions alone; the corrects and answers arrays are
		// indexed in step, so each needs at least as many entries. For example, "a,,b" with "x,,y"
		// and "x,,z" gives two rows, the second with a wrong answer.
		for (int i = 0; i < questionsArray.length; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("question", questionsArray[i]);
			row.put("correct", correctsArray[i]);
			row.put("user_answer", answersArray[i]);
			answerRows.add(row);
		}
	}


	//--------------------------------------------------------------------------
	//Calculate scores and save to preferences and set variables
	//--------------------------------------------------------------------------
	private void saveScores() {
		//Calculate the total of the stored set scores for the level
		String setScore = prefs.getString(getString(R.string.key_qs), "0");
		// Two-step lookup: the key_qs preference holds the name of another preference, whose value
		// is a comma list of set scores. "80,60,100" sums to 240, giving level 4. A value without
		// a comma, including the default "0", falls back to this quiz's score instead.
		String scoreValue = prefs.getString(setScore, "0");
		int result = 0;
		if (scoreValue.contains(",")) {
			String[] scoreArray = scoreValue.split(",");
			for (int i = 0; i < scoreArray.length; i++) {
				int s = 0;
				try {
					s = Integer.parseInt(scoreArray[i]);
				} catch (NumberFormatException e) {
					s = 0;
				}
				result = result + s;
			}
		} else {
			result = score;
		}

		// Integer division truncates: a total of 49 gives level 0, and 50 through 99 give level 1.
		level = (result / 50);

		//Read the last five quiz scores from stored preferences
		String[] fiveScoresArray = fiveScores.split(",");
		// Missing or non-numeric entries in the stored history read as 0.
		score1 = safeParseInt(0, fiveScoresArray);
		score2 = safeParseInt(1, fiveScoresArray);
		score3 = safeParseInt(2, fiveScoresArray);
		score4 = safeParseInt(3, fiveScoresArray);
		score5 = safeParseInt(4, fiveScoresArray);

		//Move the scores along and add latest one to last graph position, unless the screen is
		//rebuilt (e.g. on rotation): it has saved this score already and shows the five as stored
		if (!rebuilt) {
			// Shifts the window left and appends the new score, so stored "10,20,30,40,50" with
			// score 90 becomes "20,30,40,50,90".
			score1 = score2;
			score2 = score3;
			score3 = score4;
			score4 = score5;
			score5 = score;
			String newScores = String.valueOf(score1) + "," + String.valueOf(score2) + "," +
					String.valueOf(score3) + "," + String.valueOf(score4) + "," + String.valueOf(score5);

			//Save the latest scores to preferences
			SharedPreferences.Editor editor = prefs.edit();
			// commit writes synchronously, so the new history is stored before the dialog is
			// built.
			editor.putString(fiveScoresKey, newScores);
			editor.commit();
		}

		//Set default score values to fix graph if scores are 0
		if (score1 == 0) {score1 = 10;}
		// Placeholders are applied only after the save, so stored history keeps its real zeros; a
		// zero in slot one to four is drawn and labelled as 10, 20, 30 or 40 percent, while score5
		// is always shown as it is.
		if (score2 == 0) {score2 = 20;}
		if (score3 == 0) {score3 = 30;}
		if (score4 == 0) {score4 = 40;}
	}


	//--------------------------------------------------------------------------
	// Helper: set up all visual views, buttons and the answer list
	//--------------------------------------------------------------------------
	private void setupViews() {
		// The font is created from an asset path kept in a string resource, and every later text
		// view uses it.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;

		// On a 1080 by 1920 screen this gives graphHeight 480 and iconSize 192, with bars 135, 67
		// and 33 pixels wide, since each division truncates.
		graphHeight = (screenHeight / 4);
		iconSize = (screenHeight / 10);
		barWidth = (screenWidth / 8);
		halfBarWidth = (screenWidth / 16);
		quarterBarWidth = (screenWidth / 32);

		//Load layout
		setContentView(R.layout.list_answers);

		//Set-up views and button functions
		ImageView bMenu = (ImageView) findViewById(R.id.bMenu);
		// The layout must be set before these lookups; otherwise findViewById returns null.
		ImageView bReplay = (ImageView) findViewById(R.id.bReplay);

		bMenu.requestLayout();
		// Layout params are changed in place after requestLayout, so the new sizes apply on the
		// layout pass that call schedules.
		bMenu.getLayoutParams().height = iconSize;
		bMenu.getLayoutParams().width = iconSize;
		bReplay.requestLayout();
		bReplay.getLayoutParams().height = iconSize;
		bReplay.getLayoutParams().width = iconSize;

		bMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu button acts like the back key, including its slide-out animation.
				onBackPressed();
			}
		});

		//Define the replay quiz button click
		bReplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//Set the replay quiz class from the stored class suffix
				String className = getPackageName() + quizClassSuffix;

				// If the suffix does not complete a loadable class name, forName throws and the
				// screen goes back; every branch below checks quizReplay for null before using it.
				Intent quizReplay = null;
				try {
					Class<?> quizClass = Class.forName(className);
					quizReplay = new Intent(QuizAnswers.this, quizClass);
				} catch (ClassNotFoundException e) {
					onBackPressed();
				}

				// The chosen branch decides which of the set number, set name and file name go
				// back to the quiz; all branches then start it and finish this screen.
				if (extrasType.equals("no_extras")) {
					//Restart the quiz with no extras
					if (quizReplay != null) {
						startActivity(quizReplay);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						// Finishing removes the results screen from the back stack, and the
						// transition override applies to the start just made.
						finish();
					} else {
						onBackPressed();
					}

				} else if (extrasType.equals("no_file")) {
					//Restart the quiz with the set number only
					if (quizReplay != null) {
						// "no_file" passes only the set number.
						quizReplay.putExtra(setNoKey, setNo);
						startActivity(quizReplay);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else {
						onBackPressed();
					}

				} else if (extrasType.equals("other")) {
					//Restart the quiz with the set number and set name
					if (quizReplay != null) {
						// "other" passes the set number and the set name.
						quizReplay.putExtra(setNoKey, setNo);
						quizReplay.putExtra(setNameKey, setName);
						startActivity(quizReplay);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else {
						onBackPressed();
					}

				} else if (extrasType.equals("kana") || extrasType.equals("Hiragana") || extrasType.equals("Katakana")) {
					//Kana quizzes
					if (quizReplay != null) {
						// Kana quizzes take KANA_TYPE. For "kana" its value is the set name; for
						// "Hiragana" or "Katakana" it is the type itself, and the set name goes
						// under its own key.
						quizReplay.putExtra(setNoKey, setNo);

						//Put the right extra for the kana type quiz
						if (extrasType.equals("kana")) {
							quizReplay.putExtra("KANA_TYPE", setName);
						} else {
							quizReplay.putExtra("KANA_TYPE", extrasType);
							quizReplay.putExtra(setNameKey, setName);
						}
						startActivity(quizReplay);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else {
						onBackPressed();
					}

				} else {
					//Quizzes that need the xml file name
					if (quizReplay != null) {
						// Any other value is taken as an xml file name and returned under the xml
						// file key, along with the set name and number.
						quizReplay.putExtra(setNameKey, setName);
						quizReplay.putExtra(xmlFileKey, extrasType);
						quizReplay.putExtra(setNoKey, setNo);
						startActivity(quizReplay);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else {
						onBackPressed();
					}
				}
			}
		});

		//Set up layout ListView
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		// Removing dividers leaves rows separated only by the alternating backgrounds the adapters
		// set.
		listView1.setDivider(null);
		listView1.setDividerHeight(0);

		//Set the adapter depending on the quiz type
		if (quizType.equals("quiz1")) {
			// Each quiz type pairs an adapter with its own row layout; an unrecognised type leaves
			// the list with no adapter, so no rows appear.
			listView1.setAdapter(new Quiz1Adapter(this, R.layout.row_answers, answerRows));
		} else if (quizType.equals("quiz2")) {
			listView1.setAdapter(new Quiz2Adapter(this, R.layout.row_answers2, answerRows));
		} else if (quizType.equals("quiz3")) {
			listView1.setAdapter(new Quiz3Adapter(this, R.layout.row_answers3, answerRows));
		} else if (quizType.equals("quiz4")) {
			listView1.setAdapter(new Quiz4Adapter(this, R.layout.row_answers4, answerRows));
		}
	}


	//--------------------------------------------------------------------------
	//Dialog with the quiz results and score graph
	//--------------------------------------------------------------------------
	private void showScoreDialog() {

		//Load the scoreboard layout
		View view = getLayoutInflater().inflate(R.layout.d_score, null);

		//Set up all views
		ImageView bExit = (ImageView) view.findViewById(R.id.bExit);

		// Score views are looked up inside rScore and graph views inside rGraph, so they must stay
		// children of those layouts.
		RelativeLayout rScore = (RelativeLayout) view.findViewById(R.id.rScore);
		TextView tScore = (TextView) rScore.findViewById(R.id.tScore);
		ImageView iBunny = (ImageView) rScore.findViewById(R.id.iBunny);
		ImageView iCup = (ImageView) rScore.findViewById(R.id.iCup);
		TextView tLevel = (TextView) view.findViewById(R.id.tLevel);

		RelativeLayout rGraph = (RelativeLayout) view.findViewById(R.id.rGraph);
		ImageView iGraphY = (ImageView) rGraph.findViewById(R.id.iGraphY);
		ImageView iGraphX = (ImageView) rGraph.findViewById(R.id.iGraphX);
		ImageView iScore1 = (ImageView) rGraph.findViewById(R.id.iScore1);
		ImageView iScore2 = (ImageView) rGraph.findViewById(R.id.iScore2);
		ImageView iScore3 = (ImageView) rGraph.findViewById(R.id.iScore3);
		ImageView iScore4 = (ImageView) rGraph.findViewById(R.id.iScore4);
		ImageView iScore5 = (ImageView) rGraph.findViewById(R.id.iScore5);
		TextView tScore1 = (TextView) rGraph.findViewById(R.id.tScore1);
		TextView tScore2 = (TextView) rGraph.findViewById(R.id.tScore2);
		TextView tScore3 = (TextView) rGraph.findViewById(R.id.tScore3);
		TextView tScore4 = (TextView) rGraph.findViewById(R.id.tScore4);
		TextView tScore5 = (TextView) rGraph.findViewById(R.id.tScore5);

		//Set the bunny and cup according to the score
		if (score > 49) {
			// A score of 50 or more picks the first drawable; lower scores pick the second.
			iBunny.setBackgroundResource(R.drawable.i_bunnysml);
		} else {
			iBunny.setBackgroundResource(R.drawable.i_bunnysad);
		}
		iCup.setBackgroundResource(AppHelper.getScoreIcon(score));

		iBunny.requestLayout();
		iBunny.getLayoutParams().height = iconSize;
		iBunny.getLayoutParams().width = iconSize;

		iCup.requestLayout();
		iCup.getLayoutParams().height = iconSize;
		iCup.getLayoutParams().width = iconSize;

		// Dialog text uses the same font as the rows, set in setupViews, which must have run
		// first.
		tScore.setTypeface(font);
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tScore.setText(score + "%");

		tLevel.setTypeface(font);
		tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tLevel.setText("LEVEL: " + String.valueOf(level));

		//Set up the quiz score graph
		iGraphY.requestLayout();
		// The y axis is half a bar taller than the full graph height, and the x axis spans five
		// bars plus its own thickness: 33 + 5 × 135 = 708 pixels in the example above.
		iGraphY.getLayoutParams().height = graphHeight + halfBarWidth;
		iGraphY.getLayoutParams().width = quarterBarWidth;

		iGraphX.requestLayout();
		iGraphX.getLayoutParams().height = quarterBarWidth;
		iGraphX.getLayoutParams().width = quarterBarWidth + (barWidth * 5);

		iScore1.requestLayout();
		// Multiplying before dividing keeps integer precision: 480 × 75 / 100 = 360 pixels,
		// whereas 75 / 100 first would give 0.
		iScore1.getLayoutParams().height = (graphHeight * score1) / 100;
		iScore1.getLayoutParams().width = barWidth;

		iScore2.requestLayout();
		iScore2.getLayoutParams().height = (graphHeight * score2) / 100;
		iScore2.getLayoutParams().width = barWidth;

		iScore3.requestLayout();
		iScore3.getLayoutParams().height = (graphHeight * score3) / 100;
		iScore3.getLayoutParams().width = barWidth;

		iScore4.requestLayout();
		iScore4.getLayoutParams().height = (graphHeight * score4) / 100;
		iScore4.getLayoutParams().width = barWidth;

		iScore5.requestLayout();
		iScore5.getLayoutParams().height = (graphHeight * score5) / 100;
		iScore5.getLayoutParams().width = barWidth;

		tScore1.setTypeface(font);
		tScore1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore1.setText(String.valueOf(score1) + "%");

		tScore2.setTypeface(font);
		tScore2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore2.setText(String.valueOf(score2) + "%");

		tScore3.setTypeface(font);
		tScore3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore3.setText(String.valueOf(score3) + "%");

		tScore4.setTypeface(font);
		tScore4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore4.setText(String.valueOf(score4) + "%");

		tScore5.setTypeface(font);
		tScore5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore5.setText(String.valueOf(score5) + "%");

		//Setup dialog object
		final AlertDialog dialog = new AlertDialog.Builder(QuizAnswers.this).create();
		// Being cancelable, the dialog also closes on back or an outside tap, not only on the exit
		// button.
		dialog.setCancelable(true);
		dialog.setView(view);
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		//Dialog button click - kill it
		bExit.setOnClickListener(new View.OnClickListener() {
			// dialog is final so this listener can close the dialog it belongs to.
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	//--------------------------------------------------------------------------
	//Back button
	//Slide effect added in activity animation: slidein_left, slideout_right
	//--------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// The transition override must follow super so it applies to the finish that super starts.
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}


	//--------------------------------------------------------------------------
	//Set up activity
	//--------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setupViews calls setContentView, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// rebuilt is set before loadData because saveScores, called from it, reads the flag.
		rebuilt = savedInstanceState != null;
		loadData();
		setupViews();
		showScoreDialog();
	}

	//===========================================================================
	// Quiz 1 ADAPTER
	//===========================================================================

	//==============================================================
	//Adapter Class to populate list with icons and answers
	//==============================================================
	private class Quiz1Adapter extends ArrayAdapter<HashMap<String, String>> {

		/**
		 * Reassigned on every getView call; each row view keeps its own holder in its tag.
		 */
		ViewHolder1 holder;

		public Quiz1Adapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, layoutResourceId, objects);
		}

		/**
		 * Reuses a recycled row when one is given and builds a new one otherwise, then fills it
		 * from answerRows at the same position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) QuizAnswers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers, null);

				holder = new ViewHolder1();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.userAnswerIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctAnswerIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);

				holder.questionText.setTypeface(font);
				holder.userAnswerText.setTypeface(font);
				holder.correctAnswerText.setTypeface(font);

				// Text sizes are fixed once when a row view is built: 30 dip normally, 40 dip with
				// the large layout preference.
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}

				// The holder is stored in the tag so recycled views skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			//Alternate row background colors
			if (position % 2 == 0){
				// Even positions get one color and odd positions the other, alternating down the
				// list.
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			//Get all values for row
			String question = answerRows.get(position).get("question").toString();
			// Answers are compared as exact, case-sensitive strings.
			String correct = answerRows.get(position).get("correct").toString();
			String userAnswer = answerRows.get(position).get("user_answer").toString();

			//Set the quiz row text
			holder.questionText.setText(question);

			//Set correct/incorrect icons
			if (userAnswer.equals(correct)) {
				// Both branches set visibility explicitly because a recycled view may still carry
				// the state of its previous row.
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.userAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(userAnswer);
				holder.correctAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Caches a row's views so they are found only once per inflated row.
		 */
		private class ViewHolder1 {
			RelativeLayout rowLayout;
			TextView questionText;
			ImageView userAnswerIcon;
			ImageView correctAnswerIcon;
			TextView userAnswerText;
			TextView correctAnswerText;
		}
	}

	//===========================================================================
	// Quiz 2 ADAPTER - answers shown as drawable icons
	//===========================================================================

	//==============================================================
	//Adapter Class to populate list with icons and answers
	//==============================================================
	private class Quiz2Adapter extends ArrayAdapter<HashMap<String, String>> {

		ViewHolder2 holder;

		public Quiz2Adapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, layoutResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null) {
				// Row views show answers as images, and only the question text gets the font and
				// text size.
				LayoutInflater inflater = (LayoutInflater) QuizAnswers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers2, null);

				holder = new ViewHolder2();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.userAnswerIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerIcon2 = (ImageView) convertView.findViewById(R.id.iUAnswer2);
				holder.correctAnswerIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerIcon2 = (ImageView) convertView.findViewById(R.id.iCAnswer2);

				holder.questionText.setTypeface(font);

				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			//Alternate row background colors
			if (position % 2 == 0){
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			//Get all values for row
			String question = answerRows.get(position).get("question").toString();
			String correct = answerRows.get(position).get("correct").toString();
			String userAnswer = answerRows.get(position).get("user_answer").toString();

			//Set the quiz row text
			holder.questionText.setText(question);

			//Set correct/incorrect icons
			if (userAnswer.equals(correct)) {
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				// The drawable is looked up by the lowercased answer text. When no drawable has
				// that name, getIdentifier returns 0, and setting resource 0 clears the
				// background.
				holder.userAnswerIcon2.setBackgroundResource(getResources().getIdentifier(correct.toLowerCase(), "drawable", getPackageName()));
				// INVISIBLE keeps the hidden icons' space in the row, where the text adapters use
				// GONE.
				holder.correctAnswerIcon.setVisibility(View.INVISIBLE);
				holder.correctAnswerIcon2.setVisibility(View.INVISIBLE);
			} else if (!userAnswer.equals(correct)) {
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerIcon2.setBackgroundResource(getResources().getIdentifier(userAnswer.toLowerCase(), "drawable", getPackageName()));
				holder.correctAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerIcon2.setBackgroundResource(getResources().getIdentifier(correct.toLowerCase(), "drawable", getPackageName()));
				holder.correctAnswerIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerIcon2.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder2 {
			RelativeLayout rowLayout;
			TextView questionText;
			ImageView userAnswerIcon;
			ImageView userAnswerIcon2;
			ImageView correctAnswerIcon;
			ImageView correctAnswerIcon2;
		}
	}

	//===========================================================================
	// Quiz 3 ADAPTER - question picture with text answers
	//===========================================================================

	//==============================================================
	//Adapter Class to populate list with icons and answers
	//==============================================================
	private class Quiz3Adapter extends ArrayAdapter<HashMap<String, String>> {

		ViewHolder3 holder;

		public Quiz3Adapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, layoutResourceId, objects);
		}

		/**
		 * The question field names a drawable, looked up in lowercase, instead of being shown as
		 * text; answers are shown as text as in Quiz1Adapter.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) QuizAnswers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers3, null);

				holder = new ViewHolder3();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionIcon = (ImageView) convertView.findViewById(R.id.iQuestion2);
				holder.userAnswerIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctAnswerIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);

				holder.userAnswerText.setTypeface(font);
				holder.correctAnswerText.setTypeface(font);

				if (!largeLayout) {
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder3) convertView.getTag();
			}

			//Alternate row background colors
			if (position % 2 == 0){
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			//Get all values for row
			String question = answerRows.get(position).get("question").toString();
			String correct = answerRows.get(position).get("correct").toString();
			String userAnswer = answerRows.get(position).get("user_answer").toString();

			//Set the question image named by the question field
			holder.questionIcon.setBackgroundResource(getResources().getIdentifier(question.toLowerCase(), "drawable", getPackageName()));

			//Set the correct/incorrect icons
			if (userAnswer.equals(correct)) {
				// A correct answer hides the second icon and text, and a wrong one shows the
				// user's answer next to the correct one.
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.userAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(userAnswer);
				holder.correctAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder3 {
			RelativeLayout rowLayout;
			ImageView questionIcon;
			ImageView userAnswerIcon;
			TextView userAnswerText;
			ImageView correctAnswerIcon;
			TextView correctAnswerText;
		}
	}

	//===========================================================================
	// Quiz 4 ADAPTER - question text with a picture
	//===========================================================================

	//==============================================================
	//Adapter Class to populate list with icons and answers
	//==============================================================
	private class Quiz4Adapter extends ArrayAdapter<HashMap<String, String>> {

		ViewHolder4 holder;

		public Quiz4Adapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, layoutResourceId, objects);
		}

		/**
		 * Shows the question both as text and as a picture. The question "orange" maps to the
		 * drawable named "orangefruit", and any other question is used unchanged, without
		 * lowercasing, as the drawable name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) QuizAnswers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers4, null);

				holder = new ViewHolder4();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.pictureIcon = (ImageView) convertView.findViewById(R.id.iPic);
				holder.userAnswerIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctAnswerIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);

				holder.questionText.setTypeface(font);
				holder.userAnswerText.setTypeface(font);
				holder.correctAnswerText.setTypeface(font);

				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder4) convertView.getTag();
			}

			//Alternate row background colors
			if (position % 2 == 0){
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			//Get all values for row
			String question = answerRows.get(position).get("question").toString();
			String correct = answerRows.get(position).get("correct").toString();
			String userAnswer = answerRows.get(position).get("user_answer").toString();

			//Set the picture image
			if (question.equals("orange")) {
				//Set the orange icon
				holder.pictureIcon.setBackgroundResource(getResources().getIdentifier("orangefruit", "drawable", getPackageName()));
			} else {
				//Set the picture image named by the question
				holder.pictureIcon.setBackgroundResource(getResources().getIdentifier(question, "drawable", getPackageName()));
			}

			//Set the quiz row text
			holder.questionText.setText(question);

			//Set correct/incorrect icons
			if (userAnswer.equals(correct)) {
				// Same right and wrong handling as Quiz1Adapter, including resetting visibility on
				// recycled rows.
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.userAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userAnswerIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(userAnswer);
				holder.correctAnswerIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctAnswerIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Adds pictureIcon to the Quiz1 row views for the question's image.
		 */
		private class ViewHolder4 {
			RelativeLayout rowLayout;
			TextView questionText;
			ImageView pictureIcon;
			ImageView userAnswerIcon;
			TextView userAnswerText;
			ImageView correctAnswerIcon;
			TextView correctAnswerText;
		}
	}

	//===========================================================================
	// END
	//===========================================================================

}
