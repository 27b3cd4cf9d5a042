/*
 * Shows the flash-card sets as an expandable list of groups, each with several sets, and opens the
 * tapped set in MultiQuiz2. On create and on every resume it runs the same three steps in order:
 * read preferences, build the set maps from them, then build the views from those maps. Saved
 * scores are one comma-separated string under a preference key. They are seeded from
 * R.string.set_scores the first time and turned into per-set progress for the list. Locked sets on
 * a build whose premium flag is "no" open a buy-pro dialog instead of a quiz.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FlashCardsMenu extends android.support.v7.app.AppCompatActivity {
    /**
     * Group titles in the chosen app language, in group order; group positions from the list index
     * into this and the per-group arrays below.
     */
    List localSets;
    /**
     * English group titles in the same order as localSets; used as keys into englishTitles so the
     * quiz gets the English set name whatever the display language.
     */
    List englishSets;
    HashMap localizedMap;
    /**
     * Per-group lists of score strings, keyed by localized group title and read by child position.
     */
    HashMap progressMap;
    HashMap englishTitles;
    HashMap descriptions;

    SharedPreferences prefs;

    private String scoreData;
    private String language;
    private String scoreKey;
    private String premiumKey;
    private Typeface font;

    /**
     * Number of sets in each group, in group order; used to turn a group and child position into
     * an overall set number.
     */
    int[] setLengths;

    /**
     * One XML resource per group, indexed by group position, so its order must match the order of
     * the setp_ arrays.
     */
    int[] setXmlFiles = new int[]{
            R.xml.greetings,
            R.xml.interests,
            R.xml.numbers,
            R.xml.travel,
            R.xml.shopping,
            R.xml.adjectives,
            R.xml.animals,
            R.xml.body,
            R.xml.countries,
            R.xml.food,
            R.xml.language,
            R.xml.school,
            R.xml.emergencies,
            R.xml.directions,
            R.xml.romance,
            R.xml.family,
            R.xml.outdoors,
            R.xml.time,
            R.xml.verbs,
            R.xml.work,
            R.xml.world
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used when a set is opened.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    private void loadPreferences() {
        premiumKey = getResources().getString(R.string.is_premium);
        scoreKey = getResources().getString(R.string.sp_keyfc);
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // "0" is the marker for no saved scores; this key is the same string as scoreKey.
        scoreData = prefs.getString(getResources().getString(R.string.sp_keyfc), "0");
        language = prefs.getString(getResources().getString(R.string.sp_keylang), "en");

        // First run: seed the per-set scores from the resource default and store them at once with
        // a synchronous commit.
        if (scoreData.equals("0")) {
            scoreData = getResources().getString(R.string.set_scores);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, scoreData);
            editor.commit();
        }

        setLengths = this.getResources().getIntArray(R.array.set_lengths);

    }

    private void initViews() {
        font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.myfont));
        int screenHeight = (getResources().getDisplayMetrics().heightPixels);
        // For example, a 1920-pixel-high screen gives rows of 120 pixels.
        int rowHeight = screenHeight / 16;

        // The layout is set again on each call, so each resume builds a fresh list and adapter
        // from the reloaded data.
        setContentView(R.layout.language_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.lvExp);

        // The descriptions are the sets' lock states; a locked set shows the lock only when
        // premiumKey is "no".
        GroupedListAdapter adapter = new GroupedListAdapter(FlashCardsMenu.this, (String[]) localSets.toArray(new String[0]), localizedMap, progressMap, descriptions, rowHeight, premiumKey, false);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new GroupClickListener(this));
        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this));
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        expandableListView.setOnChildClickListener(new ChildClickListener(this));
    }

    final void showBuyProDialog() {
        String textName = "d_pro_" + language;
        // The dialog text is looked up by name, so every language value needs a matching d_pro_
        // string resource.
        int resID = getResources().getIdentifier(textName, "string", getPackageName());
        String dialogText = getResources().getString(resID);

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.d_buypro, null);

        TextView tdialog = (TextView) dialoglayout.findViewById(R.id.tdialog);
        tdialog.setTypeface(font);
        ImageView bdialog = (ImageView) dialoglayout.findViewById(R.id.bdialog);

        tdialog.setText(dialogText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);

        AlertDialog dialog = builder.create();
        // The window animation is set before show so the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
        // The listener is given the dialog so tapping the image can close it.
        bdialog.setOnClickListener(new BuyProClickListener(FlashCardsMenu.this, dialog));

    }

    private void loadSetData() {
        // The English titles are always loaded, whatever the chosen language, so the quiz receives
        // English set names.
        englishSets = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.setp_en)));
        englishTitles = SetDataLoader.buildTitleMap(englishSets, this);

        String setVar = "setp_" + language;
        // The localized array is found by name, for example setp_de when the language is "de".
        int resID = getResources().getIdentifier(setVar, "array", getPackageName());
        localSets = new ArrayList<>(Arrays.asList(getResources().getStringArray(resID)));
        localizedMap = SetDataLoader.buildLocalizedMap(localSets, language, this);

        // Needs scoreData and setLengths, so loadPreferences must run first.
        progressMap = SetDataLoader.buildProgressMap(scoreData, setLengths, localSets);
        descriptions = SetDataLoader.buildDescriptionMap(localSets, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences come first because loadSetData needs the score string and language, and
        // initViews needs the maps it builds.
        loadPreferences();

        loadSetData();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent settingsIntent = new Intent(FlashCardsMenu.this, Settings.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(FlashCardsMenu.this, SearchWord.class);
                startActivity(searchIntent);
                break;

            case R.id.action_rate_app:
                // Tries the store app's market: link first; when no app can handle it, the same
                // intent is retried with the web address.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.action_email:
                String emailAdr = getResources().getString(R.string.app_email);
                String emailSubject = getResources().getString(R.string.email_subject);
                // ACTION_SENDTO with a mailto URI, so the chooser offers apps that handle mailto
                // links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", emailAdr, null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdr});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                startActivity(Intent.createChooser(emailIntent, "EMAIL"));
                break;
            case R.id.action_share:
                String shareText = getResources().getString(R.string.share_app_text);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "SHARE"));
                break;
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed so it gets the same slide-out
                // animation.
                onBackPressed();
                break;


            default:
                // Any item not handled here is passed to the superclass, whose return value is
                // used.
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads everything so any score written to the preferences while another screen was open
        // shows in the list.
        loadPreferences();
        loadSetData();
        initViews();
    }

    static class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        GroupClickListener(FlashCardsMenu menu) {
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning false lets the list expand or collapse the group itself.
            return false;
        }
    }

    static class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
        GroupExpandListener(FlashCardsMenu menu) {
        }

        @Override
        public void onGroupExpand(int groupPosition) {
        }
    }

    static class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
        GroupCollapseListener(FlashCardsMenu menu) {
        }

        @Override
        public void onGroupCollapse(int groupPosition) {
        }
    }

    /**
     * Opens the tapped set in MultiQuiz2 with its file, English name, score and overall number, or
     * the buy-pro dialog for a locked set on a build that is not premium.
     */
    static class ChildClickListener implements ExpandableListView.OnChildClickListener {
        private FlashCardsMenu menu;

        ChildClickListener(FlashCardsMenu menu) {
            this.menu = menu;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Overall set number: the lengths of the groups before this one plus the child position.
            int setNo = childPosition;
            for (int m = 0; m < groupPosition; m++) {
                setNo = setNo + menu.setLengths[m];
            }
            String group = (String) menu.localSets.get(groupPosition);
            // A description of "0" marks a locked set; it only blocks the set when premiumKey is
            // "no".
            if (((List) menu.descriptions.get(group)).get(childPosition).equals("0") && menu.premiumKey.equals("no")) {
                menu.showBuyProDialog();
            } else {
                Intent intent = new Intent(menu, MultiQuiz2.class);
                intent.putExtra("XML_FILE", menu.setXmlFiles[groupPosition]);
                // Looks up the English title list by the English group name at the same position,
                // then takes this child's entry.
                intent.putExtra("SET_NAME", (String) ((List) menu.englishTitles.get(menu.englishSets.get(groupPosition))).get(childPosition));
                // The score is passed as a string.
                intent.putExtra("SCORE", (String) ((List) menu.progressMap.get(group)).get(childPosition));
                intent.putExtra("SET_NO", setNo);
                menu.startActivity(intent);
                menu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            }
            // Returns false, so the list does not treat the click as handled.
            return false;
        }
    }

    /**
     * Tapping the dialog's image only closes the dialog.
     */
    static class BuyProClickListener implements View.OnClickListener {
        private AlertDialog dialog;

        BuyProClickListener(FlashCardsMenu menu, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
