/*
 * Static helpers with no shared state. They map a score to a drawable by thresholds, turn language
 * codes into positions in fixed ordered lists, and read and rewrite comma-separated score strings.
 * They also report whether the app runs on an emulator, whether it is debuggable and which
 * installer it came from. Each language method builds its own array on every call.
 * findLanguageIndex, getLanguageSlot and getLanguageRank share one 28-code order and differ only
 * by the 0, 2 or 1 added to the index. getLanguageOffset walks two shorter lists. parseScoreList
 * turns a stored score string into one entry per set, and updateScoreField raises a single entry
 * in a comma-separated string.
 */
package com.jalriria.luvlingualearngermanpro;

import java.util.ArrayList;
import java.util.Arrays;

public class AppHelper {
    // -------------------------------------------------------------------------
    // getScoreIcon
    // -------------------------------------------------------------------------
    public static int getScoreIcon(int score) {
        // The checks run from the top, so each branch covers a band: exactly 100, then 90 to 99,
        // 80 to 89, 70 to 79, 60 to 69 and 50 to 59, with everything else, negatives included,
        // falling to i_banana100. A score above 100 is not equal to 100 but is over 89, so 105
        // gets i_gempink100.
        if (score == 100)
            return R.drawable.i_gemturq100;
        if (score > 89)
            return R.drawable.i_gempink100;
        if (score > 79)
            return R.drawable.i_gemgreen100;
        if (score > 69)
            return R.drawable.i_gemred100;
        if (score > 59)
            return R.drawable.i_goldcup100;
        if (score > 49)
            return R.drawable.i_silvercup100;
        return R.drawable.i_banana100;
    }

    // -------------------------------------------------------------------------
    // getLanguageOffset
    // mode 1 walks the first language list, any other mode the second
    // -------------------------------------------------------------------------
    public static int getLanguageOffset(int baseOffset, String targetLang, String currentLang, String langEnabled, int mode) {
        // The result is baseOffset, plus the position of currentLang in the chosen list counted as
        // if targetLang were taken out of it, plus the bumps below. Each step of the walk adds 1,
        // and meeting targetLang at or before currentLang takes 1 back. Example, mode 1,
        // baseOffset 3, langEnabled "no", target "en", current "fr": "en" gives 2, stepping gives
        // 3, "es" steps to 4, "fr" breaks, and the result is 4.
        int count = 0;
        String[] langRankA = {"en", "es", "fr", "ru", "pt", "it", "de", "sv", "cs", "nl", "pl", "da", "fi", "ro"};
        String[] langRankB = {"en", "chs", "cht", "ja", "ko", "th", "vi", "tr", "in", "ms", "fa", "ar", "km", "ne", "hi"};
        int offset = baseOffset;

        // Only the exact text "yes" adds 1; "Yes" or any other value adds nothing.
        if (langEnabled.equals("yes")) {
            offset = offset + 1;
        }

        // This applies only when baseOffset is exactly 2 and the target is "ja".
        if (targetLang.equals("ja") && baseOffset == 2) {
            offset = offset + 1;
        }

        if (mode == 1) {
            if (!currentLang.equals(targetLang)) {
                // If currentLang is not in the list, the loop runs to the end with no break. It
                // adds the full list length (14 here, 15 in the second list), less 1 if targetLang
                // was met.
                while (count < langRankA.length) {
                    if (langRankA[count].equals(targetLang)) {
                        offset = offset - 1;
                    }
                    if (currentLang.equals(langRankA[count])) {
                        break;
                    }
                    count = count + 1;
                    offset = offset + 1;
                }
            } else {
                // When the two languages are equal, the langEnabled and "ja" adjustments above are
                // discarded and the result is one below baseOffset.
                offset = baseOffset - 1;
            }
        } else {
            if (!currentLang.equals(targetLang)) {
                // This is the same walk over the second list; a target that is absent from this
                // list never triggers the decrement.
                while (count < langRankB.length) {
                    if (langRankB[count].equals(targetLang)) {
                        offset = offset - 1;
                    }
                    if (currentLang.equals(langRankB[count])) {
                        break;
                    }
                    count = count + 1;
                    offset = offset + 1;
                }
            } else {
                offset = baseOffset - 1;
            }
        }

        return offset;
    }

