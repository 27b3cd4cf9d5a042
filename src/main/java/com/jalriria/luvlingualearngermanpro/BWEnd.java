/*
 * Shows the score, word count and star count of the game that just ended, read from the starting
 * intent's extras, and offers two buttons. A tap on replay starts a new BatWords1 before this
 * screen closes; the other button only closes it.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * End screen of the bat game: the score, words and stars that BatWords1 passes on, then play
 * again or back.
 */
public class BWEnd extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bw_end);
		// An extra that is missing shows as 0.
		Intent i = getIntent();
		((TextView)findViewById(R.id.tScore)).setText(getString(R.string.bw_score, i.getIntExtra("GAME_SCORE", 0)));
		((TextView)findViewById(R.id.tWords)).setText(getString(R.string.bw_words, i.getIntExtra("GAME_WORDS", 0)));
		((TextView)findViewById(R.id.tStars)).setText(getString(R.string.bw_stars, i.getIntExtra("GAME_STARS", 0)));
		findViewById(R.id.bReplay).setOnClickListener(this);
		findViewById(R.id.bMenu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bReplay) {
			startActivity(new Intent(this, BatWords1.class));
		}
		// This runs for both buttons, so after a replay this screen is not left underneath the new
		// game.
		finish();
	}
}
