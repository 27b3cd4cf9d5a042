package com.jalriria.luvlingualearngermanpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Runs one ten-question quiz in one of three modes chosen by the quiz type pref: listening for 7
 * and 8, typing for 9, multiple choice for anything else. Each right answer scores 10.
 */
public class MultiQuiz extends Activity implements OnClickListener {
	
	private ImageView voiceButton, popupButton, answerButton;
	private TextView questionView, scoreText, totalView, barBkgdView; 
	private AlertDialog dialog, toastDialog, backDialog;
	private Button buttonA, buttonB, buttonC, buttonD, hintButton;
	private SoundPool soundPool;
	private String xmlFile, setName, correctAnswer, langCode, targetLang, isPremium, ttsCountry;
	private String usesVoice, voiceText, usesPhonetics, promptText, targetText, optionA, optionB, optionC, optionD;
	private int score, progress, questionIndex, setNo, sdkVersion, barStep, buttonSize, barWidth, barPadding, soundsLoaded;
	//prefs
	SharedPreferences prefs;
	//score keys
	private String scoreKey, scoreLabel;
	//bundle items
	private String quizType, scoreExtraKey, quizTypeKey, setNoKey, xmlFileKey, setNameKey, showAnswersKey;
	private TextToSpeech tts;
	//max number of questions
	private int maxQuestions = 10;
	//sounds
	private int soundCount = 10, soundIds[] = new int [soundCount];
	//delay for transitions
	private long shortDelay = 1800, longDelay = 1900;
	//possible extras for intent
	private String correctLog = "", answerLog = "", questionLog = "";
	private boolean hintUsed, answering, showAnswers, finished, soundReady, largeLayout, multiChoice, listenMode, typingMode, loadFailed;
	private boolean exiting, goToResults, ttsDataAsked, resultsOpening;	
	private EditText answerEdit;
	//quiz data
	private ArrayList<HashMap<String, String>> quizData;
	private String hintLetter = "";
	//multiple choice
	private ArrayList<QuizItem> quizItems;

