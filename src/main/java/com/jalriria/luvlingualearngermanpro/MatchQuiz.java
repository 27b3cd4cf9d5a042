/*
 * Runs a memory-matching quiz in which 20 face-down cells hide 10 pairs. The player flips two
 * cards at a time: a matched pair is emptied from the board, and a mismatch costs one of 12
 * chances. loadData builds the shuffled tiles, each cell's card back and the board list that the
 * grid adapter draws. onItemClick swaps a tile into the board, and checkMatch then hands the turn
 * to showFoundDialog or showWrongGuess, which after a delay clear or restore the two cells. The
 * round ends in finishRound, which stores a percentage score in preferences and shows the result
 * dialog.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class MatchQuiz extends AppCompatActivity implements AdapterView.OnItemClickListener {

    
    /**
     * Rows loaded for the chosen set, of which only the first 8 are used. Each supplies a picture
     * name ("pc"), a word under the key named by appLanguage, and a phonetic form ("ph").
     */
    private ArrayList<HashMap<String,String>> questions;
    /**
     * Face-up contents for all 20 cells after shuffling. The tile at index i is what cell i
     * reveals, and its "pos" value is the pair id that checkMatch compares.
     */
    private ArrayList<HashMap<String,String>> tiles;
    /**
     * The face-down map for each cell, kept so that a mismatched cell can be turned back to its
     * own randomly chosen back.
     */
    private ArrayList<HashMap<String,String>> cardBacks;
    /**
     * The list the adapter draws. Each entry is a face-down back, a revealed tile, or a captured
     * placeholder whose "bkd" is "0".
     */
    private ArrayList<HashMap<String,String>> board;
    private MatchAdapter adapter;
    /**
     * Must equal the 10 pairs built in loadData, because the found dialog ends the round once
     * matchedPairs reaches it.
     */
    private int pairCount = 10;
    /**
     * firstPosition and secondPosition hold the pair ids of the flipped tiles, and firstIndex and
     * secondIndex hold their cell indices. flipCount counts flips in the current turn and stays at
     * 2 while a delayed reply is pending, so extra taps are ignored.
     */
    private int firstPosition, secondPosition, flipCount, firstIndex, secondIndex, matchedPairs;
    /**
     * score counts matched pairs until finishRound turns it into a percentage. stars is derived
     * from all stored set scores, not just this round.
     */
    private int score, chances, stars;
    private String languageKey, appLanguage, usesPhonetics, quizType, scoreKey, premium, levelName;
    private int setNumber;
    private int wordFoundSound, winSound, defeatSound;
    private int sdkVersion;
    private SoundPool soundPool;
    private int cellSize;
    private Typeface typeface;
    private TextView scoreView, chancesView, chances2View;
    /**
     * hintsOff is set only when the quiz type is "2". exitConfirmed lets onBackPressed leave
     * without asking.
     */
    private boolean hintsOff, exitConfirmed, largeLayout;
    SharedPreferences prefs;





    private void showFoundDialog(final String cardImage, final String foundWord){

        // The 800 ms delay lets the player see the second card before both are cleared.
        int delay = 800; //how long the first action will take place once the user clicks the 2nd card

        new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            // A player who left during the delay gets no dialog.
            if (isFinishing()) return;

            // This empties both cells before the dialog opens, but the grid only redraws once the
            // dialog's button calls notifyDataSetChanged.
            resetCards(true);

            //play sound
            if (wordFoundSound!=0){
                soundPool.play(wordFoundSound, 1, 1, 0, 0, 1);
            }

            //Dialog
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.d_mquiz, null);
            ImageView iBunny = (ImageView) dialogView.findViewById(R.id.iBunny);
            ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
            TextView tWord = (TextView) dialogView.findViewById(R.id.tWord);
            ImageView iButton = (ImageView) dialogView.findViewById(R.id.iButton);
            //resize dialog
            iPic.requestLayout();
            iPic.getLayoutParams().height = cellSize;
            iPic.getLayoutParams().width = cellSize;
            iButton.requestLayout();
            iButton.getLayoutParams().height = cellSize;
            iButton.getLayoutParams().width = cellSize;
            //add font to text views
            tWord.setTypeface(typeface);

            //set resources
            iBunny.setImageResource(R.drawable.i_bunnysml);
            // The picture is looked up by drawable name at run time. For a gem pair this is the
            // gem drawable, and the word fields are blank.
            iPic.setBackgroundResource(getResources().getIdentifier(cardImage, "drawable", getPackageName()));
            tWord.setText(foundWord);

            //build and launch the dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(MatchQuiz.this);
            final AlertDialog dialog = builder.create();
            // The dialog is not cancelable, so its button is the only way on, and flipCount stays
            // at 2 until the button is pressed.
            dialog.setCancelable(false);
            dialog.setView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();

            //set Button
            iButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A match never lowers chances, so this branch ends the round only when all 10
                    // pairs are found. Resetting flipCount here is what unlocks the board again.
                    if (matchedPairs < pairCount && chances>0) {
                        //if there are more pairs to be find, return to quiz
                        flipCount = 0;
                        dialog.dismiss();
                        adapter.notifyDataSetChanged(); //reset previous items
                    } else {
                        //if all pairs have been found, finish this quiz
                        dialog.dismiss();
                        // finishRound leaves flipCount at 2, so the board stays locked until
                        // restartGame rebuilds everything.
                        finishRound();
                    }
                }
            });
        }
    }, delay);
}








