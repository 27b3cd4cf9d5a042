/*
 * Binds a list of CourseItem objects to course rows, inflating cell_course only when no recycled
 * row is given and caching its four child views in a ViewHolder kept as the row's tag. Icon size
 * and text size are fixed at inflation from constructor values. Each getView call then rebinds the
 * per-position parts: the lock or circle color, the prize icon, the image looked up by name, the
 * set name and the progress text.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CourseAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<CourseItem> items;
    private int iconSize;
    private String uiLanguage;
    private String purchased;
    private boolean largeText;
    private String courseLanguage;
    /**
     * Shared across getView calls and reassigned at the start of each one, either to a new holder
     * or to the recycled row's tag, before any child view is used.
     */
    ViewHolder holder;

    /**
     * uiLanguage, purchased and courseLanguage are compared with equals in getView, so none of
     * them may be null; only the exact string "yes" counts as purchased.
     */
    public CourseAdapter2(Context context, ArrayList<CourseItem> items, int iconSize, String uiLanguage, String purchased, boolean largeText, String courseLanguage) {
        this.context = context;
        this.items = items;
        this.iconSize = iconSize;
        this.uiLanguage = uiLanguage;
        this.purchased = purchased;
        this.largeText = largeText;
        this.courseLanguage = courseLanguage;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CourseItem item = items.get(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_course, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iIcon);
            holder.setName = (TextView) view.findViewById(R.id.tSetName);
            holder.score = (TextView) view.findViewById(R.id.tScore);
            holder.prize = (ImageView) view.findViewById(R.id.iPrize);

            holder.icon.requestLayout();
            holder.icon.getLayoutParams().height= iconSize;
            holder.icon.getLayoutParams().width= iconSize;

            // dynamically set text size if large text mode is turned on
            if (largeText) {
                // Sizes are set only at inflation, which is enough because largeText and
                // uiLanguage are fixed for the adapter's life. The nine listed codes get 2 dip
                // more in both modes: 28 versus 26 with large text, and 20 versus 18 without.
                if (uiLanguage.equals("ko") || uiLanguage.equals("ja") || uiLanguage.equals("chs") || uiLanguage.equals("cht") || uiLanguage.equals("th") || uiLanguage.equals("ar") || uiLanguage.equals("fa") || uiLanguage.equals("hi") || uiLanguage.equals("ne")) {
                    holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                } else {
                    holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                }
            } else {
                if (uiLanguage.equals("ko") || uiLanguage.equals("ja") || uiLanguage.equals("chs") || uiLanguage.equals("cht") || uiLanguage.equals("th") || uiLanguage.equals("ar") || uiLanguage.equals("fa") || uiLanguage.equals("hi") || uiLanguage.equals("ne")) {
                    holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // sets past the free range are shown locked unless purchased
        if (position >= 20 && (position >= 24 || !courseLanguage.equals("chs") && !courseLanguage.equals("en") && !courseLanguage.equals("fr") && !courseLanguage.equals("de") && !courseLanguage.equals("it") && !courseLanguage.equals("ja") && !courseLanguage.equals("ko") && !courseLanguage.equals("es")) && !purchased.equals("yes")) {
            // Both branches set the icon and prize backgrounds, so a recycled row that showed a
            // lock does not carry it over to an open position, or the reverse.
            holder.icon.setBackgroundResource(R.drawable.xcircle_g_sel);
            holder.prize.setBackgroundResource(R.drawable.i_lock100);
        } else {

            // Colors change every two rows in a cycle of eight: positions 0 and 1 get p, 2 and 3
            // get pp, 4 and 5 get b, and 6 and 7 get o. For example, position 13 (13 % 8 = 5) gets
            // b.
            if (position % 8 == 0) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_p_sel);
            } else if (position % 8 == 1) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_p_sel);
            } else if (position % 8 == 2) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_pp_sel);
            } else if (position % 8 == 3) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_pp_sel);
            } else if (position % 8 == 4) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_b_sel);
            } else if (position % 8 == 5) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_b_sel);
            } else if (position % 8 == 6) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_o_sel);
            } else if (position % 8 == 7) {
                holder.icon.setBackgroundResource(R.drawable.xcircle_o_sel);
            }

            holder.prize.setBackgroundResource(item.getPrizeIcon());
        }

        // uses get Identifier method to get drawable id since image name passed as string
        holder.icon.setImageResource(context.getResources().getIdentifier(item.getImageName(),
                "drawable", context.getPackageName()));

        holder.setName.setText(item.getName());

        // populate the score field with data
        holder.score.setText(item.getProgress());

        return view;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView prize;
        TextView setName;
        TextView score;
    }
}
