/*
 * Shows one song's tab text, found by the song name in SongsScreen and the band name in
 * BandsScreen preferences, both written by SongsActivity, with the database lookup redone on every
 * onResume. It applies the stored text size and the chosen white or black skin, and holds a
 * dim-screen wake lock from onResume to onPause so the display stays on while reading. Text size
 * is kept in an RWPref named "txtStyle" and changed in steps of 1.5 from a dialog; a tap on the
 * layout starts or stops auto-scrolling and a long press locks or unlocks the orientation. Other
 * actions add the song to favourites, open a lyrics search in a browser and report usage to
 * Mixpanel.
 */
package tabs.guitar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import database.get.Security;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tabs.guitar.R;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.database.RWPref;
import tabs.guitar.favourite.FavouritesActivity;
import tabs.guitar.model.ScrollViewAuto;
import tabs.guitar.utils.AndroidFrameworkUtils;

public class TabActivity extends Activity{

    /**
     * Tab text fetched in onResume for the current song and band.
     */
    String tab;
    /**
     * Database id of the song, set in onResume and used when adding it to favourites.
     */
    long songId;
    /**
     * Reused for several views: after the skin branch in onResume it points at the subtitle, so
     * performChangeTextSize looks the tab text view up again before resizing.
     */
    TextView tv;
    /**
     * Last text size read from txtStyle, kept as a string.
     */
    String actualSize;
    Dialog dialog, dialogTip;
    ActionBar actionBar;
    /**
     * A new lock is created and acquired in each onResume and released in the following onPause.
     */
    PowerManager.WakeLock wl;
    String songName;
    String bandName;
    /**
     * True while a long press has fixed the orientation; the next long press releases it.
     */
    boolean screenLock=false;
    /**
     * Read once in onCreate, defaulting to 5 when absent; in this class it is only sent along with
     * the autoscroll events.
     */
    private int scrollingSpeed;
    private MixpanelAPI mixpanelAPI;
    /**
     * Flipped on each tap; it starts false, so the first tap starts auto-scroll.
     */
    private boolean isScrolling;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mixpanelAPI = MixpanelAPI.getInstance(this,
                "YOUR_MIXPANEL_TOKEN");

        // Both names come from preferences SongsActivity writes just before starting this
        // activity; the defaults apply only when nothing was stored.
        SharedPreferences datasource = this.getSharedPreferences("SongsScreen", MODE_PRIVATE);
        songName = datasource.getString("song", "nieznany utw\u00f3r");
        SharedPreferences datasource2 = this.getSharedPreferences("BandsScreen", MODE_PRIVATE);
        bandName = datasource2.getString("band", "nieznany zesp\u00f3\u0142");

        SharedPreferences settings = getSharedPreferences("tabs.guitar_preferences", MODE_PRIVATE);
        scrollingSpeed = settings.getInt("autoScrollSpeed", 5);

