/*
 * Main menu screen, shown each time the activity resumes. It reads a splash-loaded flag and a lock
 * flag from the shared preferences file, then either opens QuizLoad or builds the menu. Building
 * the menu loads localized entries from XML, stores a few translated titles back into preferences,
 * sizes a grid from the screen width, arranges a once-only daily word reminder and may show a
 * first-run dialog. Grid taps map each position to a screen, and that mapping changes with the app
 * language group. Every method that edits preferences relies on prefs having been assigned in
 * checkSplashAndStart.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own grid click listener. Most fields are filled in by initSettings, which
 * runs from onResume rather than onCreate.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Each map holds titles keyed by language code: "en" is used for lookups and langCode for
     * display. The list order fixes the grid positions that onItemClick switches on.
     */
    private ArrayList<HashMap<String, String>> menuItems;
    private boolean isLargeLayout;//for theming
    /**
     * Starts from the stored flag and is set to true by checkAccessRestricted; no code here sets
     * it back to false.
     */
    private boolean isLocked;
    private String appStoppedKey;
    /**
     * Assigned only in checkSplashAndStart, so any method that writes preferences must run after
     * it.
     */
    SharedPreferences prefs;
    /**
     * The learner's chosen language, read from preferences with "en" as default. appLanguage, by
     * contrast, comes from a resource string.
     */
    private String langCode;//"en"
    private int iconSize;
    private Typeface typeface;
    /**
     * Language group flags. The else-if chain in initSettings sets at most one of them and only
     * ever sets them to true. When none is set, rowCount stays 8, so many grid positions either do
     * nothing or open the publisher store.
     */
    private boolean isGermanic;
    private int rowCount;
    private boolean isJapanese;//affects menu
    private boolean isKoThVi;
    private boolean isFaCsPt;
    private boolean isChsEnEs;
    private String appLanguage;//"en"
    private int columnWidth;

    /**
     * Runs on every resume. The grid is built only when the splash has loaded and the app is not
     * locked; otherwise QuizLoad is started instead. For example, a stored lock opens QuizLoad
     * even after the splash has loaded.
     */
    private void checkSplashAndStart(){//ensures nothing proceeds without splash being loaded
        final String sp_splash=this.getString(R.string.key_splash_loaded);
        final boolean splashLoaded;
        // Kept in a field so checkAccessRestricted can later write the lock under the same key.
        appStoppedKey=this.getString(R.string.key_app_stopped);

        prefs=this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        splashLoaded = prefs.getBoolean(sp_splash, false);
        isLocked=prefs.getBoolean(appStoppedKey,false);

        if (splashLoaded && !isLocked){
            initSettings();
        } else {
            Intent i_splash=new Intent(this,QuizLoad.class);
            startActivity(i_splash);
        }
    }

    /**
     * Stores the quiz class name and the resource string under key_qc and key_qs. commit writes
     * synchronously, so both values are saved before the callers start MultiMenu.
     */
    private void saveQuizState(String quiztype, String stringfromresources) {
        Editor e = prefs.edit();
        e.putString(this.getString(R.string.key_qc), quiztype);
        e.putString(this.getString(R.string.key_qs), stringfromresources);
        e.commit();
    }

    /**
     * Order matters here: the language flags must be set before buildMenuItems, which picks
     * rowCount from them. setupGrid must run before showWelcomeDialog, because the dialog reads
     * isLargeLayout, which setupGrid sets.
     */
    private void initSettings() {
        //alarms
        final boolean firstOpen=prefs.getBoolean(this.getString(R.string.key_first_open), false);
        // When this is true, scheduling is skipped. Writing it as true after any of the branches
        // below keeps the reminder from being set up again.
        final boolean alarmOn=prefs.getBoolean("ALARM_ON",false);

        langCode= prefs.getString(this.getString(R.string.sp_keylang),"en");
        appLanguage=this.getString(R.string.app_language);

        // "ja" is tested first. Any value not in the lists leaves every group flag false.
        if (appLanguage.equals("ja")) {//menu layout
            isJapanese=true;
            } else if(appLanguage.equals("ko") || appLanguage.equals("th") || appLanguage.equals("vi")) {
            isKoThVi=true;
        } else if(appLanguage.equals("chs") || appLanguage.equals("en") || appLanguage.equals("es")) {
            isChsEnEs=true;
        } else if(appLanguage.equals("fa") || appLanguage.equals("cs") || appLanguage.equals("pt")) {
            isFaCsPt=true;
        } else if(appLanguage.equals("de")|| appLanguage.equals("fr") || appLanguage.equals("it")
              ||appLanguage.equals("ru")|| appLanguage.equals("sv"))

        {
            isGermanic=true;
        }

        //getIconSize and ColumnWidth
        int w = this.getResources().getDisplayMetrics().widthPixels;
        iconSize = w / 4;
        columnWidth = w * 3 / 10;

        //font

        typeface = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.myfont));

        buildMenuItems();
        setupGrid();

        //alarm
        if (!alarmOn) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                    Editor e = prefs.edit();
                    e.putBoolean("ALARM_ON",true);
                    e.putBoolean("NOTIFICATIONS_ON",true);
                    e.commit();
                }else {
                    //check whether google services are available
                    final com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
                    final int result = googleAPI.isGooglePlayServicesAvailable(this);

                    // With any other result, ALARM_ON stays false, so the check runs again on the
                    // next resume.
                    if(result == com.google.android.gms.common.ConnectionResult.SUCCESS) {
                        LLJobScheduler.scheduleJob(this, 86400);

                        Editor e = prefs.edit();
                        e.putBoolean("ALARM_ON",true);
                        e.putBoolean("NOTIFICATIONS_ON",true);
                        e.commit();
                    } else if (googleAPI.isUserResolvableError(result)) {
                    }
                }
            }else {
                Intent intent = new Intent(this, DailyWordReceiver.class);
                // Request code 0 and no flags, for a broadcast to DailyWordReceiver.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                // The elapsed-realtime clock counts from boot and wakes the device. The first
                // trigger comes one day from now, then it repeats about daily, with inexact timing
                // the system may batch.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
                Editor e = prefs.edit();
                e.putBoolean("ALARM_ON",true);//boolean not to set again
                e.putBoolean("NOTIFICATIONS_ON",true);//settings boolean to turn off/on
                e.commit();
            }
        }

        //check for first run

        if(!firstOpen){
            showWelcomeDialog();
        }


    }

    /**
     * Loads the "menu_sets" entries for the learner's language slot into a new list, so repeated
     * resumes never append duplicates. It then finds translated titles for Search, Settings and
     * Game Stats by their English names, saves them for other screens, and picks rowCount.
     */
    private void buildMenuItems() {

        final String catList = "menu_sets";

        ArrayList<HashMap<String, String>> loadedItems=XmlItemLoader.loadItemsFourAttrs(this,catList,AppHelper.getLanguageSlot(langCode));

        menuItems= new ArrayList<>();


        for (int i = 0; i < loadedItems.size(); i++) {

            menuItems.add(loadedItems.get(i));
        }

        //0 Course
        // 1 Game
        // 2 LanguageSets

        String mTitleSettings="ExamplePub";
        String mTitleSearch="ExamplePub";
        String mTitleStats="ExamplePub";

        // The scan reads up to 13 entries and stops at "Game\nStats". The loaded list therefore
        // needs at least 13 entries, or must reach that title before running out; otherwise get(i)
        // throws. Titles that are not found keep their initial value.
        for (int i = 0; i < 13; i++) {
            if (menuItems.get(i).get("en").equals("Search")) {
                mTitleSearch = menuItems.get(i).get(langCode);
            } else if (menuItems.get(i).get("en").equals("Settings")) {
                mTitleSettings = menuItems.get(i).get(langCode);
            } else if (menuItems.get(i).get("en").equals("Game\nStats")) {
                mTitleStats= menuItems.get(i).get(langCode);
                break;
            }
        }


        Editor e = prefs.edit();
        // Index 1 is the Game entry, matching the position order noted above.
        e.putString(this.getString(R.string.i_title_g), menuItems.get(1).get(langCode));
        e.putString(this.getString(R.string.i_title_settings), mTitleSettings);
        e.putString(this.getString(R.string.i_title_search), mTitleSearch);
        e.putString(this.getString(R.string.i_title_stats), mTitleStats);
        e.commit();

            //language dependent
        rowCount = 8;
        if (isJapanese) {
            rowCount = 13;

        } else if (isKoThVi) {
            rowCount = 11;
        } else if (isChsEnEs) {
            rowCount = 10;
        } else if (isFaCsPt) {
            rowCount = 9;
        }
    }

    /**
     * setContentView happens here, and again on each resume, rebuilding the views.
     */
    private void setupGrid() {

        //check for theme
        //used to enlarge fonts
        this.setContentView(R.layout.grid_main);

        RelativeLayout rll = (RelativeLayout)findViewById(R.id.rLayout);
        // The layout variant chosen by the resource system carries a tag. "largeLayout" marks the
        // large variant, and the code needs the tag to be non-null. The result is stored under
        // sp_lgelayout for submenus.
        String tag=(String)rll.getTag();

        if (tag.equals("largeLayout")) {
            isLargeLayout = true;
        }

        //set prefs for submenus
        Editor e=prefs.edit();
        e.putBoolean(this.getString(R.string.sp_lgelayout),isLargeLayout);
        e.commit();

        // Must come after setContentView, because it looks up the toolbar view.
        setupToolbar();

        GridView g = findViewById(R.id.gridView);
        g.setAdapter(new MenuAdapter(this, menuItems, columnWidth, langCode, rowCount, isLargeLayout));
        g.setOnItemClickListener(this);
    }

    /**
     * Shows app_name as the title, with no up arrow.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(this.getString(R.string.app_name));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Its only effect is the right-to-left slide animation. It starts no activity, and the
     * language test above does not change what runs.
     */
    private void slideTransitionSimple(){
        if (appLanguage.equals("chs") || appLanguage.equals("cs") || appLanguage.equals("en") || appLanguage.equals("es")
                || appLanguage.equals("fa") || appLanguage.equals("ko") || appLanguage.equals("pt") || appLanguage.equals("th")
                || !appLanguage.equals("vi")) {
        }
		this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Like slideTransitionSimple, this applies only the slide animation and starts no activity.
     */
    private void slideTransitionForLanguage(){
        if (appLanguage.equals("chs") || appLanguage.equals("en") || appLanguage.equals("es")
                || appLanguage.equals("ja") || appLanguage.equals("ko")|| appLanguage.equals("th")
                || !appLanguage.equals("vi")){
        }
        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }


    /**
     * Stores a culture class name for ja, ko, th and vi only; for other languages, just
     * CULTURE_STRINGS is written. It starts no activity, only the slide animation.
     */
    private void saveCultureClass() {
        Editor e=prefs.edit();

        if (appLanguage.equals("ja")) {
            e.putString("CULTURE_CLASS", ".ZExpressionsJA");
        }else if (appLanguage.equals("ko")) {
            e.putString("CULTURE_CLASS", ".ZExpressionsKO");
        }else if (appLanguage.equals("th")) {
            e.putString("CULTURE_CLASS", ".ZExpressionsTH");
        }else if (appLanguage.equals("vi")) {
            e.putString("CULTURE_CLASS", ".ZExpressionsVI");
        }
        e.putString("CULTURE_STRINGS","culture_titles");
        e.commit();

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Opens the same MultiMenu as grid position 2, but with the flash-card state saved first.
     */
    private void openLanguageSets() {
        saveQuizState(".FlashCards", this.getString(R.string.sp_keyfc));

        Intent i_ls = new Intent(this, MultiMenu.class);
        this.startActivity(i_ls);

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * The following open methods all start one screen and apply the same slide animation.
     */
    private void openFavorites() {
        Intent i_fv = new Intent(this,FView.class);
        this.startActivity(i_fv);

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openSearch() {
        Intent i_s = new Intent(this,SearchWord.class);
        this.startActivity(i_s);

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openGameStats() {
        Intent i_gs = new Intent(this,GameStats.class);
        this.startActivity(i_gs);

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openSettings() {
        Intent i_se = new Intent(this,Settings.class);
        this.startActivity(i_se);

        this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void rateApp() {
        try {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

        }
    }


    /**
     * Uses the same fallback as rateApp, for a publisher search.
     */
    private void openPublisherStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePub")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePub")));
        }
    }

    private void showWelcomeDialog(){
        // The text resource is looked up by name, e.g. langCode "de" looks up "welcome_de". If it
        // is missing, getIdentifier returns 0 and getString throws.
        String languageString=this.getString(getResources().getIdentifier("welcome_" + langCode, "string", getPackageName()));
        View welcomeView=this.getLayoutInflater().inflate(R.layout.d_welcome, null);
        TextView tv = (TextView) welcomeView.findViewById(R.id.tdialog);
        ImageView iv =(ImageView) welcomeView.findViewById(R.id.bdialog);


        // Text is 24 dip normally and 34 dip in the large layout variant.
        if(!isLargeLayout) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }else {tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);}

        tv.setTypeface(typeface);

        tv.setText(languageString);

        iv.requestLayout();
        // The image is made a square with sides of one quarter of the screen width.
        iv.getLayoutParams().height = iconSize;
        iv.getLayoutParams().width = iconSize;



        final android.support.v7.app.AlertDialog d = new android.support.v7.app.AlertDialog.Builder(this).create();

        // The dialog cannot be cancelled, so tapping the image is the only way to close it and
        // record the first open.
        d.setCancelable(false);
        d.setView(welcomeView);
        // A transparent window background means only the inflated view's own drawing shows.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        d.show();

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once this is stored as true, initSettings stops showing the dialog on later
                // resumes.
                Editor e = prefs.edit();
                e.putBoolean(MainActivity.this.getString(R.string.key_first_open), true);
                e.commit();
                d.dismiss();
            }
        });

    }

    /**
     * Either device check can set the lock, and a lock read from preferences stays set. Only true
     * is ever written, so once stored, every later resume sends the user to QuizLoad.
     */
    private void checkAccessRestricted(){

        if(DeviceChecks.isEmulator()){
            isLocked=true;
        }
        if(!DeviceChecks.isInstalledFromPlayStore(this)){
            isLocked=true;
        }

        if (isLocked){
            Editor e = prefs.edit();
            e.putBoolean(appStoppedKey,isLocked);
            e.commit();
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * requestWindowFeature has to run before any content is added. That holds here because
     * setContentView is only called later, in setupGrid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

	/**
	 * Inflates main3 and returns true so the menu is shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main3, menu);
        return true;
    }

	/**
	 * Saves the tapped title under i_title first, then checks the lock; when locked, the tap does
	 * nothing more. position must be below the list size. Example mappings: in the Germanic group,
	 * 3 opens language sets, 4 search, 5 favorites, 6 settings, 7 stats, 8 rate and 9–12 the
	 * store. In the Japanese group, 7 opens language sets, 8 search and so on, up to 14 for the
	 * store.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        
        Editor e = prefs.edit();
        e.putString(this.getString(R.string.i_title), menuItems.get(position).get(langCode));
        e.commit();
        
        checkAccessRestricted();
        if(!isLocked) {

            //menu positions differ by app language
            switch (position) {

                case 0:
                    Editor f = prefs.edit();
                    f.putString(this.getString(R.string.i_title), menuItems.get(0).get(langCode));
                    f.commit();

                    Intent i_course=new Intent(this,CourseMenu.class);
                    this.startActivity(i_course);
                    this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                case 1:
                    Intent i_game=new Intent(this,GamesMenu.class);
                    this.startActivity(i_game);
                    this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                case 2:
                    // Position 2 opens MultiMenu with the language-set state. openLanguageSets
                    // opens the same screen with the flash-card state instead.
                    saveQuizState(".LanguageSets", this.getString(R.string.sp_keyls));

                    Intent i_language_sets = new Intent(this, MultiMenu.class);
                    this.startActivity(i_language_sets);
                    this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                // For every group except Germanic, position 3 only plays the slide animation.
                case 3:
                    if (isJapanese){
                        slideTransitionForLanguage();
                    }else if(isKoThVi || isChsEnEs || isFaCsPt){
                        slideTransitionSimple();
                    }else if(isGermanic){
                        openLanguageSets();
                    }
                    break;
                case 4:
                    if (!isJapanese){
                        if(isKoThVi || isChsEnEs || isFaCsPt){
                            openLanguageSets();
                        }else if(isGermanic){
                            openSearch();
                        }
                    }
                    break;
                // Ko/Th/Vi and Chs/En/Es get only the animation here; Fa/Cs/Pt is already one step
                // ahead and opens search.
                case 5:
                    if (!isJapanese){
                        if(isKoThVi || isChsEnEs){
                            slideTransitionForLanguage();
                        }else if(isGermanic){
                            openFavorites();
                        }else if(isFaCsPt){
                            openSearch();
                        }
                    }
                    break;
                case 6:
                    if (!isJapanese){
                        if(isKoThVi || isChsEnEs){
                            openSearch();
                        }else if(isGermanic){
                            openSettings();
                        }else if(isFaCsPt){
                            openFavorites();
                        }
                    }
                    break;
                case 7:
                    if (isJapanese){openLanguageSets();
                        break;}
                    if(isKoThVi){saveCultureClass();
                        break;}
                    if(isChsEnEs){openFavorites();
                        break;}
                    if(isGermanic){openGameStats();
                        break;}
                    if(isFaCsPt){openSettings();}
                    break;
                case 8:
                    if (isJapanese){openSearch();
                        break;}
                    if(isKoThVi){openFavorites();
                        break;}
                    if(isChsEnEs){openSettings();
                        break;}
                    if(isGermanic){rateApp();
                        break;}
                    if(isFaCsPt){openGameStats();}
                    break;
                case 9:
                    if (isJapanese){saveCultureClass();
                        break;}
                    if(isKoThVi){openSettings();
                        break;}
                    if(isChsEnEs){openGameStats();
                        break;}
                    if(isGermanic){openPublisherStore();
                        break;}
                    if(isFaCsPt){rateApp();}
                    break;
                // Fa/Cs/Pt, Germanic and an unmatched language all reach the store at this
                // position.
                case 10:
                    if (isJapanese){openFavorites();
                        break;}
                    if(isKoThVi){openGameStats();
                        break;}
                    if(isChsEnEs){rateApp();
                        break;}
                    openPublisherStore();
                    break;
                // Every group except Japanese and Ko/Th/Vi opens the store here.
                case 11:
                    if (isJapanese){openSettings();
                        break;}
                    if(isKoThVi){rateApp();
                        break;}
                    openPublisherStore();
                    break;
                case 12:
                    if (isJapanese){openGameStats();
                        break;}
                    openPublisherStore();
                    break;
                case 13://Japanese only
                    if (isJapanese){
                        rateApp();}
                    break;
                case 14://Japanese only
                    if (isJapanese){
                        openPublisherStore();}
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * Returns true for each id handled here; other ids go to the superclass and use its result.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_stats:
            Intent i_gs = new Intent(this,GameStats.class);
            this.startActivity(i_gs);
            this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_settings:
            Intent i_s=new Intent(this,Settings.class);
            this.startActivity(i_s);
            this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            break;
		case R.id.action_email:
           	// The address appears both in the mailto URI and in EXTRA_EMAIL. The chooser lets the
           	// user pick any app that accepts SENDTO.
           	String emailAddress=this.getString(R.string.app_email);
			final String emailTitle=this.getString(R.string.email_subject);

			Intent intentem = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",emailAddress, null));

			intentem.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
			intentem.putExtra(Intent.EXTRA_SUBJECT,emailTitle);
			startActivity(Intent.createChooser(intentem, "EMAIL"));
			break;
		case R.id.action_share:
			final String text=this.getString(R.string.share_app_text);

        	Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");        	
        	shareIntent.putExtra(Intent.EXTRA_TEXT,text );
        	startActivity(Intent.createChooser(shareIntent, "SHARE"));
			break;
		case R.id.action_favorites:
            Intent i_ff = new Intent(this,FView.class);
            this.startActivity(i_ff);
            this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_privacy:
            Intent i_p = new Intent(this,PrivacyAct.class);
            this.startActivity(i_p);
            this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
		case R.id.action_facebook:
        	// url and i are declared in this case and reused by the next one. Switch cases share
        	// one scope, so the next case must assign both before using them, as it does.
        	String url = this.getString(R.string.facebook_url);
        	Intent i = new Intent(Intent.ACTION_VIEW);
        	i.setData(Uri.parse(url));
        	startActivity(i);
			break;
		case R.id.action_twitter:
            url = this.getString(R.string.twitter_url);
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
			break;

		case R.id.action_luvlingua:
			openPublisherStore();
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	/**
	 * Runs the splash and lock check each time the activity comes to the foreground, so the grid
	 * and its preferences are rebuilt then.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        checkSplashAndStart();
    }
}
