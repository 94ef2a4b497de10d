/*
 * Search-bar watcher that hands each new text to the filters of two adapters, the plain list and
 * its checkable select-mode counterpart, so both narrow together.
 */
package tabs.guitar.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import tabs.guitar.adapters.MineAdapter;

/**
 * Filters the normal and the delete-mode list together as the search text changes.
 */
public class TextWatcherListener<T> implements TextWatcher {

    ArrayAdapter<T> adapter;
    MineAdapter adapterForDeleteMode;

    public TextWatcherListener(ArrayAdapter<T> adapter, MineAdapter adapterForDeleteMode) {
        this.adapter = adapter;
        this.adapterForDeleteMode = adapterForDeleteMode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ArrayAdapter filtering runs off the UI thread and publishes on it, so counts change only
        // after the main looper has run.
        adapter.getFilter().filter(s);
        adapterForDeleteMode.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