/**
 * Replaces the current turn's two cells with fresh maps. With captured true, both get "bkd" "0",
 * which onItemClick ignores; with false, each cell gets back its own drawable from cardBacks.
 * Callers must notify the adapter for the change to show.
 */
private void resetCards(boolean captured){
    HashMap<String,String> tmpFirst = new HashMap<>();
    HashMap<String,String> tmpSecond = new HashMap<>();
    tmpFirst.put("pos", "0");
    tmpFirst.put("lan", "");
    tmpFirst.put("ph", "");
    tmpSecond.put("pos", "0");
    tmpSecond.put("lan", "");
    tmpSecond.put("ph", "");


    if (captured){
        tmpFirst.put("bkd", "0");
        tmpSecond.put("bkd", "0");
    }else {
        tmpFirst.put("bkd", cardBacks.get(firstIndex).get("bkd"));
        tmpSecond.put("bkd", cardBacks.get(secondIndex).get("bkd"));
    }

    //replace empty cards on board
    board.set(firstIndex, tmpFirst);
    board.set(secondIndex, tmpSecond);

}









/**
 * Reads settings and the set number, loads the questions, builds tiles, cardBacks and board from
 * scratch, and resets the counters. restartGame relies on this to start a new round.
 */
private void loadData(){

    appLanguage = getString(R.string.app_language);
    usesPhonetics = getString(R.string.uses_phonetics);
    //load prefs values
    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    languageKey = prefs.getString(getString(R.string.sp_keylang), "en");
    largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
    int scriptWidth = AppHelper.getLanguageScriptWidth(languageKey);
    quizType = prefs.getString(getString(R.string.key_qt), "0");
    scoreKey = prefs.getString(getString(R.string.key_qs), "0");
    String key_level = "level_" + languageKey;
    // The level label is found by resource name, e.g. "level_en" for the default language.
    // getIdentifier returns 0 for a missing name, and getString(0) then throws.
    levelName = getString(getResources().getIdentifier(key_level, "string", MatchQuiz.this.getPackageName()));
    premium = getString(R.string.is_premium);
    // A resource value other than "no" wins. Only "no" falls back to the stored purchase flag.
    if (premium.equals("no")) {premium = prefs.getString(getString(R.string.i_premium), "no");}


    if (quizType.equals("2")){hintsOff = true;}

//set the activity
    Bundle extra = getIntent().getExtras();
    // Without extras the first set, 0, is used. SET_NO also indexes R.array.quiz_x, so it must lie
    // within that array.
    if (extra != null) {
        setNumber = extra.getInt("SET_NO");
    } else {setNumber = 0;}

//get categories array and appropriate question(s)
    String gameSetName = XmlItemLoader.getGameSetName(setNumber, scriptWidth);
    String[] catArray = getResources().getStringArray(R.array.quiz_x);
    String category = catArray[setNumber];
    int offset = AppHelper.getLanguageOffset(3, appLanguage, languageKey, usesPhonetics, scriptWidth);
    questions = XmlItemLoader.loadItemsByTagFourAttrs(this, gameSetName, category, offset);

//create arrays and items for cards to be shown on board
    tiles = new ArrayList<>();
    cardBacks = new ArrayList<>();
    board = new ArrayList<>();

//create quiz tiles
    // Builds 20 tiles as 10 pairs that share the same "pos" value, and a match is decided only by
    // equal "pos". Pairs 0-7 are a picture card and a word card, and pairs 8 and 9 are two
    // identical gem cards. This needs at least 8 loaded questions.
    for (int i = 0; i < 10; i++){

//1st tile
        HashMap<String,String> newItem = new HashMap<>();
        newItem.put("pos", String.valueOf(i));
        newItem.put("lan", "");
        newItem.put("ph", "");

        if (i < 8){
            // The picture card shows the question's picture as its face.
            newItem.put("bkd", questions.get(i).get("pc"));
        }else if (i == 8){
            newItem.put("bkd", "a_gem_turq");
        }else if (i == 9){
            newItem.put("bkd", "a_gem_pink");
        }
        tiles.add(newItem);

//2nd tile
        HashMap<String,String> newItem2 = new HashMap<>();
        newItem2.put("pos", String.valueOf(i));
        if (i < 8){
            // Every word card shares the face "b_card2", which checkMatch uses to tell which card
            // of a matched pair is the word.
            newItem2.put("bkd", "b_card2");
            newItem2.put("lan", questions.get(i).get(appLanguage));
            if (usesPhonetics.equals("yes")) {
                newItem2.put("ph", questions.get(i).get("ph"));
            }else {
                newItem2.put("ph", "");
            }
        }else if (i == 8){
            newItem2.put("lan", "");
            newItem2.put("ph", "");
            newItem2.put("bkd", "a_gem_turq");
        }else if (i == 9){
            newItem2.put("lan", "");
            newItem2.put("ph", "");
            newItem2.put("bkd", "a_gem_pink");
        }
        tiles.add(newItem2);
    }

//create card backs
    Random rnd = new Random();
    // Each cell gets one of two back drawables; r and w choose independently for the two cells
    // added in this step.
    for (int i = 0; i < 10; i++){
        int r = rnd.nextInt(2);
        int w = rnd.nextInt(2);
        String b1;
        String b2;
        if (r == 0){b1 = "b_card3";}else{b1 = "b_card";}
        if (w == 0){b2 = "b_card3";}else{b2 = "b_card";}

        HashMap<String, String> cardB1 = new HashMap<>();
        cardB1.put("pos", "0");
        cardB1.put("bkd", b1);
        cardB1.put("lan", "");
        cardB1.put("ph", "");


        HashMap<String, String> cardB2 = new HashMap<>();
        cardB2.put("pos", "0");
        cardB2.put("bkd", b2);
        cardB2.put("lan", "");
        cardB2.put("ph", "");

        // board starts out holding the same map objects as cardBacks. Later board.set calls
        // replace entries rather than changing these maps, so cardBacks stays intact.
        cardBacks.add(cardB1);
        cardBacks.add(cardB2);
        board.add(cardB1);
        board.add(cardB2);
    }


    // Only tiles is shuffled, so each cell reveals a random tile while the backs stay in creation
    // order.
    Collections.shuffle(tiles);
    flipCount = 0;
    matchedPairs = 0;
    score = 0;
    // With 12 chances, the twelfth mismatch ends the round.
    chances = 12;
}









