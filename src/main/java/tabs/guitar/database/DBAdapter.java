/*
 * Gives access to a prebuilt SQLite database of categories, bands and songs with tabs. The
 * constructor picks the directory from the "dir" preference. The nested helper then checks whether
 * a database opens there, builds it from numbered asset parts if not, and opens it read-write into
 * the static db handle. Every query, insert and update method reads that handle, so open,
 * openDataBase and close on any adapter affect all of them. Id lookups return 0 when no row
 * matches. Name, tab and category lookups read the first row directly, so an empty result makes
 * getString throw.
 */
package tabs.guitar.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DBAdapter {

    /**
     * Static, so when the constructor assigns no path (storage not mounted, or an unknown
     * preference value) the path from an earlier adapter stays; before any assignment it is null
     * and concatenation yields a path starting with "null".
     */
    private static String DB_PATH = null;
    private static String DB_NAME = "tabsguitar.db";
    /**
     * Set by openDataBase in the constructor and replaced by open(); the only handle the query
     * methods use.
     */
    private static SQLiteDatabase db;
    static Context lastContext;
    private final Context context;
    private DataBaseHelper DBHelper;
    /**
     * Result of the last createDataBase check: true when the file already opened read-only, so no
     * asset copy ran.
     */
    public static boolean dbExist;
    private static final String TAG = "DBAdapter";
    private static final int DATABASE_VERSION = 1;
    /**
     * Holds "p" for the app's internal database directory or "s" for external storage;
     * copyDataBase reads it again.
     */
    static RWPref dirPref;

    /**
     * DB_PATH must be set before the helper is built, because createDataBase and openDataBase both
     * read this static path. lastContext and dirPref are static too, so each new adapter replaces
     * them for all instances.
     */
    public DBAdapter(Context ctx) throws IOException {
        this.context = ctx;
        lastContext = context;
        dirPref = new RWPref(lastContext, "dir");
        // A missing preference file makes read() return null, so the internal directory is the
        // default.
        if (dirPref.read() == null || dirPref.read().equals("p")) {
            DB_PATH = "/data/data/tabs.guitar/databases/";
        } else if (dirPref.read().equals("s")) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String x = Environment.getExternalStorageDirectory().toString();
                DB_PATH = x + "/Android/data/tabs.guitar/files/";
            }
        }

        // The order matters: the helper must exist before the copy, and openDataBase must run
        // after createDataBase so the file is complete when opened.
        DBHelper = new DataBaseHelper(context);

        DBHelper.createDataBase();
        DBHelper.openDataBase();
    }

    /**
     * Swaps the handle for the helper's own writable database for DB_NAME; the constructor has
     * already opened one.
     */
    public DBAdapter open() throws SQLException {

        db = DBHelper.getWritableDatabase();
        return this;

    }

    /**
     * The helper's close shuts the static handle first and then its own connection.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row.
     */
    public long insertBand(String name, long category) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("c_id", category);
        return db.insert("bands", null, initialValues);
    }

    public long insertSong(String name, String tab, long band) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("tab", tab);
        initialValues.put("b_id", band);
        return db.insert("songs", null, initialValues);
    }

    /**
     * Returns only the name column; the caller owns the cursor and must close it.
     */
    public Cursor getAllCategories() {
        return db.query("categories", new String[]{"name"}, null, null, null, null, null);
    }

    /**
     * String.valueOf on a null name gives "null", so the query looks for that literal text.
     */
    public String getCategoryId(String cat_name) {
        String select = "Select _id from categories Where name=?;";
        Cursor c = db.rawQuery(select, new String[]{String.valueOf(cat_name)});
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return r;
    }

    /**
     * The name is bound as an argument and the band id is written into the SQL text. With no match
     * the code falls back to "0", so the result is 0L, which callers treat as absent.
     */
    public long getSongId(String s_name, long b_id) {
        String select = "Select _id from songs Where name=? and b_id=" + b_id + ";";
        Cursor c = db.rawQuery(select, new String[]{String.valueOf(s_name)});
        c.moveToFirst();
        String r;
        if (c.getCount() > 0) {
            r = c.getString(0);
        } else {
            r = "0";
        }
        c.close();
        return Long.parseLong(r);
    }

    /**
     * The category id is put into the WHERE text as given; rows come back sorted by name.
     */
    public Cursor getAllBands(String categoryid) {
        return db.query("bands", new String[]{"name"}, "c_id=" + categoryid, null, null, null, "name asc");
    }

    public Cursor getAllSongs(String bandid) {
        return db.query("songs", new String[]{"name"}, "b_id=" + bandid, null, null, null, "name asc");
    }

    /**
     * Matches by name across all categories and takes the first row.
     */
    public long getBandId(String band_name) {
        String select = "Select _id from bands Where name=?;";
        Cursor c = db.rawQuery(select, new String[]{String.valueOf(band_name)});
        c.moveToFirst();
        String r;
        if (c.getCount() > 0) {
            r = c.getString(0);
        } else {
            r = "0";
        }
        c.close();
        return Long.parseLong(r);
    }

    /**
     * Changes only the tab, and only where both the song id and the band id match; returns the
     * number of rows changed.
     */
    public int updateSong(Long s_id, long b_id, String tab) {
        String s = s_id.toString();
        ContentValues initialValues = new ContentValues();
        initialValues.put("tab", tab);
        return db.update("songs", initialValues, "_id=" + s + " and b_id=" + b_id, null);
    }

    public String getBandName(long b_id) {
        String select = "Select name from bands Where _id=\"" + b_id + "\";";
        Cursor c = db.rawQuery(select, null);
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return r;
    }

    /**
     * Parses the stored c_id text as an int.
     */
    public int getBandCategory(String b_name) {
        String select = "Select c_id from bands Where name=?;";
        Cursor c = db.rawQuery(select, new String[]{String.valueOf(b_name)});
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return Integer.parseInt(r);
    }

    public String getSongName(long _id) {
        String select = "Select name from songs Where _id=\"" + _id + "\";";
        Cursor c = db.rawQuery(select, null);
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return r;
    }

    public String getTab(String song_name, long b_id) {
        String select = "Select tab from songs Where name=? and b_id=" + b_id + ";";
        Cursor c = db.rawQuery(select, new String[]{String.valueOf(song_name)});
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return r;
    }

    /**
     * onCreate and onUpgrade are empty because the schema comes from the copied asset file, not
     * from SQL run by the helper.
     */
    public static class DataBaseHelper extends SQLiteOpenHelper {

        private final Context myContext;

        public DataBaseHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
            this.myContext = context;
        }

        /**
         * Opening through the helper first makes it create its default database file and directory
         * before the copy. Failures are logged and rethrown, so the adapter constructor fails too.
         */
        public void createDataBase() throws IOException, SQLiteException {

            dbExist = checkDataBase();

            if (!dbExist) {
                try {
                    this.getReadableDatabase();
                    copyDataBase();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    throw e;
                } catch (SQLiteException e) {
                    Log.e(TAG, e.toString());
                    throw e;
                }
            }
        }

        /**
         * Treats the database as present only if SQLite can open DB_PATH + DB_NAME read-only; any
         * open failure counts as absent.
         */
        private boolean checkDataBase() throws IOException {

            SQLiteDatabase checkDB = null;
            try {
                String myPath = DB_PATH + DB_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

            } catch (SQLiteException e) {
                System.out.println(e.toString() + " I have to create new one database :)");
            }

            if (checkDB != null) {
                checkDB.close();
            }

            return checkDB != null ? true : false;
        }

        /**
         * Also creates the own/pl and own/world folders under external storage, where ScanOwnTabs
         * later looks for user tabs.
         */
        private void copyDataBase() throws IOException {

            // checking and creating folders

            File own = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/tabs.guitar/own/pl");
            own.mkdirs();
            own = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/tabs.guitar/own/world");
            own.mkdirs();
            // delete old copy of database
            if ("s".equals(dirPref.read())) {
                try {
                    File newdir = new File(DB_PATH);
                    newdir.mkdirs();
                } catch (Exception e) {
                    throw new IOException("Error while creating folders!");
                }
                File todelete = new File("/data/data/tabs.guitar/databases/" + DB_NAME);
                if (todelete != null) {
                    todelete.delete();
                }
            }

            // copy new copy of Database

            AssetManager am = myContext.getAssets();

            // Path to the just created empty db
            File DBFile = new File(DB_PATH, DB_NAME);
            OutputStream os = new FileOutputStream(DBFile);

            DBFile.createNewFile();

            try {
                byte[] b = new byte[1024];

                // binarySearch only works on a sorted array, hence the sort.
                String[] Files = am.list("");
                Arrays.sort(Files);

                // the database is shipped split into numbered asset parts, joined in order
                for (int i = 1; i < 19; ++i) {
                    InputStream is = null;
                    try {
                        String fn = String.format("%d.db", i);
                        if (Arrays.binarySearch(Files, fn) < 0) {
                            throw new IOException();
                        }
                        is = am.open(fn);
                        int r;
                        while ((r = is.read(b)) != -1) {
                            os.write(b, 0, r);
                        }

                        is.close();
                    } catch (IOException e) {
                        // Deletes the partial output so the next checkDataBase cannot open a
                        // truncated database as if it were complete.
                        File todelete = new File(DB_PATH + DB_NAME);
                        if (todelete != null) {
                            todelete.delete();
                        }
                        if (is != null) {
                            is.close();
                        }
                        throw new IOException("Error while coping files!");
                    }
                }
            } finally {
                // The output stream is closed whether the copy finished or failed.
                os.close();
            }
        }

        public void openDataBase() throws SQLException {

            // Open the database
            String myPath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        }

        /**
         * Closes the static handle shared with DBAdapter before the helper's own connection.
         */
        @Override
        public synchronized void close() {
            if (db != null) {
                db.close();
            }

            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
