/*
 * Builds the cards of a matching grid from string maps that hold "lan", "ph" and "bkd" entries.
 * Card size and text size are set once at inflation from cardSize, large, mode and showLan. Each
 * bind picks the card text from mode and showLan and resolves the background drawable by name.
 * Cards are reused through a MatchViewHolder stored as the view's tag.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Compared against "yes". Any other value, including a different case, always shows the "lan"
     * text.
     */
    private String mode;
    private boolean showLan;
    /**
     * A pixel size applied to both sides, so every card is square.
     */
    private int cardSize;
    private boolean large;
    MatchViewHolder holder;

    public MatchAdapter(Context c, ArrayList<HashMap<String, String>> r, String m, boolean sl, int cs, boolean b) {
        context = c;
        items = r;
        mode = m;
        showLan = sl;
        cardSize = cs;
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
            convertView = mInflater.inflate(R.layout.cell_match, null);

            holder = new MatchViewHolder();
            holder.cardView = (TextView) convertView.findViewById(R.id.tCard);

            // adjust card and text sizes
            holder.cardView.requestLayout();
            holder.cardView.getLayoutParams().height = cardSize;
            holder.cardView.getLayoutParams().width = cardSize;
            if (!large) {
                // Cards showing "lan" in "yes" mode get 2dp more text: 24 against 22, or 34
                // against 32 when large.
                if ((mode.equals("yes") && showLan)) {
                    holder.cardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else {
                    holder.cardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                }
            } else {
                if ((mode.equals("yes") && showLan)) {
                    holder.cardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                } else {
                    holder.cardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        // set mode and language
        String text;
        // For example, mode "yes" with showLan false shows "ph", while any other mode shows "lan"
        // whatever showLan is.
        if (mode.equals("yes")) {
            // either "lan" or "ph" text
            if (showLan) {
                text = item.get("lan");
            } else {
                text = item.get("ph");
            }
        } else {
            text = item.get("lan");
        }

        // image background
        int nImage = 0;
        // Every item must have a "bkd" entry, because its value is compared here. "0" means no
        // background image.
        if (!item.get("bkd").equals("0")) {
            nImage = context.getResources().getIdentifier(item.get("bkd"),
                    "drawable", context.getPackageName());
        }

        holder.cardView.setText(text);
        // getIdentifier also gives 0 for a name with no matching drawable, so such a card is shown
        // without a background.
        holder.cardView.setBackgroundResource(nImage);

        return convertView;
    }

    /**
     * Caches the single card view of a cell so rebinding skips the view lookup.
     */
    private class MatchViewHolder {
        TextView cardView;
    }

}