    // -------------------------------------------------------------------------
    // findLanguageIndex
    // -------------------------------------------------------------------------
    public static int findLanguageIndex(String lang) {
        // The loop has no break, but the 28 codes are distinct, so at most one index matches. An
        // unknown code, or one in a different case, leaves 0 and cannot be told apart from "en".
        int pos = 0;
        String[] langRank = {"en", "chs", "cht", "ja", "ko", "es", "fr", "ru", "pt",
                             "ar", "th", "vi", "in", "tr", "de", "it", "fa", "sv", "cs",
                             "nl", "pl", "hi", "da", "fi", "km", "ms", "ne", "ro"};

        for (int x = 0; x < langRank.length; x++) {
            if (lang.equals(langRank[x]))
                pos = x;
        }
        return pos;
    }

    // -------------------------------------------------------------------------
    // updateScoreField
    // Takes a comma-separated score string and a new score, returns the updated
    // score string if newScore > existing score, otherwise returns the original.
    // -------------------------------------------------------------------------
    public static String updateScoreField(String scoreStr, int newScore, int index) {
        // A string with no comma, such as a single "40", is returned as it is even when newScore
        // is higher, so only strings of two or more entries are ever updated.
        if (!scoreStr.contains(","))
            return scoreStr;

        // split drops trailing empty pieces, so "50,80," becomes two entries and, if updated,
        // comes back as "50,80" without the trailing comma.
        String[] scoreArray = scoreStr.split(",");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(scoreArray));

