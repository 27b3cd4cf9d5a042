package com.jalriria.luvlingualearngermanpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Game stats screen. It shows what the quizzes store in "prefs_string": the level (the sum of the
 * course scores divided by 50, as CourseAnswers computes it), the last five scores and, for each
 * progress list, the points and the number of sets played.
 */
public class GameStats extends AppCompatActivity {

	SharedPreferences prefs;

	/** Sum of a comma-separated score list and the count of entries above 0; "0" holds no sets. */
	static int[] sumScores(String scoreList) {
		int[] result = {0, 0};
		for (String entry : scoreList.split(",")) {
			int value = 0;
			try {
				value = Integer.parseInt(entry.trim());
			} catch (NumberFormatException e) {}
			if (value > 0) {
				result[0] += value;
				result[1]++;
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lay_stats);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title_stats), "Game Stats"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// level from the course scores
		int level = sumScores(prefs.getString(getString(R.string.sp_key_course), "0"))[0] / 50;
		((TextView) findViewById(R.id.tLevel)).setText("LEVEL: " + level);

		// the last five scores, oldest first
		String fiveScores = "";
		for (String score : prefs.getString(getString(R.string.sp_fivescores), "0,0,0,0,0").split(",")) {
			fiveScores += "   " + score + "%";
		}
		((TextView) findViewById(R.id.tScores)).setText(getString(R.string.stats_five) + "\n" + fiveScores);

		// one line per progress list
		String[] labels = getResources().getStringArray(R.array.stats_labels);
		String[] keys = getResources().getStringArray(R.array.stats_keys);
		String progress = "";
		for (int i = 0; i < keys.length; i++) {
			int[] sum = sumScores(prefs.getString(keys[i], "0"));
			progress += labels[i] + ": " + sum[0] + " " + getString(R.string.stats_points) + ", " + sum[1] + " " + getString(R.string.stats_sets) + "\n";
		}
		((TextView) findViewById(R.id.tProgress)).setText(progress);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
