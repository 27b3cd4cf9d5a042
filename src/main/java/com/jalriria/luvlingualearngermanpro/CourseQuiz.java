/*
 * Runs one lesson set as a timed sequence of screens: a card browser, two passes of picking the
 * picture for a word, picking the word for a picture, two rounds of three-way text choices and,
 * for eight app languages, building a sentence from shuffled word tiles. The integer `stage` is
 * the shared state that nearly every method branches on; it moves through 1, 2, 3, 6, 7 and 8.
 * Each move is chained through delayed Handler posts that fade one stage's views out and, for
 * stages 2, 3 and 8, show a numbered banner before the next views fade in. onCreate calls
 * loadSettings, layoutViews and showStageBanner in that order, and onResume rebuilds the SoundPool
 * each time the screen returns. Every answer goes through handleChoice, which adds ten points for
 * a correct option, grows the score bar and appends to three ",,"-separated logs that openResults
 * passes to CourseAnswers with the percentage.
 */
package com.jalriria.luvlingualearngermanpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class CourseQuiz extends Activity implements View.OnClickListener {

    /**
     * locked makes every click open the contact dialog. selected blocks further option and listen
     * taps in stages 3, 6 and 7 until the next question clears it. finishing makes onBackPressed
     * close at once without the confirm dialog. romanized is persisted and forces displayMode 2 at
     * load.
     */
    private boolean locked, selected, noAds, hasPhonetics, finishing, romanized;
    /**
     * showAnswers, when true, skips the answer dialog outside stage 8 and shortens the delays.
     * questionHidden makes the stage 2 prompt show "?" until it is tapped. gameOver stops the back
     * confirmation from appearing. soundReady gates playback until enough clips have loaded.
     */
    private boolean isFavorite, showAnswers, questionHidden, gameOver, backLocked, soundReady, largeText;

    private Button optionA3, optionB3, optionC3, optionA4, optionB4, optionC4;
    /**
     * Ten word tiles for stage 8, filled from buttonIds in layoutViews; for a given sentence only
     * the first answerCount are shown.
     */
    private Button[] answerButtons = new Button[10];

    private ImageView instructionImage, romToggle1, listenButton1, favoriteButton, nextButton, backButton, romToggle2, popupButton, listenButton2, picture1;
    private ImageView choiceImage1, choiceImage2, choiceImage3, choiceImage4, resultIcon1, resultIcon2, resultIcon3, resultIcon4;
    private ImageView picture3, listenButton3, listenButton4, okButton, cancelButton;

    SharedPreferences prefs;

    /**
     * barUnit is the width added to the score bar per answer, barProgress the running total and
     * barWidth the full bar. The size fields are pixel sizes computed from the screen in
     * layoutViews.
     */
    private int percent, score, barUnit, barProgress, iconSize, pictureSize, instSize, panelHeight, choiceSize, barWidth;
    /**
     * Extra pixels added to any partly filled bar, because barUnit is rounded down when it is
     * derived from barWidth; see layoutViews.
     */
    private int barRemainder = 0;
    /**
     * correctIndex is the 1-based position of the right option in the current question. roundSize
     * is how many items get sounds and answer words. typedCount and answerCount track how many
     * stage 8 tiles have been used and how many are shown.
     */
    private int loadCount, questionTextSize, subTextSize, polCount, correctIndex, roundSize, typedCount, answerCount;
    /**
     * Script width id from AppHelper; it becomes the suffix of courseId.
     */
    private int langId = 1;
    /**
     * stage drives the branches, while stageNumber is only the number shown on the banner, so
     * stage 8 is shown as 4.
     */
    private int stage = 1;
    private int stageNumber = 1;
    /**
     * itemIndex is the stage 1 card. listIndex, pictureIndex, round6Index and round7Index count
     * answered questions in stages 2, 3, 6 and 7. stage2Count counts completed stage 2 passes, and
     * bunnyImage is the face picked for the answer dialog.
     */
    private int itemIndex, listIndex, pictureIndex, round6Index, round7Index, stage8Count, sdkVersion, setNumber, bunnyImage, stage2Count;
    /**
     * displayMode picks what the stage 1 card shows. romMode 1 shows phonetics in later stages and
     * 0 shows the target text. savedMode remembers the last stage 1 mode other than 2, and
     * romCount and popCount record how often the hint panels were shown.
     */
    private int displayMode, romMode, savedMode, modeCount, romCount, popCount;

    /**
     * Layout ids for the ten tiles, in the same order as answerButtons; onClick maps button5A to
     * index 0 through button5J to index 9.
     */
    private int[] buttonIds = {R.id.button5A, R.id.button5B, R.id.button5C, R.id.button5D, R.id.button5E,
            R.id.button5F, R.id.button5G, R.id.button5H, R.id.button5I, R.id.button5J};

    /**
     * popupDelay is how long after a choice the answer dialog closes, and stageDelay is the wait
     * before the next question or stage. Both drop to 1000 and 1200 while showAnswers is on.
     */
    private long popupDelay = 2000, stageDelay = 2200;
    private long fadeOutDuration = 500;
    private long fadeInDuration = 500;
    private long stageFadeOutDuration = 500, stageFadeInDuration = 500;
    /**
     * How long a stage banner stays up before it fades and the stage's views appear.
     */
    private long stageTextDelay = 2200;
    /**
     * Added to stageDelay so that a new stage starts after the old stage's fade-out has begun.
     */
    private long transitionGap = 200;
    /**
     * Time of the last accepted next-button tap, used by the 300 ms guard in onClick.
     */
    private long lastClickTime;

    private AlertDialog answerDialog;
    private AlertDialog toastDialog;
    private AlertDialog exitDialog;
    private AlertDialog instDialog;
    private AlertDialog welcomeDialog;

    /**
     * pictureName is the stage 3 picture, and the two key fields hold intent extra names read from
     * resources. courseId names the XML source, and targetText and phoneticText describe the
     * current question.
     */
    private String pictureName, scoreExtraKey, setNumberKey, courseId, targetText, phoneticText;
    private String choiceName1, choiceName2, choiceName3, choiceName4, courseKey;
    /**
     * typedAnswer is the stage 8 sentence built so far. answerString is the comma-separated tile
     * list, and answerTranslation is the raw stage 8 entry that is logged as its question.
     */
    private String translationText, typedAnswer, lastButtonText, answerString, answerTranslation;
    /**
     * correctAnswer is compared and logged for each question; in stage 2 it is a picture resource
     * name. englishWord selects the sound to play. langCode comes from preferences and appLanguage
     * from resources, and the item maps are keyed by both.
     */
    private String correctAnswer, englishWord, questionDisplay, langCode, appLanguage, premiumStatus;
    private String romStateKey, romModeKey, savedModeKey, showAnswersKey, romanizedKey, distractor, scoreLabel;
    /**
     * Each log gets one ",,"-terminated entry per answered question, in answer order, so the nth
     * entries of the three logs belong to the same question.
     */
    private String correctLog = "";
    private String answerLog = "";
    private String questionLog = "";
    /**
     * List type under which LangDatabase stores and deletes favourites.
     */
    private String favoriteListName = "favorites";
    /**
     * Prefix put before every option label in stages 3, 6 and 7.
     */
    private String optionSeparator = " \u2022   ";

    private TextView scoreText, scoreTotal, scoreBackground, topText, bottomText, questionText, question4Text, stageText, answerText;
    private RelativeLayout textPanel1, scoreBar, romPanel, popPanel;

    private AudioManager audioManager = null;
    /**
     * Sound ids by item index, parallel to answerWords; the value is 0 where an item has no
     * loadable clip.
     */
    private int[] soundIds;
    private SeekBar volumeBar = null;
    private SoundPool soundPool;

    /**
     * items is the loaded set, one map per word keyed by language codes and by short fields such
     * as pc, ph, sf and dp. stage2Items and stage1Items hold the first four items, items4to7 holds
     * the next four, and extraItems holds the stage 8 sentence data.
     */
    private ArrayList<HashMap<String, String>> items, stage2Items, stage1Items, items4to7, extraItems;
    private ArrayList<LangEntry> favorites;
    /**
     * pictureQuestions feed stage 3 and questions6 is built from items4to7. round6Options and
     * round7Options are the shuffled question lists for stages 6 and 7.
     */
    private ArrayList<QuizQuestion> pictureQuestions, questions6, round6Options, round7Options;
    private QuizQuestion pictureQuestion, currentQuestion;
    /**
     * English words of the first roundSize items; playSound maps englishWord to a sound through
     * its index in this list.
     */
    private ArrayList<String> answerWords;

    /**
     * Clears the stage 8 attempt by emptying the typed sentence and re-enabling and recolouring
     * the shown tiles, so all answerCount tiles can be tapped again. Hidden tiles beyond
     * answerCount are left as they are.
     */
    private void resetAnswers() {

        typedCount = 0;
        typedAnswer = "";
        answerText.setText(typedAnswer);

        for(int i=0; i<answerCount; i++) {
            answerButtons[i].setBackgroundResource(R.drawable.xbox_o6);
            answerButtons[i].setEnabled(true);
        }
    }

    /**
     * Shows the next question after stageDelay. Stages 2 and 3 have their own methods, and every
     * other stage, in practice 6 and 7, goes to showStage4Question. Because stage is read when the
     * post runs, a change made before it fires, such as stage 6 becoming 7 in handleChoice,
     * selects the new stage. With the default 2200 ms the next question arrives after the answer
     * dialog's 2000 ms dismissal.
     */
    private void scheduleNext() {
        // A Handler built here binds to the main thread's looper, so the posted code runs on the
        // UI thread and can touch views.
        Handler pauseHandler = new Handler();
        pauseHandler.postDelayed(new Runnable(){
            public void run() {
                if(stage == 2) {
                    showStage2Question();
                } else if (stage == 3){
                    showStage3Question();
                } else {
                    showStage4Question();
                }
            }
        }, stageDelay);
    }

    /**
     * Builds the feedback dialog for the answer just given. Stages 2 and 3 use d_answer, with a
     * picture and questionDisplay. Later stages use d_answer2 with text only: stage 8 shows the
     * correct sentence, and stages 6 and 7 show the target, the phonetic when present and
     * correctAnswer on separate lines.
     */
    private void showAnswerDialog() {

        int layoutCode = R.layout.d_answer;
        String answerDisplay = questionDisplay;

        if(stage > 3) {

            if(stage == 8) {
                answerDisplay = correctAnswer;
                layoutCode = R.layout.d_answer2;
            } else {
                if(!hasPhonetics) {
                    answerDisplay = targetText + "\n" + correctAnswer;
                    layoutCode = R.layout.d_answer2;
                } else {
                    answerDisplay = targetText + "\n" + phoneticText + "\n" + correctAnswer;
                    layoutCode = R.layout.d_answer2;
                }
            }
        }

        // Inflated with no parent because AlertDialog.setView attaches the view.
        View v = getLayoutInflater().inflate(layoutCode, null);

        ImageView bdialog = (ImageView) v.findViewById(R.id.iBunny);
        ImageView iPic = null;

        TextView tdialog = (TextView) v.findViewById(R.id.tAnswer);

        // Only the d_answer layout, used below stage 4, has the iPic view.
        if(stage < 4) {
            iPic = (ImageView) v.findViewById(R.id.iPic);

            iPic.requestLayout();
            iPic.getLayoutParams().height = choiceSize;
            iPic.getLayoutParams().width = choiceSize;
            // In stage 2 correctAnswer is itself a drawable name; stage 3 keeps its picture in
            // pictureName.
            if(stage == 2) {
                iPic.setBackgroundResource(getResources().getIdentifier(correctAnswer, "drawable", getPackageName()));
            } else {
                iPic.setBackgroundResource(getResources().getIdentifier(pictureName, "drawable", getPackageName()));
            }
        }

        // handleChoice sets bunnyImage just before calling this, to the happy face for a correct
        // option and the sad face otherwise.
        bdialog.setImageResource(bunnyImage);

        if(!largeText) {
            tdialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            tdialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        tdialog.setText(answerDisplay);

        answerDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the timed dismissal below or onPause closes it.
        answerDialog.setCancelable(false);
        answerDialog.setView(v);
        answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Shown 400 ms late and dismissed popupDelay after this call. With popupDelay 2000 it
        // stays up about 1600 ms, and with 1000 about 600 ms.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerDialog.show();
            }
        }, 400);


        Handler dismissHandler = new Handler();
        dismissHandler.postDelayed(new Runnable(){
            public void run() {
                // The check covers the case where onPause has already dismissed the dialog.
                if(answerDialog != null && answerDialog.isShowing()) {
                    answerDialog.dismiss();
                }
            }
        }, popupDelay);
    }

    /**
     * Fades the card browser in: each view is made transparent, then visible, then animated to
     * full alpha over fadeInDuration. setListener(null) drops the end listener a hide animation
     * may have left on the view's animator, which would otherwise set the view GONE when this fade
     * ends. The method then fills the first card and binds every click listener in the activity;
     * this is the only place they are bound.
     */
    private void showStage1() {

        volumeBar.setAlpha(0f);
        romToggle1.setAlpha(0f);
        picture1.setAlpha(0f);
        textPanel1.setAlpha(0f);
        topText.setAlpha(0f);
        bottomText.setAlpha(0f);
        listenButton1.setAlpha(0f);
        favoriteButton.setAlpha(0f);
        nextButton.setAlpha(0f);
        backButton.setAlpha(0f);

        volumeBar.setVisibility(View.VISIBLE);
        romToggle1.setVisibility(View.VISIBLE);
        picture1.setVisibility(View.VISIBLE);
        textPanel1.setVisibility(View.VISIBLE);
        topText.setVisibility(View.VISIBLE);
        bottomText.setVisibility(View.VISIBLE);
        listenButton1.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        volumeBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        romToggle1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        picture1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        textPanel1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        topText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        bottomText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        favoriteButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        nextButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        backButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        showItem();
        bindClicks();

    }

    /**
     * Fades each stage 1 view out over fadeOutDuration and sets it GONE only when its own fade
     * ends. The view therefore keeps its space until the animation finishes, then stops taking
     * space and touches.
     */
    private void hideStage1() {

        volumeBar.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                volumeBar.setVisibility(View.GONE);
            }
        });

        romToggle1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                romToggle1.setVisibility(View.GONE);
            }
        });

        picture1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                picture1.setVisibility(View.GONE);
            }
        });

        textPanel1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textPanel1.setVisibility(View.GONE);
            }
        });

        topText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topText.setVisibility(View.GONE);
            }
        });

        bottomText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomText.setVisibility(View.GONE);
            }
        });

        listenButton1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listenButton1.setVisibility(View.GONE);
            }
        });

        favoriteButton.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                favoriteButton.setVisibility(View.GONE);
            }
        });

        nextButton.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                nextButton.setVisibility(View.GONE);
            }
        });

        backButton.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fades in the score bar, popup button, four picture choices, listen button and question text.
     * The second rom toggle joins them only when the set has phonetics and stays GONE otherwise.
     * The result icons are not faded in here; showStage2Question keeps them INVISIBLE until an
     * answer.
     */
    private void showStage2() {

        scoreBar.setAlpha(0f);
        scoreText.setAlpha(0f);
        scoreTotal.setAlpha(0f);
        scoreBackground.setAlpha(0f);
        popupButton.setAlpha(0f);
        if(hasPhonetics) {
            romToggle2.setAlpha(0f);
        }
        choiceImage1.setAlpha(0f);
        choiceImage2.setAlpha(0f);
        choiceImage3.setAlpha(0f);
        choiceImage4.setAlpha(0f);
        listenButton2.setAlpha(0f);
        questionText.setAlpha(0f);

        scoreBar.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        scoreTotal.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        popupButton.setVisibility(View.VISIBLE);
        if(hasPhonetics) {
            romToggle2.setVisibility(View.VISIBLE);
        }
        choiceImage1.setVisibility(View.VISIBLE);
        choiceImage2.setVisibility(View.VISIBLE);
        choiceImage3.setVisibility(View.VISIBLE);
        choiceImage4.setVisibility(View.VISIBLE);
        listenButton2.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);

        scoreBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreTotal.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        popupButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        if(hasPhonetics) {
            romToggle2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }
        choiceImage1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        choiceImage2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        choiceImage3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        choiceImage4.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        questionText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        showStage2Question();

    }

    /**
     * Fades out only the picture-choice views. The score bar, popup button and rom toggle stay on
     * screen for the later stages.
     */
    private void hideStage2() {

        resultIcon1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultIcon1.setVisibility(View.GONE);
            }
        });

        resultIcon2.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultIcon2.setVisibility(View.GONE);
            }
        });

        resultIcon3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultIcon3.setVisibility(View.GONE);
            }
        });

        resultIcon4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultIcon4.setVisibility(View.GONE);
            }
        });


        choiceImage1.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                choiceImage1.setVisibility(View.GONE);
            }
        });

        choiceImage2.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                choiceImage2.setVisibility(View.GONE);
            }
        });

        choiceImage3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                choiceImage3.setVisibility(View.GONE);
            }
        });

        choiceImage4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                choiceImage4.setVisibility(View.GONE);
            }
        });

        listenButton2.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listenButton2.setVisibility(View.GONE);
            }
        });

        questionText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                questionText.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fades in the stage 3 picture, its listen button and the three option buttons, then shows the
     * first of the picture questions.
     */
    private void showStage3() {

        picture3.setAlpha(0f);
        listenButton3.setAlpha(0f);
        optionA3.setAlpha(0f);
        optionB3.setAlpha(0f);
        optionC3.setAlpha(0f);

        picture3.setVisibility(View.VISIBLE);
        listenButton3.setVisibility(View.VISIBLE);
        optionA3.setVisibility(View.VISIBLE);
        optionB3.setVisibility(View.VISIBLE);
        optionC3.setVisibility(View.VISIBLE);

        picture3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionA3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionB3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionC3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        showStage3Question();
    }

    /**
     * Fades out the stage 3 views. handleChoice calls this stageDelay after the fourth answer and
     * switches to stage 6 200 ms later.
     */
    private void hideStage3() {

        picture3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                picture3.setVisibility(View.GONE);
            }
        });

        listenButton3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listenButton3.setVisibility(View.GONE);
            }
        });

        optionA3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionA3.setVisibility(View.GONE);
            }
        });

        optionB3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionB3.setVisibility(View.GONE);
            }
        });

        optionC3.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionC3.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fades in the text-question views shared by stages 6 and 7 and shows the first question.
     * handleChoice sets stage to 6 just before calling this, so showStage4Question reads
     * round6Options.
     */
    private void showStage4() {

        question4Text.setAlpha(0f);
        listenButton4.setAlpha(0f);
        optionA4.setAlpha(0f);
        optionB4.setAlpha(0f);
        optionC4.setAlpha(0f);

        question4Text.setVisibility(View.VISIBLE);
        listenButton4.setVisibility(View.VISIBLE);
        optionA4.setVisibility(View.VISIBLE);
        optionB4.setVisibility(View.VISIBLE);
        optionC4.setVisibility(View.VISIBLE);

        question4Text.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton4.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionA4.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionB4.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        optionC4.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        showStage4Question();
    }

    /**
     * Ends the text rounds. The rom toggle is disabled and its background changed so it cannot be
     * tapped during the move to stage 8, whose banner then hides it; after that the four text
     * views fade out.
     */
    private void hideStage4() {
        if(hasPhonetics) {
            romToggle2.setEnabled(false);
            romToggle2.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
        }
        question4Text.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                question4Text.setVisibility(View.GONE);
            }
        });

        listenButton4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listenButton4.setVisibility(View.GONE);
            }
        });

        optionA4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionA4.setVisibility(View.GONE);
            }
        });

        optionB4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionB4.setVisibility(View.GONE);
            }
        });

        optionC4.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionC4.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fades in the OK and cancel buttons, the typed-answer text and all ten tiles.
     * showStage8Question then sets the tile texts and hides the tiles past answerCount.
     */
    private void showStage8() {

        okButton.setAlpha(0f);
        cancelButton.setAlpha(0f);
        answerText.setAlpha(0f);

        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        answerText.setVisibility(View.VISIBLE);

        okButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        cancelButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        answerText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        for (int i = 0; i < buttonIds.length; i++) {
            answerButtons[i].setVisibility(View.VISIBLE);
            answerButtons[i].setAlpha(0f);
            answerButtons[i].animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }

        showStage8Question();
    }

    /**
     * Ends the set. When the stored course progress is "0" the activity just closes. Otherwise the
     * score becomes a percentage of the maximum: 210 for the eight languages that have stage 8 and
     * 200 for the rest. These match 21 or 20 answers at 10 points when rounds 6 and 7 have four
     * questions each (8 + 4 + 4 + 4, plus 1).
     */
    private void finishSet() {

        // Same stored value that loadSettings read; "0" is also the default when the key is
        // missing.
        String courseProgress = prefs.getString(courseKey, "0");
        if (courseProgress.equals("0")) {

            finishing = true;
            onBackPressed();

        } else {

            if(appLanguage.equals("en") || appLanguage.equals("chs") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es")) {
                // Integer division truncates, so a score of 180 gives 18000 / 210 = 85.
                percent = score * 100 / 210;
            } else {
                percent = score * 100 / 200;
            }

            // Nothing is written for a zero percent, but the results screen still opens.
            if(percent > 0) {
                // The new string comes from AppHelper.updateScoreField, given the old string, the
                // percent and setNumber.
                String newScoreString = AppHelper.updateScoreField(prefs.getString(courseKey, "0"), percent, setNumber);
                // Reopens the same "prefs_string" file. commit writes
                // synchronously, before openResults is scheduled.
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(courseKey, newScoreString);
                editor.commit();
            }

            openResults();
        }
    }

    /**
     * After stageDelay, which is 2200 ms once stage 8 has reset it, starts CourseAnswers with the
     * percentage, set number and the three logs. It then finishes this activity, so back does not
     * return to the completed quiz.
     */
    private void openResults() {

        Handler threadHandler = new Handler();
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Go to result screen
                Intent intent = new Intent(CourseQuiz.this, CourseAnswers.class);
                // Extra names come from string resources, so CourseAnswers can read the values
                // under the same keys.
                intent.putExtra(scoreExtraKey, percent);
                intent.putExtra(setNumberKey, setNumber);

                intent.putExtra(getString(R.string.i_all_questions), questionLog);
                intent.putExtra(getString(R.string.i_all_corrects), correctLog);
                intent.putExtra(getString(R.string.i_all_answers), answerLog);

                startActivity(intent);

                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);

                finish();
            }
        }, stageDelay);
    }

    /**
     * Shown instead of moving to stage 2 when the checks on the last stage 1 next tap fail. It is
     * not cancelable, so tapping the picture is its only exit, and the user stays on the last
     * card.
     */
    private void showWelcomeDialog() {

        View v = getLayoutInflater().inflate(R.layout.d_welcome, null);

        TextView tdialog = (TextView) v.findViewById(R.id.tdialog);
        ImageView bdialog = (ImageView) v.findViewById(R.id.bdialog);

        tdialog.setText(getString(R.string.contact_string3));

        bdialog.requestLayout();
        bdialog.getLayoutParams().height = iconSize;
        bdialog.getLayoutParams().width = iconSize;

        welcomeDialog = new AlertDialog.Builder(this).create();
        welcomeDialog.setCancelable(false);
        welcomeDialog.setView(v);
        welcomeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        welcomeDialog.show();

        bdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeDialog.dismiss();
            }
        });

    }

    /**
     * Reads preferences, resources and the intent to configure the session, loads the set's items
     * and builds the question lists for every stage. It must run before layoutViews, which reads
     * largeText, hasPhonetics, showAnswers, langCode and scoreLabel. When the stored course
     * progress is "0" or no items load, it sets finishing and closes the activity instead.
     */
    private void loadSettings() {

        // noAds later decides which path the last stage 1 next tap takes.
        if (AppHelper.isEmulator() || !AppHelper.isInstalledFromPlayStore(this)) {
            noAds = true;
        }

        scoreExtraKey = getString(R.string.i_score);
        setNumberKey = getString(R.string.i_set_no);
        showAnswersKey = getString(R.string.sp_keypo);
        courseKey = getString(R.string.sp_key_course);
        romanizedKey = getString(R.string.sp_keyro);

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        langId = AppHelper.getLanguageScriptWidth(langCode);
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        String courseProgress = prefs.getString(courseKey, "0");
        showAnswers = prefs.getBoolean(showAnswersKey, false);
        // Counts of how often the rom hint, the popup hint and the text instruction were shown.
        // When checked, they are capped at 2, 2 and 4.
        romCount = prefs.getInt("ROM_CT", 0);
        popCount = prefs.getInt("POP_CT", 0);
        polCount = prefs.getInt("POL_CAS", 0);

        // A resource value other than "no" is used as it is; only "no" falls back to the stored
        // flag.
        premiumStatus = getString(R.string.is_premium);

        //Fall back to shared preferences
        if(premiumStatus.equals("no")) {
            premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
        }

        appLanguage = getString(R.string.app_language);
        String phonetics = getString(R.string.uses_phonetics);
        // romanized is read only when phonetics are used, so without them it stays false.
        if(phonetics.equals("yes")) {
            hasPhonetics = true;
            romanized = prefs.getBoolean(romanizedKey,false);
        }

        romStateKey = getString(R.string.sp_keyrs);
        romModeKey = getString(R.string.sp_keyrs2);
        savedModeKey = getString(R.string.sp_keyrsp);

        displayMode = prefs.getInt(romStateKey,0);
        romMode = prefs.getInt(romModeKey,1);
        savedMode = prefs.getInt(savedModeKey,0);

        // There are four stage 1 display modes with phonetics and two without; a stored mode that
        // is out of range restarts at 0.
        if(hasPhonetics) {
            modeCount = 4;
        } else {
            modeCount = 2;
        }

        if(displayMode >= modeCount) {
            displayMode = 0;
        }

        // A stored romanized flag overrides the stored mode and selects mode 2, the appLanguage
        // text alone.
        if(romanized) {
            displayMode = 2;
        }

        if(showAnswers) {
            popupDelay = 1000;
            stageDelay = 1200;
        }

        // A score_ string must exist for langCode; otherwise getIdentifier returns 0 and getString
        // throws.
        scoreLabel = getString(getResources().getIdentifier("score_" + langCode, "string", getPackageName()));

        // Without extras the set number defaults to 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setNumber = extras.getInt(setNumberKey);
        } else {
            setNumber = 0;
        }

        int centralLang = AppHelper.getLanguageOffset(4, appLanguage, langCode, phonetics,langId);

        courseId = "course";

        // Set numbers map to six course files by range: 0-27 course1, 28-55 course2, 56-88
        // course3, 89-121 course4, 122-155 course5, and 156 and up course6. With langId 1, set 60
        // gives course3_1.
        if(setNumber < 28) {
            courseId += "1";
        } else if(setNumber <56) {
            courseId += "2";
        } else if(setNumber <89) {
            courseId += "3";
        } else if(setNumber<122) {
            courseId += "4";
        } else if(setNumber<156) {
            courseId += "5";
        } else {
            courseId += "6";
        }

        courseId += "_" + String.valueOf(langId);

        // arSets[setNumber] names the set inside the course file, so setNumber must be a valid
        // index into course_sets.
        String[] arSets = getResources().getStringArray(getResources().getIdentifier("course_sets", "array", getPackageName()));
        items = XmlItemLoader.loadItemsByTagFiveAttrs(this,courseId,arSets[setNumber],centralLang);

        // Only these eight app languages load the a_course data. extraItems stays null for the
        // rest, and their quiz ends after stage 7.
        if(appLanguage.equals("en") || appLanguage.equals("chs") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es") ) {
            extraItems = XmlItemLoader.loadItemsByTagTwoAttrs(this, "a_course", arSets[setNumber]);
        }

        // The item loops below read indices 0 to 7, so a loaded set needs at least eight items.
        if (items != null && !courseProgress.equals("0")) {

            answerWords = new ArrayList<String>();
            // Sets 0 and 1 use six sound items and later sets use eight; this also fixes the
            // length of soundIds.
            roundSize = 8;
            if(setNumber<2) roundSize = 6;
            for(int i=0; i<roundSize; i++) {
                answerWords.add(items.get(i).get("en"));
            }

            //Populate item lists
            stage2Items = new ArrayList<>();
            // Both lists take the first four items. stage2Items is shuffled for stage 2, while
            // stage1Items keeps its order for building the stage 3 questions.
            stage1Items = new ArrayList<>();
            for(int i = 0; i < 4; i++) {
                stage2Items.add(items.get(i));
                stage1Items.add(items.get(i));
            }

            //Randomize stage 2 question
            Collections.shuffle(stage2Items);

            // The last createQuiz argument is 1 without phonetics and 2 with them. The stage 6
            // calls below use 3 and 4 for sets 0 and 1, and 5 and 6 for later sets.
            if (!hasPhonetics) {
                //Stage 3 question
                pictureQuestions = QuizQuestion.createQuiz(stage1Items, appLanguage, langCode, 1);
            } else {
                pictureQuestions = QuizQuestion.createQuiz(stage1Items, appLanguage, langCode, 2);
            }

            items4to7 = new ArrayList<>();
            for(int i = 4; i < 8; i++) {
                items4to7.add(items.get(i));
            }

            if (setNumber < 2) {

                if (!hasPhonetics) {
                    //Stage 6 questions
                    questions6 = QuizQuestion.createQuiz(items4to7, appLanguage, langCode, 3);
                } else {
                    questions6 = QuizQuestion.createQuiz(items4to7, appLanguage, langCode, 4);
                }
            } else {
                if (!hasPhonetics) {
                    //Stage 6 questions
                    questions6 = QuizQuestion.createQuiz(items4to7, appLanguage, langCode, 5);
                } else {
                    questions6 = QuizQuestion.createQuiz(items4to7, appLanguage, langCode, 6);
                }
            }

            round6Options = new ArrayList<>();
            round7Options = new ArrayList<>();

            // For sets 0 and 1, each text round gets two questions from items 4 to 7 plus two
            // picture questions, 0-1 in round 6 and 2-3 in round 7, for four in all. Later sets
            // use every stage 6 question in both rounds.
            if(setNumber <2) {
                round6Options.add(questions6.get(0));
                round6Options.add(questions6.get(1));
                round6Options.add(pictureQuestions.get(0));
                round6Options.add(pictureQuestions.get(1));
                round7Options.add(questions6.get(0));
                round7Options.add(questions6.get(1));
                round7Options.add(pictureQuestions.get(2));
                round7Options.add(pictureQuestions.get(3));
            } else {
                for (int i = 0; i < questions6.size(); i++) {
                    round6Options.add(questions6.get(i));
                    round7Options.add(questions6.get(i));
                }
            }

            // Each round is shuffled separately, so shared questions come in a different order in
            // rounds 6 and 7.
            Collections.shuffle(round6Options);
            Collections.shuffle(round7Options);

            // locked makes every later click open the contact dialog; it can only be set here,
            // after a successful load.
            if (AppHelper.isEmulator() || !AppHelper.isInstalledFromPlayStore(this)) {
                locked = true;
            }
        } else {
            finishing = true;
            onBackPressed();
        }

    }

    /**
     * Marks a wrong stage 2 pick. All four icons become visible, the correct position gets the
     * correct mark and the picked one gets the wrong mark. The other two keep the blank background
     * that showStage2Question set. Any correctIndex other than 1 to 3 is treated as 4.
     */
    private void showFeedbackIcons(int wrong) {

        resultIcon1.setVisibility(View.VISIBLE);
        resultIcon2.setVisibility(View.VISIBLE);
        resultIcon3.setVisibility(View.VISIBLE);
        resultIcon4.setVisibility(View.VISIBLE);


        if(correctIndex == 1) {
            resultIcon1.setBackgroundResource(R.drawable.inst_correct);

        } else if (correctIndex == 2) {
            resultIcon2.setBackgroundResource(R.drawable.inst_correct);

        } else if(correctIndex == 3) {
            resultIcon3.setBackgroundResource(R.drawable.inst_correct);

        } else {
            resultIcon4.setBackgroundResource(R.drawable.inst_correct);

        }

        if(wrong == 1) {
            resultIcon1.setBackgroundResource(R.drawable.inst_wrong);
        } else if (wrong == 2) {
            resultIcon2.setBackgroundResource(R.drawable.inst_wrong);
        } else if (wrong == 3) {
            resultIcon3.setBackgroundResource(R.drawable.inst_wrong);
        } else if (wrong == 4) {
            resultIcon4.setBackgroundResource(R.drawable.inst_wrong);
        }
    }

    /**
     * Adds a tapped tile's text to the stage 8 sentence and disables the tile, so each tile can be
     * used once. A space follows every tile but the last, except when the set has phonetics and
     * romMode is 0, the case where correctAnswer has its commas removed rather than turned into
     * spaces. For "a,b,c", three taps give "a ", then "a b ", then "a b c".
     */
    private void appendAnswer(Button button) {
        typedCount += 1;
        button.setBackgroundResource(R.drawable.xbox_g6);
        button.setEnabled(false);

        lastButtonText = button.getText().toString();

        typedAnswer += lastButtonText;

        if (!hasPhonetics || romMode != 0) {
            if (typedCount < answerCount) typedAnswer += " ";
        }
        answerText.setText(typedAnswer);
    }

    /**
     * Sets the favourite button for the current card by reading every stored entry and comparing
     * its getEnglish value with the translation passed in, the item's appLanguage text. The state
     * is reset first, so an empty list or a database error leaves the card shown as not a
     * favourite.
     */
    private void checkFavorite(String translation) {

        favorites = new ArrayList<>();
        favoriteButton.setBackgroundResource(R.drawable.xcircle_o3);
        isFavorite = false;

        try{
            LangDatabase myDB = new LangDatabase(this);
            myDB.open();
            favorites = myDB.getAll();
            myDB.close();

            if((favorites != null) && (favorites.size() > 0)) {

                for (int i = 0; i < favorites.size(); i++) {

                    if(translation.equals(favorites.get(i).getEnglish())) {
                        favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
                        isFavorite = true;
                        break;
                    }
                }
            }
        }catch(SQLiteException se ){
        }
    }

    /**
     * Puts four drawable names on the stage 2 choices in order and keeps the names. onClick then
     * passes the picked name to handleChoice and compares it with correctAnswer.
     */
    private void setChoicePictures(String pic1, String pic2, String pic3, String pic4) {
        choiceImage1.setBackgroundResource(getResources().getIdentifier(pic1, "drawable", getPackageName()));
        choiceImage2.setBackgroundResource(getResources().getIdentifier(pic2, "drawable", getPackageName()));
        choiceImage3.setBackgroundResource(getResources().getIdentifier(pic3, "drawable", getPackageName()));
        choiceImage4.setBackgroundResource(getResources().getIdentifier(pic4, "drawable", getPackageName()));

        choiceName1 = pic1;
        choiceName2 = pic2;
        choiceName3 = pic3;
        choiceName4 = pic4;
    }

    /**
     * Scores and logs one answer for any stage, then schedules what comes next. It counts the
     * answer, adds 10 points when option equals correctIndex, grows the bar, may show the answer
     * dialog and appends one entry to each log. It then either schedules the next question or
     * starts the hand-over to the next stage. Stage 8 callers pass option 1 for a match and 0
     * otherwise, against a correctIndex of 1.
     */
    private void handleChoice(String answer, int option) {

        // The popup and rom toggles stay disabled until the next question's show method turns them
        // back on, so delays and labels cannot change mid-answer.
        popupButton.setEnabled(false);

        if(hasPhonetics) {
            romToggle2.setEnabled(false);
        }

        if(stage == 2) {

            // listIndex advances here, before logging, but the log uses the targetText and
            // translationText already set for this question.
            listIndex++;

            // Disabling the four pictures stops a second pick until showStage2Question re-enables
            // them.
            listenButton2.setBackgroundResource(R.drawable.xcircle_g3);
            choiceImage1.setEnabled(false);
            choiceImage2.setEnabled(false);
            choiceImage3.setEnabled(false);
            choiceImage4.setEnabled(false);

        } else if (stage == 3){

            // selected blocks further option and listen taps until the next question resets it.
            selected = true;
            pictureIndex++;

        } else if (stage == 6) {

            selected = true;
            round6Index++;

        } else if (stage == 7) {

            selected = true;
            round7Index++;

        } else if (stage == 8) {

            stage8Count++;
            // Stage 8 always keeps its dialog for 2000 ms, even when showAnswers has shortened
            // popupDelay.
            popupDelay = 2000;

        }

        if(option == correctIndex) {
            bunnyImage = R.drawable.i_bunnysml;
            score+=10;
        } else {
            bunnyImage = R.drawable.i_bunnysad;
        }

        // One bar unit is added per answer, whatever the result; see updateScoreBar.
        barProgress += barUnit;
        updateScoreBar();

        // With showAnswers on, the dialog is skipped except in stage 8, where it always shows the
        // correct sentence.
        if(!showAnswers || stage == 8) showAnswerDialog();

        if(stage == 2) {
            if(!hasPhonetics) {
                questionLog += translationText + "\n" + targetText + ",,";
            } else {

                questionLog += translationText + "\n" + targetText + "\n" + phoneticText + ",,";
            }
        } else if (stage == 3){
            questionLog += pictureName + ",,";

        } else if (stage == 4 || stage == 7) {
            questionLog += targetText + ",,";
        } else if (stage == 5 || stage == 6) {
            if(!hasPhonetics) {
                questionLog += targetText + ",,";
            } else {
                questionLog += targetText + "\n" + phoneticText + ",,";
            }
        }

        // For stage 3, correctAnswer is set only here, after showAnswerDialog, which uses
        // pictureName and questionDisplay instead. With phonetics, both correctAnswer and the
        // logged answer gain the phonetic line of their option.
        if(stage == 3) {
            if(!hasPhonetics) {
                correctAnswer = pictureQuestion.getWord();
            } else {
                correctAnswer = pictureQuestion.getWord() + "\n" + pictureQuestion.getPhonetic();

                if (option == 1) {
                    answer = pictureQuestion.getOption1() + "\n" + pictureQuestion.getPhonetic1();
                } else if (option == 2) {
                    answer = pictureQuestion.getOption2() + "\n" + pictureQuestion.getPhonetic2();
                } else {
                    answer = pictureQuestion.getOption3() + "\n" + pictureQuestion.getPhonetic3();
                }
            }
        } else if (stage == 4 || stage == 7) {
            if(!hasPhonetics) {
                correctAnswer = currentQuestion.getWord();
            } else {
                correctAnswer = currentQuestion.getWord() + "\n" + currentQuestion.getPhonetic();

                if (option == 1) {
                    answer = currentQuestion.getOption1() + "\n" + currentQuestion.getPhonetic1();
                } else if (option == 2) {
                    answer = currentQuestion.getOption2() + "\n" + currentQuestion.getPhonetic2();
                } else {
                    answer = currentQuestion.getOption3() + "\n" + currentQuestion.getPhonetic3();
                }
            }
        } else if (stage == 8) {

            // Both branches log the same stage 8 question; a wrong sentence is logged as typed,
            // with a trailing space.
            if(answer.equals(correctAnswer)) {

                questionLog += answerTranslation + ",,";
                answer = correctAnswer;

            } else {

                questionLog += answerTranslation + ",,";
                answer = typedAnswer + " ";
            }
        }

        correctLog += correctAnswer + ",,";
        answerLog += answer + ",,";

        // Stage 2 runs two passes over its four words. After the first pass stage2Count is 1.
        // After the second the stage fades out at stageDelay, and stage 3's banner follows 200 ms
        // later, at 2400 ms by default.
        if(stage == 2) {
            if (listIndex < 4) {
                scheduleNext();
            } else {
                stage2Count++;

                if(stage2Count == 2) {
                    Handler stageHandler = new Handler();
                    stageHandler.postDelayed(new Runnable() {
                        public void run() {
                            hideStage2();
                        }
                    }, stageDelay);

                    Handler textHandler = new Handler();
                    textHandler.postDelayed(new Runnable() {
                        public void run() {
                            stage = 3;
                            stageNumber = 3;
                            showStageBanner();
                        }
                    }, stageDelay + transitionGap);
                } else if (stage2Count == 1) {
                    // listIndex resets, so the second pass asks the same four words again in a new
                    // order, with each prompt hidden until tapped.
                    listIndex = 0;
                    questionHidden = true;
                    Collections.shuffle(stage2Items);
                    scheduleNext();
                }
            }
        } else if (stage == 3){
            // Stage 3 has four questions. Stage 6 follows without a banner and reuses the stage 4
            // views.
            if(pictureIndex < 4) {
                scheduleNext();
            } else {
                Handler stageHandler = new Handler();
                stageHandler.postDelayed(new Runnable() {
                    public void run() {
                        hideStage3();
                    }
                }, stageDelay);

                Handler textHandler = new Handler();
                textHandler.postDelayed(new Runnable() {
                    public void run() {
                        stage = 6;
                        showStage4();
                    }
                }, stageDelay + transitionGap);
            }
        } else if (stage == 6) {
            // Round 6 ends when round6Index reaches the list size, which is four for sets 0 and 1.
            if(round6Index < round6Options.size()) {
                scheduleNext();
            } else {
                // Stage 7 starts immediately with the same views. scheduleNext reads stage when it
                // fires, so the next question comes from round7Options with round7Index still 0.
                stage = 7;
                scheduleNext();
            }
        } else if (stage == 7) {
            if(round7Index < round7Options.size()) {
                scheduleNext();
            } else {
                // Stage 7 is over, so the text controls are disabled and no late tap reaches
                // handleChoice during the fade.
                listenButton4.setEnabled(false);
                optionA4.setEnabled(false);
                optionB4.setEnabled(false);
                optionC4.setEnabled(false);

                // Only the eight languages with stage 8 data go on, and the banner for stage 8
                // reads 4; the rest end the set here.
                if (appLanguage.equals("en") || appLanguage.equals("chs") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es")) {

                    Handler stageHandler = new Handler();
                    stageHandler.postDelayed(new Runnable() {
                        public void run() {
                            hideStage4();
                        }
                    }, stageDelay);

                    Handler textHandler = new Handler();
                    textHandler.postDelayed(new Runnable() {
                        public void run() {
                            stageNumber = 4;
                            stage = 8;
                            showStageBanner();
                        }
                    }, stageDelay + transitionGap);

                } else {
                    gameOver = true;
                    finishSet();
                }
            }
        } else if (stage == 8) {

            // Stage 8 has a single sentence, so one answer ends the set. stageDelay is restored to
            // 2200 so openResults waits the full time even if showAnswers had shortened it.
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);

            for(int i=0; i<buttonIds.length; i++) {
                answerButtons[i].setEnabled(false);
            }

            stageDelay = 2200;
            gameOver = true;
            finishSet();

        }
    }

    /**
     * Shows an instruction dialog with either a picture, when showPic is true, or the pol_cas text
     * for langCode. Only the text version adds one to the POL_CAS count that onClick compares with
     * 4.
     */
    private void showInstruction(boolean showPic,String picName) {

        View v = getLayoutInflater().inflate(R.layout.d_inst, null);

        ImageView iPic = (ImageView) v.findViewById(R.id.iPic);
        TextView tInst = (TextView) v.findViewById(R.id.tInst);
        ImageView closeButton = (ImageView) v.findViewById(R.id.iButton);

        // The text is set even for the picture version, where it is then hidden.
        tInst.setText(getString(getResources().getIdentifier("pol_cas_" + langCode, "string", getPackageName())));

        if(showPic) {

            iPic.requestLayout();
            iPic.getLayoutParams().height = iconSize * 3;
            iPic.getLayoutParams().width = iconSize * 3;

            iPic.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));

            tInst.setVisibility(View.GONE);
        } else {
            iPic.setVisibility(View.GONE);
        }

        closeButton.requestLayout();
        closeButton.getLayoutParams().height = iconSize;
        closeButton.getLayoutParams().width = iconSize;

        instDialog = new AlertDialog.Builder(this).create();
        instDialog.setCancelable(false);
        instDialog.setView(v);
        instDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instDialog.dismiss();
            }
        });

        // Only text instructions count toward the limit; the count is re-read from preferences
        // before it is incremented.
        if(!showPic) {
            polCount = prefs.getInt("POL_CAS", 0);
            polCount++;

            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("POL_CAS", polCount);
            editor.commit();
        }
    }

    /**
     * Returns the text before the first newline, or the whole string when there is none;
     * "word\nextra" gives "word".
     */
    private String firstLine(String answerText) {
        String[] answerSplit = answerText.split("\n");
        return answerSplit[0];
    }

    /**
     * Sizes every control from the screen in pixels, inflates quiz_course, finds all views and
     * hides each stage's views, so only the banner shows at start. Sizes come from heightPixels
     * and widthPixels and follow the orientation at creation. It must run after loadSettings and
     * before any show method.
     */
    private void layoutViews() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080x1920 portrait screen:
        // choiceSize 384, navButtonSize 216, sliderSize 288, buttonSize 192, iconSize 270,
        // pictureSize 480, panelHeight 864, instSize 672, scorePixels 134.
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        choiceSize = screenHeight / 5;
        int navButtonSize = screenWidth / 5;
        int sliderSize = screenHeight * 15 / 100;
        int buttonSize = screenHeight / 10;

        iconSize = screenWidth / 4;
        pictureSize = screenHeight / 4;
        panelHeight = screenHeight * 45 / 100;
        instSize = screenHeight * 35 / 100;

        int scorePixels = screenHeight * 7 / 100;

        //Score bar
        barWidth = screenWidth * 44 / 100;
        // For a screen 1080 pixels wide, barWidth is 475, barUnit is 475 / 22 = 21 and
        // barRemainder is 475 - 462 = 13; with largeText the remainder is 475 - 441 = 34.
        barUnit = barWidth / 22;
        barRemainder = barWidth - (barUnit * 22);

        if(largeText) {
            barRemainder = barWidth - (barUnit * 21);
        }

        // Views exist only after setContentView, so every findViewById call comes after it.
        setContentView(R.layout.quiz_course);

        stageText = (TextView) findViewById(R.id.tStage);
        instructionImage = (ImageView) findViewById(R.id.iInst);


        //Stage 1 views and settings
        volumeBar = (SeekBar) findViewById(R.id.seekBar);
        romToggle1 = (ImageView) findViewById(R.id.iRom1);
        romPanel = (RelativeLayout) findViewById(R.id.rInst1);
        picture1 = (ImageView) findViewById(R.id.iPic1);
        textPanel1 = (RelativeLayout) findViewById(R.id.rText1);
        topText = (TextView) textPanel1.findViewById(R.id.tTop);
        bottomText = (TextView) textPanel1.findViewById(R.id.tBottom);
        listenButton1 = (ImageView) findViewById(R.id.iListen1);
        favoriteButton = (ImageView) findViewById(R.id.iFavorites);
        nextButton = (ImageView) findViewById(R.id.iNext);
        backButton = (ImageView) findViewById(R.id.iBack);
        popupButton = (ImageView) findViewById(R.id.iPopup);

        //Stage 2 views and settings
        romToggle2 = (ImageView) findViewById(R.id.iRom2);
        popPanel = (RelativeLayout) findViewById(R.id.rInst2);
        choiceImage1 = (ImageView) findViewById(R.id.iPic2A);
        choiceImage2 = (ImageView) findViewById(R.id.iPic2B);
        choiceImage3 = (ImageView) findViewById(R.id.iPic2C);
        choiceImage4 = (ImageView) findViewById(R.id.iPic2D);
        resultIcon1= (ImageView) findViewById(R.id.iAns2A);
        resultIcon2= (ImageView) findViewById(R.id.iAns2B);
        resultIcon3= (ImageView) findViewById(R.id.iAns2C);
        resultIcon4= (ImageView) findViewById(R.id.iAns2D);
        listenButton2 = (ImageView) findViewById(R.id.iListen2);
        questionText = (TextView) findViewById(R.id.tText2);
        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        scoreTotal = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The container is made 4 pixels wider and taller than the bar it holds.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = scorePixels + 4;
        scoreText.setHeight(scorePixels);
        scoreTotal.setHeight(scorePixels);
        scoreBackground.setHeight(scorePixels);

        //Stage 3 views
        picture3 = (ImageView) findViewById(R.id.iPic3);
        listenButton3 = (ImageView) findViewById(R.id.iListen3);
        optionA3 = (Button) findViewById(R.id.button3A);
        optionB3 = (Button) findViewById(R.id.button3B);
        optionC3 = (Button) findViewById(R.id.button3C);

        //Stage 4 views and settings
        question4Text = (TextView) findViewById(R.id.tText4);
        listenButton4 = (ImageView) findViewById(R.id.iListen4);
        optionA4 = (Button) findViewById(R.id.button4A);
        optionB4 = (Button) findViewById(R.id.button4B);
        optionC4 = (Button) findViewById(R.id.button4C);

        //Stage 5 views
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        answerText = (TextView) findViewById(R.id.tText5);

        for(int i=0; i<buttonIds.length; i++) {
            answerButtons[i] = (Button) findViewById(buttonIds[i]);
        }

        //Resize controls
        stageText.requestLayout();
        stageText.getLayoutParams().height = iconSize;
        stageText.getLayoutParams().width = iconSize;

        instructionImage.requestLayout();
        instructionImage.getLayoutParams().height = instSize;
        instructionImage.getLayoutParams().width = instSize;

        //Stage 1 Controls
        romToggle1.requestLayout();
        romToggle1.getLayoutParams().height = buttonSize;
        romToggle1.getLayoutParams().width = buttonSize;

        // The hint panels start INVISIBLE and appear only through showRomPanel or showPopPanel.
        romPanel.setVisibility(View.INVISIBLE);

        listenButton1.requestLayout();
        listenButton1.getLayoutParams().height = navButtonSize;
        listenButton1.getLayoutParams().width = navButtonSize;

        favoriteButton.requestLayout();
        favoriteButton.getLayoutParams().height = navButtonSize;
        favoriteButton.getLayoutParams().width = navButtonSize;

        nextButton.requestLayout();
        nextButton.getLayoutParams().height = navButtonSize;
        nextButton.getLayoutParams().width = navButtonSize;

        backButton.requestLayout();
        backButton.getLayoutParams().height = navButtonSize;
        backButton.getLayoutParams().width = navButtonSize;

        //Hide stage 1 controls until the stage banner is done
        volumeBar.setVisibility(View.GONE);
        romToggle1.setVisibility(View.GONE);
        picture1.setVisibility(View.GONE);
        textPanel1.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        bottomText.setVisibility(View.GONE);
        listenButton1.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        //Initialize score bar
        updateScoreBar();

        // A stored showAnswers state shows in the popup button's background from the start.
        if(showAnswers) popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        popupButton.requestLayout();
        popupButton.getLayoutParams().height = buttonSize;
        popupButton.getLayoutParams().width = buttonSize;
        popPanel.setVisibility(View.INVISIBLE);

        // With phonetics both toggles use the icon for appLanguage. Without them the first toggle
        // uses the chs icon and the second is hidden; bindClicks does not bind it then.
        if(hasPhonetics) {
            romToggle1.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            romToggle2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));

            romToggle2.requestLayout();
            romToggle2.getLayoutParams().height = buttonSize;
            romToggle2.getLayoutParams().width = buttonSize;
        } else {
            romToggle1.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            romToggle2.setVisibility(View.GONE);
        }


        //Stage 2 controls
        if(!largeText) scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        else scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        choiceImage1.requestLayout();
        choiceImage1.getLayoutParams().height = choiceSize;
        choiceImage1.getLayoutParams().width = choiceSize;
        choiceImage2.requestLayout();
        choiceImage2.getLayoutParams().height = choiceSize;
        choiceImage2.getLayoutParams().width = choiceSize;
        choiceImage3.requestLayout();
        choiceImage3.getLayoutParams().height = choiceSize;
        choiceImage3.getLayoutParams().width = choiceSize;
        choiceImage4.requestLayout();
        choiceImage4.getLayoutParams().height = choiceSize;
        choiceImage4.getLayoutParams().width = choiceSize;

        resultIcon1.requestLayout();
        resultIcon1.getLayoutParams().height = choiceSize;
        resultIcon1.getLayoutParams().width = choiceSize;
        resultIcon2.requestLayout();
        resultIcon2.getLayoutParams().height = choiceSize;
        resultIcon2.getLayoutParams().width = choiceSize;
        resultIcon3.requestLayout();
        resultIcon3.getLayoutParams().height = choiceSize;
        resultIcon3.getLayoutParams().width = choiceSize;
        resultIcon4.requestLayout();
        resultIcon4.getLayoutParams().height = choiceSize;
        resultIcon4.getLayoutParams().width = choiceSize;

        listenButton2.requestLayout();
        listenButton2.getLayoutParams().height = sliderSize;
        listenButton2.getLayoutParams().width = sliderSize;
        questionText.getLayoutParams().height = pictureSize;

        scoreBar.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        scoreTotal.setVisibility(View.GONE);
        scoreBackground.setVisibility(View.GONE);
        popupButton.setVisibility(View.GONE);
        romToggle2.setVisibility(View.GONE);
        choiceImage1.setVisibility(View.GONE);
        choiceImage2.setVisibility(View.GONE);
        choiceImage3.setVisibility(View.GONE);
        choiceImage4.setVisibility(View.GONE);
        resultIcon1.setVisibility(View.GONE);
        resultIcon2.setVisibility(View.GONE);
        resultIcon3.setVisibility(View.GONE);
        resultIcon4.setVisibility(View.GONE);
        listenButton2.setVisibility(View.GONE);
        questionText.setVisibility(View.GONE);


        //Stage 3 controls
        picture3.requestLayout();
        picture3.getLayoutParams().height = choiceSize;
        picture3.getLayoutParams().width = choiceSize;
        listenButton3.requestLayout();
        listenButton3.getLayoutParams().height = sliderSize;
        listenButton3.getLayoutParams().width = sliderSize;
        if(!largeText) {
            optionA3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            optionB3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            optionC3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

        } else {
            optionA3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionB3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionC3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        picture3.setVisibility(View.GONE);
        listenButton3.setVisibility(View.GONE);
        optionA3.setVisibility(View.GONE);
        optionB3.setVisibility(View.GONE);
        optionC3.setVisibility(View.GONE);

        //Stage 4 controls
        listenButton4.requestLayout();
        listenButton4.getLayoutParams().height = buttonSize;
        listenButton4.getLayoutParams().width = buttonSize;
        if(!largeText) {
            optionA4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            optionB4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            optionC4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        } else {
            optionA4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionB4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionC4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        // For the right-to-left user languages ar and fa, the option text is aligned right.
        if (langCode.equals("ar") || langCode.equals("fa")) {
            optionA4.setGravity(Gravity.RIGHT);
            optionB4.setGravity(Gravity.RIGHT);
            optionC4.setGravity(Gravity.RIGHT);
        }

        question4Text.setVisibility(View.GONE);
        listenButton4.setVisibility(View.GONE);
        optionA4.setVisibility(View.GONE);
        optionB4.setVisibility(View.GONE);
        optionC4.setVisibility(View.GONE);

        //Stage 5 controls
        okButton.requestLayout();
        okButton.getLayoutParams().height = buttonSize;
        okButton.getLayoutParams().width = buttonSize;

        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = buttonSize;
        cancelButton.getLayoutParams().width = buttonSize;

        if(!largeText) answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        else answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);

        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        answerText.setVisibility(View.GONE);

        for(int i=0; i<buttonIds.length; i++) {
            if(!largeText) answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            else answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            answerButtons[i].setVisibility(View.GONE);
        }

    }

    private void highlightStage3(int option) {

        if(correctIndex == 1) {
            optionA3.setBackgroundResource(R.drawable.xbox_o7);
        } else if (correctIndex == 2) {
            optionB3.setBackgroundResource(R.drawable.xbox_o7);
        } else if (correctIndex == 3) {
            optionC3.setBackgroundResource(R.drawable.xbox_o7);
        }

        if(option != correctIndex) {
            if (option == 1) {
                optionA3.setBackgroundResource(R.drawable.xbox_p7);
            } else if (option == 2) {
                optionB3.setBackgroundResource(R.drawable.xbox_p7);
            } else if (option == 3) {
                optionC3.setBackgroundResource(R.drawable.xbox_p7);
            }
        }
    }

    private void updateScoreBar() {

        scoreBackground.setWidth(barWidth);

        if(barProgress == 0) {
            scoreTotal.setWidth(0);
        } else if(barProgress == barWidth) {
            scoreTotal.setWidth(barWidth);
        } else {
            scoreTotal.setWidth(barProgress + barRemainder);
        }

        scoreText.setText(scoreLabel + String.valueOf(score));
    }

    private void highlightStage4(int option) {

        if(correctIndex == 1) {
            optionA4.setBackgroundResource(R.drawable.xbox_o7);
        } else if (correctIndex == 2) {
            optionB4.setBackgroundResource(R.drawable.xbox_o7);
        } else if (correctIndex == 3) {
            optionC4.setBackgroundResource(R.drawable.xbox_o7);
        }

        if(option != correctIndex) {
            if (option == 1) {
                optionA4.setBackgroundResource(R.drawable.xbox_p7);
            } else if (option == 2) {
                optionB4.setBackgroundResource(R.drawable.xbox_p7);
            } else if (option == 3) {
                optionC4.setBackgroundResource(R.drawable.xbox_p7);
            }
        }
    }

    /**
     * Shows card itemIndex in stage 1: the picture, texts, listen-button state and favourite
     * state. From the fifth card on, the picture is halved and the text panel grows by that half;
     * on a 1920-pixel-tall screen that gives a 240-pixel picture and a 1104-pixel panel. With no
     * items it closes the activity.
     */
    private void showItem() {

        // The back button looks different on the first card, where tapping it asks to leave the
        // quiz instead of going back a card.
        if(itemIndex == 0) {
            backButton.setBackgroundResource(R.drawable.xcircle_g3);
        } else {
            backButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        }

        if(itemIndex >= 4) {
            picture1.requestLayout();
            picture1.getLayoutParams().height = pictureSize / 2;
            picture1.getLayoutParams().width = pictureSize / 2 ;

            textPanel1.getLayoutParams().height = panelHeight + (pictureSize / 2);
        } else {
            picture1.requestLayout();
            picture1.getLayoutParams().height = pictureSize;
            picture1.getLayoutParams().width = pictureSize;

            textPanel1.getLayoutParams().height = panelHeight;
        }

        if (items != null) {

            String pictureName = items.get(itemIndex).get("pc");
            // Picture names are lowercased because Android resource names must be lowercase.
            picture1.setBackgroundResource(getResources().getIdentifier(pictureName.toLowerCase(), "drawable", getPackageName()));

            // englishWord is the key playSound looks up for this card.
            englishWord = items.get(itemIndex).get("en");
            String translation = items.get(itemIndex).get(appLanguage);

            showTexts();

            // The listen button shows as available only once enough clips have loaded.
            if(soundReady) {
                listenButton1.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            } else {
                listenButton1.setBackgroundResource(R.drawable.xcircle_g3);
            }

            checkFavorite(translation);

        } else {
            finishing = true;
            onBackPressed();
        }
    }

    /**
     * Builds question listIndex of stage 2. It shows the item's appLanguage text, or its
     * phonetics, and four pictures, one of them correct. The wrong pictures are three of four
     * candidates: the other three items' pictures plus the item's own dp distractor, chosen by
     * shuffling.
     */
    private void showStage2Question() {

        // The result icons are reset to blank and hidden, but keep their space until an answer
        // shows them.
        resultIcon1.setBackgroundResource(R.drawable.a_temp);
        resultIcon2.setBackgroundResource(R.drawable.a_temp);
        resultIcon3.setBackgroundResource(R.drawable.a_temp);
        resultIcon4.setBackgroundResource(R.drawable.a_temp);
        resultIcon1.setVisibility(View.INVISIBLE);
        resultIcon2.setVisibility(View.INVISIBLE);
        resultIcon3.setVisibility(View.INVISIBLE);
        resultIcon4.setVisibility(View.INVISIBLE);

        targetText = stage2Items.get(listIndex).get(appLanguage);
        translationText = stage2Items.get(listIndex).get(langCode);
        if(!hasPhonetics) {
            questionDisplay = targetText + "\n" + translationText;
        } else {
            phoneticText = stage2Items.get(listIndex).get("ph");
            questionDisplay = targetText + "\n" + phoneticText + "\n" + translationText;
        }

        ArrayList<String> images = new ArrayList<>();

        for(int i=0; i<4; i++) {
            images.add(stage2Items.get(i).get("pc"));
        }

        // dp is the item's own distractor picture, added to the pool of candidates.
        distractor = stage2Items.get(listIndex).get("dp");
        images.add(distractor);

        String correctPic = stage2Items.get(listIndex).get("pc");
        englishWord = stage2Items.get(listIndex).get("en");

        // remove drops one occurrence, the correct picture, leaving four candidates; the first
        // three after shuffling are used.
        images.remove(correctPic); //remove dup

        Collections.shuffle(images);

        correctAnswer = correctPic;

        String incorrect1 = images.get(0);
        String incorrect2 = images.get(1);
        String incorrect3 = images.get(2);

        // index picks the correct slot, 1 to 4, and the wrong pictures rotate around it; with
        // index 2 the order is incorrect3, correct, incorrect1, incorrect2. correctIndex records
        // the slot for scoring and for the feedback icons.
        Random rnd = new Random();
        int index = rnd.nextInt(4) + 1;

        if(index == 1) {
            setChoicePictures(correctAnswer, incorrect1, incorrect2, incorrect3);
        } else if(index == 2) {
            setChoicePictures(incorrect3, correctAnswer, incorrect1, incorrect2);
        } else if(index == 3) {
            setChoicePictures(incorrect2, incorrect3, correctAnswer, incorrect1);
        } else {
            setChoicePictures(incorrect1, incorrect2, incorrect3, correctAnswer);
        }

        correctIndex = index;

        // In the second pass the prompt starts as "?"; tapping it reveals the text.
        if(stage2Count == 1) {
            questionHidden = true;
        }

        showQuestionText();

        if(stage2Count == 2) {
            listenButton2.setEnabled(false);
            listenButton2.setBackgroundResource(R.drawable.xcircle_g3);
        }  else {
            if(soundReady) {
                listenButton2.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            } else {
                listenButton2.setBackgroundResource(R.drawable.xcircle_g3);
            }
        }

        choiceImage1.setEnabled(true);
        choiceImage2.setEnabled(true);
        choiceImage3.setEnabled(true);
        choiceImage4.setEnabled(true);
        popupButton.setEnabled(true);

        if(hasPhonetics) {
            romToggle2.setEnabled(true);
        }

        // In set 0's first pass only, the popup hint appears at the second question unless it has
        // already been shown twice, and it is hidden again at the fourth.
        if(setNumber == 0 && stage2Count == 0) {
            if (listIndex == 1) {
                if (popCount < 2) {
                    showPopPanel();
                }
            } else if (listIndex == 3){
                popPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads stage 3 question pictureIndex: the picture from getPictureCode, the answer dialog
     * text, correctIndex and the three option labels. It then resets the option backgrounds and
     * clears selected so taps are taken again.
     */
    private void showStage3Question() {

        pictureQuestion = pictureQuestions.get(pictureIndex);
        targetText = pictureQuestion.getWord();
        String translation = pictureQuestion.getTranslation();
        if(!hasPhonetics) {
            questionDisplay = targetText + "\n" + translation;
        } else {
            phoneticText = pictureQuestion.getPhonetic();
            questionDisplay = targetText + "\n" + phoneticText + "\n" + translation;
        }
        englishWord = pictureQuestion.getEnglish();

        // getCorrectIndex must hold a decimal number for parseInt; values 1 to 3 match the three
        // option buttons.
        correctIndex = Integer.parseInt(pictureQuestion.getCorrectIndex());

        pictureName = pictureQuestion.getPictureCode();
        picture3.setBackgroundResource(getResources().getIdentifier(pictureName, "drawable", getPackageName()));

        choiceName1 = pictureQuestion.getOption1();
        choiceName2 = pictureQuestion.getOption2();
        choiceName3 = pictureQuestion.getOption3();

        setOptionLabels();

        optionA3.setBackgroundResource(R.drawable.xbox_o6);
        optionB3.setBackgroundResource(R.drawable.xbox_o6);
        optionC3.setBackgroundResource(R.drawable.xbox_o6);

        if(soundReady) {
            listenButton3.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        } else {
            listenButton3.setBackgroundResource(R.drawable.xcircle_g3);
        }

        popupButton.setEnabled(true);
        if(hasPhonetics) {
            romToggle2.setEnabled(true);
        }

        selected = false;

    }

    /**
     * Loads the next text question for stage 6 or 7. In stage 7 the prompt is the question's
     * getTranslation and the options are getOption1 to 3, with getWord correct. In stage 6 the
     * prompt is getWord and the options are getTranslation1 to 3, with getTranslation correct.
     * firstLine keeps only the first line of each.
     */
    private void showStage4Question() {

        if(stage == 6) {
            currentQuestion = round6Options.get(round6Index);
        } else if (stage == 7) {
            currentQuestion = round7Options.get(round7Index);
        }

        if(stage == 4 || stage == 7) {
            choiceName1 = firstLine(currentQuestion.getOption1());
            choiceName2 = firstLine(currentQuestion.getOption2());
            choiceName3 = firstLine(currentQuestion.getOption3());

            targetText = firstLine(currentQuestion.getTranslation());
            correctAnswer = firstLine(currentQuestion.getWord());
        } else if (stage == 5 || stage == 6){
            choiceName1 = firstLine(currentQuestion.getTranslation1());
            choiceName2 = firstLine(currentQuestion.getTranslation2());
            choiceName3 = firstLine(currentQuestion.getTranslation3());

            targetText = firstLine(currentQuestion.getWord());
            correctAnswer = firstLine(currentQuestion.getTranslation());
        }

        englishWord = currentQuestion.getEnglish();
        correctIndex = Integer.parseInt(currentQuestion.getCorrectIndex());

        if(hasPhonetics) {
            phoneticText = firstLine(currentQuestion.getPhonetic());
        }

        setOptionLabels();

        // Stages above 5, that is 6 and 7, show the prompt and reset the option colours and the
        // listen button here.
        if (stage > 5) {

            showTopQuestion();

            optionA4.setBackgroundResource(R.drawable.xbox_o6);
            optionB4.setBackgroundResource(R.drawable.xbox_o6);
            optionC4.setBackgroundResource(R.drawable.xbox_o6);

            if (soundReady) {
                listenButton4.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            } else {
                listenButton4.setBackgroundResource(R.drawable.xcircle_g3);
            }
        }

        popupButton.setEnabled(true);
        if(hasPhonetics) {
            romToggle2.setEnabled(true);
        }

        selected = false;
    }

    /**
     * Sets up the sentence task from the first extraItems entry. Its comma-separated text, ph when
     * phonetics are shown and st otherwise, becomes shuffled tiles. correctAnswer is the same text
     * with the commas removed for the target script, or turned into spaces otherwise; "a,b,c"
     * gives three tiles and correctAnswer "a b c".
     */
    private void showStage8Question() {

        String answerKey;
        if(hasPhonetics && romMode == 1) {
            answerKey = "ph";
        } else {
            answerKey = "st";
        }

        answerTranslation = extraItems.get(0).get(answerKey);

        if (hasPhonetics && romMode == 0) {
            correctAnswer = answerTranslation.replace(",", "");
        } else {
            correctAnswer = answerTranslation.replace(",", " ");
        }

        answerString = extraItems.get(0).get(answerKey);

        // Clearing the typed state here means each stage 8 question starts with no tiles used.
        typedAnswer = "";
        typedCount = 0;
        correctIndex = 1;

        //Randomise the answer buttons
        String[] arAnswer = answerString.split(",");
        ArrayList<String> answerArray = new ArrayList<String>(Arrays.asList(arAnswer));
        Collections.shuffle(answerArray);

        // The split length sets how many tiles are shown; there are ten tile buttons.
        answerCount = arAnswer.length;

        for (int i = 0; i < buttonIds.length; i++) {

            //Show or hide answer buttons depending on word count
            if (i < answerCount) {
                answerButtons[i].setVisibility(View.VISIBLE);
                answerButtons[i].setEnabled(true);

                answerButtons[i].setText(answerArray.get(i));
                answerButtons[i].setBackgroundResource(R.drawable.xbox_o6);
            } else {
                answerButtons[i].setVisibility(View.INVISIBLE);
            }
        }

        answerText.setText(typedAnswer);

        okButton.setEnabled(true);
        cancelButton.setEnabled(true);

    }

    /**
     * Fills the stage 1 card for displayMode and picks text sizes from string lengths. With
     * phonetics the modes are: appLanguage text over phonetic and langCode text, then over
     * phonetic only, then appLanguage text alone, then phonetic alone. Without phonetics they are:
     * appLanguage over langCode text, then appLanguage alone, then langCode alone. For example,
     * without phonetics, with normal text in mode 0, a 10-character top text gets 40 dp and a
     * 35-character bottom text gets 22 dp.
     */
    private void showTexts() {

        // Made visible first because an earlier mode may have hidden it through hideBottomText.
        bottomText.setVisibility(View.VISIBLE);

        String topString = items.get(itemIndex).get(appLanguage);
        String bottomString = items.get(itemIndex).get(langCode);
        String phoneticString = "";

        int topLength = topString.length();
        int bottomLength = bottomString.length();
        int phoneticLength;

        if(hasPhonetics) {
            phoneticString = items.get(itemIndex).get("ph");
            phoneticLength = phoneticString.length();

            if(!largeText) {
                if(displayMode == 0 || displayMode == 1) {
                    if (topLength < 8) {
                        questionTextSize = 42;
                    } else if (topLength < 25) {
                        questionTextSize = 36;
                    } else {
                        questionTextSize = 30;
                    }

                    if (phoneticLength > 30) {
                        subTextSize = 24;
                    } else {
                        subTextSize = 30;
                    }
                } else if (displayMode == 2){
                    if (topLength < 8) {
                        questionTextSize = 42;
                    } else if (topLength < 25) {
                        questionTextSize = 36;
                    } else {
                        questionTextSize = 30;
                    }
                } else if (displayMode == 3){
                    if (phoneticLength < 12) {
                        questionTextSize = 48;
                    } else if (phoneticLength < 18) {
                        questionTextSize = 42;
                    } else {
                        questionTextSize = 36;
                    }
                }
            } else {
                if(displayMode == 0 || displayMode == 1) {
                    if (topLength < 8) {
                        questionTextSize = 50;
                    } else if (topLength < 25) {
                        questionTextSize = 44;
                    } else {
                        questionTextSize = 38;
                    }

                    if (phoneticLength > 30) {
                        subTextSize = 32;
                    } else {
                        subTextSize = 38;
                    }
                } else if (displayMode == 2){
                    if (topLength < 8) {
                        questionTextSize = 50;
                    } else if (topLength < 25) {
                        questionTextSize = 44;
                    } else {
                        questionTextSize = 38;
                    }
                } else if (displayMode == 3){
                    if (phoneticLength < 12) {
                        questionTextSize = 56;
                    } else if (phoneticLength < 18) {
                        questionTextSize = 50;
                    } else {
                        questionTextSize = 44;
                    }
                }
            }
        } else {
            if(!largeText) {
                if (displayMode == 0) {
                    if (topLength < 8) {
                        questionTextSize = 46;
                    } else if (topLength < 16) {
                        questionTextSize = 40;
                    } else {
                        questionTextSize = 34;
                    }

                    if (bottomLength > 30) {
                        subTextSize = 22;
                    } else {
                        subTextSize = 30;
                    }
                } else if (displayMode == 1) {
                    if (topLength < 8) {
                        questionTextSize = 48;
                    } else if (topLength < 16) {
                        questionTextSize = 42;
                    } else {
                        questionTextSize = 36;
                    }
                } else if (displayMode == 2) {
                    if (bottomLength < 8) {
                        questionTextSize = 48;
                    } else if (bottomLength < 16) {
                        questionTextSize = 42;
                    } else {
                        questionTextSize = 36;
                    }
                }
            } else {
                if (displayMode == 0) {
                    if (topLength < 8) {
                        questionTextSize = 58;
                    } else if (topLength < 16) {
                        questionTextSize = 50;
                    } else {
                        questionTextSize = 46;
                    }

                    if (bottomLength > 30) {
                        subTextSize = 26;
                    } else {
                        subTextSize = 36;
                    }
                } else if (displayMode == 1) {
                    if (topLength < 8) {
                        questionTextSize = 60;
                    } else if (topLength < 16) {
                        questionTextSize = 52;
                    } else {
                        questionTextSize = 48;
                    }
                } else if (displayMode == 2) {
                    if (bottomLength < 8) {
                        questionTextSize = 60;
                    } else if (bottomLength < 16) {
                        questionTextSize = 52;
                    } else {
                        questionTextSize = 48;
                    }
                }
            }
        }

        // Thai, Persian and Arabic user languages get the sub text 2 dp larger.
        if(langCode.equals("th") || langCode.equals("fa") || langCode.equals("ar")) subTextSize+=2;

        // subTextSize keeps its previous value in modes that do not set it; the bottom text is
        // hidden or shows phonetics sized above in those modes.
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, questionTextSize);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTextSize);

        if(hasPhonetics) {
            if(displayMode == 0) {
                topText.setText(topString);
                bottomText.setText(phoneticString + "\n\n" + bottomString);
            } else if (displayMode == 1) {
                topText.setText(topString);
                bottomText.setText(phoneticString);
            } else if (displayMode == 2){
                hideBottomText();
                topText.setText(topString);
            } else {
                hideBottomText();
                topText.setText(phoneticString);
            }
        } else {
            if(displayMode == 0) {
                topText.setText(topString);
                bottomText.setText(bottomString);
            } else if (displayMode == 1) {
                hideBottomText();
                topText.setText(topString);
            } else {
                hideBottomText();
                topText.setText(bottomString); //top and bottom reversed
            }
        }
    }

    private void hideBottomText() {
        bottomText.setText("");
        bottomText.setVisibility(View.GONE);
    }

    /**
     * Sets the stage 2 prompt: phonetics when the set has them and romMode is 1, otherwise the
     * target text. It is sized by length with thresholds of 8 and 14 characters. When
     * questionHidden is set, it shows "?" in white on a different background instead.
     */
    private void showQuestionText() {

        int textLength = targetText.length();

        if(hasPhonetics && romMode == 1) {
            textLength = phoneticText.length();

            if (!largeText) {
                if (textLength < 8) {
                    questionTextSize = 42;
                } else {
                    questionTextSize = 36;
                }
            } else {
                if (textLength < 8) {
                    questionTextSize = 54;
                } else {
                    questionTextSize = 48;
                }
            }
        } else {
            if (!largeText) {
                if (textLength < 14) {
                    questionTextSize = 42;
                } else {
                    questionTextSize = 36;
                }
            } else {
                if (textLength < 14) {
                    questionTextSize = 54;
                } else {
                    questionTextSize = 48;
                }
            }
        }

        questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, questionTextSize);

        if(!questionHidden) {
            questionText.setBackgroundResource(R.drawable.xbox_w4p);
            questionText.setTextColor(Color.rgb(68, 68, 68));

            if(!hasPhonetics) {
                questionText.setText(targetText);
            } else {
                if(romMode == 0) {
                    questionText.setText(targetText);
                } else if (romMode == 1) {
                    questionText.setText(phoneticText);
                }
            }
        } else {
            questionText.setBackgroundResource(R.drawable.xbox_o3);
            questionText.setTextColor(Color.WHITE);
            questionText.setText("?");
        }
    }

    /**
     * Writes the option button texts for the current stage with the separator prefix. Stages 3 and
     * 7 switch to the question's phonetic options when the set has phonetics and romMode is not 0.
     * Stage 6 always shows choiceName1 to 3.
     */
    private void setOptionLabels() {

        if(stage == 3) {

            if(hasPhonetics && romMode != 0) {
                optionA3.setText(optionSeparator + pictureQuestion.getPhonetic1());
                optionB3.setText(optionSeparator + pictureQuestion.getPhonetic2());
                optionC3.setText(optionSeparator + pictureQuestion.getPhonetic3());
            } else {
                optionA3.setText(optionSeparator + choiceName1);
                optionB3.setText(optionSeparator + choiceName2);
                optionC3.setText(optionSeparator + choiceName3);
            }

        } else {

            if(stage == 6) {
                optionA4.setText(optionSeparator + choiceName1);
                optionB4.setText(optionSeparator + choiceName2);
                optionC4.setText(optionSeparator + choiceName3);
            } else if (stage == 7) {
                if(hasPhonetics && romMode != 0) {
                    optionA4.setText(optionSeparator + currentQuestion.getPhonetic1());
                    optionB4.setText(optionSeparator + currentQuestion.getPhonetic2());
                    optionC4.setText(optionSeparator + currentQuestion.getPhonetic3());
                } else {
                    optionA4.setText(optionSeparator + choiceName1);
                    optionB4.setText(optionSeparator + choiceName2);
                    optionC4.setText(optionSeparator + choiceName3);
                }
            }
        }
    }

    /**
     * Sizes and sets the stage 6 or 7 prompt; 32 characters or more get the smaller size. Only
     * stage 6 with phonetics and romMode 1 shows phoneticText, sized by its own length. Stage 7
     * always shows targetText, since its phonetics appear on the options.
     */
    private void showTopQuestion() {

        int textLength = targetText.length();

        if(!largeText) {
            if(textLength < 32) {
                questionTextSize = 36;
            } else {
                questionTextSize = 30;
            }
        } else {
            if(textLength < 32) {
                questionTextSize = 42;
            } else {
                questionTextSize = 36;
            }
        }

        if(hasPhonetics && stage == 6 && romMode == 1) {
            textLength = phoneticText.length();

            if (!largeText) {
                if (textLength < 32) {
                    questionTextSize = 36;
                } else {
                    questionTextSize = 30;
                }
            } else {
                if (textLength < 32) {
                    questionTextSize = 42;
                } else {
                    questionTextSize = 36;
                }
            }
        }

        question4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, questionTextSize);

        if(!hasPhonetics || stage == 7) {
            question4Text.setText(targetText);
        } else {
            if(romMode == 0) {
                question4Text.setText(targetText);
            } else {
                question4Text.setText(phoneticText);
            }
        }
    }

    /**
     * Routes every control to onClick, which dispatches by view id. Listeners are bound once and
     * stay bound, so the stage and selected checks in onClick, together with view visibility, keep
     * a tap from acting out of turn.
     */
    private void bindClicks() {
        romToggle1.setOnClickListener(this);
        listenButton1.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);

        if(hasPhonetics) {
            romToggle2.setOnClickListener(this);
        }
        choiceImage1.setOnClickListener(this);
        choiceImage2.setOnClickListener(this);
        choiceImage3.setOnClickListener(this);
        choiceImage4.setOnClickListener(this);
        listenButton2.setOnClickListener(this);
        questionText.setOnClickListener(this);

        listenButton3.setOnClickListener(this);
        optionA3.setOnClickListener(this);
        optionB3.setOnClickListener(this);
        optionC3.setOnClickListener(this);

        listenButton4.setOnClickListener(this);
        optionA4.setOnClickListener(this);
        optionB4.setOnClickListener(this);
        optionC4.setOnClickListener(this);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        for(int i=0; i<buttonIds.length; i++) {
            answerButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Shows the stage number and an instruction picture for stageTextDelay, then fades both out
     * and starts the stage's views. For stage 1 the banner is already visible from the layout, so
     * only later stages fade it in.
     */
    private void showStageBanner() {

        if(stage != 1) {

            stageText.setAlpha(0f);
            instructionImage.setAlpha(0f);
            stageText.setVisibility(View.VISIBLE);
            instructionImage.setVisibility(View.VISIBLE);

            stageText.animate().alpha(1f).setDuration(stageFadeInDuration).setListener(null);
            instructionImage.animate().alpha(1f).setDuration(stageFadeInDuration).setListener(null);
        }

        stageText.setText(String.valueOf(stageNumber));
        if(stage == 1) {
            instructionImage.setBackgroundResource(R.drawable.inst_course_d);
        } else if (stage == 2) {
            instructionImage.setBackgroundResource(R.drawable.inst_course_p);
        } else if (stage == 3) {
            instructionImage.setBackgroundResource(R.drawable.inst_course_m);
        } else if (stage == 8) {
            instructionImage.setBackgroundResource(R.drawable.inst_course_s);
        }

        Handler stageHandler = new Handler();
        stageHandler.postDelayed(new Runnable(){
            public void run() {

                if(stageText != null) {
                    stageText.animate().alpha(0f).setDuration(stageFadeOutDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            stageText.setVisibility(View.GONE);
                        }
                    });

                    instructionImage.animate().alpha(0f).setDuration(stageFadeOutDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            instructionImage.setVisibility(View.GONE);
                        }
                    });

                    // The stage's views fade in while the banner fades out.
                    if (stage == 1) {
                        showStage1();
                    } else if (stage == 2) {
                        showStage2();
                    } else if (stage == 3) {
                        showStage3();
                    } else if (stage == 8) {
                        // Stage 8 has no use for the popup button or rom toggle; they are made
                        // INVISIBLE rather than GONE so the layout does not shift.
                        popupButton.setVisibility(View.INVISIBLE);
                        if(hasPhonetics) {
                            romToggle2.setVisibility(View.INVISIBLE);
                        }
                        showStage8();
                    }
                }
            }
        }, stageTextDelay);
    }

    /**
     * Builds a one-stream SoundPool with the constructor used below API 21, then loads the clips;
     * each finished load calls onSoundLoaded.
     */
    private void initSound() {

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });

        loadSounds();
    }

    /**
     * Same as initSound for API 21 and up: uses SoundPool.Builder with media usage, speech content
     * attributes and one stream.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundApi21() {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attr)
                .setMaxStreams(1)
                .build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });

        loadSounds();
    }

    /**
     * Loads the sf clip of each of the first roundSize items into soundIds at the same index.
     * Items with no sf, or whose sf names no raw resource, keep 0, which playSound treats as
     * missing.
     */
    private void loadSounds() {

        soundIds = new int[roundSize];
        for(int i=0; i<roundSize; i++) {
            if (items.get(i).get("sf") != null)
            {

                if (getResources().getIdentifier(items.get(i).get("sf"), "raw", getPackageName()) != 0) {

                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(items.get(i).get("sf"), "raw", getPackageName()), 1);
                }
            }
        }
    }

    /**
     * Counts load callbacks and marks sound as ready from the sixth one, which covers all clips
     * for sets 0 and 1. It also turns the stage 1 listen button on.
     */
    private void onSoundLoaded() {

        loadCount++;

        if(loadCount > 5) {
            soundReady = true;
            listenButton1.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        }
    }

    /**
     * Binds the stage 1 seek bar to the music stream. Its range is the stream's maximum and its
     * starting position the current volume. Moving it sets the volume with no flags, so no system
     * volume panel shows. Any exception leaves the bar unbound.
     */
    private void initVolume() {

        try{
            audioManager = (AudioManager)
                    this.getSystemService(Context.AUDIO_SERVICE);

            //Create volume controller
            volumeBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }catch(Exception e) {

        }
    }

    /**
     * Plays the clip for englishWord by finding its index in answerWords, which is parallel to
     * soundIds. Nothing happens before sounds are ready or while the pool is released after
     * onPause. A 0 id shows the contact_dev toast instead.
     */
    private void playSound() {

        if (soundReady && soundPool != null) {

            int soundNumber = answerWords.indexOf(englishWord);

            if(soundIds[soundNumber] != 0) {
                soundPool.play(soundIds[soundNumber], 1, 1, 0, 0, 1);

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shown for every click while locked; the dialog is not cancelable and closes only when its
     * picture is tapped.
     */
    private void showContactDialog() {

        View v = getLayoutInflater().inflate(R.layout.d_welcome, null);

        TextView tdialog = (TextView) v.findViewById(R.id.tdialog);
        ImageView bdialog = (ImageView) v.findViewById(R.id.bdialog);

        tdialog.setText(getString(R.string.contact_string2));

        bdialog.requestLayout();
        bdialog.getLayoutParams().height = iconSize;
        bdialog.getLayoutParams().width = iconSize;

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        bdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Changes the display mode and saves the result. In stage 1, displayMode cycles through
     * modeCount values; with phonetics, mode 2 sets romMode 0 and romanized, and any other mode is
     * stored in savedMode with romMode 1. In later stages it flips romMode, restoring savedMode or
     * forcing mode 2. From stage 1 mode 3, one tap gives mode 0 and savedMode 0. A later-stage
     * toggle then gives romMode 0 and mode 2, and another gives romMode 1 and mode 0.
     */
    private void toggleRomMode() {

        if (stage == 1) {
            displayMode++;
            if (displayMode >= modeCount) displayMode = 0;

            if (hasPhonetics) {
                if (displayMode == 2) {
                    romMode = 0;
                    romanized = true;
                } else {
                    savedMode = displayMode;
                    romMode = 1;
                    romanized = false;
                }
            }
        } else {
            if (romMode == 0) {
                romMode = 1;
                displayMode = savedMode;
                romanized = false;
            } else {
                romMode = 0;
                displayMode = 2;
                romanized = true;
            }
        }

        // All four values are saved together so loadSettings restores the same state for the next
        // set.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(romanizedKey,romanized);
        editor.putInt(romStateKey,displayMode);
        editor.putInt(romModeKey,romMode);
        editor.putInt(savedModeKey,savedMode);
        editor.commit();

    }

    /**
     * Flips showAnswers, sets the matching delays and popup background, saves the flag and shows a
     * one-second message. Turning it off restores 2000 and 2200 ms and picks the show_answers_on_
     * text. Turning it on sets 1000 and 1200 ms and keeps the show_answers_off_ text, because the
     * flag being on means the answer dialog is skipped.
     */
    private void toggleShowAnswers() {

        String toastMessage = getString(getResources().getIdentifier("show_answers_off_" + langCode, "string", getPackageName()));

        if(showAnswers) {
            showAnswers = false;
            popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
            toastMessage = getString(getResources().getIdentifier("show_answers_on_" + langCode, "string", getPackageName()));

            popupDelay = 2000;
            stageDelay = 2200;
        } else {
            showAnswers = true;
            popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            popupDelay = 1000;
            stageDelay = 1200;


        }

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(showAnswersKey, showAnswers);
        editor.commit();

        View v = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView toastText = (TextView) v.findViewById(R.id.toast_text);
        if(!largeText) {
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        toastText.setText(toastMessage);

        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(v);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();

        Handler threadHandler = new Handler();
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Fades in the rom_text hint for langCode above the other views. It adds one to the stored
     * ROM_CT count, which onClick compares with 2; the close button only hides the panel.
     */
    private void showRomPanel() {

        romPanel.setAlpha(0f);
        romPanel.setVisibility(View.VISIBLE);

        TextView romText = (TextView) romPanel.findViewById(R.id.tInst);
        romText.setText(getString(getResources().getIdentifier("rom_text_" + langCode, "string", getPackageName())));

        ImageView closeButton = (ImageView) romPanel.findViewById(R.id.bExit);
        romPanel.bringToFront();
        romPanel.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                romPanel.setVisibility(View.GONE);
            }
        });

        // The count is re-read from preferences before it is incremented, rather than taken from
        // the field.
        romCount = prefs.getInt("ROM_CT", 0);
        romCount++;

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ROM_CT", romCount);
        editor.commit();
    }

    /**
     * Same as showRomPanel for the popup hint, counted under POP_CT and checked against 2 in
     * showStage2Question.
     */
    private void showPopPanel() {

        popPanel.setAlpha(0f);
        popPanel.setVisibility(View.VISIBLE);

        TextView popText = (TextView) popPanel.findViewById(R.id.tInst);
        popText.setText(getString(getResources().getIdentifier("pop_text_" + langCode, "string", getPackageName())));

        ImageView closeButton = (ImageView) popPanel.findViewById(R.id.bExit);
        popPanel.bringToFront();
        popPanel.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popPanel.setVisibility(View.GONE);
            }
        });

        popCount = prefs.getInt("POP_CT", 0);
        popCount++;

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("POP_CT", popCount);
        editor.commit();
    }

    /**
     * Leaves the quiz. With finishing set it closes at once. Otherwise, until gameOver or
     * backLocked is set, it asks first in a cancelable dialog whose yes button closes the quiz
     * with a slide-back animation. Once gameOver is set, back does nothing and openResults closes
     * the activity.
     */
    @Override
    public void onBackPressed() {

        if(finishing) {
            super.onBackPressed();
        } else {

            if (!gameOver && !backLocked) {

                View v = getLayoutInflater().inflate(R.layout.d_goback, null);

                ImageView byes = (ImageView) v.findViewById(R.id.byes);
                ImageView bno = (ImageView) v.findViewById(R.id.bno);

                byes.requestLayout();
                byes.getLayoutParams().height = iconSize;
                byes.getLayoutParams().width = iconSize;

                bno.requestLayout();
                bno.getLayoutParams().height = iconSize;
                bno.getLayoutParams().width = iconSize;

                exitDialog = new AlertDialog.Builder(this).create();
                exitDialog.setCancelable(true);
                exitDialog.setView(v);
                exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                exitDialog.show();

                byes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();

                        CourseQuiz.super.onBackPressed();

                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });

                bno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Dispatches every tap by view id; while locked, any tap opens the contact dialog instead.
     * Most cases check stage so a control acts only in its own stage. The stage 4 option and
     * listen buttons check only selected and rely on their views being shown only in stages 6 and
     * 7.
     */
    @Override
    public void onClick(View view)
    {
        if(!locked) {

            switch(view.getId()) {

                case R.id.bOk:

                    // correctIndex is 1 in stage 8, so passing 1 scores the sentence and passing 0
                    // marks it wrong.
                    if (typedAnswer.equals(correctAnswer)) {
                        handleChoice(typedAnswer, 1);
                    } else {
                        handleChoice(typedAnswer, 0);
                    }
                    break;

                case R.id.iRom1:

                    // Changes the mode, then redraws the card in it.
                    if (stage == 1) {
                        toggleRomMode();
                        showTexts();
                    }

                    break;

                case R.id.iListen1:

                    if (stage == 1) {

                        playSound();
                    }
                    break;

                case R.id.iFavorites:

                    // Adds or removes the current card as a favourite; the button state flips even
                    // when the database call fails.
                    if (stage == 1) {

                            if (isFavorite) {
                                try {
                                    LangDatabase db = new LangDatabase(this);
                                    db.open();
                                    db.deleteByTypeAndLang(favoriteListName, items.get(itemIndex).get(appLanguage));
                                    db.close();
                                }catch(SQLiteException se ){
                                }
                                isFavorite = false;
                                favoriteButton.setBackgroundResource(R.drawable.xcircle_o3);

                            } else {

                                String englishWord = items.get(itemIndex).get("en");
                                String translation = items.get(itemIndex).get(appLanguage);
                                String userLangWord = items.get(itemIndex).get(langCode);
                                try {
                                    LangDatabase db = new LangDatabase(this);
                                    db.open();
                                    // The stored fields depend on appLanguage: ja also stores the
                                    // appLanguage text in an extra field plus ph, chs stores ph,
                                    // and the rest store ph only when the set has phonetics.
                                    if(appLanguage.equals("ja")) {
                                        db.insertLang(favoriteListName, "no_id", "no", "no_extra", englishWord, translation, items.get(itemIndex).get(appLanguage), "applang3", items.get(itemIndex).get("ph"), userLangWord, "no_image", items.get(itemIndex).get("sf"));
                                    } else if (appLanguage.equals("chs")) {
                                        db.insertLang(favoriteListName, "no_id", "no", "no_extra", englishWord, translation, "no_applang2", "no_applang3", items.get(itemIndex).get("ph"), userLangWord, "no_image", items.get(itemIndex).get("sf"));
                                    } else {
                                        if(!hasPhonetics) {
                                            db.insertLang(favoriteListName, "no_id", "no", "no_extra", englishWord, translation, "no_appLang2", "no_applang3", "no_romlang", userLangWord, "no_image", items.get(itemIndex).get("sf"));
                                        } else {
                                            if (hasPhonetics) {
                                                db.insertLang(favoriteListName, "no_id", "no", "no_extra", englishWord, translation, "no_appLang2", "no_applang3", items.get(itemIndex).get("ph"), userLangWord, "no_image", items.get(itemIndex).get("sf"));
                                            }
                                        }
                                    }
                                    db.close();
                                }catch(SQLiteException se ){
                                }
                                isFavorite = true;
                                favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
                            }
                    }

                    break;

                case R.id.iNext:

                    //prevent multiple clicks
                    long clickTime = SystemClock.elapsedRealtime();
                    // Taps within 300 ms of the last accepted tap are dropped without moving
                    // lastClickTime. After an accepted tap at 1000 ms, a tap at 1250 is ignored
                    // and one at 1350 is accepted.
                    if (lastClickTime != 0 && (clickTime - lastClickTime) <= 300) {
                        break;
                    }
                    lastClickTime = clickTime;

                    if (stage == 1) {

                        if (itemIndex < 6) {

                            // Cards 0 to 5 are shown; next on card 5 leaves stage 1.
                            if (itemIndex < 5) {
                                itemIndex++;
                                showItem();

                                // Set 0 shows the rom hint at the second card, at most twice
                                // across sessions, and hides it at the last card.
                                if(setNumber == 0) {
                                    if(itemIndex == 1) {
                                        if (romCount < 2) {
                                            showRomPanel();
                                        }
                                    } else if(itemIndex == 5) {
                                        romPanel.setVisibility(View.GONE);
                                    }
                                }

                                // While fewer than four text instructions have been shown,
                                // specific set and card positions for each appLanguage show one.
                                // Korean set 15 uses the picture version instead, which is not
                                // counted.
                                if(polCount < 4) {
                                    if(appLanguage.equals("ja") && setNumber == 2 && itemIndex == 5) {
                                        showInstruction(false, "");
                                    } else if(appLanguage.equals("ko") && ((setNumber == 0 && itemIndex == 4) || (setNumber == 15 && itemIndex == 5)))  {
                                        if(setNumber == 15 && itemIndex == 5) {
                                            showInstruction(true, "inst_ko1");
                                        } else {
                                            showInstruction(false, "");
                                        }
                                    } else if(appLanguage.equals("chs") && setNumber == 2 && itemIndex == 4) {
                                        showInstruction(false, "");
                                    } else if((appLanguage.equals("es") && setNumber == 10 && itemIndex == 4)) {
                                        showInstruction(false, "");
                                    } else if((appLanguage.equals("en") && setNumber == 15 && itemIndex == 4)) {
                                        showInstruction(false, "");
                                    } else if((appLanguage.equals("fr") && setNumber == 10 && itemIndex == 4)) {
                                        showInstruction(false, "");
                                    } else if((appLanguage.equals("it") && setNumber == 13 && itemIndex == 4)) {
                                        showInstruction(false, "");
                                    } else if((appLanguage.equals("de") && setNumber == 13 && itemIndex == 4)) {
                                        showInstruction(false, "");
                                    }
                                }

                            } else {
                                // Leaving stage 1: the views fade out at 500 ms and stage 2's
                                // banner starts 200 ms later. When noAds is set and premiumStatus
                                // is not "yes", this also needs a network connection; otherwise
                                // the welcome dialog shows and the user stays on the card.
                                if(!noAds) {
                                    Handler firstClickHandler = new Handler();
                                    firstClickHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            hideStage1();
                                        }
                                    }, 500);

                                    Handler stageHandler = new Handler();
                                    stageHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            stage = 2;
                                            stageNumber = 2;
                                            showStageBanner();
                                        }
                                    }, 500 + transitionGap);
                                } else if(!premiumStatus.equals("yes")) {

                                    if(noAds && NetworkCheck.isConnected(this)) {
                                        Handler firstClickHandler = new Handler();
                                        firstClickHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                hideStage1();
                                            }
                                        }, 500);

                                        Handler stageHandler = new Handler();
                                        stageHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                stage = 2;
                                                stageNumber = 2;
                                                showStageBanner();
                                            }
                                        }, 500 + transitionGap);
                                    } else {
                                        showWelcomeDialog();
                                    }
                                }
                            }
                        }
                    }

                    break;

                case R.id.iBack:

                    // On the first card, back asks whether to leave the quiz.
                    if (stage == 1) {
                        if (itemIndex > 0) {
                            itemIndex--;
                            showItem();
                        } else {
                            onBackPressed();
                        }
                    }

                    break;

                case R.id.iPopup:

                    toggleShowAnswers();
                    break;

                case R.id.iRom2:

                    // Each stage redraws what depends on romMode: the stage 2 prompt, the stage 3
                    // and 7 labels, or the stage 6 labels and prompt.
                    if(hasPhonetics) {
                        if(stage == 2) {

                            toggleRomMode();
                            showQuestionText();
                        } else if (stage == 3 || stage == 4) {
                            toggleRomMode();
                            setOptionLabels();
                        } else if (stage == 6) {
                            toggleRomMode();
                            setOptionLabels();
                            showTopQuestion();
                        } else if (stage == 7) {
                            toggleRomMode();
                            setOptionLabels();
                        }
                    }
                    break;

                // handleChoice runs first but does not change correctAnswer in stage 2, so the
                // comparison still uses this question's picture.
                case R.id.iPic2A:  // choiceImage1
                    if(stage == 2) {
                        handleChoice(choiceName1, 1);
                        if (choiceName1.equals(correctAnswer)) {
                            resultIcon1.setVisibility(View.VISIBLE);
                            resultIcon1.setBackgroundResource(R.drawable.inst_correct);
                        } else {
                            showFeedbackIcons(1);
                        }
                    }
                    break;

                case R.id.iPic2B:  // choiceImage2
                    if(stage == 2) {
                        handleChoice(choiceName2, 2);
                        if (choiceName2.equals(correctAnswer)) {
                            resultIcon2.setVisibility(View.VISIBLE);
                            resultIcon2.setBackgroundResource(R.drawable.inst_correct);
                        } else {
                            showFeedbackIcons(2);
                        }
                    }
                    break;

                case R.id.iPic2C:  // choiceImage3
                    if(stage == 2) {
                        handleChoice(choiceName3, 3);
                        if (choiceName3.equals(correctAnswer)) {
                            resultIcon3.setVisibility(View.VISIBLE);
                            resultIcon3.setBackgroundResource(R.drawable.inst_correct);
                        } else {
                            showFeedbackIcons(3);
                        }
                    }
                    break;

                case R.id.iPic2D:  // choiceImage4
                    if(stage == 2) {
                        handleChoice(choiceName4, 4);
                        if (choiceName4.equals(correctAnswer)) {
                            resultIcon4.setVisibility(View.VISIBLE);
                            resultIcon4.setBackgroundResource(R.drawable.inst_correct);
                        } else {
                            showFeedbackIcons(4);
                        }
                    }
                    break;

                case R.id.iListen2:

                    if(stage == 2) {
                        playSound();
                    }
                    break;

                case R.id.tText2:

                    // Reveals a hidden second-pass prompt; it stays hidden only until tapped.
                    if(stage == 2) {
                        questionHidden = false;
                        showQuestionText();
                    }
                    break;

                case R.id.iListen3:

                    if (stage == 3) {
                        // Listening is blocked after a pick until the next question clears
                        // selected.
                        if(!selected) {
                            playSound();
                        }
                    }
                    break;

                case R.id.button3A:

                    if (stage == 3) {
                        if (!selected) {
                            highlightStage3(1);
                            handleChoice(choiceName1, 1);
                        }
                    }
                    break;

                case R.id.button3B:

                    if (stage == 3) {
                        if (!selected) {
                            highlightStage3(2);
                            handleChoice(choiceName2, 2);
                        }
                    }
                    break;

                case R.id.button3C:

                    if (stage == 3) {
                        if (!selected) {
                            highlightStage3(3);
                            handleChoice(choiceName3, 3);
                        }
                    }
                    break;

                case R.id.iListen4:

                    if (!selected) {

                        playSound();
                    }

                    break;

                case R.id.button4A:

                    if (!selected) {

                        highlightStage4(1);
                        handleChoice(choiceName1, 1);
                    }
                    break;

                case R.id.button4B:

                    if (!selected) {

                        highlightStage4(2);
                        handleChoice(choiceName2, 2);
                    }
                    break;

                case R.id.button4C:

                    if (!selected) {

                        highlightStage4(3);
                        handleChoice(choiceName3, 3);
                    }
                    break;

                case R.id.bCancel:

                    // Cancel clears the sentence and re-enables the tiles.
                    resetAnswers();

                    break;

                // Each tile id passes the button at the same index in answerButtons.
                case R.id.button5A:
                    appendAnswer(answerButtons[0]);
                    break;

                case R.id.button5B:
                    appendAnswer(answerButtons[1]);
                    break;

                case R.id.button5C:
                    appendAnswer(answerButtons[2]);
                    break;

                case R.id.button5D:
                    appendAnswer(answerButtons[3]);
                    break;

                case R.id.button5E:
                    appendAnswer(answerButtons[4]);
                    break;

                case R.id.button5F:
                    appendAnswer(answerButtons[5]);
                    break;

                case R.id.button5G:
                    appendAnswer(answerButtons[6]);
                    break;

                case R.id.button5H:
                    appendAnswer(answerButtons[7]);
                    break;

                case R.id.button5I:
                    appendAnswer(answerButtons[8]);
                    break;

                case R.id.button5J:
                    appendAnswer(answerButtons[9]);
                    break;

                default:
                    break;
            }
        }
        else
        {
            showContactDialog();
        }
    }

    /**
     * Sets a full-screen window without a title, then loads settings, builds the views and shows
     * the first banner. requestWindowFeature must come before setContentView, which layoutViews
     * calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide action bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hides status bar

        sdkVersion = Build.VERSION.SDK_INT;
        loadSettings();
        layoutViews();
        showStageBanner();
    }

    /**
     * Releases the SoundPool, which onResume rebuilds, and dismisses any dialog that is showing
     * before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if(answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }

        if(exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if(toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }

        if(instDialog != null && instDialog.isShowing()) {
            instDialog.dismiss();
        }

        if (welcomeDialog != null && welcomeDialog.isShowing()) {
            welcomeDialog.dismiss();
        }

        super.onPause();
    }

    /**
     * Rebuilds the sound pool and reloads the clips each time the activity resumes, using the
     * Builder from API 21 on. It then points the hardware volume keys at the music stream. With no
     * items it closes instead.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if(items != null) {

            sdkVersion = Build.VERSION.SDK_INT;

            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                initSound();
            } else {
                initSoundApi21();
            }

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            initVolume();
        } else {
            finishing = true;
            onBackPressed();
        }
    }
}
