/*
 * Supplies list rows from maps that hold an icon name under "ic" and a label under the language
 * key. The second constructor builds those maps from a MainMenu's icon resource ids and a label
 * array, and it also sets rowLayout. getView inflates rowLayout once per row, sizes the icon and
 * text, and caches the two views in a ViewHolder tag. It then rebinds the icon, circle color and
 * label on every call.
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

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String,String>> items;
    private int iconSize;
    private String language;
    /**
     * Rows at positions above this value get the blue circle instead of the color cycle; a
     * position equal to it is still colored.
     */
    private int unlockedLimit;
    private boolean largeText;
    private int rowLayout = R.layout.cell_menu;
    ViewHolder holder;

    public MenuAdapter(Context context, ArrayList<HashMap<String,String>> items, int iconSize, String language, int unlockedLimit, boolean largeText) {
        this.context = context;
        this.items = items;
        this.iconSize = iconSize;
        this.language = language;
        this.unlockedLimit = unlockedLimit;
        this.largeText = largeText;
    }

    /** MainMenu's list: one row per label in rowLayout, with the menu's icon at the same position. */
    public MenuAdapter(Context context, MainMenu menu, int rowLayout, String[] labels) {
        // Because labels.length is passed as unlockedLimit, no position can exceed it, so every
        // row gets the four-color cycle. menu.menuIcons must have at least labels.length entries.
        this(context, new ArrayList<HashMap<String,String>>(), menu.iconSize, menu.language, labels.length, false);
        this.rowLayout = rowLayout;
        for (int i = 0; i < labels.length; i++) {
            HashMap<String,String> item = new HashMap<String,String>();
            // The resource id is reduced to its bare entry name because getView looks icons up by
            // name as a drawable in this app's package.
            item.put("ic", context.getResources().getResourceEntryName(menu.menuIcons[i]));
            item.put(menu.language, labels[i]);
            items.add(item);
        }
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

        // get current item
        HashMap<String, String> item = items.get(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout must contain views with the ids iconImage and iconText, since both are
            // cast and used without checks.
            view = inflater.inflate(rowLayout, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iconImage);
            holder.text = (TextView) view.findViewById(R.id.iconText);

            holder.icon.requestLayout();
            holder.icon.getLayoutParams().height= iconSize;
            holder.icon.getLayoutParams().width= iconSize;

            // dynamically set text size if large text mode is turned on
            if (largeText) {
                // Text size is fixed at inflation: the nine listed codes get 28 dip with large
                // text and 20 without, and other languages get 26 and 18.
                if (language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("ar") || language.equals("fa") || language.equals("hi") || language.equals("ne")) {
                    holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                } else {
                    holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                }
            } else {
                if (language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("ar") || language.equals("fa") || language.equals("hi") || language.equals("ne")) {
                    holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // pass value to image view
        // use get Identifier method to get drawable id since image name passed as string
        holder.icon.setImageResource(context.getResources().getIdentifier(item.get("ic"),
                "drawable", context.getPackageName()));

        // assign circle colors to the images
        if (position > unlockedLimit) {
            // With unlockedLimit 5, positions 6 and up are blue. Below that limit, the cycle of
            // four runs 0 p, 1 o, 2 b, 3 pp.
            holder.icon.setBackgroundResource(R.drawable.xcircle_b_sel);
        } else if (position % 4 == 0 ) {
            holder.icon.setBackgroundResource(R.drawable.xcircle_p_sel);
        } else if (position % 4 == 1) {
            holder.icon.setBackgroundResource(R.drawable.xcircle_o_sel);
        } else if (position % 4 == 2) {
            holder.icon.setBackgroundResource(R.drawable.xcircle_b_sel);
        } else if (position % 4 == 3) {
            holder.icon.setBackgroundResource(R.drawable.xcircle_pp_sel);
        }

        // create text
        holder.text.setText(item.get(language));

        return view;
    }

    private class ViewHolder {
        ImageView icon;
        TextView text;
    }

}
