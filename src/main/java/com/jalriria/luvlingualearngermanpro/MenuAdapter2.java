/*
 * Turns each row map's name and score into a list row of fixed height. The score is shown as a
 * percent, and the icon is chosen from the premium state and the score. Rows are reused through
 * the recycled view, so each call sets every field, including clearing the icon.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the BeginnerMenu set list (rows from ScoreFilter): the set name, its best score and
 * its prize icon, or a lock from position 12 on when the app is not premium.
 */
public class MenuAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String,String>> items;
    private int rowHeight;
    private String isPremium;

    public MenuAdapter2(Context context, ArrayList<HashMap<String,String>> items, int rowHeight, String isPremium) {
        this.context = context;
        this.items = items;
        this.rowHeight = rowHeight;
        this.isPremium = isPremium;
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
        HashMap<String, String> item = items.get(position);

        // The height is set only on a freshly inflated row; a recycled row keeps the height it was
        // given then.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_begsets, parent, false);
            view.getLayoutParams().height = rowHeight;
        }
        TextView setName = (TextView) view.findViewById(R.id.tSetName);
        TextView score = (TextView) view.findViewById(R.id.tScore);
        ImageView prize = (ImageView) view.findViewById(R.id.iPrize);

        // A score that is not an integer string throws NumberFormatException here.
        int percent = Integer.parseInt(item.get("score"));
        setName.setText(item.get("name"));
        score.setText(percent + "%");
        // the same gate as BeginnerMenu.onItemClick
        if (!isPremium.equals("yes") && position >= 12) {
            // Without premium, position 12 (the thirteenth row) and every row after it show a
            // lock, whatever their score.
            prize.setImageResource(R.drawable.i_lock100);
        } else if (percent > 0) {
            prize.setImageResource(AppHelper.getScoreIcon(percent));
        } else {
            // Clearing is needed because a recycled row may still hold a lock or a prize icon.
            prize.setImageDrawable(null);
        }
        return view;
    }
}