private void setupViews(){

    typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));

//resize items for screen layout
    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
//width of cells
    cellSize = displayMetrics.widthPixels / 4;


    // This runs again on every restart, rebuilding the layout and a new adapter over the new board
    // list. In onCreate it must come after requestWindowFeature.
    setContentView(R.layout.grid_match);
    scoreView = (TextView) findViewById(R.id.tScore);
    chancesView = (TextView) findViewById(R.id.tChances);
    chances2View = (TextView) findViewById(R.id.tChances2);

//text view text size : 30dp = large layout, 24dp = normal layout
    if (!largeLayout){
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        chancesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        chances2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    } else {
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        chancesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        chances2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
    }

    // The penalty marker stays hidden except during showWrongGuess.
    chances2View.setText(" -1");
    chances2View.setVisibility(View.INVISIBLE);

//instantiate the view
    GridView gridView = (GridView) findViewById(R.id.gridView);
//instantiate the adapter
    adapter = new MatchAdapter(this, board, usesPhonetics, hintsOff, cellSize, largeLayout);
//set the adapter
    gridView.setAdapter(adapter);
//respond to clicks
    gridView.setOnItemClickListener(this);


}





    



/**
 * Sound setup before API 21; at most two sounds play at once. The play calls skip any sample id of
 * 0.
 */
