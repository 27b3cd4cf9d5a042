package com.jalriria.luvlingualearngermanpro;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the rows of BeginnerMenu: each set name with its best score from the comma-separated
 * score list, read through AppHelper.parseScoreList (clamped to 0..100, padded or cut to one entry
 * per set).
 */
public class ScoreFilter {

    public static ArrayList<HashMap<String, String>> buildBeginnerItems(String[] setNames, String scores) {
        ArrayList<String> scoreList = AppHelper.parseScoreList(setNames.length, scores);
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < setNames.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", setNames[i]);
            item.put("score", scoreList.get(i));
            items.add(item);
        }
        return items;
    }

    // The intermediate list has the same form.
    public static ArrayList<HashMap<String, String>> buildIntermediateItems(String[] setNames, String scores) {
        return buildBeginnerItems(setNames, scores);
    }
}
