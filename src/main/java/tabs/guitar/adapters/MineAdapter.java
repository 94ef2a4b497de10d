/*
 * Shows OwnItem entries as rows of a name and a checkbox, keeps each item's checked flag in step
 * with taps, and narrows the rows by a typed prefix. getView binds a row and registers the adapter
 * itself as click listener on both the row layout and the checkbox; onClick then finds the item
 * and writes the checkbox state into it. Filtering works on a copy of the list taken the first
 * time it runs and writes each result back into items, the same list handed to the superclass.
 */
package tabs.guitar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tabs.guitar.R;

public class MineAdapter extends ArrayAdapter<OwnItem> implements View.OnClickListener {


    private List<OwnItem> items;
    Context c;
    /**
     * Shared by getView and onClick; holds whichever item was bound or tapped last, so its value
     * only matters within one call.
     */
    OwnItem o;
    private final Object mLock = new Object();
    private ArrayFilter mFilter;
    /**
     * Full list copied on the first filtering; every later filter reads from it, so rows dropped
     * by one prefix come back when the prefix is cleared.
     */
    private ArrayList<OwnItem> mOriginalValues;

    public MineAdapter(Context context, int textViewResourceId,
                       List<OwnItem> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        c = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.customitem, null);
        }
        // Position indexes items, which publishResults refills, so it refers to the currently
        // filtered rows.
        o = items.get(position);
        if (o != null) {
            LinearLayout ll = (LinearLayout) v
                    .findViewById(R.id.linear_layout_customitem);
            TextView tt = (TextView) v.findViewById(R.id.txtV);
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxx);

            if (tt != null) {
                tt.setText(o.name);
                cb.setChecked(o.checked);
                cb.setOnClickListener(this);
                ll.setOnClickListener(this);
                // The tag carries the item to onClick; a recycled row gets the tag of its new item
                // on each bind.
                cb.setTag(o);
                tt.setTextColor(Color.BLACK);

            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // For a checkbox tap v is the checkbox itself, and findViewById on a view with that id
        // returns the view.
        CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxx);

        if (v instanceof LinearLayout) {
            // The item is read from the layout's second child, so the checkbox, which holds the
            // tag, must sit at index 1 in the row layout.
            o = (OwnItem) ((LinearLayout) v).getChildAt(1).getTag();
            // a tap on the row outside the checkbox flips it as a tap on the checkbox does
            cb.toggle();
        } else {
            o = (OwnItem) v.getTag();
        }
        // Copies the checkbox's new state into the item. The setChecked calls leave the
        // checkbox as it already is.
        if (cb.isChecked() == true) {
            cb.setChecked(true);
            o.checked = true;
        } else {
            cb.setChecked(false);
            o.checked = false;
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * <p>
     * An array filter constrains the content of the array adapter with a
     * prefix. Each item whose text and words all do not start with the
     * supplied prefix is removed from the list.
     * </p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Items added to the adapter after this snapshot are not seen by later filters.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<OwnItem>(items);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<OwnItem> list = new ArrayList<OwnItem>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased, so matching ignores case: prefix "ro" keeps "Rock
                // Band" by its whole text and "Hard rock" by its second word.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<OwnItem> values = mOriginalValues;
                int count = values.size();

                ArrayList<OwnItem> newValues = new ArrayList<OwnItem>(count);

                for (int i = 0; i < count; i++) {
                    OwnItem value = values.get(i);
                    String valueText = value.name.toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Split on single spaces; runs of spaces yield empty words, which never
                        // start with a non-empty prefix.
                        String[] words = valueText.split(" ");
                        int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The list is cleared and refilled in place, so the same object the superclass was
            // given shows the result.
            items.clear();
            //noinspection unchecked
            for (OwnItem x : (List<OwnItem>) results.values) {
                items.add(x);
            }
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