private void loadSounds(){

// Load the sounds
    soundPool =  new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    wordFoundSound = soundPool.load(this, R.raw.a_word_found, 1);
    winSound = soundPool.load(this, R.raw.a_win, 1);
    defeatSound = soundPool.load(this, R.raw.a_defeat, 1);

}

    /**
     * The same three samples through the builder API, with the same limit of two streams.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsApi21() {

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool =  new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build();

// Load the sounds
        wordFoundSound = soundPool.load(this, R.raw.a_word_found, 1);
        winSound = soundPool.load(this, R.raw.a_win, 1);
        defeatSound = soundPool.load(this, R.raw.a_defeat, 1);
    }





private void updateScoreText(){
    // During play, score is the number of matched pairs; e.g. three pairs shows " : 3".
    scoreView.setText(" : " + String.valueOf(score));
    chancesView.setText(": " + String.valueOf(chances));
}





/**
 * Called only from onCreate, for sets 0 to 2. The dialog is not cancelable, so only its button
 * closes it.
 */
private void showInstructions() {

    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.d_1button, null);
    ImageView iPic = (ImageView) view.findViewById(R.id.iPic);
    ImageView iButton = (ImageView) view.findViewById(R.id.iButton);
//resize dialog
    iButton.requestLayout();
    iButton.getLayoutParams().height = cellSize;
    iButton.getLayoutParams().width = cellSize;

    iPic.setBackgroundResource(R.drawable.inst_mtq);

    //build and launch the dialog
    final AlertDialog.Builder builder = new AlertDialog.Builder(MatchQuiz.this);
    final AlertDialog popUP = builder.create();
    popUP.setCancelable(false);
    popUP.setView(view); // inserting contentView into dialog
    popUP.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    popUP.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    popUP.show();
    iButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popUP.dismiss();
        }
    });
}





/**
 * Runs on the second flip. Equal pair ids mean a match, which adds one point and one found pair;
 * otherwise one chance is lost. The counters are redrawn either way.
 */
