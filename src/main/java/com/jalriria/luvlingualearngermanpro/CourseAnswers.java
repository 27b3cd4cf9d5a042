/*
 * Shows the results of a finished course quiz: a list of every question with the user's answer
 * and, when it was wrong, the correct one, plus a score dialog that graphs the last five scores
 * and shows a level. onCreate calls loadState, which reads preferences and intent extras and,
 * through saveScores, works out the level and shifts the new score into the stored five.
 * initAnswerList then sizes views from the screen and binds the answers to AnswerAdapter.
 * showScoreDialog runs last and draws from the fields those two set. For sets 2 and 28, the menu
 * and replay buttons can first open a rate dialog that is shown once.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Its fields are filled during onCreate by loadState, saveScores and initAnswerList, and are read
 * later by the dialogs, the click listeners and the adapter.
 */
public class CourseAnswers extends Activity {
	
	/**
	 * Each string holds one entry per question, with entries separated by ",,"; the i-th entries
	 * of the three strings belong to the same question. They stay empty when the intent carries no
	 * extras.
	 */
	private String userAnswers="", questions="", corrects="";
	private ArrayList<HashMap<String, String>> answers;
	private boolean largeLayout, appRated, rebuilt;
	/**
	 * score1 to score5 are the last five scores from oldest to newest; the sizes are pixel values
	 * derived from the screen in initAnswerList.
	 */
	private int score, setNo, buttonSize, iconSize, barWidth, margin, thinWidth, graphHeight, score1, score2, score3, score4, score5, level;
	private Typeface font;
	private String language, savedScores, appRatedKey, setNoKey, fiveScoresKey;
	SharedPreferences prefs;

	/**
	 * Returns 0 for an entry that is not a number, so one corrupt stored score does not stop the
	 * screen. The array must have at least i+1 entries; the default "0,0,0,0,0" has five.
	 */
	private int parseIntAt(int i, String[] scores_s) {
		int score_i = 0;
		try {
			score_i = Integer.parseInt(scores_s[i]);
		} catch (NumberFormatException e) {}
		
		return score_i;
	}

	/**
	 * Must run before initAnswerList, because the adapter is built on the answers list made here,
	 * and before showScoreDialog, which reads score, level and the five scores.
	 */
	private void loadState() {	
		setNoKey = getString(R.string.i_set_no);
		fiveScoresKey = getString(R.string.sp_fivescores);
		appRatedKey = getString(R.string.sp_apprated);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// When nothing has been stored yet, the default gives five zero scores, so parseIntAt
		// always finds five entries on first use.
		savedScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		appRated = prefs.getBoolean(appRatedKey, false);	

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			score = extras.getInt(getString(R.string.i_score));
			questions = extras.getString(getString(R.string.i_all_questions));
			corrects = extras.getString(getString(R.string.i_all_corrects));
			userAnswers = extras.getString(getString(R.string.i_all_answers));
			setNo = extras.getInt(setNoKey);
		}

		// Runs before the answers are built; it needs prefs and savedScores from above and score
		// from the extras.
		saveScores();
	
