/*
 * Static helpers shared by the app's activities. They build launch intents and fill a title bar
 * with home, favourites and settings actions, and the home target depends on the "hidepolish"
 * preference. When that preference is set, a "World" category is also written to the
 * "CategoryScreen" preferences. Other helpers check whether the database file can be opened at the
 * path chosen by the "dir" preference, split ';'-joined strings, clear checked flags in an adapter
 * and test connectivity.
 */
package tabs.guitar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collection;

import tabs.guitar.R;
import tabs.guitar.activity.BandsActivity;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.activity.OptionsActivity;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.database.RWPref;
import tabs.guitar.favourite.FavouritesActivity;

/**
 * Common util for changes android framework
 */
public class AndroidFrameworkUtils {

    public static Intent createIntentWithClearTop(Context context, Class intentActivity) {
        Intent i = new Intent(context, intentActivity);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished and it is brought forward instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    public static void setUpHomeAction(Activity activity, ActionBar actionBar) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // When "hidepolish" is true, "World" is stored as the category first and home opens
        // BandsActivity with a plain intent; otherwise home opens MainActivity with clear-top.
        if (settings.getBoolean("hidepolish", false)) {
            mockWorldAction(activity);
            actionBar.setHomeAction(new ActionBar.IntentAction(activity, new Intent(activity, BandsActivity.class), R.drawable.home));
        } else {
            actionBar.setHomeAction(new ActionBar.IntentAction(activity, createIntentWithClearTop(activity, MainActivity.class), R.drawable.home));
        }
    }

    public static void mockWorldAction(Context context) {
        SharedPreferences settings = context.getSharedPreferences("CategoryScreen", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        String clickedKey = "World";
        editor.putString("kategoria", clickedKey);
        // commit writes synchronously, so the category is stored before the caller sets up the
        // home action.
        editor.commit();
    }

    /**
     * Writes a debug-level log entry under a fixed tag.
     */
    public static void Log(String txt) {
        android.util.Log.d("CHWDP", txt);
    }

    public static void setUpLayoutForStandardActionBar(Activity activity, ActionBar actionBar) {
        // The home action is set first, then favourites and settings are added in that order.
        setUpHomeAction(activity, actionBar);

        actionBar.addAction(new ActionBar.IntentAction(activity, new Intent(activity, FavouritesActivity.class), R.drawable.fav));
        actionBar.addAction(new ActionBar.IntentAction(activity, new Intent(activity, OptionsActivity.class), R.drawable.settings));
    }

    public static boolean existDB(Context context) {

        SQLiteDatabase checkDB = null;
        String DB_NAME = "tabsguitar.db";
        String DB_PATH = null;

        RWPref dirPref = new RWPref(context, "dir");

        // A missing "dir" value or "p" selects internal app storage, and "s" selects the app
        // folder on external storage, but only while the storage is mounted.
        if (dirPref.read() != null && !dirPref.read().equals("p")) {
            if (dirPref.read().equals("s")) {

                // external storage

                String state = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(state)) {

                    String x = Environment.getExternalStorageDirectory()
                            .toString();

                    x += "/Android/data/tabs.guitar/files/";
                    DB_PATH = x;

                }

            }
        } else {
            DB_PATH = "/data/data/tabs.guitar/databases/";
        }

        try {

            // The database is opened read-only just to test it; a missing or unopenable file
            // throws SQLiteException, which leaves checkDB null, so the method returns false.
            checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database does not exist yet
        }

        if (checkDB != null) {
            // The handle is closed right away because the result depends only on whether the open
            // succeeded.
            checkDB.close();
        }

        return (checkDB != null) ? true : false;

    }
    /**
     * Splits on ';' into a new list in order; for example, "x;y" gives ["x", "y"].
     */
    public static Collection<String> convertJoinedToCollection(final String joinedBands) {
        final ArrayList<String> tempIgnored = new ArrayList<String>();
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(joinedBands);
        for (String band : splitter) {
            tempIgnored.add(band);
        }
        return tempIgnored;
    }

    public static void clearAllCheckedItems(MineAdapter mineAdapter) {
        // Sets checked to false on each item the adapter holds, changing the items in place.
        for (int i=0; i<mineAdapter.getCount(); i++) {
            final OwnItem item = mineAdapter.getItem(i);
            item.checked = false;
        }
    }

    public static boolean isOnline(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that gives false;
        // a network that is still connecting counts as online.
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
