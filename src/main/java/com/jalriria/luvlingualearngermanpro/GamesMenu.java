/*
 * Shows the games as a grid and launches the one tapped. On every resume, loadSettings reads the
 * user language and the layout choice and reloads the game rows from the menu file. buildGrid then
 * rebuilds the content view and the adapter from those rows. onItemClick writes the tapped row's
 * title, quiz class, score key and quiz type to the shared preferences, then starts the activity
 * the row names. Screens slide in from the right when opened and from the left when going back.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid menu of the games, read from xml/menu_games. A tap stores the state its game reads (title,
 * quiz class, score key, quiz type) and opens the game's screen.
 */
public class GamesMenu extends AppCompatActivity implements AdapterView.OnItemClickListener{

	SharedPreferences prefs;
	private ArrayList<HashMap<String, String>> games;
	private String lang;
	private boolean lge_layout;

	private void loadSettings(){
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		lang = prefs.getString(getString(R.string.sp_keylang),"en");
		lge_layout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		// Attributes 0-4 are ic, op, qc, qs and qt; the names follow in getLanguageRank order.
		games = XmlItemLoader.loadItemsByTagFiveAttrs(this,"menu_games","item",4+AppHelper.getLanguageRank(lang));
	}

	private void buildGrid(){
		setContentView(R.layout.grid_course);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// MainActivity stores the games label here; i_title is rewritten for each game opened.
		getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title_g),"Games"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		int width = getResources().getDisplayMetrics().widthPixels;
		GridView gv = (GridView) findViewById(R.id.gridView);
		// The large layout gives each cell a fifth of the screen width instead of a quarter. On a
		// 1080-pixel-wide screen that is 216 pixels against 270.
		gv.setAdapter(new GamesAdapter(this, games, lge_layout ? width/5 : width/4, lang, lge_layout));
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		HashMap<String, String> game = games.get(position);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(getString(R.string.i_title), game.get(lang));
		editor.putString(getString(R.string.key_qc), game.get("qc"));
		editor.putString(getString(R.string.key_qs), game.get("qs"));
		editor.putString(getString(R.string.i_quiz_type), game.get("qt"));
		// commit writes synchronously, so the game finds these values already stored when it
		// starts and reads them.
		editor.commit();
		// op is appended directly to the package name, so it has to supply the separating dot as
		// well as the class name.
		startActivity(new Intent().setClassName(this, getPackageName() + game.get("op")));
		overridePendingTransition( R.anim.slidein_right, R.anim.slideout_left );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition( R.anim.slidein_left, R.anim.slideout_right );
	}

	/**
	 * Only the window is set up here. setContentView first runs in onResume, after
	 * requestWindowFeature, as that call requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Rebuilding on each resume picks up a language or layout changed on another screen while this
	 * one was hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadSettings();
		buildGrid();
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
