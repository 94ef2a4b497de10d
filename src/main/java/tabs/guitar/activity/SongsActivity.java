/*
 * Lists the songs of the band whose name was last stored under "band" in the BandsScreen
 * preferences, reading them from DBAdapter and passing each stored value through Security
 * decryption. The same titles feed two adapters, a standard one for browsing and a checkable one
 * for delete mode, and one TextWatcherListener is attached for both. A tap stores the chosen song,
 * and the band again, in preferences and opens TabActivity, which reads them back. A long press
 * swaps in the checkable adapter and an export action; Back swaps the normal adapter and actions
 * back, with the boolean mode tracking which state is showing.
 */
package tabs.guitar.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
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
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import database.get.Security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import tabs.guitar.R;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.async.AsyncExportSong;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.favourite.FavouritesActivity;
import tabs.guitar.model.TextWatcherListener;
import tabs.guitar.utils.AndroidFrameworkUtils;

public class SongsActivity extends ListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    ActionBar actionBar;
    ClearableEditText searchBar;
    ListView listView;
    /**
     * Decrypted song titles in cursor order; the standard adapter is built on this list.
     */
    ArrayList<String> songs = new ArrayList<>();
    MineAdapterStandard adapter;
    MineAdapter adapterForDeleteMode;
    /**
     * One OwnItem per title, added in the same order as songs, so a position in one list names the
     * same song in the other; setDeleteMode relies on this to check the long-pressed row.
     */
    public CopyOnWriteArrayList<OwnItem> dataForDeleteAdapter= new CopyOnWriteArrayList<>();
    /**
     * Band id as returned by the database plus Security.idOdl; addBandToFavourites subtracts that
     * offset again before storing.
     */
    Long bandId;
    String bandName;
    MixpanelAPI mixpanelAPI;
    /**
     * Scroll position saved on long press and restored after the adapter swap, so the list keeps
     * its place instead of returning to the top.
     */
    Parcelable listViewState;

    /**
     * True while the checkable delete-mode adapter is shown; onKeyDown reads it to decide whether
     * Back leaves the screen.
     */
    boolean mode = false;

    @Override
    public void onCreate (Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_with_searchbar);

        mixpanelAPI = MixpanelAPI.getInstance(this,
                "YOUR_MIXPANEL_TOKEN");

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AndroidFrameworkUtils.setUpHomeAction(this, actionBar);
        actionBar.addAction(new AddAction());
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, FavouritesActivity.class), R.drawable.fav));
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));

        searchBar = (ClearableEditText)findViewById(R.id.actionbar_edittext);
        searchBar.edit_text.setHint(this.getResources().getString(R.string.searchbar));

        listView = getListView();
        listView.setCacheColorHint(Color.TRANSPARENT);

        SharedPreferences datasource = this.getSharedPreferences("BandsScreen", MODE_PRIVATE);
        bandName = datasource.getString("band", "nieznany zesp\u00f3\u0142");
        DBAdapter db = null;
        try {
            db = new DBAdapter(this);
        } catch (IOException ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        // The lookup key is the encrypted band name, and the offset is added to the returned id
        // before it is used to fetch the songs.
        bandId = db.getBandId(Security.encrypt(bandName)) + Security.idOdl;
        Cursor c = db.getAllSongs(bandId.toString());
        // An empty cursor skips the loop, leaving both lists and both adapters empty.
        if (c.moveToFirst()) {
            do{
                songs.add(Security.descrypt(c.getString(0)));
            }while(c.moveToNext());
        }
        c.close();
        db.close();

        for(String x : songs){
            OwnItem o = new OwnItem();
            o.name = x;
            dataForDeleteAdapter.add(o);
        }

        adapter = new MineAdapterStandard<String>(this, R.layout.standarditem, songs);
        adapterForDeleteMode = new MineAdapter(this, R.layout.customitem, dataForDeleteAdapter);
        // Both adapters are handed to the same watcher, so the search bar is tied to the normal
        // and the delete-mode list alike.
        searchBar.edit_text.addTextChangedListener(new TextWatcherListener<String>(adapter, adapterForDeleteMode));
        setListAdapter(adapter);

        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }



    void addBandToFavourites(){
        DBAdapterFavourite db = new DBAdapterFavourite(this);
        db.open();
        // Removes the offset added in onCreate, so the favourites table receives the id as the
        // database returned it.
        db.insertBand(bandId - Security.idOdl);
        db.close();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SharedPreferences settings = getSharedPreferences("SongsScreen", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The clicked title is taken from the standard adapter and written under "song" in
        // SongsScreen, where TabActivity reads it.
        String clickedKey = (String) adapter.getItem((int) id);
        editor.putString("song", clickedKey);
        editor.commit();
        // The band name is written back under "band" so TabActivity looks the tab up under this
        // same band.
        getSharedPreferences("BandsScreen", MODE_PRIVATE).edit().putString("band", bandName).commit();

        Intent i = new Intent(SongsActivity.this, TabActivity.class);
        startActivity(i);
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Saved before setDeleteMode changes the adapter; setDeleteMode restores it right after
        // setAdapter.
        listViewState = listView.onSaveInstanceState();

        setDeleteMode(i);

        // Returning true consumes the long press, so no item click is delivered for it.
        return true;
    }

    private void setDeleteMode(int id){
        // Clears checks left from an earlier delete mode, so only the long-pressed row starts
        // checked.
        AndroidFrameworkUtils.clearAllCheckedItems(adapterForDeleteMode);

        adapterForDeleteMode.getItem(id).checked = true;
        listView.setAdapter(adapterForDeleteMode);
        listView.onRestoreInstanceState(listViewState);
        // The home, favourites-add and favourites actions are replaced by export and settings
        // only.
        actionBar.removeAllActions();
        actionBar.addAction(new ExportAction());
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
        mode=true;
    }

    /**
     * Back in delete mode returns to normal mode and stays on this screen; otherwise it is passed
     * to the framework. Every key returns true, so no other key gets default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode){

            case KeyEvent.KEYCODE_BACK:
                if(mode)
                {
                    setNormalMode();
                }
                else
                {
                    super.onKeyDown(keyCode, event);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Rebuilds the same action set onCreate adds and shows the standard adapter again; checked
     * flags on the delete-mode items stay as they are until the next setDeleteMode clears them.
     */
    private void setNormalMode(){
        actionBar.removeAllActions();
        AndroidFrameworkUtils.setUpHomeAction(this, actionBar);
        actionBar.addAction(new AddAction());
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, FavouritesActivity.class), R.drawable.fav));
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
        listView.setAdapter(adapter);
        mode=false;
    }

    @Override
    protected void onDestroy(){
        // Sends queued analytics events before the activity is destroyed.
        mixpanelAPI.flush();
        super.onDestroy();
    }

    /**
     * Tags the event with the band name; any failure while building or sending is logged and
     * otherwise ignored.
     */
    private void mixpanelTrack(String eventName){
        try{
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("Band",bandName);
            mixpanelAPI.track(eventName, jsonObject);
        }
        catch (Exception e){
            Log.e("GuitarTabs", e.toString());
        }
    }

    private class ExportAction implements ActionBar.Action{

        @Override
        public int getDrawable() {
            return R.drawable.export;
        }

        @Override
        public void performAction(View view) {
            // Tracked with no properties, unlike the events that go through mixpanelTrack.
            mixpanelAPI.track("Export song",null);
            // The export task is given this activity and the band name and is started on each
            // press.
            AsyncExportSong as = new AsyncExportSong(SongsActivity.this, bandName);
            as.execute();
        }
    }

    private class AddAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.add_to_fav;
        }

        @Override
        public void performAction(View view) {
            mixpanelTrack("Add band to favourites");
            addBandToFavourites();
            // Writes "active" as 0 and passes tab_position 0 to FavouritesActivity, whereas
            // TabActivity's add action passes tab_position 1 for songs.
            SharedPreferences settings = getSharedPreferences(FavouritesActivity.FRAGMENT_FAVOURITES_PREFERENCE, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("active", 0);
            editor.commit();
            Toast.makeText(SongsActivity.this, getString(R.string.add), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(SongsActivity.this, FavouritesActivity.class);
            Bundle b = new Bundle();
            b.putInt("tab_position", 0);
            i.putExtras(b);
            startActivity(i);
        }
    }
}
