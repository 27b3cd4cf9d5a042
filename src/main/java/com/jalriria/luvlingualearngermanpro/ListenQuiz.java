/*
 * Runs a listening quiz: each question plays a word and the player picks one of four written
 * choices. Settings and the question items are loaded first, since sound loading and the views
 * depend on them. Audio comes either from text-to-speech, when uses_voice is "no", or from clips
 * preloaded into a SoundPool. Each answer adds 10 to the possible points and 10 to the points when
 * right, then the next question is posted after a delay. After the last one the percentage is
 * stored in the comma-separated score list at this set's number if it beats the previous score,
 * and the screen finishes.
 */
package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ListenQuiz extends Activity implements View.OnClickListener {

    /**
     * Set when an answer is given and cleared by showQuestion; while set, the voice and answer
     * buttons ignore taps.
     */
    private boolean answered = false;
    /**
     * Points and possible points both rise in steps of 10, so the score view reads like "30/40".
     */
    private int points = 0;
    private int totalPointsCounter = 0;
    private int questionIndex = 0;
    private String choiceA;
    private String choiceB;
    private String choiceC;
    private String choiceD;

    /**
     * Compared with the chosen button's text, so it must match one of the four options exactly.
     */
    private String expectedAnswer = "";
    private String answerText;
    private boolean bunnyOff;
    private String scoreKey;
    private int setNo;
    private int xmlFile;
    private String setName;
    private int prevScore;
    private ImageView voiceButton;
    private TextView scoreView;
    private Typeface font;
    SharedPreferences prefs;
    private ArrayList items;
    private String phoneticField;
    private String languageCode;
    private String usesPhonetics;
    private String usesVoice;
    String appLanguage;
    /**
     * Clip ids for the first ten questions, indexed by question number; a zero entry means no clip
     * was stored in that slot.
     */
    private int[] soundIds = new int[10];
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;
    private SoundPool soundPool;

    /**
     * Wait before the answer dialog closes and before the next question or the finish; cut to 500
     * ms when the bunny dialog is off.
     */
    private long delayMs = 1800;

    int percent;

    String ttsKey;
    private int sdkVersion;

    /**
     * answerTexts, targetList and userAnswers are each built as entries followed by ",,", for
     * example "a,,b,,".
     */
    String answerTexts = "";
    String targetList = "";
    String userAnswers = "";
    TextToSpeech tts;
    private String audioName;
    /**
     * Prefix placed before each choice's text on its button.
     */
    private String arrowPrefix = " \u25B6   ";


    private void updateScoreView() {
        scoreView.setText(points + "/" + totalPointsCounter);
    }

    private void speakText(String text) {
        // Three-argument speak for older APIs; QUEUE_FLUSH drops anything still being spoken so
        // only the current word plays.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void showAnswerDialog(boolean isCorrect) {
        // Inflate the answer dialog layout
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.d_answer2, null);

        // get the views
        final ImageView icon = (ImageView) layout.findViewById(R.id.iBunny);
        TextView txt = (TextView) layout.findViewById(R.id.tAnswer);
        txt.setTypeface(font);
        if (isCorrect) {
            icon.setImageResource(R.drawable.i_bunnysml);
        } else {
            icon.setImageResource(R.drawable.i_bunnysad);
        }

        // Shows the prompt with the expected answer under it, whether the choice was right or
        // wrong.
        txt.setText(answerText + "\n" + expectedAnswer);

        // Show the dialog and dismiss it after the delay
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();

        // The dialog is closed by a posted task instead of a button, so it stays up for delayMs.
        new Handler().postDelayed(new AnswerDismissTask(this, dialog), delayMs);
    }

    /**
     * Loads the preferences from SharedPreferences
     */
    private void loadSettings() {
        scoreKey = getResources().getString(R.string.sp_keylq);
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getResources().getString(R.string.sp_keylang), "en");
        bunnyOff = prefs.getBoolean("BUNNY_OFF", false);
        appLanguage = getResources().getString(R.string.app_language);
        usesVoice = getResources().getString(R.string.uses_voice);
        usesPhonetics = getResources().getString(R.string.uses_phonetics);


        if (bunnyOff) {
            // With the bunny dialog off, there is nothing to read, so the wait between questions
            // is shortened.
            delayMs = 500;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            xmlFile = extras.getInt("XML_FILE");
            setName = extras.getString("SET_NAME");
            // SCORE arrives as a string and must hold a whole number, or parseInt throws.
            prevScore = Integer.parseInt(extras.getString("SCORE"));
            setNo = extras.getInt("SET_NO");
        }

        int languagePosition = AppHelper.getLanguageOffset(3, appLanguage, languageCode, usesPhonetics, AppHelper.getLanguageScriptWidth(languageCode));
        ArrayList unshuffled = ItemLoader.loadItems(this, xmlFile, "item", setName, languagePosition);


        // Chooses which field becomes the question's sound text: "phn2" for Japanese, the app
        // language's own field when phonetics are not used, otherwise "phn".
        if (appLanguage.equals("ja")) {
            phoneticField = "phn2";
        } else if (usesPhonetics.equals("no")) {
            phoneticField = appLanguage;
        } else {
            phoneticField = "phn";
        }

        items = QuizItem.buildQuestions(unshuffled, phoneticField, languageCode);

        // Collects every prompt and answer into the ",,"-joined strings.
        for (int i = 0; i < items.size(); i++) {
            answerTexts += ((QuizItem) items.get(i)).getPrompt() + ",,";
            targetList += ((QuizItem) items.get(i)).getAnswer() + ",,";
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakTextLollipop(String text) {
        // Four-argument speak required from Lollipop on; the last argument is the utterance id,
        // here null.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Loads the audio clips into a SoundPool object for pre-Lollipop
     */
    private void loadSoundsLegacy() {
        // One stream, so only one clip plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Loads exactly ten clips, so the set must hold at least ten items; each sound file name
        // is resolved as a raw resource.
        for (int i = 0; i < 10; i++) {
            int audioItem = getResources().getIdentifier(((QuizItem) items.get(i)).getSoundFile(), "raw", getPackageName());
            soundIds[i] = soundPool.load(this, audioItem, 1);
        }
    }

    /**
     * Checks the answer choice, shows a dialog with the correct answer
     * unless the bunny is turned off, and saves the score once the last
     * question has been answered.
     *
     * @param selectedAnswer the text of the chosen answer
     */
    private void checkAnswer(String selectedAnswer) {
        // Set first so further taps on this question are ignored while the delay runs.
        answered = true; // user has entered an answer

        voiceButton.setBackgroundResource(R.drawable.xicon_g);

        // Moved on before scoring; expectedAnswer still holds this question's value until
        // showQuestion reads the next item.
        questionIndex++;

        if (selectedAnswer.equals(expectedAnswer)) {
            points += 10;
            if (!bunnyOff) {
                showAnswerDialog(true);
            }
        } else {
            if (!bunnyOff) {
                showAnswerDialog(false);
            }
        }

        userAnswers += selectedAnswer + ",,";

        // Ten possible points per question; for example 7 right of 10 shows "70/100".
        totalPointsCounter += 10;
        updateScoreView();

        // More questions left: the next one is shown after the delay so any answer dialog can be
        // read first.
        if (questionIndex < items.size()) {

            new Handler().postDelayed(new NextQuestionTask(this), this.delayMs);
        } else {
            // After the last answer the voice button is disabled and the score is saved.
            voiceButton.setEnabled(false);
            saveScoreAndContinue();
        }
    }

    /**
     * Loads the audio clips into a SoundPool for Lollipop and later
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsModern() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // The builder API from Lollipop on; max streams is 1, as in the older path.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
        for (int i = 0; i < 10; i++) {
            int audioItem = getResources().getIdentifier(((QuizItem) items.get(i)).getSoundFile(), "raw", getPackageName());
            soundIds[i] = soundPool.load(this, audioItem, 1);
        }
    }

    private void initTts() {
        tts = new TextToSpeech(getApplicationContext(),
                new TtsInitListener(this));
    }

    private void setupViews() {
        font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));

        // The layout must be set before any findViewById below.
        setContentView(R.layout.listening);

        int screenHeight = (getResources().getDisplayMetrics().heightPixels);
        // For example, a 1920-pixel-high screen gives a 192-pixel square voice button.
        int buttonSize = screenHeight / 10;

        scoreView = (TextView) findViewById(R.id.tScore);
        voiceButton = (ImageView) findViewById(R.id.bVoice);
        buttonA = (Button) findViewById(R.id.A);
        buttonB = (Button) findViewById(R.id.B);
        buttonC = (Button) findViewById(R.id.C);
        buttonD = (Button) findViewById(R.id.D);

        voiceButton.requestLayout();
        voiceButton.getLayoutParams().height = buttonSize;
        voiceButton.getLayoutParams().width = buttonSize;

        scoreView.setTypeface(font);
        buttonA.setTypeface(font);
        buttonB.setTypeface(font);
        buttonC.setTypeface(font);
        buttonD.setTypeface(font);

        // Right-to-left languages get their choice text aligned right.
        if (languageCode.equals("ar") || languageCode.equals("fa")) {
            buttonA.setGravity(Gravity.RIGHT);
            buttonB.setGravity(Gravity.RIGHT);
            buttonC.setGravity(Gravity.RIGHT);
            buttonD.setGravity(Gravity.RIGHT);
        }

    }

    final void showQuestion() {
        // Reads the item at questionIndex, which checkAnswer has already moved forward for every
        // question after the first.
        QuizItem item = (QuizItem) items.get(questionIndex);
        choiceA = item.getOption1();
        choiceB = item.getOption2();
        choiceC = item.getOption3();
        choiceD = item.getOption4();
        expectedAnswer = item.getAnswer();
        answerText = item.getPrompt();
        audioName = item.getSoundFile();

        buttonA.setText(arrowPrefix + choiceA);
        buttonB.setText(arrowPrefix + choiceB);
        buttonC.setText(arrowPrefix + choiceC);
        buttonD.setText(arrowPrefix + choiceD);
        // Resets all four backgrounds, since the previous answer left one button marked.
        buttonA.setBackgroundResource(R.drawable.xtext_o);
        buttonB.setBackgroundResource(R.drawable.xtext_o);
        buttonC.setBackgroundResource(R.drawable.xtext_o);
        buttonD.setBackgroundResource(R.drawable.xtext_o);
        voiceButton.setBackgroundResource(R.drawable.xicon_os);
        // Cleared last, once the new choices are in place, so taps count again.
        answered = false;
    }

    private void showInstructions() {
        InstructionDialog dialog = new InstructionDialog(
                ListenQuiz.this, R.drawable.inst_lq);
        // A transparent window background leaves only the instruction image visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void setClickListeners() {
        voiceButton.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
    }

    /**
     * Leaves the quiz through the default back behaviour.
     */
    final void exitQuiz() {
        // Calls the superclass directly because this class's onBackPressed only opens a
        // confirmation dialog.
        super.onBackPressed();
    }

    private void saveScoreAndContinue() {
        // Integer percent, rounded down; for example 3 right of 7 gives 30 * 100 / 70 = 42.
        // totalPointsCounter is at least 10 here because an answer was given.
        percent = (points * 100) / totalPointsCounter;

        if (percent < 0) {
            percent = 0;
        }

        //check this score against previous high score
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Scores are a comma-separated list indexed by set number. Until a score is saved it is
        // R.string.set_scores, one entry per set.
        String scores = this.prefs.getString(scoreKey, getResources().getString(R.string.set_scores));
        // Splitting drops trailing empty strings, so the trailing comma written below does not add
        // an entry on the next read.
        String scoresList1[] = scores.split(",");
        ArrayList scoresList = new ArrayList(Arrays.asList(scoresList1));
        // Only a strictly higher percentage is written.
        if (percent > prevScore) {
            //save high score
            prevScore = percent;

            scores = "";
            // Rebuilds the list with only the entry at setNo replaced, for example "40,0,0" with
            // setNo 1 and 70 becomes "40,70,0,".
            for (int i = 0; i < scoresList1.length; i++) {
                //create total score string
                if (i == setNo) {
                    scores += String.valueOf(prevScore) + ",";
                } else if (i != setNo) {
                    scores += (String) scoresList.get(i) + ",";
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, scores);
            editor.commit();
        }


        // The quiz closes after the delay whether or not a new score was saved.
        new Handler().postDelayed(new FinishQuizTask(ListenQuiz.this), this.delayMs);
    }

    @Override
    public void onBackPressed() {

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.d_2buttons, null);

        ImageView byes = (ImageView) dialoglayout.findViewById(R.id.byes);
        ImageView bno = (ImageView) dialoglayout.findViewById(R.id.bno);

        // Show the exit confirmation dialog
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialoglayout).show();

        byes.setOnClickListener(new ExitYesListener(ListenQuiz.this, dialog));
        bno.setOnClickListener(new ExitNoListener(ListenQuiz.this, dialog));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bVoice:
                // The voice only plays before an answer is given.
                if (!answered) {
                    // uses_voice "no" means the word is spoken by text-to-speech from its sound
                    // name; otherwise the preloaded clip for this question is played.
                    if (usesVoice.equals("no")) {
                        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                            speakText(audioName);
                        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            speakTextLollipop(audioName);
                        }
                    } else {
                        if (soundIds[questionIndex] != 0) {
                            soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
                        }
                    }
                }
                break;
            case R.id.A:
                if (!answered) {
                    // checkAnswer runs first, then the chosen button is marked with the xtext_g
                    // background.
                    checkAnswer(choiceA);
                    buttonA.setBackgroundResource(R.drawable.xtext_g);

                }
                break;
            case R.id.B:
                if (!answered) {
                    checkAnswer(choiceB);
                    buttonB.setBackgroundResource(R.drawable.xtext_g);
                }
                break;
            case R.id.C:
                if (!answered) {
                    checkAnswer(choiceC);
                    buttonC.setBackgroundResource(R.drawable.xtext_g);
                }
                break;
            case R.id.D:
                if (!answered) {
                    checkAnswer(choiceD);
                    buttonD.setBackgroundResource(R.drawable.xtext_g);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings and items come first: the sound loaders read items and usesVoice decides
        // between speech and clips.
        loadSettings();

        // sdkVersion must be set before the sound loading and the voice button's speech choice.
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (usesVoice.equals("no")) {
            // ttsKey is read before the engine starts because the init listener uses it as the
            // locale's country.
            ttsKey = getResources().getString(R.string.sp_keytts);
            initTts();
        } else {
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                loadSoundsLegacy();
            } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                loadSoundsModern();
            }
        }
        setupViews();
        showQuestion();
        setClickListeners();
        updateScoreView();

        // The instructions open last, over the first question.
        showInstructions();
    }

    @Override
    protected void onDestroy() {
        // The speech engine or sound pool made in onCreate goes with the screen.
        if (tts != null) {
            tts.shutdown();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Sets the app language on the engine once it is ready, or asks for its data when missing.
     */
    static class TtsInitListener implements TextToSpeech.OnInitListener {
        private ListenQuiz quiz;

        TtsInitListener(ListenQuiz quiz) {
            this.quiz = quiz;
        }

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                Locale locale;
                // French, German and Italian use the Locale constants; any other language is
                // paired with ttsKey as its country.
                if (quiz.appLanguage.equals("fr")) {
                    locale = Locale.FRENCH;
                } else if (quiz.appLanguage.equals("de")) {
                    locale = Locale.GERMAN;
                } else if (quiz.appLanguage.equals("it")) {
                    locale = Locale.ITALIAN;
                } else {
                    locale = new Locale(quiz.appLanguage, quiz.ttsKey);
                }
                int result = quiz.tts.setLanguage(locale);
                // When the language data is missing or unsupported, the install action for speech
                // data is started instead of setting pitch and rate.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    quiz.startActivity(installIntent);
                } else {
                    quiz.tts.setPitch(1f);
                    // 0.8 is slower than the normal rate of 1.0.
                    quiz.tts.setSpeechRate(0.8f);
                }
            }
        }
    }

    static class AnswerDismissTask implements Runnable {
        private AlertDialog dialog;

        AnswerDismissTask(ListenQuiz quiz, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // The dialog may already have been closed, so it is dismissed only if still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    static class NextQuestionTask implements Runnable {
        private ListenQuiz quiz;

        NextQuestionTask(ListenQuiz quiz) {
            this.quiz = quiz;
        }

        @Override
        public void run() {
            // Posted on a Handler from the main thread, so the views are updated on that thread.
            quiz.showQuestion();
        }
    }

    /**
     * Closes the finished quiz, going back with the same slide as the back button.
     */
    static class FinishQuizTask implements Runnable {
        private ListenQuiz quiz;

        FinishQuizTask(ListenQuiz quiz) {
            this.quiz = quiz;
        }

        @Override
        public void run() {
            quiz.finish();
            quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    static class ExitYesListener implements View.OnClickListener {
        private ListenQuiz quiz;
        private AlertDialog dialog;

        ExitYesListener(ListenQuiz quiz, AlertDialog dialog) {
            this.quiz = quiz;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed before the quiz leaves.
            dialog.dismiss();
            quiz.exitQuiz();
        }
    }

    static class ExitNoListener implements View.OnClickListener {
        private AlertDialog dialog;

        ExitNoListener(ListenQuiz quiz, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog and the quiz carries on.
            dialog.dismiss();
        }
    }
}