private void checkMatch() {

//cards match
    if (firstPosition == secondPosition) {
       String first, second;
        score = score + 1;
        matchedPairs = matchedPairs + 1;
//pick the picture card and the word card
        if (tiles.get(firstIndex).get("bkd").equals("b_card2")){
            first = tiles.get(secondIndex).get("bkd");
            if (usesPhonetics.equals("yes") && !hintsOff) {
                second = tiles.get(firstIndex).get("ph");
            } else {
                second = tiles.get(firstIndex).get("lan");
            }
        } else {
            first = tiles.get(firstIndex).get("bkd");
            if (usesPhonetics.equals("yes") && !hintsOff) {
                second = tiles.get(secondIndex).get("ph");
            } else {
                second = tiles.get(secondIndex).get("lan");
            }
        }
        showFoundDialog(first, second);
//cards are not matched
    }else {
        chances = chances - 1;
        showWrongGuess();
    }
    updateScoreText();
}






    /**
     * Shows the " -1" marker for 2 s. Then it either turns both cards face-down again and unlocks
     * the board, or ends the round when no chances are left.
     */
    private void showWrongGuess(){
        chances2View.setVisibility(View.VISIBLE);

        int delay = 2000; //how long the first action will take place once the user clicks the 2nd card

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chances2View.setVisibility(View.INVISIBLE);
                if (chances > 0) {
//reset the empty cards and return to quiz
                    resetCards(false);
                    flipCount = 0;
                    adapter.notifyDataSetChanged();
                }else{
//finish quiz
                    finishRound();
                }
            }
        }, delay);
    }






    /**
     * Converts pairs into a percentage at 10 per pair, so 7 pairs gives 70. A score above zero is
     * merged into the stored score string through AppHelper. Then every comma-separated stored
     * entry is summed, with unreadable entries counted as 0, and one star is given per full 50
     * points; e.g. "100,70,0" sums to 170 and gives 3 stars.
     */
    private void finishRound(){

//------------------MAIN GAME FLOW--------------------
//add score to the preferences
        String current = prefs.getString(scoreKey, "0");
        score = score * 10; //score percentage
//when score done, adjust the score string
        if(score > 0) {
            String updated = AppHelper.updateScoreField(current, score, setNumber);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, updated);
            editor.commit();
        }
//get total stars points
        current = prefs.getString(scoreKey, "0");
        String[] scoreArray = current.split(",");
        int scoreSum = 0;
        for (int i = 0; i < scoreArray.length; i++){
            int j;
            try{
                j = Integer.parseInt(scoreArray[i]);
            }
            catch(NumberFormatException nfe){
                j = 0;
            }
            scoreSum = scoreSum + j;
        }
        stars = scoreSum / 50;

//------------------END GAME FLOW--------------------

//delay for looking at what happened so don't click continue immediately
        showResultDialog();
    }


    /**
     * score is a percentage here. 50 or more plays the win sound with the happy image, and
     * anything lower plays the defeat sound with the sad image. The icon is chosen before the 1 s
     * delay.
     */
    private void showResultDialog(){
        int scoreIcon = AppHelper.getScoreIcon(score);
        int delay = 1000; //how long the first action will take place once the user clicks the end button
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A player who left during the delay gets no result.
                if (isFinishing()) return;

                //play sound
                if (score < 50) {
                    if (defeatSound != 0) {
                        soundPool.play(defeatSound, 1, 1, 0, 0, 1);
                    }
                } else {
                    if (winSound != 0) {
                        soundPool.play(winSound, 1, 1, 0, 0, 1);
                    }
                }

                LayoutInflater inflaterSM = getLayoutInflater();
                View viewSM = inflaterSM.inflate(R.layout.d_mquiz2, null);
                ImageView Bunny = (ImageView) viewSM.findViewById(R.id.iBunny);
                TextView Cup = (TextView) viewSM.findViewById(R.id.tCup);
                TextView mScore = (TextView) viewSM.findViewById(R.id.tScore);
                ImageView bMenu = (ImageView) viewSM.findViewById(R.id.bMenu);
                ImageView bReplay = (ImageView) viewSM.findViewById(R.id.bReplay);
                bReplay.setImageResource(R.drawable.mi_replay);

//resize buttons
                bMenu.requestLayout();
                bMenu.getLayoutParams().height = cellSize;
                bMenu.getLayoutParams().width = cellSize;
                bReplay.requestLayout();
                bReplay.getLayoutParams().height = cellSize;
                bReplay.getLayoutParams().width = cellSize;
//reset typeface
                mScore.setTypeface(typeface);
//make bunny sad
                if (score > 49) {
                    Bunny.setImageResource(R.drawable.i_bunnysml);
                } else {
                    Bunny.setImageResource(R.drawable.i_bunnysad);
                }
//show score to user
                mScore.setText(score + "%\n" + levelName + " " + String.valueOf(stars));
//show icon
                Cup.setBackgroundResource(scoreIcon);
//show dialog2
                AlertDialog.Builder builderSM = new AlertDialog.Builder(MatchQuiz.this);
                final AlertDialog popUpDialog = builderSM.create();
                popUpDialog.setCancelable(false);
                popUpDialog.setView(viewSM); // inserting contentView into dialog
                popUpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                popUpDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                popUpDialog.show();

//add click listeners
                bMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUpDialog.dismiss();
                        // Setting the flag first makes onBackPressed skip its confirmation and
                        // finish at once.
                        exitConfirmed = true;
//tell Android we finished this activity and return to menu
                        onBackPressed();
                    }
                });
                bReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUpDialog.dismiss();
                        restartGame();
                    }
                });
            }
        }, delay);
    }


    /**
     * Rebuilds state and views in the same order as onCreate. The instructions are not shown
     * again, and the current sound pool is kept.
     */
    private void restartGame(){
        loadData();
        setupViews();
        updateScoreText();
    }



    /**
     * Asks before leaving unless the result dialog has already confirmed the exit. This dialog can
     * be cancelled with back or an outside tap, which keeps the quiz running.
     */
    @Override
    public void onBackPressed(){

        if (!exitConfirmed){
            //go back buttom create dialog
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.d_goback, null);
            ImageView bYes = (ImageView) view.findViewById(R.id.byes);
            ImageView bNo = (ImageView) view.findViewById(R.id.bno);
//set button sizes
            bYes.requestLayout();
            bYes.getLayoutParams().height = cellSize;
            bYes.getLayoutParams().width = cellSize;
            bNo.requestLayout();
            bNo.getLayoutParams().height = cellSize;
            bNo.getLayoutParams().width = cellSize;

            //build and launch the dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(MatchQuiz.this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.setView(view); // inserting contentView into dialog

            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            alertDialog.show();

            //Button Yes
            bYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    //tell Android we finished this activity and return to menu
                    MatchQuiz.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            bNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //return to quiz
                    alertDialog.dismiss();
                }
            });
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }

    }














