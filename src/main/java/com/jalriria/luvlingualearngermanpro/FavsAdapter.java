/*
 * Builds favourite rows from LangEntry objects, each row with a main text and a second text that
 * always holds the entry's getEnglish value. The main text is put together from the entry's
 * fields. Which fields are used depends on four inputs: the per-position string in flags,
 * showMode, language and full. Rows are inflated once and reused through a FavsViewHolder kept in
 * the view's tag.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FavsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LangEntry> items;
    private String showMode;
    private String language;
    /**
     * A list parallel to items, read by position. An entry equal to "false" reduces the row to its
     * romanized text alone.
     */
    private ArrayList<String> flags;
    private boolean full;
    FavsViewHolder holder;

    public FavsAdapter(Context c, ArrayList<LangEntry> i,
                         String sm, boolean f, String l, ArrayList<String> a) {
        context = c;
        items = i;
        showMode = sm;
        full = f;
        language = l;
        flags = a;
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
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_favs, null);

            holder = new FavsViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.nLang);
            holder.foreignText = (TextView) convertView.findViewById(R.id.foreignlanguage);
            convertView.setTag(holder);
        } else {
            holder = (FavsViewHolder) convertView.getTag();
        }

        // flags must have at least as many entries as items, or this lookup fails for later
        // positions.
        if (flags.get(position).equals("false")) {
            holder.textView.setText(items.get(position).getRomLang());
        } else if (showMode.equals("yes")) {
            // for "ja", the second line is shown only when it differs from the first
            if (language.equals("ja")) {
                if (full) {
                    // For "ja", full drops the getAppLang3 line. Otherwise that line is appended
                    // last. For example, with full false and English different from appLang, the
                    // row reads romanized, blank line, English, appLang, then appLang3.
                    if (items.get(position).getEnglish().equals(items.get(position).getAppLang())) {
                        holder.textView.setText(items.get(position).getRomLang()
                            + "\n\n" + items.get(position).getEnglish());
                    } else {
                        holder.textView.setText(items.get(position).getRomLang()
                            + "\n\n" + items.get(position).getEnglish()
                            + "\n" + items.get(position).getAppLang());
                    }
                } else {
                    if (items.get(position).getEnglish().equals(items.get(position).getAppLang())) {
                        holder.textView.setText(items.get(position).getRomLang()
                            + "\n\n" + items.get(position).getEnglish()
                            + "\n" + items.get(position).getAppLang3());
                    } else {
                        holder.textView.setText(items.get(position).getRomLang()
                            + "\n\n" + items.get(position).getEnglish()
                            + "\n" + items.get(position).getAppLang()
                            + "\n" + items.get(position).getAppLang3());
                    }
                }
            } else {
                // For languages other than "ja", the getAppLang line is never shown. Only full
                // decides whether getAppLang3 is added.
                if (full) {
                    holder.textView.setText(items.get(position).getRomLang()
                        + "\n\n" + items.get(position).getEnglish());
                } else {
                    holder.textView.setText(items.get(position).getRomLang()
                        + "\n\n" + items.get(position).getEnglish()
                        + "\n" + items.get(position).getAppLang3());
                }
            }
        } else {
            // Any showMode other than "yes" gives just the romanized text and getEnglish,
            // separated by a blank line.
            holder.textView.setText(items.get(position).getRomLang() + "\n\n" + items.get(position).getEnglish());
        }

        // the foreign word, hidden until the row is tapped (FView)
        holder.foreignText.setText(items.get(position).getEnglish());
        return convertView;
    }

    private class FavsViewHolder {
        TextView textView;
        TextView foreignText;
    }

}