		// build the list of user answers
		String[] question_array = questions.split(",,");
		String[] correct_array = corrects.split(",,");
		String[] user_answer_array = userAnswers.split(",,");
		answers = new ArrayList<HashMap<String, String>>();
		// The question count sets the row count, and correct_array and user_answer_array are
		// indexed in step with it, so all three strings must hold the same number of entries. For
		// example, "a,,b" gives two rows.
		for (int i=0; i<question_array.length; i++) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("question", question_array[i]);
			hash.put("correct", correct_array[i]);
			hash.put("user_answer", user_answer_array[i]);
			answers.add(hash);
		}
	}

	/**
	 * The stored course scores are a comma-separated list of lesson scores. The level is their sum
	 * divided by 50 with integer division: "40,60,80" sums to 180, which gives level 3.
	 */
	private void saveScores() {		
		// get a user level based on total score, and save the last five scores
		String course_scores = prefs.getString(getString(R.string.sp_key_course), "0");
		
		// The literal "0" is the default for a course with no stored scores; in that case no level
		// or graph values are set and the screen backs out.
		if (!course_scores.equals("0")) {
			int course_total = 0;
			String[] course_scores_array = course_scores.split(",");
			for (int i=0; i<course_scores_array.length; i++) {
				int lesson_score_i = 0;
				try {
					// A lesson entry that is not a number counts as 0 toward the total instead of
					// throwing.
					lesson_score_i = Integer.parseInt(course_scores_array[i]);
				} catch (NumberFormatException e) {}
				
				course_total += lesson_score_i;
			}
			level = course_total/50;
			
			// save to sharedpreferences
			String[] scores_s = savedScores.split(",");
	        
	        score1 = parseIntAt(0, scores_s);
	        score2 = parseIntAt(1, scores_s);
	        score3 = parseIntAt(2, scores_s);
	        score4 = parseIntAt(3, scores_s);
	        score5 = parseIntAt(4, scores_s);
	        // Shifts the scores left: the oldest is dropped and the current score is appended. For
	        // example, "10,20,30,40,50" with score 80 becomes "20,30,40,50,80". A screen rebuilt
	        // (e.g. on rotation) has saved this score already and shows the five as stored.
	        if (!rebuilt) {
	            score1 = score2;
	            score2 = score3;
	            score3 = score4;
	            score4 = score5;
	            score5 = score;	        
	        
	            // Rebuilds the same five-entry comma format that parseIntAt reads back on the next
	            // visit.
	            String newScores = String.valueOf(score1) + "," + String.valueOf(score2) + "," + String.valueOf(score3) + "," + String.valueOf(score4) + "," + String.valueOf(score5);
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putString(fiveScoresKey, newScores);
	            // commit writes synchronously, so the new list is stored before the dialog shows
	            // it.
	            editor.commit();	
	        }
	        // These replacements run after saving, so the stored list keeps its zeros and only the
	        // graph shows 10, 20, 30 and 40 for empty slots; score5, the newest, is never
	        // replaced.
	        if (score1==0) score1=10;
	        if (score2==0) score2=20;
	        if (score3==0) score3=30;
	        if (score4==0) score4=40;
		}
		else {
			onBackPressed();
		}
	}

	/**
	 * Sizes are fractions of the screen: on a 1080 by 1920 screen, graphHeight is 480, iconSize
	 * 192, buttonSize 270, barWidth 135, margin 67 and thinWidth 33. showScoreDialog and
	 * showRateDialog reuse these fields, so this must run before them.
	 */
	private void initAnswerList() {
		// The font is loaded once here and shared by the dialogs and every adapter row.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;
        graphHeight = screen_height/4;
        iconSize = screen_height/10;
        buttonSize = screen_width/4;
        barWidth = screen_width/8;
        margin = screen_width/16;
        thinWidth = screen_width/32;    
                
		setContentView(R.layout.list_answers);    			
		final ImageView menu = (ImageView)findViewById(R.id.bMenu);
		final ImageView replay = (ImageView)findViewById(R.id.bReplay);
		menu.requestLayout();
		// Layout params are changed in place before the first layout pass, so the new sizes take
		// effect when the screen is drawn.
		menu.getLayoutParams().height = iconSize;
		menu.getLayoutParams().width = iconSize;
		replay.requestLayout();
		replay.getLayoutParams().height = iconSize;
		replay.getLayoutParams().width = iconSize;
		
		// Exit to main menu on back press			
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				 // Show the rate dialog once for sets 2 and 28
				if (setNo==2 || setNo==28) {
					// The "once" comes from showRateDialog storing appRatedKey in preferences, and
					// from the field for a second press in this screen.
					if (!appRated) {
						// Setting the field before showing the dialog means a second press in this
						// screen goes straight to its normal action.
						appRated=true;
						showRateDialog();
					}
					else {
						onBackPressed();
					}
				}
				else {
					onBackPressed();
				}
			} 
		});

		// Restart current course round
		replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Follows the same once-only rule as the menu button; after the rate dialog, a
				// later press restarts the quiz.
				if (setNo==2 || setNo==28) {
					if (!appRated) {
						appRated=true;
						showRateDialog();
					}
					else {
						// The set number is passed back so CourseQuiz replays the same set; finish
						// removes this results screen, so back from the new quiz does not return
						// here.
						Intent i = new Intent(CourseAnswers.this, CourseQuiz.class);
						i.putExtra(setNoKey, setNo);
						startActivity(i);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					}
				}				
				else {
					Intent i = new Intent(CourseAnswers.this, CourseQuiz.class);
					i.putExtra(setNoKey, setNo);
					startActivity(i);
					overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					finish();
				}
			} 
		});
		
		ListView listView1 = (ListView)findViewById(R.id.listView1);
		// Dividers are removed because rows are separated by their alternating background colours
		// instead.
		listView1.setDivider(null);
		listView1.setDividerHeight(0);
		listView1.setAdapter(new AnswerAdapter(this, R.layout.row_answers_c, answers));
	}
	
	/**
	 * Draws five bars scaled to the stored scores. Each bar height is score times graphHeight over
	 * 100, so with graphHeight 480 a score of 75 gives 360 pixels and a score of 100 fills the
	 * full graph height.
	 */
	private void showScoreDialog() {
        LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.d_score, null);
	    final ImageView exit = (ImageView)layout.findViewById(R.id.bExit);    
	    RelativeLayout score_L = (RelativeLayout)layout.findViewById(R.id.rScore);
	    TextView score_t = (TextView)score_L.findViewById(R.id.tScore);
	    ImageView bunny_i = (ImageView)score_L.findViewById(R.id.iBunny);
	    ImageView cup_i = (ImageView)score_L.findViewById(R.id.iCup);
	    TextView level_t = (TextView)layout.findViewById(R.id.tLevel);
	    
	    RelativeLayout graphic_L = (RelativeLayout)layout.findViewById(R.id.rGraph);
	    ImageView graph_y = (ImageView)graphic_L.findViewById(R.id.iGraphY);	    
	    ImageView graph_x = (ImageView)graphic_L.findViewById(R.id.iGraphX);	
	    ImageView graph_1 = (ImageView)graphic_L.findViewById(R.id.iScore1);
	    ImageView graph_2 = (ImageView)graphic_L.findViewById(R.id.iScore2);
	    ImageView graph_3 = (ImageView)graphic_L.findViewById(R.id.iScore3);
	    ImageView graph_4 = (ImageView)graphic_L.findViewById(R.id.iScore4);
	    ImageView graph_5 = (ImageView)graphic_L.findViewById(R.id.iScore5);
	    TextView score1_t = (TextView)graphic_L.findViewById(R.id.tScore1);
	    TextView score2_t = (TextView)graphic_L.findViewById(R.id.tScore2);
	    TextView score3_t = (TextView)graphic_L.findViewById(R.id.tScore3);
	    TextView score4_t = (TextView)graphic_L.findViewById(R.id.tScore4);
	    TextView score5_t = (TextView)graphic_L.findViewById(R.id.tScore5);
	   
	    // A score of 50 or more shows one bunny image and anything lower the other; the cup image
	    // comes from AppHelper.getScoreIcon for the same score.
	    if (score>49) bunny_i.setBackgroundResource(R.drawable.i_bunnysml);
	    else bunny_i.setBackgroundResource(R.drawable.i_bunnysad);
	    
	    cup_i.setBackgroundResource(AppHelper.getScoreIcon(score));
	    
	    bunny_i.requestLayout();
	    bunny_i.getLayoutParams().height = iconSize;
	    bunny_i.getLayoutParams().width = iconSize;
	    cup_i.requestLayout();
	    cup_i.getLayoutParams().height = iconSize;
	    cup_i.getLayoutParams().width = iconSize;
	   
	    score_t.setTypeface(font);
	    score_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
	    score_t.setText(String.valueOf(score)+"%");
	    level_t.setTypeface(font);
	    level_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
	    level_t.setText("LEVEL: " + String.valueOf(level));
	    
	    graph_y.requestLayout();
	    // The y axis is one margin taller than a full bar, so a 100% bar stays below its top.
	    graph_y.getLayoutParams().height = graphHeight + margin;
	    graph_y.getLayoutParams().width = thinWidth;

	    graph_x.requestLayout();
	    graph_x.getLayoutParams().height = thinWidth;
	    // The x axis spans the five bars side by side plus the width of the y axis.
	    graph_x.getLayoutParams().width = thinWidth + barWidth*5;
	    
	    graph_1.requestLayout();
	    graph_1.getLayoutParams().height = score1*graphHeight/100;
	    graph_1.getLayoutParams().width = barWidth;
	    
	    graph_2.requestLayout();
	    graph_2.getLayoutParams().height = score2*graphHeight/100;
	    graph_2.getLayoutParams().width = barWidth;

	    graph_3.requestLayout();
	    graph_3.getLayoutParams().height = score3*graphHeight/100;
	    graph_3.getLayoutParams().width = barWidth;

	    graph_4.requestLayout();
	    graph_4.getLayoutParams().height = score4*graphHeight/100;
	    graph_4.getLayoutParams().width = barWidth;

	    graph_5.requestLayout();
	    graph_5.getLayoutParams().height = score5*graphHeight/100;
	    graph_5.getLayoutParams().width = barWidth;
	    
	    score1_t.setTypeface(font);
	    score1_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	    score1_t.setText(String.valueOf(score1)+"%");
	    score2_t.setTypeface(font);
	    score2_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	    score2_t.setText(String.valueOf(score2)+"%");
	    score3_t.setTypeface(font);
	    score3_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	    score3_t.setText(String.valueOf(score3)+"%");
	    score4_t.setTypeface(font);
	    score4_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	    score4_t.setText(String.valueOf(score4)+"%");
	    score5_t.setTypeface(font);
	    score5_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	    score5_t.setText(String.valueOf(score5)+"%");
	    
		// The dialog is cancelable, so back or an outside touch closes it as well as the exit
		// button; the list stays underneath.
		final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setView(layout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
				
		exit.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The listener is attached after show, which still works because the view belongs
				// to the dialog created above.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Stores the flag first, so the dialog counts as shown even if the user leaves it without
	 * pressing a button.
	 */
	private void showRateDialog() {
		
		// Store record of user visiting rateapp dialog
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(appRatedKey, true);
		editor.commit();
		
		// set message based on user language
		String m = "d_rateapp_" + language;
		// Picks the message by the stored language code, for example "en" gives "d_rateapp_en". A
		// string resource with that name must exist for every language code, because getString
		// fails on an id of 0.
		int message_id = getResources().getIdentifier(m, "string", getPackageName());
		String message = getString(message_id);
				
        LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.d_quiz, null);
	    ImageView bunny = (ImageView)layout.findViewById(R.id.iBunny);
	    TextView score_t = (TextView)layout.findViewById(R.id.tScore);
	    final ImageView menu = (ImageView)layout.findViewById(R.id.bMenu);
	    final ImageView rate = (ImageView)layout.findViewById(R.id.bAnswers);
	    
		final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		// Not cancelable, so the user must press menu or rate to close it.
		dialog.setCancelable(false);
		dialog.setView(layout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		
		// Format dialog layout
	    bunny.setVisibility(View.INVISIBLE);
	    score_t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
	    score_t.setTypeface(font);
	    menu.requestLayout();
	    menu.getLayoutParams().height = buttonSize;
	    menu.getLayoutParams().width = buttonSize;
	    rate.requestLayout();
	    rate.getLayoutParams().height = buttonSize;
	    rate.getLayoutParams().width = buttonSize;
	    score_t.setText(message);

		dialog.show();
		
		// Menu button listener - back to menu
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Calls the base onBackPressed directly, then applies the same slide animation as
				// this class's override.
				CourseAnswers.super.onBackPressed();
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}
		});
		
		// Rate button listener - open play store
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
				    // Tries the store app through a market: URI first and falls back to the web
				    // page if no activity handles it; the dialog is then dismissed and the results
				    // screen stays open.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
				dialog.dismiss();
			}
		});
	}
		
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, so it comes before
		// loadState and initAnswerList, which call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		// A non-null saved state means the activity is being recreated, for example after
		// rotation; saveScores reads this flag to avoid adding the same score twice.
		rebuilt = savedInstanceState != null;
		loadState();
		initAnswerList();
		showScoreDialog();
	}
		
	/**
	 * Binds one row per answer map. Each row reuses a single inflated layout whose view groups are
	 * switched on or off by position.
	 */
	private class AnswerAdapter extends ArrayAdapter<HashMap<String, String>> {
		
		private class AnswerHolder {
			RelativeLayout rowLayout;
			TextView questionText;
			TextView answerText;	
			TextView answerText2;	
			TextView answerText3;	
			TextView answerText4;	
			ImageView icon1;
			ImageView icon2;
			ImageView icon3;
			ImageView icon4;
			ImageView icon5;
			ImageView icon6;
			ImageView answerImage;	
			ImageView answerImage2;	
			ImageView questionImage;
		}
		
		/**
		 * A single field reused by each getView call; it is reassigned from the new or recycled
		 * row before any use, so it only holds the current row's views.
		 */
		AnswerHolder holder;
		
		public AnswerAdapter(Context context, int row, ArrayList<HashMap<String, String>> list) {
			super(context, row, list);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// A new row has its views looked up and styled once and is tagged with its holder; a
			// recycled row reads the holder back from the tag.
			if (row == null) {                    
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_answers_c, null);								
				holder = new AnswerHolder();	
	            holder.rowLayout = (RelativeLayout) row.findViewById(R.id.rLayout);
				holder.questionText = (TextView) row.findViewById(R.id.tQuestion);
				holder.questionImage = (ImageView) row.findViewById(R.id.iQuestion);
				holder.icon1 = (ImageView) row.findViewById(R.id.iconA1);
				holder.icon2 = (ImageView) row.findViewById(R.id.iconA2);
				holder.icon3 = (ImageView) row.findViewById(R.id.iconA3);
				holder.icon4 = (ImageView) row.findViewById(R.id.iconA4);
				holder.icon5 = (ImageView) row.findViewById(R.id.iconA5);
				holder.icon6 = (ImageView) row.findViewById(R.id.iconA6);
				holder.answerImage = (ImageView) row.findViewById(R.id.iAnswer);
				holder.answerImage2 = (ImageView) row.findViewById(R.id.iAnswer2);
				holder.answerText = (TextView) row.findViewById(R.id.tAnswer);
				holder.answerText2 = (TextView) row.findViewById(R.id.tAnswer2);
				holder.answerText3 = (TextView) row.findViewById(R.id.tAnswer3);
				holder.answerText4 = (TextView) row.findViewById(R.id.tAnswer4);
				
				holder.questionText.setTypeface(font);
				holder.answerText.setTypeface(font);
				holder.answerText2.setTypeface(font);
				holder.answerText3.setTypeface(font);
				holder.answerText4.setTypeface(font);
				
			    // The text size is set only when a row is inflated, because it depends only on the
			    // stored layout preference and not on the row.
			    if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			    	}
			    else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			    }
			    
				row.setTag(holder);
			}
			else {
				holder = (AnswerHolder) row.getTag();
			}
			
			// Alternate between two highlighted background shades for rows
	        if (position%2==0) {
	            holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
	        }
	        else {
	            holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
	        }
						
			// Keys match those written in loadState; a missing key would make toString fail here.
			String question = answers.get(position).get("question").toString();
			String correct = answers.get(position).get("correct").toString();
			String user_answer = answers.get(position).get("user_answer").toString();
		
			// Position picks the row type. Rows 0 to 7 show a text question with image answers,
			// 8 to 11 an image question with text answers, and 12 onward text for both. For
			// images, the answer strings are drawable names. getIdentifier returns 0 when no
			// drawable matches, which leaves no background.
			if (position<8) {
				// text question, image answers
				holder.questionImage.setVisibility(View.INVISIBLE);
				holder.questionText.setText(question);
				// Every view is set explicitly, because a
				// recycled row may come from a different row type.
				holder.icon1.setVisibility(View.VISIBLE);
				holder.answerImage.setVisibility(View.VISIBLE);
				
				holder.icon3.setVisibility(View.GONE);
				holder.icon4.setVisibility(View.GONE);
				holder.answerText.setVisibility(View.GONE);
				holder.answerText2.setVisibility(View.GONE);
				holder.icon5.setVisibility(View.GONE);
				holder.icon6.setVisibility(View.GONE);
				holder.answerText3.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
		
				// A correct answer is an exact string match and shows a single tick beside the
				// correct image; the second slot is hidden so a recycled wrong-answer row does not
				// show its old image.
				if (user_answer.equals(correct)) {
					holder.icon1.setBackgroundResource(R.drawable.icon_correct);
					int id = getResources().getIdentifier(correct, "drawable", getPackageName());
					holder.answerImage.setBackgroundResource(id);
					holder.icon2.setVisibility(View.GONE);
					holder.answerImage2.setVisibility(View.GONE);
				}
				else if (!user_answer.equals(correct)) {
					// A wrong answer shows the user's image with a wrong icon in the first slot
					// and the correct image with a tick in the second.
					holder.icon1.setBackgroundResource(R.drawable.icon_wrong);
					holder.icon2.setBackgroundResource(R.drawable.icon_correct);
					int id = getResources().getIdentifier(user_answer, "drawable", getPackageName());
					holder.answerImage.setBackgroundResource(id);
					int id2 = getResources().getIdentifier(correct, "drawable", getPackageName());
					holder.answerImage2.setBackgroundResource(id2);
					holder.icon2.setVisibility(View.VISIBLE);
					holder.answerImage2.setVisibility(View.VISIBLE);
				}
			}
			// image question, text answers
			else if (position<12) {
				// The question text is cleared because the question here is the image, named by
				// the question string.
				holder.questionText.setText("");
				holder.questionImage.setVisibility(View.VISIBLE);
				int id = getResources().getIdentifier(question, "drawable", getPackageName());
				holder.questionImage.setBackgroundResource(id);
				holder.icon1.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.GONE);
				holder.answerImage.setVisibility(View.GONE);
				holder.answerImage2.setVisibility(View.GONE);
				
				holder.icon3.setVisibility(View.VISIBLE);
				holder.answerText.setVisibility(View.VISIBLE);
				holder.icon5.setVisibility(View.GONE);
				holder.icon6.setVisibility(View.GONE);
				holder.answerText3.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
				
				// The comparison and the one-slot or two-slot display follow the image rows, but
				// the answers are shown as text in answerText and answerText2.
				if (user_answer.equals(correct)) {
					holder.icon3.setBackgroundResource(R.drawable.icon_correct);
					holder.answerText.setText(correct);
					holder.icon4.setVisibility(View.GONE);
					holder.answerText2.setVisibility(View.GONE);
				}
				else if (!user_answer.equals(correct)) {
					holder.icon3.setBackgroundResource(R.drawable.icon_wrong);
					holder.icon4.setBackgroundResource(R.drawable.icon_correct);
					holder.answerText.setText(user_answer);
					holder.answerText2.setText(correct);
					holder.icon4.setVisibility(View.VISIBLE);
					holder.answerText2.setVisibility(View.VISIBLE);
				}
			}				
			else {
				// text question, text answers
				holder.questionImage.setVisibility(View.INVISIBLE);
				holder.questionText.setText(question);
				holder.icon1.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.GONE);
				holder.answerImage.setVisibility(View.GONE);
				holder.answerImage2.setVisibility(View.GONE);				
				holder.icon3.setVisibility(View.GONE);
				holder.icon4.setVisibility(View.GONE);
				holder.answerText.setVisibility(View.GONE);
				holder.answerText2.setVisibility(View.GONE);
				holder.icon5.setVisibility(View.VISIBLE);
				holder.answerText3.setVisibility(View.VISIBLE);
		
				// The last group uses icon5, icon6 and answerText3 and answerText4, so the earlier
				// groups' views are all hidden above.
				if (user_answer.equals(correct)) {
					holder.icon5.setBackgroundResource(R.drawable.icon_correct);
					holder.answerText3.setText(correct);
					holder.icon6.setVisibility(View.GONE);
					holder.answerText4.setVisibility(View.GONE);
				}
				else if (!user_answer.equals(correct)) {
					holder.icon5.setBackgroundResource(R.drawable.icon_wrong);
					holder.icon6.setBackgroundResource(R.drawable.icon_correct);
					holder.answerText3.setText(user_answer);
					holder.answerText4.setText(correct);
					holder.icon6.setVisibility(View.VISIBLE);
					holder.answerText4.setVisibility(View.VISIBLE);
				}
			}	
			return row;
		}	
	}
}
