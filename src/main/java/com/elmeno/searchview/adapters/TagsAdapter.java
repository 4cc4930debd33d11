/*
 * Binds each cursor row's "query" column to a list row with a label, an icon and a check box, and
 * tracks which labels are checked. A row value is split on '|': the first part, with backslashes
 * removed, is the label. An optional second part is parsed as an integer color that tints a label
 * icon, and rows without it get a search icon. Checked labels are stored with ";;" appended, and
 * every toggle passes the whole list to the ISearchView callback.
 */
package com.elmeno.searchview.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.searchview.utils.ISearchView;
import com.telpa.app.gmutil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TagsAdapter is a customized adapter used for the tags of
 * the searched objects
 */
public class TagsAdapter extends CursorAdapter {

    /**
     * Entries have the form label plus ";;", e.g. "Work;;". The same list object is handed to the
     * callback and returned by getChoosenTags, so edits made outside change the adapter's state.
     */
    private List<String> choosenTags;

    private ISearchView searchView;

    public TagsAdapter(Context context, Cursor cursor, int flags, ISearchView searchv) {

        super(context, cursor, 0);
        this.choosenTags = new ArrayList<>();
        this.searchView = searchv;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Only inflates the row; text, icon, check state and listeners are all set in bindView, so
        // recycled views are filled again each time.
        return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final ListViewHolder holder = new ListViewHolder(view);
        view.setTag(holder);
        // split takes a regex, so the pipe is escaped; a bare | would split between every
        // character. Example: "Work|-65536" gives label Work and color -65536.
        String[] words = cursor.getString(cursor.getColumnIndexOrThrow("query")).split("\\|");
        // Removes every literal backslash, so A\B shows as AB.
        final String tagName = words[0].replace("\\", "");

        holder.tv_content.setText(tagName);
        // The false argument sets the state without animation, so scrolling back to a row does not
        // replay the check animation.
        holder.smoothy.setChecked(choosenTags.contains(tagName + ";;"), false);

        //parse the query and get the tags and their colors
        if (words.length > 1) {
            holder.iv_icon.setImageResource(R.drawable.ic_label_black_24dp);
            // A second part that is not an integer makes parseInt throw NumberFormatException.
            holder.iv_icon.setColorFilter(Integer.parseInt(words[1]));
        } else {
            holder.iv_icon.setImageResource(R.drawable.ic_search_gray_24dp);
        }
        // Forwards the check box click to the row, so both go through the single toggle handler
        // below.
        holder.smoothy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.parent.performClick();
            }
        });
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecking removes the entry and notifies the callback before the box animates
                // off.
                if (holder.smoothy.isChecked() == true) {
                    choosenTags.remove(tagName + ";;");
                    searchView.onClickTag(choosenTags);
                    holder.smoothy.setChecked(false, true);
                } else {
                    String name = tagName;
                    if (!choosenTags.isEmpty() && choosenTags.contains(";;")) {
                        for (String choosenTag : choosenTags) {
                            String[] tmp = choosenTag.split(";;");
                            if (tmp[0].equals(name))
                                name = "";
                        }
                    }
                    // Checking appends the entry, notifies the callback with the updated list,
                    // then animates the box on.
                    choosenTags.add(name + ";;");
                    searchView.onClickTag(choosenTags);
                    holder.smoothy.setChecked(true, true);
                }
            }
        });
    }

    @Override
    public Object getItem(int position) {

        // Returns the raw query value, e.g. "Work|-65536", not the cleaned label; it returns ""
        // when the cursor cannot move to the position.
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndexOrThrow("query"));
        }

        return "";
    }

    /**
     * Class for caching the list item elements
     */
    private class ListViewHolder {

        RelativeLayout parent;

        ImageView iv_icon;

        TextView tv_content;

        SmoothCheckBox smoothy;

        public ListViewHolder(View view) {

            parent = (RelativeLayout) view.findViewById(R.id.search_item);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_str);
            smoothy = (SmoothCheckBox) view.findViewById(R.id.smoothy);
        }
    }

    /**
     * Getter for the chosen tags
     *
     * @return the chosen tags
     */
    public List<String> getChoosenTags() {
        return choosenTags;
    }

    /**
     * Getter for a tag by its position in list
     *
     * @param position the pos of the tag
     * @return the tag as string
     */
    public String getTagAtPosition(int position) {
        // Positions outside 0 to getCount()-1 return "" without touching the cursor.
        if (position >= 0 && position < getCount()) {
            return getItem(position).toString();
        }

        return "";
    }

    /**
     * method for clearing the choices
     */
    public void clearChoices() {

        // Only the list is cleared; rows already on screen keep their check state until bindView
        // runs for them again.
        choosenTags.clear();
    }
}
