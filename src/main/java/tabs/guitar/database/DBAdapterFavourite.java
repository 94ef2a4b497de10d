/*
 * Keeps the user's favourite songs and bands in a separate helper-managed database, creating
 * tables fbands and fsongs on first open. Its rows hold only ids, plus the band name for songs.
 * getAllSongs and getAllBands turn these into display strings: they create a DBAdapter on the main
 * database, look up each name, and pass it through database.get.Security.descrypt. open must run
 * before any other method, because the static db is set only there.
 */
package tabs.guitar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBAdapterFavourite {

    private static final String TAG = "DBAdapterFavourite";
    private DatabaseHelper DBHelper;
    private static SQLiteDatabase db;
    private final Context context;
    private static final String DATABASE_NAME = "tabsguitarfavourite.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * No unique constraint on either table, so inserting the same id twice stores two rows.
     */
    private static final String TABLE_CREATE_BANDS =
            "create table fbands (_id integer primary key autoincrement, "
            + "b_id integer not null);";
    private static final String TABLE_CREATE_SONGS =
            "create table fsongs(_id integer primary key autoincrement, "
            + "s_id integer not null, b_name text not null);";

    public DBAdapterFavourite(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    public DBAdapterFavourite open() throws SQLException {

        db = DBHelper.getWritableDatabase();
        return this;

    }

    public void close() {
        DBHelper.close();
    }

    public long insertSong(long s_id, String b_name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("s_id", s_id);
        initialValues.put("b_name", b_name);
        return db.insert("fsongs", null, initialValues);
    }

    public long insertBand(long b_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("b_id", b_id);
        return db.insert("fbands", null, initialValues);
    }

    /**
     * The song id goes into the SQL text and the band name is bound; every matching row is
     * removed.
     */
    public void deleteSong(long s_id, String bName) {
        String up = "delete from fsongs where s_id=" + s_id + " and b_name=?;";
        db.execSQL(up, new Object[]{String.valueOf(bName)});
    }

    /**
     * True when at least one row matched the band id.
     */
    public boolean deleteBand(long b_id) {
        return db.delete("fbands", "b_id=" + b_id, null) > 0;
    }

    /**
     * The distinct query is sorted by band name, and each entry reads "<song name> by <band
     * name>". For example, s_id 12 with band "X" gives the decrypted name of main-table song 12,
     * then " by X".
     */
    public String[] getAllSongs() {
        Cursor c = db.query(true, "fsongs", new String[]{"s_id", "b_name"}, null, null, null, null, "b_name asc", null);
        List<String> Fav = new ArrayList<String>();
        DBAdapter dbb = null;
        try {
            dbb = new DBAdapter(context);
        } catch (IOException ex) {
            Logger.getLogger(DBAdapterFavourite.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (c.moveToFirst()) {
            do {
                // The id is read as text and parsed as an int, so it must fit in int range before
                // being widened to long.
                long a = Integer.parseInt(c.getString(0));
                String temp = database.get.Security.descrypt(dbb.getSongName(a));
                Fav.add(temp + " by " + c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        // Closes the main-database adapter opened for the lookups, which also closes DBAdapter's
        // static handle.
        dbb.close();
        return Fav.toArray(new String[0]);
    }

    public String[] getAllBands() {
        Cursor c = db.query(true, "fbands", new String[]{"b_id"}, null, null, null, null, null, null);
        List<String> Fav = new ArrayList<String>();
        DBAdapter dbb = null;
        try {
            dbb = new DBAdapter(context);
        } catch (IOException ex) {
            Logger.getLogger(DBAdapterFavourite.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (c.moveToFirst()) {
            do {
                long a = Integer.parseInt(c.getString(0));
                String temp = database.get.Security.descrypt(dbb.getBandName(a));
                Fav.add(temp);
            } while (c.moveToNext());
        }
        c.close();
        dbb.close();
        return Fav.toArray(new String[0]);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE_BANDS);
            db.execSQL(TABLE_CREATE_SONGS);
        }

        /**
         * Dropping both tables before onCreate discards every stored favourite.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading " + DATABASE_NAME
                    + " from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS fbands");
            db.execSQL("DROP TABLE IF EXISTS fsongs");
            onCreate(db);
        }

        /**
         * super.close runs only when the static handle is non-null.
         */
        @Override
        public synchronized void close() {
            if (db != null) {
                db.close();
                super.close();
            }
        }
    }
}
