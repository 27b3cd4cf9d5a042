/*
 * Shows a four-page instruction screen before the bat word game. Each OK press swaps the picture
 * behind one text view and the text of the other, and a press after the last page starts
 * BatWords1. The step field tracks the page, and onResume resets it to 0 and rebuilds the layout,
 * so coming back from the game starts the instructions over. The shared tracker from AppClass is
 * fetched in onCreate and logs a screen view on every resume.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

public class BWIntro extends Activity implements View.OnClickListener {
	
	private Button normalButton, easyButton, hardButton;
	private TextView instructionsText, instructionsText2;
	private String instruction1, instruction2, 
				   instruction3, instruction4;
	/**
	 * Page index: 0 shows instruction1 and 1 to 3 show instruction2 to instruction4. At 3 a press
	 * opens the game without advancing, so each further press starts it again.
	 */
	private int step=0;

	Tracker tracker;
 
	/**
	 * Called from both onCreate and onResume. Because onResume always follows onCreate, the layout
	 * is set twice on first launch, and each call looks up the views again and puts instruction1
	 * back in the text.
	 */
	private void initViews() {
		setContentView(R.layout.game_intro);
		
		// init buttons
		normalButton = (Button)findViewById(R.id.bNormal);
		easyButton = (Button)findViewById(R.id.bEasy);
		hardButton = (Button)findViewById(R.id.bHard);
		// The easy and hard buttons keep their layout space but stay
		// hidden. Only OK is used on this screen.
		easyButton.setVisibility(View.INVISIBLE);
		hardButton.setVisibility(View.INVISIBLE);
		
		// get instructions text
		instructionsText = (TextView)findViewById(R.id.tInstructions);
		instructionsText2 = (TextView)findViewById(R.id.tInstructions2);
		instruction1 = getResources().getString(R.string.game_instruction1);
		instructionsText2.setText(instruction1);
		instruction2 = getResources().getString(R.string.game_instruction2);
		instruction3 = getResources().getString(R.string.game_instruction3);
		instruction4 = getResources().getString(R.string.game_instruction4); 
		
		normalButton.setText("OK");
	    normalButton.setOnClickListener(this);	    
	    
	}
	
	@Override
	public void onClick(View v) {
	  switch(v.getId()){
	  case R.id.bNormal:
		  if (step==0) {
			  instructionsText.setBackgroundResource(R.drawable.lookatpic);
			  instructionsText2.setText(instruction2);
			  step++;
		  } else if (step==1) {
			  instructionsText.setBackgroundResource(R.drawable.batgetletter);
			  instructionsText2.setText(instruction3);
			  step++;
		  } else if (step==2) {
			  instructionsText.setBackgroundResource(R.drawable.lookatword);
			  instructionsText2.setText(instruction4);
			  step++; 
		  } else if (step>2) {
		       Intent intent = new Intent(this, BatWords1.class);
			   startActivity(intent);
		  }
		  
	    break;   
	  default:
		  break;
	  }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Obtain the shared Tracker instance.
		AppClass application = (AppClass) getApplication();
		tracker = application.getTracker();
				
		initViews();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		
		// Runs on every resume, so each return from the game is logged as another BWIntro screen
		// view.
		tracker.setScreenName("BWIntro");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		step=0;
		initViews();
	}
	
}
