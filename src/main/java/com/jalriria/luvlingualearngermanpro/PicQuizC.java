/*
 * Runs a ten-question picture quiz: each round shows a word and four picture buttons, one of which
 * matches the word. loadSettings reads preferences and loads and shuffles the chosen set. onCreate
 * then prepares audio (text-to-speech, or one recorded clip per item), binds the views and shows
 * the first question. A tap on a picture goes to answerQuestion, which disables input, scores 10
 * points for a right pick, adds the round to three history strings and schedules nextQuestion
 * after delayMs. After the tenth answer, saveResult stores the best percentage for the set, and
 * PicQuizCFinishTask opens QuizAnswers with the histories.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class PicQuizC extends Activity implements View.OnClickListener {

    private TextView wordView;
    private TextView scoreView;
    private ImageButton pic1Button;
    private ImageButton pic2Button;
    private ImageButton pic3Button;
    private ImageButton pic4Button;
    private ImageView hintView;

    private SoundPool soundPool;
    /**
     * One clip id per question slot. Because sounds load after the shuffle, index i matches
     * items.get(i), so soundIds[questionIndex] is the clip for the current word. Slots stay 0
     * until a clip is loaded.
     */
    private int[] soundIds = new int[10];
    private String soundName;


    private ArrayList items;
    private int setNo;
    /**
     * Position of the current item, from 0 to 9 while a question shows. answerQuestion raises it
     * before the next round, and reaching 10 ends the quiz.
     */
    private int questionIndex = 0;
    private String scoreKey;
    SharedPreferences prefs;
    /**
     * Raised by 10 for each right answer, so it is a point tally out of totalPoints, not a count.
     * For example, 7 right answers after 10 rounds shows 70/100.
     */
    private int correctCount = 0;
    private int totalPoints = 0;

    private Typeface typeface;
    private String space = " ";
    /**
     * Pause before the next question, before the answer dialog closes and before the results
     * screen. loadSettings lowers it to 500 when the answer dialog is turned off.
     */
    private long delayMs = 1800;

    String appLanguage;
    private String scores;
    private boolean bunnyOff;

    private String wordText;
    private String wordMeaning;
    private String usesVoice;
    private String usesPhonetics;
    private int chosenIndex;
    private String languageCode;

    // TTS
    String ttsKey;
    TextToSpeech tts;

    private int bunnyImage;
    /**
     * Button position, from 1 to 4, that holds the right picture this round. onClick compares the
     * tapped position with it.
     */
    private int correctIndex;
    private String picName;

    // VARIABLES FRO RECORING ANSWERS
    String answerHistory = "";
    String picHistory = "";
    String wordHistory = "";

    /**
     * Drawable name shown on each button. assignPictures sets these, and onClick passes the tapped
     * one on so it is recorded in picHistory.
     */
    private String pic1Name = "";
    private String pic2Name = "";
    private String pic3Name = "";
    private String pic4Name = "";
    private int sdkVersion;


    /**
     * Must run first in onCreate, because the shuffled item list it builds feeds the sound loading
     * and every question. setNo stays 0 when the intent carries no extras.
     */
    private void loadSettings() {

        scoreKey = getResources().getString(R.string.sp_keypqc);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
        bunnyOff = prefs.getBoolean("BUNNY_OFF", false);

        appLanguage = getResources().getString(R.string.app_language);
        usesPhonetics = getResources().getString(R.string.uses_phonetics);
        usesVoice = getResources().getString(R.string.uses_voice);

        if (bunnyOff){
            delayMs =500;
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras !=null){
            setNo = extras.getInt("SET_NO");
        }


        int realSet = ItemLoader.setCode(setNo);
        // The language offset depends on the app language, the user's chosen language code, the
        // phonetics flag and a script width for that code. It is logged and then passed to
        // ItemLoader.
        int languagePosition = AppHelper.getLanguageOffset(4,appLanguage,languageCode,usesPhonetics,AppHelper.getLanguageScriptWidth(languageCode));
        Log.d("LANG_POS",String.valueOf(languagePosition));
        items = ItemLoader.loadItems(this,realSet,"item",getResources().getStringArray(R.array.pquiz_en)[setNo],languagePosition);
        // The shuffle decides which items are the first ten, and those ten form this run. Sounds
        // are loaded after this point, so their slots follow the same order.
        Collections.shuffle(items);
    }

    private void bindViews() {

        typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));
        int h = getResources().getDisplayMetrics().heightPixels;

        // Pictures are sized to 23% of screen height and the hint icon to 10%. For example, a
        // screen 1920 pixels high gives 441-pixel pictures and a 192-pixel hint.
        int picSize = h * 23/100;
        int hintSize = h / 10;


        setContentView(R.layout.pic_quizac);
        wordView = (TextView)findViewById(R.id.tWord);
        scoreView = (TextView)findViewById(R.id.tScore);

        hintView = (ImageView)findViewById(R.id.bhearhint);
        pic1Button = (ImageButton)findViewById(R.id.bPic1);
        pic2Button = (ImageButton)findViewById(R.id.bPic2);
        pic3Button = (ImageButton)findViewById(R.id.bPic3);
        pic4Button = (ImageButton)findViewById(R.id.bPic4);

        wordView.setTypeface(typeface);
        scoreView.setTypeface(typeface);

        hintView.requestLayout();
        hintView.getLayoutParams().height = hintSize;
        hintView.getLayoutParams().width = hintSize;

        pic1Button.requestLayout();
        pic1Button.getLayoutParams().height = picSize;
        pic1Button.getLayoutParams().width = picSize;

        pic2Button.requestLayout();
        pic2Button.getLayoutParams().height = picSize;
        pic2Button.getLayoutParams().width = picSize;

        pic3Button.requestLayout();
        pic3Button.getLayoutParams().height = picSize;
        pic3Button.getLayoutParams().width = picSize;

        pic4Button.requestLayout();
        pic4Button.getLayoutParams().height = picSize;
        pic4Button.getLayoutParams().width = picSize;

        // Shows 0/0 before the first answer.
        updateScore();
    }

    /**
     * Reads the current item's texts and picture, then picks three other pictures from the quiz's
     * ten to act as distractors. Needs at least ten items, since it reads indexes 0 to 9.
     */
    final void nextQuestion() {
        wordText = (String)((HashMap)items.get(questionIndex)).get(appLanguage);
        // Without phonetics, the meaning is the text stored under the user's language code. With
        // phonetics, the "phn" text goes on a line above it.
        if (usesPhonetics.equals("no")) {
            wordMeaning = (String)((HashMap)items.get(questionIndex)).get(languageCode);
        } else {
            wordMeaning = (String)((HashMap)items.get(questionIndex)).get("phn") + "\n" + (String)((HashMap)items.get(questionIndex)).get(languageCode);
        }

        soundName = (String)((HashMap)items.get(questionIndex)).get("sf");
        ArrayList<String> allPics = new ArrayList<String>();

        // The pool holds the pictures of the ten quiz items. It includes the right picture,
        // because questionIndex is below 10.
        for (int i = 0; i < 10; i++) {
            allPics.add((String)((HashMap)items.get(i)).get("pic"));
        }

        String correctPic = (String)((HashMap)items.get(questionIndex)).get("pic");
        // Removes one occurrence of the right picture, leaving nine. After shuffling, the first
        // three are the distractors.
        allPics.remove(correctPic);
        Collections.shuffle(allPics);

        // Plain spaces are removed before the name is used as a drawable name; for example, "red
        // apple" becomes "redapple".
        picName = stripSpaces(correctPic);
        // These locals share names with the pic2Name to pic4Name fields. assignPictures writes the
        // fields from whatever order it receives.
        String pic2Name = stripSpaces(allPics.get(0));
        String pic3Name = stripSpaces(allPics.get(1));
        String pic4Name = stripSpaces(allPics.get(2));

        Random myRandom = new Random();
        // nextInt(4)+1 gives a value from 1 to 4, the position of the right picture. Each branch
        // rotates the four names so the right one lands there; for example, 2 puts the third
        // distractor first and the right picture second.
        int rand = myRandom.nextInt(4) +1 ;

        if (rand == 1 ){
            assignPictures(picName,pic2Name,pic3Name,pic4Name);
            correctIndex = 1 ;
        }
        else if (rand == 2 ){
            assignPictures(pic4Name,picName,pic2Name,pic3Name);
            correctIndex = 2 ;
        }
        else if (rand == 3){
            assignPictures(pic3Name,pic4Name,picName,pic2Name);
            correctIndex = 3 ;
        }
        else if (rand == 4){
            assignPictures(pic2Name,pic3Name,pic4Name,picName);
            correctIndex = 4 ;
        }

        // Resets the hint icon and re-enables the inputs that answerQuestion disabled.
        wordView.setText(wordText);
        hintView.setBackgroundResource(R.drawable.xicon_os);
        hintView.setEnabled(true);
        pic1Button.setEnabled(true);
        pic2Button.setEnabled(true);
        pic3Button.setEnabled(true);
        pic4Button.setEnabled(true);
    }

    /**
     * Three-argument speak form, used before Lollipop. QUEUE_FLUSH drops any speech still queued,
     * so repeated taps do not pile up.
     */
    private void speakText(String word) {

        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * The dialog's window background is made transparent, so only its own drawable shows.
     */
    private void showInstructions() {
        InstructionDialog dialog = new InstructionDialog(this,R.drawable.inst_pq);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable( android.graphics.Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Used before Lollipop. A one-stream SoundPool means a new clip stops the one playing. Each of
     * the ten items' clips is looked up in raw resources by its "sf" name.
     */
    private void loadSoundsLegacy() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < 10; i++) {
            soundIds[i] = soundPool.load(this, getResources().getIdentifier((String)((HashMap)items.get(i)).get("sf"), "raw", getPackageName()), 1);
        }
    }

    /**
     * Lollipop and later: builds the same one-stream pool with media usage and speech content
     * attributes, then loads the ten clips in item order.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsModern() {
        AudioAttributes audioAttributes = new AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();

        for (int i = 0; i < 10; i++) {
            soundIds[i] = soundPool.load(this, getResources().getIdentifier((String)((HashMap)items.get(i)).get("sf"), "raw", getPackageName()), 1);
        }
    }

    /**
     * TextToSpeech starts asynchronously, so onInit runs later. Until then tts exists but may not
     * be able to speak yet, and soundPool is still null.
     */
    private void initTextToSpeech() {
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The locale is built from the app language string, not from the user's
                    // languageCode.
                    Locale thisLocale = new Locale(appLanguage);
                    int result = tts.setLanguage(thisLocale);
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                            result == TextToSpeech.LANG_NOT_SUPPORTED) {

                        Toast toast = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.msg_ttsdata), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 40);
                        toast.show();

                        // If TTS lacks this language, the recorded clips are loaded instead, and
                        // the hint plays them.
                        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                            loadSoundsLegacy();
                        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            loadSoundsModern();
                        }
                    } else {
                        // On success with the language available, 1 is stored under ttsKey. commit
                        // writes synchronously.
                        prefs.edit().putInt(ttsKey, 1).commit();
                    }
                } else {
                    // No working engine: the activity closes, since no clips were loaded on this
                    // path.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.msg_nottspackage), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 40);
                    toast.show();
                    finish();
                }
            }

        });
    }

    /**
     * Sets each button's background from a drawable looked up by name. It keeps the names so
     * onClick can report which picture was tapped.
     */
    private void assignPictures(String name1, String name2, String name3, String name4 ) {

        pic1Button.setBackgroundResource(getResources().getIdentifier(name1, "drawable", getPackageName()));
        pic2Button.setBackgroundResource(getResources().getIdentifier(name2, "drawable", getPackageName()));
        pic3Button.setBackgroundResource(getResources().getIdentifier(name3, "drawable", getPackageName()));
        pic4Button.setBackgroundResource(getResources().getIdentifier(name4, "drawable", getPackageName()));

        pic1Name = name1;
        pic2Name = name2;
        pic3Name = name3;
        pic4Name = name4;
    }

    /**
     * Removes only plain spaces. Tabs and other whitespace are kept.
     */
    private String stripSpaces (String sent) {
        // Builds the result one character at a time. An empty input returns an empty string.
        String newWord = "";
        for (int i = 0 ; i<sent.length() ; i++){
            if (!sent.substring(i,i+1).equals(space)){
                newWord = newWord + sent.substring(i,i+1);
            }
        }
        return newWord;
    }

    /**
     * Four-argument speak form, available from Lollipop. No parameters bundle and no utterance id
     * are given.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakUtterance(String word) {
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    private void updateScore() {
        scoreView.setText(correctCount+"/"+totalPoints);
    }

    private void saveResult() {

        // After ten answers totalPoints is 100, so the percentage equals correctCount; for
        // example, 70 points give 70. Integer division rounds down.
        int newScore = (correctCount * 100 / (totalPoints));// convert percentage score
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // If nothing is stored yet, the value defaults to "0".
        scores = prefs.getString(scoreKey,"0");

        // One entry per set of pquiz_en, so index setNo always exists.
        ArrayList scoreList = AppHelper.parseScoreList(getResources().getStringArray(R.array.pquiz_en).length, scores);
        int previousScoreCount = Integer.parseInt((String) scoreList.get(setNo));

        // Only a strictly higher score is saved; a tie keeps the stored value.
        if (newScore > previousScoreCount){
            String out = "";
            // Rebuilds the list as comma-joined values with a trailing comma and replaces only
            // index setNo. For example, entries 50, 80 and 0 with setNo 1 and a new score of 90
            // give "50,90,0,".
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
        new Handler().postDelayed(new PicQuizCFinishTask(this, newScore), delayMs);


    }

    /**
     * Shows the right or wrong image, the right picture, and the word with its meaning, then
     * dismisses itself after delayMs. It is called only when the dialog setting is on.
     */
    private void showAnswerDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_answer, null);

        ImageView bunny = (ImageView)dialogView.findViewById(R.id.iBunny);
        ImageView pic = (ImageView)dialogView.findViewById(R.id.iPic);
        TextView answer = (TextView)dialogView.findViewById(R.id.tAnswer);
        answer.setTypeface(typeface);

        bunny.setImageResource(bunnyImage);
        pic.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));

        answer.setText(wordText+"\n"+ wordMeaning );
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();


        new Handler().postDelayed(new Runnable (){
            @Override
            public void run() {
                //dismiss dialog
                dialog.dismiss();
            }
        }, delayMs);
    }

    /**
     * Back does not leave at once. It asks for confirmation through yes and no images in a custom
     * dialog.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_2buttons, null);
        ImageView yes = (ImageView)dialogView.findViewById(R.id.byes);
        ImageView no = (ImageView)dialogView.findViewById(R.id.bno);

        AlertDialog dialog=  new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();

        // Listeners are attached after show(), so they can hold the dialog it created.
        yes.setOnClickListener(new YesListener(this,dialog));
        no.setOnClickListener(new NoListener(this,dialog));

    }

    private void setClickListeners() {
        hintView.setOnClickListener(this);
        pic1Button.setOnClickListener(this);
        pic2Button.setOnClickListener(this);
        pic3Button.setOnClickListener(this);
        pic4Button.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();

        // Read before the audio choice, which branches on it, and before any TTS callback uses it.
        sdkVersion = android.os.Build.VERSION.SDK_INT;

        // INITIALIZE SOUND DEPENDING ON LANGUAGE
        if (usesVoice.equals("no")) {
            ttsKey = getResources().getString(R.string.sp_keytts);
            initTextToSpeech();
        } else if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            loadSoundsLegacy();
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            loadSoundsModern();
        }

        // Views must exist before nextQuestion fills them. The instructions then show on top of
        // the first question.
        bindViews();
        nextQuestion();
        setClickListeners();
        showInstructions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bPic1:
                // Each picture button passes its position and the drawable name it is showing.
                chosenIndex = 1;
                answerQuestion(chosenIndex,pic1Name);
                break;

            case R.id.bPic2:
                chosenIndex = 2;
                answerQuestion(chosenIndex,pic2Name);
                break;

            case R.id.bPic3:
                chosenIndex = 3;
                answerQuestion(chosenIndex,pic3Name);
                break;

            case R.id.bPic4:
                chosenIndex = 4;
                answerQuestion(chosenIndex,pic4Name);
                break;

            case R.id.bhearhint:
                // Speech is used only when the voice setting is "no" and no clips were loaded. If
                // TTS lacked the language, onInit loaded clips, so the else branch plays them
                // instead. The spoken text is the item's "sf" string.
                if (usesVoice.equals("no") && soundPool == null) {
                    if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                        speakText(soundName);
                    } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        speakUtterance(soundName);
                    }
                } else {
                    // Slots are 0 when no clip was loaded, so the tap is ignored.
                    if (soundIds[questionIndex] != 0) {
                        // Full volume on both sides, priority 0, no loop, normal rate.
                        soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
                    }
                }
                break;
        }
    }

    /**
     * Runs once per question, because the buttons are disabled at its start. questionIndex is
     * raised first, so the check below sees the number of questions answered.
     */
    private void answerQuestion(int answerIndex, String pName) {

        questionIndex += 1;

        hintView.setBackgroundResource(R.drawable.xicon_g);
        // Disabling the buttons allows one answer per question, and the hint stays silent until
        // the next word shows. nextQuestion enables them again.
        hintView.setEnabled(false);
        pic1Button.setEnabled(false);
        pic2Button.setEnabled(false);
        pic3Button.setEnabled(false);
        pic4Button.setEnabled(false);


        if (answerIndex == correctIndex) {
            bunnyImage =  R.drawable.i_bunnysml;
            correctCount += 10;

        } else {
            bunnyImage =  R.drawable.i_bunnysad;
        }

        if (!bunnyOff) {
            showAnswerDialog();
        }

        // Each round appends one entry, ended by ",,", to each history: the word with its meaning,
        // the right picture, and the tapped picture.
        wordHistory = wordHistory +wordText+"\n"+wordMeaning+ ",," ;
        answerHistory = answerHistory +picName+ ",," ;
        picHistory = picHistory +pName+ ",," ;

        totalPoints += 10;
        updateScore();

        // Below 10, the next question follows after delayMs, which gives the answer dialog time to
        // close. At 10, the quiz ends.
        if (questionIndex < 10) {
            //// ADD DELAY BEFORE NEW QUESTION
            new Handler().postDelayed(new Runnable (){
                @Override
                public void run() {
                    //GO TO NEXT QUESTION AFTER HANDLER
                    nextQuestion();
                }
            }, delayMs);

        }
        else {
            hintView.setEnabled(false);
            saveResult();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine and the clip pool. Either may be null, depending on which
        // audio path ran.
        if (tts != null) {
            tts.shutdown();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    // Hands the answers to QuizAnswers as PicQuiz does for its picture modes; here answerHistory
    // holds the right pictures and picHistory the chosen ones.
    static class PicQuizCFinishTask implements Runnable {
        private final PicQuizC act;
        private final int percent;
        PicQuizCFinishTask(PicQuizC act, int percent) { this.act = act; this.percent = percent; }
        /**
         * Passes the percentage, the three histories and the set number to QuizAnswers. It then
         * finishes this activity, so back does not return to the completed quiz.
         */
        public void run() {
            Intent intent = new Intent(act, QuizAnswers.class);
            intent.putExtra(act.getString(R.string.i_score), percent);
            intent.putExtra(act.getString(R.string.i_all_questions), act.wordHistory);
            intent.putExtra(act.getString(R.string.i_all_corrects), act.answerHistory);
            intent.putExtra(act.getString(R.string.i_all_answers), act.picHistory);
            intent.putExtra(act.getString(R.string.i_quiz_type), "quiz2");
            intent.putExtra(act.getString(R.string.i_set_no), act.setNo);
            intent.putExtra(act.getString(R.string.i_xml_file), "no_file");
            intent.putExtra(act.getString(R.string.i_set_name), "no_setname");
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            act.finish();
        }
    }

    /**
     * Confirms leaving: closes the dialog, finishes the quiz without saving a score, and slides
     * back the opposite way.
     */
    static class YesListener implements View.OnClickListener {
        private final PicQuizC act;
        private final AlertDialog dialog;
        YesListener(PicQuizC act, AlertDialog dialog) { this.act = act; this.dialog = dialog; }
        public void onClick(View v) {
            dialog.dismiss();
            act.finish();
            act.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    /**
     * Only dismisses the dialog, and the quiz continues. The activity argument is not kept.
     */
    static class NoListener implements View.OnClickListener {
        private final AlertDialog dialog;
        NoListener(PicQuizC act, AlertDialog dialog) { this.dialog = dialog; }
        public void onClick(View v) { dialog.dismiss(); }
    }
}