	/**
	 * Must run before setupViews. It sets the mode flags, delays and data that every later step
	 * reads.
	 */
	private void loadSettings() {
		//get keys for intent
		scoreExtraKey = getString(R.string.i_score);
		quizTypeKey = getString(R.string.i_quiz_type);
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		//show answers
		showAnswersKey = getString(R.string.sp_keypo);
		//get prefs
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
		//prefs keys
		scoreKey = prefs.getString(getString(R.string.key_qs),"0");
		langCode = prefs.getString(getString(R.string.sp_keylang),"en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		//language params
		int script = AppHelper.getLanguageScriptWidth(langCode);
		//whether to show answers
		showAnswers = prefs.getBoolean(showAnswersKey, false);
		//set quiz type
		quizType = prefs.getString(quizTypeKey, "0");
		//set types
		if (quizType.equals("7") || quizType.equals("8")) {listenMode = true;}// listening
		else if (quizType.equals("9")) {typingMode = true;}// typing
		else {multiChoice = true;}						// multiple choice
		//get language
		targetLang = getString(R.string.app_language);
		//does language use voice (only set globally)
		usesVoice = getString(R.string.uses_voice);
		//does language use phonetics (only set globally)
		usesPhonetics = getString(R.string.uses_phonetics);
		//premium
		isPremium = getString(R.string.is_premium);
		//if it's no here check the normal prefs
		if (isPremium.equals("no")) {
			// The resource flag takes priority; the pref is read only when the resource says "no".
			isPremium = prefs.getString(getString(R.string.i_premium),"no");
		}
		//if showing showAnswers
		if (showAnswers) {
			//shorter popups
			shortDelay = 500; longDelay = 600;
		}
		//set score label
		scoreLabel = getString(getResources().getIdentifier("score_"+langCode, "string", getPackageName()));
		//get set specific values
		Bundle extras = getIntent().getExtras();
		//get set details
		if(extras!=null) {
			xmlFile = extras.getString(xmlFileKey);
			setName = extras.getString(setNameKey);
			setNo = extras.getInt(setNoKey);
		} else {
			//test vars
			xmlFile = "zgre_1";
			setName = "greetings1";
			langCode = "en";
			setNo = 0;
		}
		//get xml values 
		int offset;
		if (targetLang.equals("ja")) {
			offset = AppHelper.getLanguageOffset(3, targetLang, langCode, usesPhonetics, script);
		} else {
			offset = AppHelper.getLanguageOffset(2, targetLang, langCode, usesPhonetics, script);
		}
		//chinese special case
		if ((multiChoice || listenMode) && (targetLang.equals("chs")) && (script == 1)) {
			// Adds one extra to the data offset for Chinese in multiple choice and listening when
			// the script width is 1.
			offset = offset + 1;
		}
		//remove spaces and lowercase
		setName = setName.replace(" ", "");
		setName = setName.toLowerCase();
		quizData = XmlItemLoader.loadItemsByTagThreeAttrs(this, xmlFile, setName, offset);
		if (quizData != null) {
			// Exactly ten entries are required: loadSounds reads indexes 0 to 9 without a bounds
			// check, and the score bar is split into maxQuestions steps. Any other count, or a
			// null result, sets loadFailed so onCreate leaves at once.
			if (quizData.size() == maxQuestions) {
				//if typing mode, randomise the question order
				if (typingMode) {
					//shuffle
					Collections.shuffle(quizData); 
				} else {
					//set prompt and answer languages
					String promptLang = langCode, answerLang = langCode;
					// Each quiz type picks which data key supplies the prompt and which supplies
					// the answer. Both default to langCode, and "ph" selects the phonetic field.
					if (quizType.equals("1") || quizType.equals("7")) {
						//prompt in target language (or phonetics)
						promptLang = (usesPhonetics.equals("no") ? targetLang : "ph");
					} else if (quizType.equals("2")) {
						answerLang = (usesPhonetics.equals("no") ? targetLang : "ph");
					} else if (quizType.equals("3")) {
						promptLang = targetLang;
					} else if (quizType.equals("4")) {
						answerLang = targetLang;
					} else if (quizType.equals("5")) {
						promptLang = targetLang;
						answerLang = "ph";
					} else if (quizType.equals("6")) {
						promptLang = "ph";
						answerLang = targetLang;
					} else if (quizType.equals("8")) {
						answerLang = targetLang;
					}
					//assign data to quiz items
					quizItems = QuizItem.buildQuestions(quizData, promptLang, answerLang);
					for (int i=0; i<quizItems.size(); i++) {
						questionLog = questionLog + quizItems.get(i).getPrompt() + ",,";
						correctLog = correctLog + quizItems.get(i).getAnswer() + ",,";
					}
				}
			} else {
				loadFailed = true;
			}
		} else {
			loadFailed = true;
		}
	}
	//speak method
	private void speak(String text) {
    	tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
	//show result popup
	private void showResultDialog (boolean rightAnswer) {
        //inflate layout
        View view = getLayoutInflater().inflate(R.layout.d_answer2, null);
        ImageView iBunny = (ImageView) view.findViewById(R.id.iBunny); 
        TextView tAnswer = (TextView) view.findViewById(R.id.tAnswer);
        //set font size
        if (!largeLayout) {
        	tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
        	tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        //show bunny buddy
        if (rightAnswer) {
        	iBunny.setImageResource(R.drawable.i_bunnysml);
        } else {
        	iBunny.setImageResource(R.drawable.i_bunnysad);
        }
        //set answer text
        if (listenMode || multiChoice) {
			tAnswer.setText(promptText + "\n" + correctAnswer);
		} else {
			tAnswer.setText(targetText + "\n" + correctAnswer);
		}
        // Dismissed automatically after shortDelay; it cannot be cancelled by the user.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(view); 
        //set background (no frame)
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
        dialog.show();
        final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
		    dialog.dismiss();
		  }
		}, shortDelay);
    }
	
