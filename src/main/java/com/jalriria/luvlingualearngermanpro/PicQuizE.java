/*
 * Runs a ten-question word quiz: each round shows one picture and four text buttons, one of which
 * holds the word for it. loadSet reads preferences and loads and shuffles the chosen set.
 * showQuestion fills the picture and buttons from the current item and unlocks answering. A tap
 * passes the button's text to checkAnswer, which locks input, scores 10 points for a match,
 * appends to three history strings and schedules the next question after delayMs. After the tenth
 * answer, finishSet stores the best percentage, and PicQuizEFinishTask opens QuizAnswers.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PicQuizE extends Activity implements View.OnClickListener {

    private ArrayList items;
    private int setNo;
    private int questionIndex = 0;
    private String space = " ";
    private String scoreKey;
    /**
     * Raised by 10 for each right answer, so after ten rounds it is out of 100.
     */
    private int correctPoints = 0;
    private int totalPoints = 0;
    /**
     * Five characters long. checkAnswer strips exactly five characters to get the option text
     * back.
     */
    private String optionPrefix = " \u25b6   ";
    /**
     * Set on the first tap of a round, so later taps are ignored until showQuestion clears it.
     */
    private boolean answerLocked = false;
    /**
     * Text of the right option, without the prefix. It is compared with the tapped option.
     */
    private String correctAnswer;
    private ImageView picView;
    private boolean bunnyOff;
    SharedPreferences prefs;
    private long delayMs =1800;
    private String appLanguage;
    private String languageCode;

    private int bunnyImage;
    private String wordMeaning;

    private String picName;
    private String usesPhonetics;
    private String scoreString;
    // INTIALISE OPTIONS
    private String optionA;
    private String optionC;
    private Typeface typeface;
    private String optionB;
    private String optionD;
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;


    private TextView scoreView;

    // VARIABLES FRO RECORING ANSWERS
    String answerHistory = "";
    /**
     * One entry per round: the right word with its meaning when the pick was right, or only the
     * chosen text when it was wrong.
     */
    String wrongHistory = "";
    String picHistory = "";

    private void bindViews() {

        // INITIALISE TYPEFACE
        typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));
        //// INITIALISE SCREEN AND WIDGET SIZE
        int h = getResources().getDisplayMetrics().heightPixels;

        // The picture takes a quarter of screen height; for example, 1920 pixels give 480.
        int picSize = h / 4;

        setContentView(R.layout.picquizef);
        scoreView = (TextView)findViewById(R.id.tScore);
        picView = (ImageView)findViewById(R.id.iPic);
        buttonA = (Button)findViewById(R.id.A);
        buttonB = (Button)findViewById(R.id.B);
        buttonC = (Button)findViewById(R.id.C);
        buttonD = (Button)findViewById(R.id.D);

        picView.requestLayout();
        picView.getLayoutParams().height = picSize;
        picView.getLayoutParams().width = picSize;

        scoreView.setTypeface(typeface);
        buttonA.setTypeface(typeface);
        buttonB.setTypeface(typeface);
        buttonC.setTypeface(typeface);
        buttonD.setTypeface(typeface);


    }


    private void checkAnswer(String chosenOption) {

        // Expects a button's full text. substring(5) removes optionPrefix, so a button reading the
        // prefix followed by "cat" compares "cat" with correctAnswer.
        String chosenWord = chosenOption.substring(5);


        // Locks first, so a second tap during the delay does nothing.
        answerLocked = true;
        questionIndex += 1;


        if (chosenWord.equals(correctAnswer)) {
            correctPoints += 10;
            bunnyImage = R.drawable.i_bunnysml;
            wrongHistory = wrongHistory + correctAnswer+"\n"+wordMeaning+ ",," ;
        }
        else {
            bunnyImage = R.drawable.i_bunnysad;
            wrongHistory = wrongHistory + chosenWord+ ",," ;

        }

        if (!bunnyOff){
            showAnswerDialog();
        }

        // Each entry ends with ",,". answerHistory always holds the right word with its meaning,
        // and picHistory holds the picture shown.
        answerHistory = answerHistory +correctAnswer + "\n" + wordMeaning + ",," ;
        picHistory = picHistory +picName+ ",," ;

        totalPoints += 10;
        updateScore();

        // With fewer than ten answered, the next question shows after delayMs. On the tenth
        // answer, finishSet runs instead.
        if (questionIndex < 10) {

            //// ADD DELAY BEFORE NEW QUESTION
            new Handler().postDelayed(new Runnable (){
                @Override
                public void run() {

                    //GO TO NEXT QUESTION AFTER HANDLER
                    showQuestion();
                }
            }, delayMs);



        }
        else {
            finishSet();
        }


    }

    /**
     * Must run before showQuestion, because it builds the shuffled item list that every round
     * reads. setNo stays 0 when the intent has no extras.
     */
    private void loadSet() {

        scoreKey = getResources().getString(R.string.sp_keypqe);
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
        bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
        appLanguage = getResources().getString(R.string.app_language);
        usesPhonetics = getResources().getString(R.string.uses_phonetics);

        if (bunnyOff){
            delayMs =500;
        }


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras !=null){
            setNo = extras.getInt("SET_NO");
        }

        int realSet = ItemLoader.setCode(setNo);
        int languagePosition = AppHelper.getLanguageOffset(4,appLanguage,languageCode,usesPhonetics,AppHelper.getLanguageScriptWidth(languageCode));
        items = ItemLoader.loadItems(this,realSet,"item",getResources().getStringArray(R.array.pquiz_en)[setNo],languagePosition);
        // The shuffle picks which ten items form this run and in what order.
        Collections.shuffle(items);

    }

    /**
     * Needs at least ten items, since the options come from indexes 0 to 9.
     */
    final void showQuestion() {

        String answerPic = (String)((HashMap)items.get(questionIndex)).get("pic");

        // Without phonetics, the meaning shown is the user-language text. With phonetics, it is
        // the app-language text above the user-language text, and the options use "phn" texts.
        if(usesPhonetics.equals("no")){
            wordMeaning = (String)((HashMap)items.get(questionIndex)).get(languageCode);
        }
        else{
            wordMeaning = (String)((HashMap)items.get(questionIndex)).get(appLanguage) + "\n" + (String)((HashMap)items.get(questionIndex)).get(languageCode);
        }
        // Plain spaces are removed to form the drawable name; for example, "red apple" gives
        // "redapple".
        picName ="";
        for (int i = 0 ; i<answerPic.length() ; i++){
            if (!answerPic.substring(i,i+1).equals(space)){
                picName= picName + answerPic.substring(i,i+1);
            }
        }

        picView.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));

        ArrayList<String> options = new ArrayList<String>();

        for (int i = 0; i < 10; i++) {
            if(usesPhonetics.equals("no"))
                options.add((String)((HashMap)items.get(i)).get(appLanguage));
            else{
                options.add((String)((HashMap)items.get(i)).get("phn"));
            }

        }


        if(usesPhonetics.equals("no"))
            correctAnswer = (String)((HashMap)items.get(questionIndex)).get(appLanguage);
        else{

            correctAnswer = (String)((HashMap)items.get(questionIndex)).get("phn");
        }
        // Removes one copy of the right answer from the ten, leaving nine. After shuffling, the
        // first four fill the buttons.
        options.remove(correctAnswer);
        Collections.shuffle(options);

        optionA = options.get(0);
        optionB = options.get(1);
        optionC = options.get(2);
        optionD = options.get(3);


        buttonA.setText(optionPrefix + optionA);
        buttonB.setText(optionPrefix+ optionB);
        buttonC.setText(optionPrefix + optionC);
        buttonD.setText(optionPrefix + optionD);

        // A value from 1 to 4 picks the button whose distractor is overwritten by the right
        // answer, so three distractors stay visible.
        int rand = new Random().nextInt(4) + 1;
        if (rand == 1) {
            buttonA.setText(optionPrefix+correctAnswer);
        }
        else if (rand == 2 ){
            buttonB.setText(optionPrefix+correctAnswer);
        }
        else if (rand == 3){
            buttonC.setText(optionPrefix+correctAnswer);
        }
        else if (rand == 4){
            buttonD.setText(optionPrefix+correctAnswer);
        }

        // Clears the highlight left by the last tap, then reopens answering.
        buttonA.setBackgroundResource(R.drawable.xtext_o);
        buttonB.setBackgroundResource(R.drawable.xtext_o);
        buttonC.setBackgroundResource(R.drawable.xtext_o);
        buttonD.setBackgroundResource(R.drawable.xtext_o);
        answerLocked = false;
    }

    private void updateScore() {
        scoreView.setText(correctPoints+"/"+totalPoints);
    }

    private void showInstructions() {
        InstructionDialog dialog = new InstructionDialog(this,R.drawable.inst_pq3);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable( android.graphics.Color.TRANSPARENT));

        dialog.show();

    }

    private void setClickListeners() {
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
    }

    private void showAnswerDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View answerView = inflater.inflate(R.layout.d_answer, null);

        ImageView bunny = (ImageView)answerView.findViewById(R.id.iBunny);
        ImageView pic = (ImageView)answerView.findViewById(R.id.iPic);
        TextView answer = (TextView)answerView.findViewById(R.id.tAnswer);
        answer.setTypeface(typeface);

        bunny.setImageResource(bunnyImage);
        pic.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
        // The dialog shows the meaning first, then the right option text.
        answer.setText(wordMeaning+"\n" + correctAnswer );
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(answerView)
                .show();

        new Handler().postDelayed(new Runnable (){
            @Override
            public void run() {

                //dismiss dialog
                dialog.dismiss();
            }
        }, delayMs);

    }

    private void finishSet() {

        // totalPoints is 100 after ten rounds, so this equals correctPoints; for example, 60
        // points give 60. Integer division rounds down.
        int newScore = (correctPoints * 100 / (totalPoints));// convert percentage score
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        scoreString = prefs.getString(scoreKey,"0");
        // One entry per set of pquiz_en, so index setNo always exists.
        ArrayList scoreList = AppHelper.parseScoreList(getResources().getStringArray(R.array.pquiz_en).length, scoreString);
        int previousScoreCount = Integer.parseInt((String) scoreList.get(setNo));

        // Saved only if strictly higher than the stored value for this set. The rewrite keeps
        // every other entry and ends each one with a comma.
        if (newScore > previousScoreCount){
            String out = "";
            for (int i = 0; i < scoreList.size(); i++) {
                if(i == setNo)
                    out = out + String.valueOf(newScore) +",";
                else if (i!= setNo)
                    out = out +(String)scoreList.get(i)+",";

            }
            //save segments to shared preference
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(scoreKey, out);
            edit.commit();


        }


        //// ADD DELAY BEFORE RETURN SCREEN
        new Handler().postDelayed(new PicQuizEFinishTask(this, newScore), delayMs);


    }

    /**
     * Back asks for confirmation through yes and no images in a custom dialog instead of leaving
     * at once.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_2buttons, null);
        ImageView yes = (ImageView)dialogView.findViewById(R.id.byes);
        ImageView no = (ImageView)dialogView.findViewById(R.id.bno);

        AlertDialog quitDialog=  new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();

        yes.setOnClickListener(new PicQuizEYesListener(this,quitDialog));
        no.setOnClickListener(new PicQuizENoListener(this,quitDialog));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSet();

        // Order matters: items must load before views are bound, and views must exist before the
        // first question fills them.
        bindViews();
        showQuestion();
        setClickListeners();
        updateScore();
        showInstructions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.A:
                if (!answerLocked) {
                    checkAnswer(buttonA.getText().toString());
                    // The highlight is set after checkAnswer and marks the tapped button until
                    // showQuestion resets the backgrounds.
                    buttonA.setBackgroundResource(R.drawable.xtext_g);
                }
                break;

            case R.id.B:
                if (!answerLocked) {
                    checkAnswer(buttonB.getText().toString());
                    buttonB.setBackgroundResource(R.drawable.xtext_g);
                }
                break;

            case R.id.C:
                if (!answerLocked) {
                    checkAnswer(buttonC.getText().toString());
                    buttonC.setBackgroundResource(R.drawable.xtext_g);
                }
                break;

            case R.id.D:
                if (!answerLocked) {
                    checkAnswer(buttonD.getText().toString());
                    buttonD.setBackgroundResource(R.drawable.xtext_g);
                }
                break;
        }
    }

    // Hands the answers to QuizAnswers as PicQuiz does for its word mode (quiz3): the pictures,
    // the right words and the chosen ones.
    static class PicQuizEFinishTask implements Runnable {
        private final PicQuizE act;
        private final int percent;
        PicQuizEFinishTask(PicQuizE act, int percent) { this.act = act; this.percent = percent; }
        /**
         * Opens QuizAnswers with the percentage and histories, then finishes so back does not
         * return to the completed quiz.
         */
        public void run() {
            Intent intent = new Intent(act, QuizAnswers.class);
            intent.putExtra(act.getString(R.string.i_score), percent);
            intent.putExtra(act.getString(R.string.i_all_questions), act.picHistory);
            intent.putExtra(act.getString(R.string.i_all_corrects), act.answerHistory);
            intent.putExtra(act.getString(R.string.i_all_answers), act.wrongHistory);
            intent.putExtra(act.getString(R.string.i_quiz_type), "quiz3");
            intent.putExtra(act.getString(R.string.i_set_no), act.setNo);
            intent.putExtra(act.getString(R.string.i_xml_file), "no_file");
            intent.putExtra(act.getString(R.string.i_set_name), "no_setname");
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            act.finish();
        }
    }

    /**
     * Confirms leaving: closes the dialog, finishes without saving a score, and slides back the
     * opposite way.
     */
    static class PicQuizEYesListener implements View.OnClickListener {
        private final PicQuizE act;
        private final AlertDialog dialog;
        PicQuizEYesListener(PicQuizE act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
        public void onClick(View v) {
            dialog.dismiss();
            act.finish();
            act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    /**
     * Only dismisses the dialog, and the quiz continues. The activity argument is not kept.
     */
    static class PicQuizENoListener implements View.OnClickListener {
        private final AlertDialog dialog;
        PicQuizENoListener(PicQuizE act, AlertDialog dialog) { this.dialog = dialog; }
        public void onClick(View v) { dialog.dismiss(); }
    }
}
