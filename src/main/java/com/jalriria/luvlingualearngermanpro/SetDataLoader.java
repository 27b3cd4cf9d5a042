package com.jalriria.luvlingualearngermanpro;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds FlashCardsMenu's lists from the set menu file menu_pbook, grouped as MultiMenu groups it:
 * group j of the given titles collects, in file order, the sets whose "sn" is setp_en[j]. Every map
 * is keyed by the given group title and holds one entry per set of the group.
 */
public class SetDataLoader {

    // English group title -> English set names (the set names the quiz files use).
    public static HashMap buildTitleMap(List englishSets, Context context) {
        return groupSets(englishSets, "en", context);
    }

    // Local group title -> set names in lang.
    public static HashMap buildLocalizedMap(List localSets, String lang, Context context) {
        return groupSets(localSets, lang, context);
    }

    // Local group title -> each set's description: its lock state "lk", "0" for a set only the pro
    // build opens.
    public static HashMap buildDescriptionMap(List localSets, Context context) {
        return groupSets(localSets, "lk", context);
    }

    // Local group title -> set scores: the comma list (one score per set, in menu order) cut into
    // the groups by setLengths.
    public static HashMap buildProgressMap(String scoreData, int[] setLengths, List localSets) {
        int total = 0;
        for (int length : setLengths) {
            total = total + length;
        }
        ArrayList<String> scores = AppHelper.parseScoreList(total, scoreData);
        HashMap<String, List<String>> progress = new HashMap<String, List<String>>();
        int first = 0;
        for (int j = 0; j < localSets.size(); j++) {
            progress.put((String) localSets.get(j), new ArrayList<String>(scores.subList(first, first + setLengths[j])));
            first = first + setLengths[j];
        }
        return progress;
    }

    private static HashMap<String, List<String>> groupSets(List groups, String key, Context context) {
        String[] headersEn = context.getResources().getStringArray(R.array.setp_en);
        ArrayList<HashMap<String, String>> items = XmlItemLoader.loadItemsFourAttrs(context, "menu_pbook", AppHelper.getLanguageSlot(key));
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        for (int j = 0; j < groups.size(); j++) {
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("sn").equals(headersEn[j])) {
                    values.add(items.get(i).get(key));
                }
            }
            map.put((String) groups.get(j), values);
        }
        return map;
    }
}
