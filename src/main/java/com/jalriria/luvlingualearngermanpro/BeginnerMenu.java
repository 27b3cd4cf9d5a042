/*
 * Lists the sets of the current quiz type with their stored scores and opens BeginnerDemo for the
 * chosen set. setupMenu reads QUIZ_TYPE and the user language from shared preferences, seeds the
 * score string from a resource the first time, turns set names and scores into rows through
 * ScoreFilter, and rebuilds the layout and adapter. It runs in both onCreate and onResume, so
 * scores saved by other screens show on return. Without premium only the first twelve sets open,
 * and later ones show a purchase dialog; the action bar handles share, email, settings, search,
 * rating and up.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BeginnerMenu extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener{

	MenuAdapter2 adapter;
	SharedPreferences prefs;
	private Typeface typeface;
	private ArrayList<HashMap<String, String>> scoreItems;
	private ListView listView;
	private int screenHeight, rowHeight;
	private String score, isPremium, userLang, quizType, langKey, quizKey, setPrefix, fontName;
	private String[] setNames;
	

	private void setupMenu() {

        isPremium = getResources().getString(R.string.is_premium);
		langKey = getResources().getString(R.string.sp_keylang);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		quizType = prefs.getString("QUIZ_TYPE","0");
		userLang = prefs.getString(langKey,"en");

		// get shared preference key and array prefix depending on the quiz type
		if (quizType.equals("quizbeg")) {
			quizKey = getResources().getString(R.string.sp_keybegq);
			setPrefix = "begsets_";
        } else if (quizType.equals("quizint")) {
			quizKey = getResources().getString(R.string.sp_keyintq);
			setPrefix = "intsets_";
        }

		// get the scores from shared prefs and the set names from the string array resources
		score = prefs.getString(quizKey, "0");
		// The array is found by name, e.g. "begsets_" with "en" resolves begsets_en.
		setNames = getResources().getStringArray(getResources().getIdentifier(setPrefix+userLang, "array", this.getPackageName()));


        // "0" is the default when nothing is stored; the resource score string is saved so later
        // runs read the stored copy.
        if (score.equals("0")) {
            if (quizType.equals("quizbeg")) {
                score = getResources().getString(R.string.begquiz_score);
            } else if (quizType.equals("quizint")) {
                score = getResources().getString(R.string.intquiz_score);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(quizKey, score);
            editor.commit();
        }


        // transpose the set names to an ArrayList and integrate the scores from shared preferences
        if (quizType.equals("quizbeg")) {
            // ScoreFilter pairs each set name with its part of the score string as list rows.
            scoreItems = ScoreFilter.buildBeginnerItems(setNames, score);
        } else if (quizType.equals("quizint")) {
            scoreItems = ScoreFilter.buildIntermediateItems(setNames, score);
        }


		// calculate row height based on the screen height
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// A 1920 px tall screen gives 120 px rows, passed to the adapter.
		rowHeight = screenHeight / 16;


		// set up fonts
		fontName = getResources().getString(R.string.myfont);
		typeface = Typeface.createFromAsset(this.getAssets(), fontName);


        // set and display the custom content view
        this.setContentView(R.layout.beginner_menu);

        Toolbar toolBar = (Toolbar)findViewById(R.id.actionBar);
        setSupportActionBar(toolBar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView)findViewById(R.id.listView1);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        adapter = new MenuAdapter2(this, scoreItems, rowHeight, isPremium);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }



	private void showPremiumDialog() {

		// The message is looked up by user language, e.g. d_pro_en.
		String msge = getResources().getString(getResources().getIdentifier("d_pro_" + userLang, "string", getPackageName()));
		final View dialogView = getLayoutInflater().inflate(R.layout.d_buypro, null);

		TextView tdialog = (TextView)dialogView.findViewById(R.id.tdialog);
		tdialog.setTypeface(typeface);
		ImageView bdialog = (ImageView)dialogView.findViewById(R.id.bdialog);

		tdialog.setText(msge);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		AlertDialog dialog = builder.create();
		// The animation style is set before show so it applies to the opening.
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		bdialog.setOnClickListener(new PremiumCloseListener(this, dialog));
    }

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Overrides the default transition with a slide to the right.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setupMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View child, int position, long id) {

		// Positions 0 to 11 open freely; position 12 and above need premium.
		if (isPremium.equals("yes") || position < 12) {
			Intent i = new Intent(this, BeginnerDemo.class);
			// The row position becomes SET_NO, which BeginnerDemo uses as an index into the set
			// arrays.
			i.putExtra("SET_NO", position);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);

		} else {
			showPremiumDialog();
		}
	}


	// HANDLE ACTION BAR BUTTON PRESS

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_share: // build intent and start chooser
				String msge = getResources().getString(R.string.share_app_text);
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, msge);
				startActivity(Intent.createChooser(shareIntent, "SHARE"));
				break;
			case R.id.action_email: // build intent and start chooser
				String mailto = getResources().getString(R.string.app_email);
				String subject = getResources().getString(R.string.email_subject);
				// The address goes both in the mailto URI and in EXTRA_EMAIL.
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", mailto, null));
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailto});
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				startActivity(Intent.createChooser(mailIntent, "EMAIL"));
				break;
			case R.id.action_settings:  //  - Opens settings menu in new activity
				Intent spreferencesIntent = new Intent(this, Settings.class);
                startActivity(spreferencesIntent);
				break;
			case R.id.action_search:  //  - Opens the search/browse words activity
				Intent searchIntent = new Intent(this, SearchWord.class);
                startActivity(searchIntent);
				break;
			case R.id.action_rate_app: // try to open the google play app, fall back to the web page if it is missing
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"market://details?id=" + this.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"http://play.google.com/store/apps/details?id=" + this.getPackageName())));
				}
				break;

			case android.R.id.home:
				// Up behaves exactly like back, including the slide transition.
				onBackPressed();
				break;
			default:
				// Unhandled ids go to the superclass, and its result is returned.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override protected void onResume() {
		super.onResume();
		// Rebuilds the list so scores changed in other screens appear.
		setupMenu();
    }

	/**
	 * Closes the premium dialog without other action.
	 */
	static class PremiumCloseListener implements View.OnClickListener {
		private final AlertDialog dialog;
		PremiumCloseListener(BeginnerMenu act, AlertDialog dialog) { this.dialog = dialog; }
		public void onClick(View v) { dialog.dismiss(); }
	}
}