        // An index at or past the end leaves the string unchanged; index is expected to be zero or
        // more, since list.get does not accept a negative one.
        if (index < list.size()) {
            int currVal = 0;
            String temp = list.get(index);
            try {
                // An entry that is not an integer counts as 0, so any positive newScore replaces
                // it.
                currVal = Integer.parseInt(temp);
            } catch (NumberFormatException e) {
                currVal = 0;
            }

            // Only a strictly higher score is written, and an equal one returns the original text.
            // Example: "50,80,0" with newScore 90 at index 1 gives "50,90,0".
            if (newScore > currVal) {
                list.set(index, String.valueOf(newScore));
                // The rejoin puts a comma between entries only, and every entry other than index
                // keeps its original text.
                String result = "";
                for (int a = 0; a < list.size(); a++) {
                    result = result + list.get(a);
                    if (a != list.size() - 1) {
                        result = result + ",";
                    }
                }
                return result;
            }
        }
        return scoreStr;
    }

    // -------------------------------------------------------------------------
    // parseScoreList
    // Parses a comma-separated score string into an ArrayList with validation.
    // -------------------------------------------------------------------------
    public static ArrayList<String> parseScoreList(int totalSets, String scoreString) {
        String[] allScores;
        ArrayList<String> scoreList = new ArrayList<>();
        int listSize;
        int extraSlots;
        String scoreTemp;
        int scoreTempInt = 0;

        // The single value "0" is read as no scores yet and yields totalSets zeros; a totalSets of
        // 0 or less gives an empty list.
        if (scoreString.equals("0")) {
            for (int m = 0; m < totalSets; m++) {
                scoreList.add(m, "0");
            }
            return scoreList;
        }

        allScores = scoreString.split(",");
        scoreList = new ArrayList<>(Arrays.asList(allScores));

        // Each entry is clamped: above 100 becomes "100", and 0 or below becomes "0", as does
        // unparsable text such as " 5" with a space. Entries from 1 to 100 keep their original
        // text, so "07" stays "07".
        for (int n = 0; n < scoreList.size(); n++) {
            scoreTemp = scoreList.get(n);
            try {
                scoreTempInt = Integer.parseInt(scoreTemp);
                if (scoreTempInt > 100) {
                    scoreList.set(n, "100");
                } else if (scoreTempInt <= 0) {
                    scoreList.set(n, "0");
                }
            } catch (NumberFormatException e) {
                scoreList.set(n, "0");
            }
        }

        // Pads with "0" at the end up to totalSets, reusing totalSets to hold the shortfall.
        // Example: totalSets 4 and "120,abc,-5" give "100","0","0" after clamping, then one "0" is
        // added.
        if (scoreList.size() < totalSets) {
            listSize = scoreList.size();
            totalSets = totalSets - listSize;
            extraSlots = 0;
            while (extraSlots < totalSets) {
                scoreList.add(listSize + extraSlots, "0");
                extraSlots++;
            }
        } else if (scoreList.size() > totalSets) {
            // Trims from the end, reusing totalSets as the excess. With 5 entries and totalSets 3
            // the excess is 2, so indexes 4 and then 3 are removed, each time the current last
            // element.
            listSize = scoreList.size();
            totalSets = listSize - totalSets;
            extraSlots = 1;
            while (extraSlots <= totalSets) {
                scoreList.remove(listSize - extraSlots);
                extraSlots++;
            }
        }

        return scoreList;
    }

    // -------------------------------------------------------------------------
    // Emulator and installer checks
    // -------------------------------------------------------------------------
    public static boolean isEmulator() {
        // True only when MODEL or DEVICE equals one of four fixed strings exactly, case included;
        // a longer value that merely contains "sdk" does not match.
        return android.os.Build.MODEL.equals("virtual")
                || android.os.Build.MODEL.equals("virtual machine")
                || android.os.Build.MODEL.equals("generic")
                || android.os.Build.MODEL.equals("sdk")
                || android.os.Build.DEVICE.equals("virtual")
                || android.os.Build.DEVICE.equals("virtual machine")
                || android.os.Build.DEVICE.equals("generic")
                || android.os.Build.DEVICE.equals("sdk");
    }

    public static boolean isDebuggable(android.content.Context context) {
        // Tests only the FLAG_DEBUGGABLE bit of this app's ApplicationInfo flags, so no other bit
        // in flags changes the result.
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // -------------------------------------------------------------------------
    // getLanguageSlot
    // Returns the language's position in the list, offset by 2.
    // -------------------------------------------------------------------------
    public static int getLanguageSlot(String lang) {
        // Uses the same 28-code order as findLanguageIndex. An unknown code leaves rankPos at 0
        // and so returns 2, the same as "en"; known codes give 2 through 29.
        String[] langRank = {"en", "chs", "cht", "ja", "ko", "es", "fr", "ru", "pt",
                             "ar", "th", "vi", "in", "tr", "de", "it", "fa", "sv", "cs",
                             "nl", "pl", "hi", "da", "fi", "km", "ms", "ne", "ro"};
        int rankPos = 0;

        for (int l = 0; l < langRank.length; l++) {
            if (lang.equals(langRank[l]))
                rankPos = l;
        }

        return rankPos + 2;
    }

    public static boolean isInstalledFromPlayStore(android.content.Context context) {
        // getInstallerPackageName gives null when no installer is known, which returns false here.
        // A non-null name passes when it begins with "com.android.vending", so longer names with
        // that prefix also count.
        String installerPackageName = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        return installerPackageName != null && installerPackageName.startsWith("com.android.vending");
    }

    // -------------------------------------------------------------------------
    public static int getLanguageRank(String lang) {
        // Gives the index in the shared 28-code order plus 1, from 1 for "en" to 28 for "ro"; an
        // unknown code also gives 1.
        int pos = 0;
        String[] langRank = {"en", "chs", "cht", "ja", "ko", "es", "fr", "ru", "pt",
                             "ar", "th", "vi", "in", "tr", "de", "it", "fa", "sv", "cs",
                             "nl", "pl", "hi", "da", "fi", "km", "ms", "ne", "ro"};
        for (int y = 0; y < langRank.length; y++) {
            if (lang.equals(langRank[y]))
                pos = y;
        }
        return pos + 1;
    }

    public static int getLanguageScriptWidth(String lang) {
        // Gives 2 for exactly the 14 codes of getLanguageOffset's second list other than "en", and
        // 1 for everything else, including "en" and unknown codes.
        if (lang.equals("chs") || lang.equals("cht") || lang.equals("ja")
                || lang.equals("ko") || lang.equals("th") || lang.equals("vi")
                || lang.equals("tr") || lang.equals("in") || lang.equals("ms")
                || lang.equals("fa") || lang.equals("ar") || lang.equals("km")
                || lang.equals("ne") || lang.equals("hi"))
            return 2;
        return 1;
    }
}
