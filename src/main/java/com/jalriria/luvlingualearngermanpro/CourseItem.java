/*
 * Turns parallel lists of set data and score strings into display-ready items for the course list.
 * Both builders walk the map list by index, pick a background name from a cycle of three, and read
 * the name stored under the language key. They turn the score at the same index into a percent
 * label and a prize drawable id; sets with no score yet get "0%" and the prize for a score of 0.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseItem {

    private String imageName;
    private String background;
    private String name;
    private String progress;
    /**
     * Drawable resource id chosen by setPrizeFromScore; CourseAdapter2 uses it as the prize view's
     * background.
     */
    private int prizeIcon;

    public static ArrayList<CourseItem> buildItems(Context ctx, ArrayList<HashMap<String,String>> setItems, ArrayList<String> scores, String language) {
        ArrayList<CourseItem> items = new ArrayList<>();
        int size = scores.size();
        for (int i=0; i<setItems.size(); i++) {
            CourseItem item = new CourseItem();
            item.setImageName(setItems.get(i).get("ic"));
            // Backgrounds repeat every three items: index 0 gets o5, 1 gets pp5 and 2 gets p5, so
            // index 7 (7 % 3 = 1) gets pp5.
            if (i%3 == 0) {
                item.setBackground("xcircle_o5");
            } else {
                if (i%3 == 2) {
                    item.setBackground("xcircle_p5");
                } else {
                    item.setBackground("xcircle_pp5");
                }
            }
            item.setName(setItems.get(i).get(language));
            // scores may be shorter than setItems; with 5 scores, the items at index 5 and above
            // show "0%".
            if (size <= i) {
                item.setProgress("0%");
                item.setPrizeFromScore("0");
            } else {
                item.setProgress(scores.get(i) + "%");
                item.setPrizeFromScore(scores.get(i));
            }
            items.add(item);
        }
        return items;
    }

    // builds the course items taking image names from a separate array, matched by index
    // with the names in nameItems
    public static ArrayList<CourseItem> buildItemsFromImages(ArrayList<HashMap<String,String>> nameItems, ArrayList<String> scores, String language, String[] imgNames) {
        ArrayList<CourseItem> items = new ArrayList<>();
        int size = scores.size();
        for (int i=0; i<nameItems.size(); i++) {
            CourseItem item = new CourseItem();
            // imgNames must have at least as many entries as nameItems, or indexing it throws
            // ArrayIndexOutOfBoundsException.
            item.setImageName(imgNames[i]);
            if (i%3 == 0) {
                item.setBackground("xcircle_o5");
            } else {
                if (i%3 == 2) {
                    item.setBackground("xcircle_p5");
                } else {
                    item.setBackground("xcircle_pp5");
                }
            }
            item.setName(nameItems.get(i).get(language));
            if (size <= i) {
                item.setProgress("0%");
                item.setPrizeFromScore("0");
            } else {
                item.setProgress(scores.get(i) + "%");
                item.setPrizeFromScore(scores.get(i));
            }
            items.add(item);
        }
        return items;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getProgress() {
        return progress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrizeIcon() {
        return prizeIcon;
    }

    public void setProgress(String progress) {this.progress = progress;}

    /**
     * Non-numeric or null text is treated as 0 after a debug log. The bands are exactly 100 for
     * turquoise, then above 89, 79, 69, 59, 49 and 0. So "85" passes 100 and 89 and gets the green
     * gem, "50" gets the silver cup, and 0 or a negative value gets the arrow. A value over 100
     * lands in the pink band.
     */
    public void setPrizeFromScore(String score) {
        int value;
        try {
            value = Integer.parseInt(score);
        } catch(NumberFormatException nfe) {
            value = 0;
            Log.d("exception", "exception was caught");
        }
        if (value == 100) {
            prizeIcon = R.drawable.i_gemturq100;
        } else if (value > 89) {
            prizeIcon = R.drawable.i_gempink100;
        } else if (value > 79) {
            prizeIcon = R.drawable.i_gemgreen100;
        } else if (value > 69) {
            prizeIcon = R.drawable.i_gemred100;
        } else if (value > 59) {
            prizeIcon = R.drawable.i_goldcup100;
        } else if (value > 49) {
            prizeIcon = R.drawable.i_silvercup100;
        } else if (value > 0) {
            prizeIcon = R.drawable.i_banana100;
        } else {
            prizeIcon = R.drawable.icon_arrow;
        }
    }
}
