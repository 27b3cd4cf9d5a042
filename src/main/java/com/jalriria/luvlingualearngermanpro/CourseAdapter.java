/*
 * Builds the cells of a course list from CourseItem objects, each showing a category icon, a name,
 * a progress text and either a prize image or a lock. getView inflates a cell only when no
 * recycled view is passed in, and it caches the child views in a CourseViewHolder stored as the
 * view's tag. Icon size and text size are fixed once at inflation from the large flag and the text
 * language. Every bind then sets the per-position content again: lock or colour, prize, icon, name
 * and progress.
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

public class CourseAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<CourseItem> items;
    private String textLang;
    private String unlockAll;
    private String lockLang;
    private int smallIconSize;
    private int largeIconSize;
    private boolean large;
    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the cell bound
     * most recently.
     */
    CourseViewHolder holder;

    /**
     * Both icon sizes are written straight into layout params, so they are pixels. ua unlocks
     * everything only when it equals "yes", and ll is the language that decides where the lock
     * starts.
     */
    public CourseAdapter(Context c, ArrayList<CourseItem> r,
                         int sis, int bis, String tl, String ua, boolean b, String ll) {
        context = c;
        items = r;
        smallIconSize = sis;
        largeIconSize = bis;
        textLang = tl;
        unlockAll = ua;
        large = b;
        lockLang = ll;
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
        // The position doubles as the id, so an id belongs to a slot in the list, not to a
        // particular CourseItem.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CourseItem item = (CourseItem) getItem(position);

        // Without a recycled view, a new cell is inflated with no parent; the list attaches it
        // later.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.cell_course, null);
            holder = new CourseViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tSetName);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tScore);
            holder.prizeView = (ImageView) convertView.findViewById(R.id.iPrize);
            // adjust icon and text sizes
            if (!large) {
                // The layout params are changed in place. Width and height get the same value, so
                // the icon stays square.
                holder.iconView.requestLayout();
                holder.iconView.getLayoutParams().height = smallIconSize;
                holder.iconView.getLayoutParams().width = smallIconSize;
                // The nine language codes listed get text 2dp larger than the others: 20 against
                // 18 here, and 28 against 26 in the large branch.
                if ((textLang.equals("ko")) || (textLang.equals("ja"))
                        || (textLang.equals("chs")) || (textLang.equals("cht"))
                        || (textLang.equals("th")) || (textLang.equals("ar"))
                        || (textLang.equals("fa")) || (textLang.equals("hi"))
                        || (textLang.equals("ne"))) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            } else {
                holder.iconView.requestLayout();
                holder.iconView.getLayoutParams().height = largeIconSize;
                holder.iconView.getLayoutParams().width = largeIconSize;
                if ((textLang.equals("ko")) || (textLang.equals("ja"))
                        || (textLang.equals("chs")) || (textLang.equals("cht"))
                        || (textLang.equals("th")) || (textLang.equals("ar"))
                        || (textLang.equals("fa")) || (textLang.equals("hi"))
                        || (textLang.equals("ne"))) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                } else {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                }
            }
            // Sizing is applied only here, so a recycled cell keeps the sizes it was given at
            // inflation. This holds because every cell uses the same flags.
            convertView.setTag(holder);
        } else {
            // A recycled cell keeps its holder from the tag, so findViewById runs only once per
            // inflated cell.
            holder = (CourseViewHolder) convertView.getTag();

        }

        // lock later levels unless everything is unlocked
        if ((position >= 40) && ((position >= 50) || !(lockLang.equals("chs")
                || lockLang.equals("en") || lockLang.equals("fr")
                || lockLang.equals("de") || lockLang.equals("it")
                || lockLang.equals("ja") || lockLang.equals("ko")
                || lockLang.equals("es"))) && !unlockAll.equals("yes")) {
            // lock
            holder.iconView.setBackgroundResource(R.drawable.xcircle_g_sel);
            // Locked rows: position 45 with lockLang "th" and unlockAll "no" is locked. Position
            // 45 with "de" is not, because "de" is in the list, which extends the unlock up to
            // position 49. From 50 on, every language is locked unless unlockAll is "yes".
            holder.prizeView.setBackgroundResource(R.drawable.i_lock100);
        } else {
            // icon background color
            if ((position % 8) == 0) {
                // The background colour changes every two positions in a cycle of eight. For
                // example, position 13 gives 13 % 8 = 5, which is the pp circle. Both branches set
                // both backgrounds, so a recycled cell never keeps an earlier row's lock or prize.
                holder.iconView.setBackgroundResource(R.drawable.xcircle_b_sel);
            } else if ((position % 8) == 1) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_b_sel);
            } else if ((position % 8) == 2) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_p_sel);
            } else if ((position % 8) == 3) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_p_sel);
            } else if ((position % 8) == 4) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_pp_sel);
            } else if ((position % 8) == 5) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_pp_sel);
            } else if ((position % 8) == 6) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_o_sel);
            } else if ((position % 8) == 7) {
                holder.iconView.setBackgroundResource(R.drawable.xcircle_o_sel);
            }

            // prize icon
            int nPrizeImage = item.getPrizeIcon();
            // getPrizeIcon already returns a drawable resource id, so no lookup by name is needed.
            holder.prizeView.setBackgroundResource(nPrizeImage);
        }

        // category icon
        int nImage = context.getResources().getIdentifier(item.getImageName(),
                "drawable", context.getPackageName());
        // getIdentifier finds the drawable by its name at run time and returns 0 when no drawable
        // has that name.
        holder.iconView.setImageResource(nImage);

        holder.nameView.setText(item.getName());

        holder.scoreView.setText(item.getProgress());
        return convertView;
    }

    /**
     * Caches the four child views of one cell so rebinding skips the view lookups.
     */
    private class CourseViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView scoreView;
        ImageView prizeView;
    }

}