	private void setupViews() {
		//find display size
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;
		int voiceSize = displayHeight / 5;
		buttonSize = displayWidth / 4;
		int hintSize = displayWidth / 5;
		int iconSize = displayHeight / 10;
		//scoreBar stuff 
        int scoreHeight = displayHeight / 15; 
		//one third screen width (don't forget gaps and padding)
		barStep = (displayWidth / 3) / maxQuestions;
		//correct for wide display
		if (displayWidth < 800) {
			barPadding = 40;
		} else  {
			barPadding = 80;
		}
		//add padding in case rounded down in step
		barWidth = (barStep * maxQuestions) + barPadding;
		//choose layout
		if (multiChoice) {
			setContentView(R.layout.quiz_multi);
		} else if (listenMode) {
			setContentView(R.layout.quiz_listen);
		} else {
			setContentView(R.layout.quiz_write);
		}
		popupButton = (ImageView)findViewById(R.id.bPopup);
		//voice button	
		if (listenMode || multiChoice) {
			voiceButton = (ImageView)findViewById(R.id.bVoice);
			buttonA = (Button)findViewById(R.id.buttonA);
			buttonB = (Button)findViewById(R.id.buttonB);
			buttonC = (Button)findViewById(R.id.buttonC);
			buttonD = (Button)findViewById(R.id.buttonD);
		}
		if (multiChoice) {
			questionView = (TextView)findViewById(R.id.tQuestion);
			hintButton = (Button)findViewById(R.id.bHint);
		}
		if (typingMode) {
			questionView = (TextView)findViewById(R.id.tQuestion);
			hintButton = (Button)findViewById(R.id.bletterhint);
			voiceButton = (ImageView)findViewById(R.id.bhearhint);
			answerButton = (ImageView)findViewById(R.id.banswer);
			answerEdit = (EditText)findViewById(R.id.etanswer);
		}
		//score bar
        RelativeLayout scoreBar = (RelativeLayout)findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalView = (TextView) scoreBar.findViewById(R.id.tTotal);
        barBkgdView = (TextView) scoreBar.findViewById(R.id.tBkgd);
        //set values (and compensate for margin)
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = scoreHeight + 4;
        //adjust textview heights
        scoreText.setHeight(scoreHeight);
        totalView.setHeight(scoreHeight);
        barBkgdView.setHeight(scoreHeight);
        //update it
        updateScoreBar();
        //check to show answers
        if (showAnswers) {
        	popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        }
        //popup button
        popupButton.requestLayout();
		popupButton.getLayoutParams().height = iconSize;
		popupButton.getLayoutParams().width = iconSize;
        //adjust text sizes for tablets
        if (!largeLayout) {
        	if (multiChoice) {
        		questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        		hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        	}
        	if (multiChoice || listenMode) {
        		buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        		buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        		buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        		buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        	}
        	scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
        	if (multiChoice) {
        		questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        		hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        	}
        	if (multiChoice || listenMode) {
        		buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        		buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        		buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        		buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        	}
        	scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        //button sizes
		if (multiChoice) {
			hintButton.requestLayout();
			hintButton.getLayoutParams().height = hintSize;
			hintButton.getLayoutParams().width = hintSize;
			//also voice button
			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = hintSize;
			voiceButton.getLayoutParams().width = hintSize;
		} else if (listenMode) {
			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = voiceSize;
			voiceButton.getLayoutParams().width = voiceSize;
		} else {							
			//hint button
			hintButton.requestLayout();
			hintButton.getLayoutParams().height = iconSize;
			hintButton.getLayoutParams().width = iconSize;
			//voice button
			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = iconSize;
			voiceButton.getLayoutParams().width = iconSize;
			//answer button
			answerButton.requestLayout();
			answerButton.getLayoutParams().height = iconSize;
			answerButton.getLayoutParams().width = iconSize;
		}
		//if answers are in a right to left language switch gravity for buttons
		if (((quizType.equals("1") || quizType.equals("3") || quizType.equals("7")) && (langCode.equals("ar") || langCode.equals("fa"))) || (targetLang.equals("fa") && (quizType.equals("4") || quizType.equals("6") || quizType.equals("8")))) {
			buttonA.setGravity(Gravity.RIGHT);
			buttonB.setGravity(Gravity.RIGHT);
			buttonC.setGravity(Gravity.RIGHT);
			buttonD.setGravity(Gravity.RIGHT);
		}
		//if it uses voice disable voice button until sounds are loaded
		if (usesVoice.equals("yes")) {
        	voiceButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
        	voiceButton.setEnabled(false);
        }
	}
	//speak method lollipop+
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakLollipop(String text) {
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}
	//update score bar
	private void updateScoreBar() {
		//always full
		barBkgdView.setWidth(barWidth);
		//padding depends on size of display
		if (progress == 0) {
			totalView.setWidth(0);
		} else {
			if (progress == barWidth) {
				totalView.setWidth(barWidth);
			} else {
				// Each answer adds barStep to progress. With barStep 36 and padding 80, three
				// answers give a width of 80 + 108 = 188.
				totalView.setWidth(barPadding + progress);
			}
		}
		scoreText.setText(scoreLabel + String.valueOf(score));
	}
	//check answer
	private void checkAnswer(String answerText) {
		//set answering flag
		answering = true;
		//change voice button background in listening mode
		if (listenMode) {
			voiceButton.setBackgroundResource(R.drawable.xcircle_g3);
		}
		//move to next question
		questionIndex = questionIndex + 1;
		//check answer
		if (answerText.equals(correctAnswer)) {
			score = score + 10;
			//if not showing answers
			if (!showAnswers) {
				showResultDialog(true);
			}
		} else {
			if (!showAnswers) {
				showResultDialog(false);
			}
		}
		answerLog = answerLog + answerText + ",,";
		//update score bar
		progress = progress + barStep;
		updateScoreBar();
		//if there are more questions
		if (questionIndex < quizItems.size()) {
            final Handler pauseHandler = new Handler();
			pauseHandler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			    showMultiQuestion();
			  }
			}, shortDelay);
		} else {
			//if done, disable voice button and record results
			voiceButton.setEnabled(false);
			saveScoreAndFinish();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initSoundPoolLegacy() {
		// One stream, so at most one sound plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
		    @Override
		    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		    	onSoundLoaded();
		    }
		});
		loadSounds();
	}
	
	//set up soundpool
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	private void initSoundPool() {
		AudioAttributes attributes = new AudioAttributes.Builder()
			    .setUsage(AudioAttributes.USAGE_MEDIA)
			    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
			    .build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(attributes)
				.setMaxStreams(1)
				.build();
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
		    @Override
		    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		    	onSoundLoaded();
		    }
		});
		loadSounds();
	}
	//load sounds
	private void loadSounds() {
		// soundCount is 10, so this relies on the ten-entry check in loadSettings. A slot whose
		// raw resource is missing (getIdentifier returns 0) keeps soundIds[i] at 0, which onClick
		// reads as "no sound".
		for (int i=0; i<soundCount; i++) {
			if (listenMode || multiChoice) {
	        	if (quizItems.size() > 0) {
		        	//check sound exists
		        	if (getResources().getIdentifier(quizItems.get(i).getSoundFile(), "raw", getPackageName()) != 0) {
		        		soundIds[i] = soundPool.load(this, getResources().getIdentifier(quizItems.get(i).getSoundFile(), "raw", getPackageName()), 1);
		        	}
	        	}
	        } else {
	        	if (quizData.size() > 0) {
		        	//check sound exists
		        	if (getResources().getIdentifier(quizData.get(i).get("sf"), "raw", getPackageName()) != 0) {
		        		soundIds[i] = soundPool.load(this, getResources().getIdentifier(quizData.get(i).get("sf"), "raw", getPackageName()), 1);
		        	}
	        	}
			}
        }
	}
	
	/**
	 * This counts every load callback without checking status, so failed loads count too. The
	 * voice button is enabled on the second callback, not after all ten.
	 */
	private void onSoundLoaded() {
		//enable voice button once the second sound has loaded
		soundsLoaded++;
    	if (soundsLoaded == 2) {
    		soundReady = true;
    		voiceButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
    		voiceButton.setEnabled(true);
    	}
	}
	//init tts
	private void initTts() {
		// Initialisation is asynchronous. The locale is chosen only inside onInit, and a missing
		// or unsupported language opens the system TTS data installer.
		tts = new TextToSpeech(getApplicationContext(), new OnInitListener() {		    
			@Override
		    public void onInit(int status) {
		        if (status == TextToSpeech.SUCCESS) {
		        	//set language
		        	Locale locale;
		        	if (targetLang.equals("fr")) {
		        		locale = Locale.FRENCH;
		        	} else if (targetLang.equals("de")) {
		        		locale = Locale.GERMAN;
		        	} else if (targetLang.equals("it")) {
		        		locale = Locale.ITALIAN;
		        	} else {
		        		// Other languages combine the language code with the country from the
		        		// sp_keytts resource.
		        		locale = new Locale(targetLang, ttsCountry);
		        	}
		            int result = tts.setLanguage(locale);
		            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		               //install data, asked once: leaving the installer resumes the quiz, which builds a new engine
		            	if (!ttsDataAsked) {
		            		ttsDataAsked = true;
		            		Intent installTTSIntent = new Intent();
		            		installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		            		startActivity(installTTSIntent);
		            	}
		            } else {
		            	//load language
		            	tts.setLanguage(locale);
		    			tts.setPitch(1f);
		    			// Speaks slower than the default rate of 1.0 to suit learners.
		    			tts.setSpeechRate(0.8f);
		            }
		        }
		    }
		});
	}
	
	private void showMultiQuestion() {
		//assign quiz item the next question
		QuizItem quizItem = quizItems.get(questionIndex);
		//set options and answer
		optionA = quizItem.getOption1(); optionB = quizItem.getOption2(); optionC = quizItem.getOption3(); optionD = quizItem.getOption4();
		correctAnswer = quizItem.getAnswer();
		if (multiChoice) {
			// Needs a non-empty answer; substring(0, 1) throws on an empty string.
			hintLetter = correctAnswer.substring(0, 1).toUpperCase();
		}
		//load sound ready to be played (if app uses android text to speech)
		if (usesVoice.equals("no")) {
			voiceText = quizItem.getSoundFile();
		}
		//get prompt text
		promptText = quizItem.getPrompt();
		//reset and set question values (multi choice only)
		if (multiChoice) {
			questionView.setText(promptText);
			hintButton.setText("?");
			hintUsed = false;
		}
		//set button values
		buttonA.setText(" •   " + optionA);
		buttonB.setText(" •   " + optionB);
		buttonC.setText(" •   " + optionC);
		buttonD.setText(" •   " + optionD);
		//reset all button backgrounds
		buttonA.setBackgroundResource(R.drawable.xbox_o6);
		buttonB.setBackgroundResource(R.drawable.xbox_o6);
		buttonC.setBackgroundResource(R.drawable.xbox_o6);
		buttonD.setBackgroundResource(R.drawable.xbox_o6);
		//if listening mode reset the voice button background
		if (listenMode) {
			if (usesVoice.equals("yes")) {
				//reset voice button if sounds are loaded
				if (soundReady) {
					voiceButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
				} 
			} else {
				voiceButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			}
		}
		//start questioning
		answering = false;
	}
	
	private void showWriteQuestion() {
		//set prompt text
		targetText = quizData.get(questionIndex).get(targetLang);
		//correct answer is the translation
		correctAnswer = quizData.get(questionIndex).get(langCode);
		//hint letter is the first letter of the answer
		hintLetter = quizData.get(questionIndex).get(langCode).substring(0, 1).toUpperCase();
		//load sound ready to be played (if app uses android text to speech)
		if (usesVoice.equals("no")) {
			voiceText = quizData.get(questionIndex).get("sf");
		}
		//set and display values
		questionView.setText(targetText);
		//reset hint
		hintButton.setText("?");
		hintUsed = false;
		//enable answer button
		answerButton.setEnabled(true);
		// Re-enables the answer button that was disabled when the previous answer was submitted.
		answerButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		answerEdit.setText("");
	}
	
	private void showInstructionDialog() {
    	//inflate layout
    	View view = getLayoutInflater().inflate(R.layout.d_1button, null);
    	ImageView iPic = (ImageView)view.findViewById(R.id.iPic);
    	ImageView iButton = (ImageView)view.findViewById(R.id.iButton);
		//show correct picture
        if (multiChoice) {
        	iPic.setBackgroundResource(R.drawable.inst_mq);
		} else if (listenMode) {
			iPic.setBackgroundResource(R.drawable.inst_lq);
		} else {
			iPic.setBackgroundResource(R.drawable.inst_wq);
		}
		//set button size
        iButton.requestLayout();
        // buttonSize is set in setupViews, so this dialog must be shown after it.
        iButton.getLayoutParams().height = buttonSize;
        iButton.getLayoutParams().width = buttonSize;
        //create dialog
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		//not cancellable, add layout
		dialog.setCancelable(false);
		dialog.setView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
		//listener to dismiss
		iButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v){
				dialog.dismiss();
			}
		});
    }
	
	private void bindClickListeners() {
		if (multiChoice || listenMode) {
        	//set listeners for views shared between listening & multi choice
        	popupButton.setOnClickListener(this);
        	voiceButton.setOnClickListener(this);
        	buttonA.setOnClickListener(this);
        	buttonB.setOnClickListener(this);
        	buttonC.setOnClickListener(this);
        	buttonD.setOnClickListener(this);
		} 
		//and hint button just for multi choice
		if (multiChoice) {
    		hintButton.setOnClickListener(this);
		}
		// same for typing
		if (typingMode) {	
        	popupButton.setOnClickListener(this);
			hintButton.setOnClickListener(this);
			voiceButton.setOnClickListener(this);
			answerButton.setOnClickListener(this);
		}
	}
	
	private void toggleShowAnswers() {
		// The messages are swapped on purpose: turning answers off shows the "on" text, and
		// turning them on shows the "off" text.
		String message = getString(getResources().getIdentifier("show_answers_off_"+langCode, "string", getPackageName()));
		//switch state
		if (showAnswers) {
			showAnswers = false;
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			message = getString(getResources().getIdentifier("show_answers_on_"+langCode, "string", getPackageName()));
    		//longer delay
    		shortDelay = 2300;
    		longDelay = 2400;
		} else {
			showAnswers = true;
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			shortDelay = 1000;
    		longDelay = 1100;
		}
		//save pref
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(showAnswersKey, showAnswers);
		// commit writes synchronously, so the pref is saved before the toast appears.
		prefsEditor.commit();
		//inflate custom toast layout
        View layout = getLayoutInflater().inflate(R.layout.d_toast, null);
		//display message
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		//use larger font on tablets
		if (!largeLayout) {
        	text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
        	text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        text.setText(message);
        //create dialog
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(layout); 
        //set background (no frame)
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
        toastDialog.show();
        final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  if (toastDialog != null) {
				  if (toastDialog.isShowing()) {
			    		toastDialog.dismiss(); 
			    	}
			  }
		  }
		}, 1000);
	}
	
	private void saveScoreAndFinish() {
		//only if a score has actually been won
		if (score > 0) {
			prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
			String currentScore = prefs.getString(scoreKey,"0");
			//update score field for this set
			String newScore = AppHelper.updateScoreField(currentScore, score, setNo);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString(scoreKey, newScore);
			prefsEditor.commit();
		}
		// With finished set, onBackPressed opens the results screen instead of asking for
		// confirmation.
		finished = true;
		//then show results
		onBackPressed();
	}
	
	private void openResults() {
	    //open results after a delay
        final Handler handler = new Handler();
		// longDelay is always 100 ms longer than shortDelay, so the last result popup closes
		// before the results screen opens.
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
		      Intent viewIntent = new Intent(MultiQuiz.this, QuizAnswers.class);
		      viewIntent.putExtra(scoreExtraKey, score);
		      viewIntent.putExtra(getString(R.string.i_all_questions), questionLog);
		      viewIntent.putExtra(getString(R.string.i_all_corrects), correctLog);
		      viewIntent.putExtra(getString(R.string.i_all_answers), answerLog);
		      viewIntent.putExtra(quizTypeKey, "quiz1");
		      viewIntent.putExtra(setNoKey, setNo);
		      viewIntent.putExtra(xmlFileKey, xmlFile);
		      viewIntent.putExtra(setNameKey, setName);
		      startActivity(viewIntent);
		      overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		      // Finishing here means pressing back on the results screen does not come back into a
		      // completed quiz.
		      finish();
		  }
		}, longDelay);
	}
	
	@Override
	public void onBackPressed() {
		//if fatal error just quit  (don't save or get results)
		if (loadFailed) {
			super.onBackPressed();
		} else if (goToResults) { //if returning from quiz results
			exiting = false;
			openResults();
		} else if (finished || exiting) { //or quiz has finished (so show all question results)
			// once: a back press during the delay finds the results already on their way
			if (!resultsOpening) {
				resultsOpening = true;
				openResults();
			}
		} else {
			//confirm exit
	        View view = getLayoutInflater().inflate(R.layout.d_goback, null);
	        ImageView iYes = (ImageView) view.findViewById(R.id.byes);
	        ImageView iNo = (ImageView) view.findViewById(R.id.bno);
	        //set button size
	        iYes.requestLayout();
	        iYes.getLayoutParams().height = buttonSize;
	        iYes.getLayoutParams().width = buttonSize;
	        iNo.requestLayout();
	        iNo.getLayoutParams().height = buttonSize;
	        iNo.getLayoutParams().width = buttonSize;
	        //create dialog
			backDialog = new AlertDialog.Builder(this).create();
			//cancellable, add layout
			backDialog.setCancelable(true);
			backDialog.setView(view);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backDialog.show();
			//listeners
			iYes.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){
					//kill off the dialog
					backDialog.dismiss();
					//full exit
					MultiQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			//if they've clicked "no"
			iNo.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){
					//kill off the dialog
					backDialog.dismiss();
				}
			});
		}
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.bPopup:
			toggleShowAnswers();
			break;
		//play prompt (listening and multi choice)
		case R.id.bVoice :
			//check
			if (!answering) {
				if (usesVoice.equals("no")) {
					//speak it
					if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
						speak(voiceText);
					} else {
						speakLollipop(voiceText);
					}
				} else {	
					//but only if sounds loaded
					if (soundReady) {
						//if sound pool released go back to start page
			    		if (soundPool != null) {
			    			//play sound if exists otherwise let them know
		            		if (soundIds[questionIndex] != 0) {
		    		        	soundPool.play(soundIds[questionIndex], 1.0f, 1.0f, 0, 0, 1f);
		    		        } else {
		    		        	Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG);
		    					toast.show();
		    		        }	
			    		} else {
		        			super.onBackPressed();
		        			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			    		}
					} 
				}
			}	
			break;
		//choose correct answer (listening and multi choice)
		case R.id.buttonA:
			if (!answering) {
				checkAnswer(optionA);
				buttonA.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonB:
			if (!answering) {
				checkAnswer(optionB);
				buttonB.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonC:
			if (!answering) {
				checkAnswer(optionC);
				buttonC.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonD:
			if (!answering) {
				checkAnswer(optionD);
				buttonD.setBackgroundResource(R.drawable.xbox_p6);
			}	
			break;
		case R.id.bHint:
			if (multiChoice && !answering && !hintUsed) {
				hintUsed = true;
				hintButton.setText(hintLetter);
			}	
			break;
		case R.id.bhearhint :
			//check
			if (typingMode) {
				if (usesVoice.equals("no")) {
					//speak it
					if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
						speak(voiceText);
					} else {
						speakLollipop(voiceText);
					}
				} else {	
					//but only if sounds loaded
					if (soundReady) {
		    			//play sound if exists otherwise let them know
	            		if (soundIds[questionIndex] != 0) {
	    		        	soundPool.play(soundIds[questionIndex], 1.0f, 1.0f, 0, 0, 1f);
	    		        } else {
	    		        	Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG);
	    					toast.show();
	    		        }	
					} 
				}
			}	
			break;
		case R.id.bletterhint:
			if (typingMode) {
				if (!hintUsed) {
					//flip flag to say hint has been used
					hintUsed = true;
					hintButton.setText(hintLetter);
				}
			}
			break;
		case R.id.banswer :
			//check answer typed
			if (typingMode) {
				// Disabled at once so the same question cannot be submitted twice during the
				// delay. showWriteQuestion enables it again.
				answerButton.setEnabled(false);
				answerButton.setBackgroundResource(R.drawable.xcircle_g3);
				//remove spaces and punctuation from typed and correct answers
				String answerTyped = answerEdit.getText().toString().toLowerCase().trim();
				String cleanTyped = "";
				for (int w=0; w<answerTyped.length(); w++) {
					if (!answerTyped.substring(w, w+1).equals(" ") && !answerTyped.substring(w, w+1).equals("'")  
							&& !answerTyped.substring(w, w+1).equals(".") && !answerTyped.substring(w, w+1).equals("_") 
							&& !answerTyped.substring(w, w+1).equals("?") && !answerTyped.substring(w, w+1).equals(",")
							&& !answerTyped.substring(w, w+1).equals(")") && !answerTyped.substring(w, w+1).equals("(")) {
						cleanTyped = cleanTyped + answerTyped.substring(w, w+1);
					}
				}
				String cleanCorrect = "";
				for (int w=0; w<correctAnswer.length(); w++) {
					if (!correctAnswer.substring(w, w+1).equals(" ") && !correctAnswer.substring(w, w+1).equals("'")  
							&& !correctAnswer.substring(w, w+1).equals(".") && !correctAnswer.substring(w, w+1).equals("_") 
							&& !correctAnswer.substring(w, w+1).equals("?") && !correctAnswer.substring(w, w+1).equals(",")
							&& !correctAnswer.substring(w, w+1).equals(")") && !correctAnswer.substring(w, w+1).equals("(")) {
						cleanCorrect = cleanCorrect + correctAnswer.substring(w, w+1);
					}
				}
				//compare cleaned answers
				if (cleanTyped.equals(cleanCorrect.toLowerCase().trim())) {
					score = score + 10;
					//if not showing answers as you go
					if (!showAnswers) {
						showResultDialog(true);
					}
					//update vars
					correctLog = correctLog + correctAnswer + ",,";
					answerLog = answerLog + correctAnswer + ",,";
				} else {
					//if not showing answers as you go
					if (!showAnswers) {
						showResultDialog(false);
					}
					//update vars
					correctLog = correctLog + correctAnswer + ",,";
					// A wrong answer logs the cleaned text plus a space, not what was typed. A
					// right answer logs correctAnswer instead of the typed text.
					answerLog = answerLog + cleanTyped + " ,,";
				}	
				questionLog = questionLog + targetText + ",,";
				//update progress
				progress = progress + barStep;
				updateScoreBar();
				// Unlike checkAnswer, the index moves on only after the logs and score bar are
				// updated.
				questionIndex = questionIndex + 1;
				//if there are more questions
				if (questionIndex < quizData.size()) {
		            final Handler delayHandler = new Handler();
					delayHandler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
					    showWriteQuestion();
					  }
					}, shortDelay);
				} else {
					//if done, disable voice button and record results
					voiceButton.setEnabled(false);
					hintButton.setEnabled(false);
					saveScoreAndFinish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setupViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//flag fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//load settings
		loadSettings();
		//if successfully loaded the data
		if (!loadFailed) {
			//format layout
			setupViews();
			//different sequences for multi choice and others
			if (!listenMode && !multiChoice) {
				showWriteQuestion();
			} else {
				showMultiQuestion();
			}	
			//set OnClickListeners
			bindClickListeners();
			//show instructions for the first sets only
			if (setNo<3) {
				showInstructionDialog();
			}
		} else {
			//return to set chooser
			onBackPressed();
		}		
	} 
	
	@Override
	protected void onPause() {
		//stop tts
		if (usesVoice.equals("no")) {
			if (tts != null) {
				tts.stop();
		        tts.shutdown();
			}
		} else {
			//release sound pool resources
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		}
		if (backDialog != null) {
        	if (backDialog.isShowing()) {
        		backDialog.dismiss();
        	}
        }
		if (toastDialog != null) {
        	if (toastDialog.isShowing()) {
        		toastDialog.dismiss();
        	}
        }
		if (dialog != null) {
        	if (dialog.isShowing()) {
        		dialog.dismiss();
        	}
        }
		super.onPause();
	}
	//initialise sounds and sort out correct voice button 
	@Override
	protected void onResume() {
		super.onResume();
		if (!loadFailed) {
			//get system version
	    	sdkVersion = Build.VERSION.SDK_INT;
			if (goToResults) { //if returning from quiz results
				exiting = false;
				openResults();
			} else {
				//check whether app uses recorded voice
				usesVoice = getString(R.string.uses_voice);
				//if data missing force them to restart app
				if (quizItems == null && quizData == null) {
					super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				} else {
					//setup text to speech or sound pool
					if (usesVoice.equals("no")) {
						//use android voice instead
						ttsCountry = getString(R.string.sp_keytts);
						initTts();
					} else {
						//set up sound pool using correct method before API 21 and after
						if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
							initSoundPoolLegacy();
						} else {
							initSoundPool();
						}
					}
				}	
			}	
		}
	}
}
