/*
 * Shows the bands of one category, decoded from the database and minus the names the user hid, in
 * a searchable list. Two adapters serve the same list: the plain one in normal mode and a
 * checkable one built from dataForDeleteAdapter in select mode. The search bar filters both
 * together. mode records which adapter is shown, so the back key knows when to swap back. Clicking
 * a band stores its name for SongsActivity, while exportBand and hideBand each act on a single
 * band name.
 */
package tabs.guitar.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.utils.ClearableEditText;
import com.markupartist.android.widget.ActionBar;

import database.get.Security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import tabs.guitar.R;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.async.AsyncExportBand;
import tabs.guitar.async.AsyncExportSong;
import tabs.guitar.async.AsyncHideBand;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.model.TextWatcherListener;
import tabs.guitar.utils.AndroidFrameworkUtils;

/**
 * Lists the bands of the category stored under "kategoria" in the "CategoryScreen" preferences,
 * without the hidden ones. A long press switches to a checkable select mode with export and hide
 * actions, and the back key switches back.
 */
public class BandsActivity extends ListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ActionBar actionBar;
    ClearableEditText searchBar;
    ListView listView;
    /**
     * Decoded band names in database order, with hidden ones left out; the normal adapter wraps
     * this list.
     */
    ArrayList<String> bands = new ArrayList<>();
    MineAdapterStandard adapter;
    MineAdapter adapterForDeleteMode;
    /**
     * One OwnItem per band name, in the same order as bands.
     */
    public CopyOnWriteArrayList<OwnItem> dataForDeleteAdapter = new CopyOnWriteArrayList<>();
    /**
     * Scroll position of the list at the moment of the long press, carried over to the select-mode
     * adapter so the list does not jump.
     */
    Parcelable listViewState;
    /**
     * True while the checkable select-mode adapter is shown.
     */
    boolean mode = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_with_searchbar);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AndroidFrameworkUtils.setUpLayoutForStandardActionBar(this, actionBar);

        searchBar = (ClearableEditText) findViewById(R.id.actionbar_edittext);
        searchBar.edit_text.setHint(this.getResources().getString(R.string.searchbar));

        listView = getListView();
        listView.setCacheColorHint(Color.TRANSPARENT);

        // Falls back to "World" when no category has been stored yet.
        String category = getSharedPreferences("CategoryScreen", MODE_PRIVATE).getString("kategoria", "World");
        // An empty "hidden" value gives no hidden bands; hideBand appends each name followed by
        // ';'.
        Collection<String> hidden = AndroidFrameworkUtils.convertJoinedToCollection(
                getSharedPreferences("BandsScreen", MODE_PRIVATE).getString("hidden", ""));
        DBAdapter db = null;
        try {
            db = new DBAdapter(this);
        } catch (IOException ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        Cursor c = db.getAllBands(db.getCategoryId(category));
        if (c.moveToFirst()) {
            do {
                // Column 0 holds the encoded name. The decoded form is what gets compared with the
                // hidden list and shown.
                String name = Security.descrypt(c.getString(0));
                if (!hidden.contains(name)) {
                    bands.add(name);
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        // Built only after the cursor loop, so the checkable rows match bands one to one and in
        // the same order.
        for (String x : bands) {
            OwnItem o = new OwnItem();
            o.name = x;
            dataForDeleteAdapter.add(o);
        }

        adapter = new MineAdapterStandard<String>(this, R.layout.standarditem, bands);
        adapterForDeleteMode = new MineAdapter(this, R.layout.customitem, dataForDeleteAdapter);
        // One watcher feeds the same search text to both adapters, so a filter typed in either
        // mode also holds in the other.
        searchBar.edit_text.addTextChangedListener(new TextWatcherListener<String>(adapter, adapterForDeleteMode));
        setListAdapter(adapter);

        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * The band name reaches SongsActivity through "band" in the "BandsScreen" preferences.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences.Editor editor = getSharedPreferences("BandsScreen", MODE_PRIVATE).edit();
        // Reads the name through the adapter rather than bands, because positions count filtered
        // rows; with "ir" typed, position 0 is the first band that matches.
        editor.putString("band", (String) adapter.getItem(position));
        editor.commit();
        startActivity(new Intent(this, SongsActivity.class));
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Saved before setSelectMode swaps adapters, and restored by it afterwards.
        listViewState = listView.onSaveInstanceState();
        setSelectMode(i);
        return true;
    }

    private void setSelectMode(int id) {
        // Clears checks left from an earlier select mode, so only the long-pressed row starts out
        // checked.
        AndroidFrameworkUtils.clearAllCheckedItems(adapterForDeleteMode);
        // The position is looked up in the delete-mode adapter, which carries the same filter, so
        // it names the band that was pressed.
        adapterForDeleteMode.getItem(id).checked = true;
        listView.setAdapter(adapterForDeleteMode);
        // setAdapter resets the scroll position; restoring the saved state keeps the pressed row
        // where it was.
        listView.onRestoreInstanceState(listViewState);
        actionBar.removeAllActions();
        actionBar.addAction(new ExportAction());
        actionBar.addAction(new HideAction());
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
        mode = true;
    }

    /**
     * In select mode back returns to the normal list instead of leaving.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mode) {
            setNormalMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setNormalMode() {
        actionBar.removeAllActions();
        // Rebuilds the normal action bar that setSelectMode replaced. Check marks stay in the
        // OwnItems until the next select mode clears them.
        AndroidFrameworkUtils.setUpLayoutForStandardActionBar(this, actionBar);
        listView.setAdapter(adapter);
        mode = false;
    }

    /**
     * Writes every song of the band as AsyncExportSong writes one.
     */
    public void exportBand(String band) {
        DBAdapter db = null;
        try {
            db = new DBAdapter(this);
        } catch (IOException e) {
            Log.e("BandsActivity", e.toString());
        }
        // The database is queried with the encoded name, since that is the form in which names are
        // stored.
        int c_id = db.getBandCategory(Security.encrypt(band));
        String path = Environment.getExternalStorageDirectory().toString() + "/tabs.guitar/own/";
        String folder = band.replace('/', AsyncExportSong.SUB_1).replace('\\', AsyncExportSong.SUB_2);
        // Category id 5 writes under pl/ and id 6 under world/; any other id leaves the band
        // folder out, so the files land directly in own/.
        if (c_id == 5) {
            path += "pl/" + folder + "/";
        } else if (c_id == 6) {
            path += "world/" + folder + "/";
        }
        // Creates the whole folder chain, so even the first export finds its directory.
        new File(path).mkdirs();

        // For example, a band whose _id is 3 has its songs stored under b_id 103.
        long bId = db.getBandId(Security.encrypt(band)) + Security.idOdl;
        Cursor c = db.getAllSongs(String.valueOf(bId));
        if (c.moveToFirst()) {
            do {
                String song = Security.descrypt(c.getString(0));
                // getTab takes the stored, encoded song name, while the file is named after the
                // decoded one.
                String tab = db.getTab(c.getString(0), bId);
                // Swaps out path separators and '?' so each song yields a single file name inside
                // the band folder.
                song = song.replace('/', AsyncExportSong.SUB_1).replace('\\', AsyncExportSong.SUB_2)
                        .replace('?', AsyncExportSong.SUB_3);
                try {
                    OutputStream fos = new FileOutputStream(new File(path, song + ".txt"));
                    try {
                        // Writes with the platform default charset, overwriting any file of the
                        // same name.
                        fos.write(tab.getBytes());
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    // A song that fails to write is logged, and the loop goes on to the next one.
                    Log.e("BandsActivity", e.toString());
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Adds the band to the ';'-joined list of hidden bands.
     */
    public void hideBand(String band) {
        SharedPreferences settings = getSharedPreferences("BandsScreen", MODE_PRIVATE);
        // Does not check for duplicates: hiding "Up/Down" twice gives "Up/Down;Up/Down;", which
        // the contains check in onCreate handles the same way.
        settings.edit().putString("hidden", settings.getString("hidden", "") + band + ";").commit();
    }

    private class ExportAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.export;
        }

        @Override
        public void performAction(View view) {
            new AsyncExportBand(BandsActivity.this).execute();
        }
    }

    private class HideAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.hide;
        }

        @Override
        public void performAction(View view) {
            new AsyncHideBand(BandsActivity.this).execute();
        }
    }
}