/**
 * The title and fullscreen settings must be requested before setupViews calls setContentView.
 * loadData runs first because setupViews hands board and the layout flags to the adapter, and
 * updateScoreText needs the views.
 */
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadData();
        setupViews();
        updateScoreText();
//only show instructions for the first three sets
        if (setNumber < 3){showInstructions();}
    }





    /**
     * Ignores taps on captured cells, a repeat tap on the first card, and any tap once two cards
     * are up. Otherwise it reveals the cell's tile and records it as the first or second flip.
     * Without the repeat-tap check, a card would match itself, since its pair id equals its own.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    //ignore if empty tile is tapped
    if(board.get(pos).get("bkd").equals("0")){
        return;
    }else{

    //ignore 3rd card click or if pos = previous
        if ((flipCount == 1 && pos == firstIndex) || flipCount >= 2) {
            return;
        }else{

        //get selected card tile
        HashMap<String, String> tile = tiles.get(pos);
        //replace the image on card
        board.set(pos, tile);
        adapter.notifyDataSetChanged();

        //check if card flip is 1 or 2
            String tmpPos = tile.get("pos");
        if (flipCount == 0){
            firstPosition = Integer.parseInt(tmpPos);
            firstIndex = pos;

        } else {
            secondPosition = Integer.parseInt(tmpPos);
            secondIndex = pos;
            checkMatch();
        }
        // This reaches 2 on the second flip and stays there until a delayed reply resets it.
        flipCount++;
        }
    }
    }







/**
 * The pool is released on every pause and rebuilt by onResume, so the sample ids are replaced each
 * time.
 */
@Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) { soundPool.release(); }
    }


    @Override
    protected void onResume() {
        super.onResume();

        sdkVersion = Build.VERSION.SDK_INT;
        // Chooses between the two sound setups by platform level; both fill the same soundPool and
        // sample id fields.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            loadSounds();
        } else {
            loadSoundsApi21();
        }


    }



}
