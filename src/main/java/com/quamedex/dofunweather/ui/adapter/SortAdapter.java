/*
 * List adapter for sorted entries where each row shows a name, and the first row of each letter
 * group also shows a header with that entry's sort letters. A section is the int code of the
 * uppercased first character of the sort letters. getPositionForSection scans for the first entry
 * with that character, and getView shows the header only on that row. The list must already be
 * grouped by first letter for each header to appear once; updateData swaps in a new list and asks
 * the attached view to redraw.
 */
package com.quamedex.dofunweather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quamedex.dofunweather.bean.SortModel;
import com.quamedex.dofunweather.main.R;

import java.util.List;

public class SortAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private List<SortModel> models = null;
    private Context context;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.models = list;
    }

    public void updateData(List<SortModel>list){
        this.models = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // Needs a non-null list; a null list from the constructor or updateData throws here.
        return this.models.size();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final SortModel mContent = models.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.title);
            viewHolder.catalogText = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // With sort letters "A", "A", "B", rows 0 and 1 have section 65 and row 2 has 66;
        // getPositionForSection(65) is 0, so row 0 shows "A", row 1 hides its header and row 2
        // shows "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(mContent.getSortLetters());
        } else {
            // Hiding it on every other row matters because a reused row may have shown a header
            // before.
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(models.get(position).getName());
        return view;
    }

    static final class ViewHolder {
        TextView catalogText;
        TextView titleText;
    }

    public Object[] getSections() {
        // No section objects are given; only the two position mappings are provided.
        return null;
    }

    public int getPositionForSection(int section) {
        // A linear scan, run once per getView call, so each row costs time in proportion to the
        // list length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetters();
            // Throws on an empty sort string, since charAt(0) needs one character.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returned when no entry starts with that character.
        return -1;
    }

    public int getSectionForPosition(int position) {
        return models.get(position).getSortLetters().toUpperCase().charAt(0);
    }
    
    /**
     * Uppercases the first character of the trimmed text and returns it if it is A to Z, otherwise
     * "#": " beijing" gives "B" and "北京" gives "#". Blank input throws in substring.
     */
    private String firstLetter(String chinese) {
        String pinyin = chinese.trim().substring(0,1).toUpperCase();
        if (pinyin.matches("[A-Z]")) {
            return pinyin;
        }
        return "#";
    }
}
