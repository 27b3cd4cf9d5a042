/*
 * Builds menu cells for games from a list of string maps. Each cell gets an icon resolved by name
 * from the "ic" key and a label read from the key equal to the current language code. Icon size
 * and text size are applied once, when a cell is inflated. The cell's background colour cycles
 * through four circles by position. Cells are reused through a GamesViewHolder stored as the
 * view's tag.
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
import java.util.HashMap;

public class GamesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map needs an "ic" entry naming a drawable and one label entry per language code.
     */
    private ArrayList<HashMap<String, String>> items;
    private String language;
    /**
     * A size in pixels, used for both width and height of the icon.
     */
    private int iconSize;
    private boolean large;
    GamesViewHolder holder;

    public GamesAdapter(Context c, ArrayList<HashMap<String, String>> r,
                         int sizeG, String ln, boolean b) {
        context = c;
        items = r;
        iconSize = sizeG;
        language = ln;
        large = b;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item = (HashMap<String, String>) getItem(position);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.cell_games, null);

            holder = new GamesViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iconImage);
            holder.textView = (TextView) convertView.findViewById(R.id.iconText);

            // The icon size here does not depend on large; the flag only changes the text size
            // below.
            holder.imageView.requestLayout();
            holder.imageView.getLayoutParams().height = iconSize;
            holder.imageView.getLayoutParams().width = iconSize;
            if (!large) {
                // The nine listed languages get 2dp more text: 20 against 18 for normal cells, 28
                // against 26 for large ones.
                if ((language.equals("ko")) || (language.equals("ja"))
                        || (language.equals("chs")) || (language.equals("cht"))
                        || (language.equals("th")) || (language.equals("ar"))
                        || (language.equals("fa")) || (language.equals("hi"))
                        || (language.equals("ne"))) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            } else {
                if ((language.equals("ko")) || (language.equals("ja"))
                        || (language.equals("chs")) || (language.equals("cht"))
                        || (language.equals("th")) || (language.equals("ar"))
                        || (language.equals("fa")) || (language.equals("hi"))
                        || (language.equals("ne"))) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                } else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                }
            }

            convertView.setTag(holder);
        } else {
            // A recycled cell keeps its sizing from inflation; only the icon, background and label
            // are bound again below.
            holder = (GamesViewHolder) convertView.getTag();
        }

        // item icon
        int nImage = context.getResources().getIdentifier(item.get("ic"),
                "drawable", context.getPackageName());
        // getIdentifier returns 0 if no drawable is named by the "ic" value.
        holder.imageView.setImageResource(nImage);

        // Category background
        if ((position % 4) == 0) {
            // The background repeats every four positions. For example, position 6 gives 6 % 4 =
            // 2, which is the pp circle.
            holder.imageView.setBackgroundResource(R.drawable.xcircle_b_sel);
        } else if ((position % 4) == 1) {
            holder.imageView.setBackgroundResource(R.drawable.xcircle_p_sel);
        } else if ((position % 4) == 2) {
            holder.imageView.setBackgroundResource(R.drawable.xcircle_pp_sel);
        } else if ((position % 4) == 3) {
            holder.imageView.setBackgroundResource(R.drawable.xcircle_o_sel);
        }

        // HashMap.get returns null when the map has no entry for this language code.
        holder.textView.setText(item.get(language));

        return convertView;
    }

    private class GamesViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