        setContentView(R.layout.tab);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        AndroidFrameworkUtils.setUpHomeAction(this, actionBar);
        actionBar.addAction(new AddAction());
        actionBar.addAction(new LyricsAction());
        actionBar.addAction(new ChangeTextSizeAction());
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, FavouritesActivity.class), R.drawable.fav));
        actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));

        RWPref rw = new RWPref(this, "tabfirst");

        // The tip is shown once; its marker file is removed afterwards
        if(rw.read() != null)
        {
            dialogTip = new Dialog(this);
            dialogTip.setTitle(this.getString(R.string.tiptitle));
            dialogTip.setContentView(R.layout.tip);

            Button tv = (Button) dialogTip.findViewById(R.id.tipbutton);
            tv.setOnClickListener(TipBtnListener);

            TextView txt = (TextView) dialogTip.findViewById(R.id.txttip);
            txt.setText(this.getString(R.string.locktip));

            dialogTip.show();

            // Deleting this file at its fixed path in the app's files directory is what makes the
            // read above return null on later visits.
            File todelete = new File("/data/data/tabs.guitar/files/tabfirst");
            if (todelete != null) {
                todelete.delete();
            }
        }

        // Both layouts get the same listeners, so taps and long presses are caught on either of
        // them.
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.wholeTabLayout);
        relativeLayout.setOnLongClickListener(wholeListener);
        relativeLayout.setOnClickListener(onClickListener);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout_Tab);
        linearLayout.setOnLongClickListener(wholeListener);
        linearLayout.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim wake lock keeps the screen on, though possibly dimmed, while the tab is in the
        // foreground.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();

        DBAdapter db = null;
        try {
            db = new DBAdapter(this);
        } catch (IOException ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        // Same lookup as SongsActivity: encrypted band name plus the offset; tab and song id are
        // then found by the encrypted song name within that band.
        long b_id = db.getBandId(Security.encrypt(bandName)) + Security.idOdl;
        tab = db.getTab(Security.encrypt(songName), b_id);
        songId = db.getSongId(Security.encrypt(songName), b_id);

        tv = (TextView) findViewById(R.id.tekst);
        tv.setText(tab);

        RWPref changeTxtSize = new RWPref(this, "txtStyle");
        String x = changeTxtSize.read();
        // With no stored size, 11.0 is applied and saved; actualSize is left unset in this branch
        // until the size dialog or performChangeTextSize reads it.
        if (x == null) {
            x = "11.0";
            tv.setTextSize(Float.parseFloat(x));
            changeTxtSize.save(x);
        } else {
            float size = Float.parseFloat(x);
            tv.setTextSize(size);
            actualSize = x;
        }

        // The skin preference defaults to white; any other value than "white" or "black" leaves
        // colours unchanged and sets no title or subtitle text.
        String value = PreferenceManager.getDefaultSharedPreferences(TabActivity.this).getString("pref_skin", "white");
        ScrollViewAuto scrollView = (ScrollViewAuto) findViewById(R.id.scrollfromtab);

        if(value.equals("white")) {

            // tv still holds the tab text view here and is then reassigned to the title and
            // subtitle in turn.
            tv.setTextColor(Color.BLACK);
            scrollView.setBackgroundColor(Color.WHITE);

            tv = (TextView) findViewById(R.id.title);
            // The newline before the title and after the band name pad the header block.
            tv.setText('\n' + songName);
            tv.setTextColor(Color.BLACK);

            tv = (TextView) findViewById(R.id.subtitle);
            tv.setText(bandName + '\n');
            tv.setTextColor(Color.BLACK);
        }
        else if(value.equals("black"))
        {
            tv.setTextColor(Color.WHITE);
            scrollView.setBackgroundColor(Color.BLACK);

            tv = (TextView) findViewById(R.id.title);
            tv.setText('\n' + songName);
            tv.setTextColor(Color.WHITE);

            tv = (TextView) findViewById(R.id.subtitle);
            tv.setText(bandName + '\n');
            tv.setTextColor(Color.WHITE);
        }
        db.close();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the acquire in onResume; without it the screen would stay on after leaving
        // this screen.
        wl.release();
    }

    @Override
    protected void onDestroy(){
        mixpanelAPI.flush();
        super.onDestroy();
    }

    /**
     * Reloads the stored size and applies it to the tab text; called after every plus or minus
     * press, whether or not the size changed.
     */
    private void performChangeTextSize() {
        RWPref changeTxtSize = new RWPref(TabActivity.this, "txtStyle");
        String x = changeTxtSize.read();
        actualSize = x;
        tv = (TextView) findViewById(R.id.tekst);
        tv.setTextSize(Float.parseFloat(x));
    }


    void addSongToFavourites(){
        // Songs under the default band name, meaning no band was stored, are not inserted, but
        // AddAction still shows its toast and opens favourites.
        if(!bandName.equals("nieznany zesp\u00f3\u0142"))
        {
            DBAdapterFavourite db = new DBAdapterFavourite(this);
            db.open();
            db.insertSong(songId, bandName);
            db.close();
        }
    }

    /**
     * Volume down opens the song list and Back finishes; returning true for every key means no key
     * gets default handling while this screen has focus.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            startActivity(new Intent(TabActivity.this, SongsActivity.class));
        else if(keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return true;
    }

    /**
     * Tags the event with band and song names under the keys Band and Sand; any failure is only
     * logged.
     */
    private void mixpanelTrack(String eventName){
        try{
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("Band",bandName);
            jsonObject.put("Sand",songName);
            mixpanelAPI.track(eventName, jsonObject);
        }
        catch (Exception e){
            Log.e("GuitarTabs", e.toString());
        }
    }

    private class ChangeTextSizeAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.changesize;
        }

        @Override
        public void performAction(View view) {

            // A new dialog is built on each press; the plus and minus listeners update its size
            // label through this field.
            dialog = new Dialog(TabActivity.this);
            dialog.setTitle(TabActivity.this.getString(R.string.changetxt));
            dialog.setContentView(R.layout.changesize);

            TextView tv = (TextView) dialog.findViewById(R.id.plus);
            tv.setOnClickListener(plusBtnListener);

            TextView tv1 = (TextView) dialog.findViewById(R.id.minus);
            tv1.setOnClickListener(minusBtnListener);

            RWPref changeTxtSize = new RWPref(TabActivity.this, "txtStyle");

            TextView tv2 = (TextView) dialog.findViewById(R.id.sizefont);
            actualSize = changeTxtSize.read();
            tv2.setText(actualSize);

            dialog.show();
        }
    }

    private class LyricsAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.lyrics;
        }

        @Override
        public void performAction(View view) {
            mixpanelTrack("Show lyrics dialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(TabActivity.this);
            builder.setMessage(getResources().getString(R.string.search_lyrics));
            builder.setCancelable(true);
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mixpanelTrack("Lyrics Cancel");
                        }
                    }
            );
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mixpanelTrack("Lyrics OK");
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.google.com/search?q=" + Uri.encode(bandName + " " + songName + " lyrics")));
                            startActivity(browserIntent);
                        }
                    }
            );
            builder.show();

        }
    }

    private class AddAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.add_to_fav;
        }

        @Override
        public void performAction(View view) {
            mixpanelTrack("Add song to favourites");
            addSongToFavourites();
            Toast.makeText(TabActivity.this, TabActivity.this.getString(R.string.add), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(TabActivity.this, FavouritesActivity.class);
            Bundle b = new Bundle();
            // Passes tab_position 1 to FavouritesActivity, where SongsActivity's band action
            // passes 0.
            b.putInt("tab_position", 1);
            i.putExtras(b);
            startActivity(i);
        }
    }

    private View.OnClickListener TipBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogTip.dismiss();
        }
    };

    private View.OnClickListener minusBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            RWPref changeTxtSize = new RWPref(TabActivity.this, "txtStyle");
            // Parsing relies on onResume having stored a size, which it does on first run.
            Float x = Float.parseFloat(changeTxtSize.read());
            // From 11.0 the steps are 9.5, 8, 6.5 and 5.0; the next press gives 3.5, which fails
            // the check, so nothing is saved and the label keeps 5.0.
            x = x - (float) 1.5;

            if (x >= 5) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("FontSize", x);
                    mixpanelAPI.track("Decrease font size", jsonObject);
                }catch (JSONException e){
                    Log.e("GuitarTabs", e.toString());
                }
                changeTxtSize.save(x.toString());
                TextView tv = (TextView) dialog.findViewById(R.id.sizefont);
                tv.setText(x.toString());
            }
            // Runs even when the new size was rejected, and then just reapplies the stored value.
            performChangeTextSize();
        }
    };

    private View.OnClickListener plusBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            RWPref changeTxtSize = new RWPref(TabActivity.this, "txtStyle");
            Float x = Float.parseFloat(changeTxtSize.read());
            // From 11.0 the steps are 12.5, 14, 15.5, 17, 18.5 and 20; 20 passes the check, and
            // the next press gives 21.5, which is not saved.
            x = x + (float) 1.5;
            if (x <= 20) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("FontSize", x);
                    mixpanelAPI.track("Increase font size", jsonObject);
                }catch (JSONException e){
                    Log.e("GuitarTabs", e.toString());
                }
                changeTxtSize.save(x.toString());
                TextView tv = (TextView) dialog.findViewById(R.id.sizefont);
                tv.setText(x.toString());
            }
            performChangeTextSize();
        }
    };

    private View.OnLongClickListener wholeListener = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View view) {

            // The current orientation decides the lock: anything not portrait is fixed as
            // landscape.
            int orientation = getResources().getConfiguration().orientation;

            if(!screenLock) {

                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                screenLock = true;
                Toast.makeText(TabActivity.this, "Screen locked", Toast.LENGTH_SHORT).show();
                mixpanelAPI.track("Screen locked", null);
            }
            else
            {
                // Unlocking hands the orientation back to the sensor.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                screenLock = false;
                Toast.makeText(TabActivity.this, "Screen unlocked", Toast.LENGTH_SHORT).show();
                mixpanelAPI.track("Screen unlocked", null);
            }
            return true;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            // The scroll view is looked up on each tap; isScrolling, not the view, records whether
            // auto-scroll is running.
            ScrollViewAuto scrollViewAuto = (ScrollViewAuto)findViewById(R.id.scrollfromtab);

            // The speed is attached to both the start and the stop event.
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("AutoscrollSpeed", scrollingSpeed);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(!isScrolling) {

                mixpanelAPI.track("Autoscroll started", jsonObject);
                scrollViewAuto.executeAutoScroll();
                isScrolling = true;
            }
            else
            {
                mixpanelAPI.track("Autoscroll stopped", jsonObject);
                scrollViewAuto.cancelAutoScroll();
                isScrolling = false;
            }
        }
    };
}
