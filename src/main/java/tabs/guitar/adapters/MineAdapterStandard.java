package tabs.guitar.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain one-line rows; ArrayAdapter's filter and getItem work on the filtered rows.
 */
public class MineAdapterStandard<T> extends ArrayAdapter<T> {

    public MineAdapterStandard(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
    }
}
