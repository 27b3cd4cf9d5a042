/*
 * Feeds an expandable list of categories: group rows come from a name array, and child rows from
 * three maps keyed by those names. For each group name, children, scores and locks hold lists read
 * with the same child position, so the three must line up entry by entry. A group row shows a
 * fixed icon for its index and a cycling background colour. A child row shows a bulleted name, a
 * percent score and a badge picked from the lock flag and the score. Recycled rows are reused, but
 * their child views are looked up again on every bind.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class GroupedListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each group name is both the displayed title and the key into children, scores and locks.
     */
    private String[] groups;
    private HashMap<String, List<String>> children;
    /**
     * Scores are strings. Those not matching an exact badge value must parse as integers when the
     * badge is chosen.
     */
    private HashMap<String, List<String>> scores;
    private HashMap<String, List<String>> locks;
    /**
     * Indexed by group position, so groups may have at most as many entries as this array holds.
     * mi_world appears at both index 8 and index 19.
     */
    private int[] groupIcons = {R.drawable.mi_star, R.drawable.mi_interests, R.drawable.mi_numbers, R.drawable.mi_travel, R.drawable.mi_shopping,
            R.drawable.mi_adj, R.drawable.mi_animals, R.drawable.mi_body, R.drawable.mi_world, R.drawable.mi_food,
            R.drawable.mi_language, R.drawable.mi_school, R.drawable.mi_emergencies, R.drawable.mi_directions, R.drawable.mi_family,
            R.drawable.mi_outdoors, R.drawable.mi_time, R.drawable.mi_verbs, R.drawable.mi_work, R.drawable.mi_world};
    private String childPrefix = " \u2022   ";
    /**
     * A pixel size, applied to both sides of the group icon.
     */
    private int groupSize;
    /**
     * Locks are shown only while this equals "no".
     */
    private String unlockFlag;
    private boolean large;

    public GroupedListAdapter(Context c, String[] g, HashMap<String, List<String>> ch,
                              HashMap<String, List<String>> s, HashMap<String, List<String>> l, int gs, String unF,
                              boolean b) {
        context = c;
        groups = g;
        children = ch;
        scores = s;
        locks = l;
        groupSize = gs;
        unlockFlag = unF;
        large = b;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(this.groups[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group, so children of different groups share ids.
        // hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childName = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_child, null);
        }

        // There is no holder, so each bind repeats these three lookups on the row.
        TextView nameView = (TextView) convertView.findViewById(R.id.tSetName);
        TextView scoreView = (TextView) convertView.findViewById(R.id.tScore);
        ImageView cupView = (ImageView) convertView.findViewById(R.id.iCup);

        if (!large) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        nameView.setText(childPrefix + childName);
        // The score string is shown as stored, with a percent sign appended.
        scoreView.setText(scores.get(groups[groupPosition]).get(childPosition) + "%");

        // display awards in scores
        if (locks.get(groups[groupPosition]).get(childPosition).equals("0") && unlockFlag.equals("no")) {
            // The lock takes priority: a lock entry of "0" hides any score badge unless unlockFlag
            // is something other than "no".
            cupView.setBackgroundResource(R.drawable.i_lock100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("50")) {
            // Only the exact strings "50" through "100" in steps of ten earn these badges. A score
            // of "75", or "050", falls through to the banana for any positive value.
            cupView.setBackgroundResource(R.drawable.i_silvercup100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("60")) {
            cupView.setBackgroundResource(R.drawable.i_goldcup100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("70")) {
            cupView.setBackgroundResource(R.drawable.i_gemred100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("80")) {
            cupView.setBackgroundResource(R.drawable.i_gemgreen100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("90")) {
            cupView.setBackgroundResource(R.drawable.i_gempink100);
        } else if (scores.get(groups[groupPosition]).get(childPosition).equals("100")) {
            cupView.setBackgroundResource(R.drawable.i_gemturq100);
        } else if (Integer.parseInt(scores.get(groups[groupPosition]).get(childPosition)) > 0) {
            // Scores that reach this point are parsed as integers, so they must be numeric text.
            // "0" or a negative value gets the arrow.
            cupView.setBackgroundResource(R.drawable.i_banana100);
        } else {
            cupView.setBackgroundResource(R.drawable.icon_arrow);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(this.groups[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return this.groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View
            convertView, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_parent, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.iIcon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tSetName);
        TextView scoreView = (TextView) convertView.findViewById(R.id.tScore);

        // The group icon is resized on every bind, so recycled and new rows end up the same size.
        iconView.requestLayout();
        iconView.getLayoutParams().height = groupSize;
        iconView.getLayoutParams().width = groupSize;

        if (!large) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        // The icon comes from the group's index, not its name, so reordering groups changes which
        // icon each one gets.
        iconView.setImageResource(groupIcons[groupPosition]);
        // The background repeats every three groups. For example, group 4 gives 4 % 3 = 1, which
        // is the p5 circle.
        if ((groupPosition % 3) == 0) {
            iconView.setBackgroundResource(R.drawable.xcircle_o5);
        } else if ((groupPosition % 3) == 1) {
            iconView.setBackgroundResource(R.drawable.xcircle_p5);
        } else if ((groupPosition % 3) == 2) {
            iconView.setBackgroundResource(R.drawable.xcircle_pp5);
        }

        nameView.setText(groupName);
        // INVISIBLE hides the score on group rows but keeps its space in the layout.
        scoreView.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
