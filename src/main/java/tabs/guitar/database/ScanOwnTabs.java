/*
 * Builds a tree of the files under a path, then walks it to import user tab files into the main
 * database. Each band directory becomes a band row, with category 5 under "pl" and 6 under
 * "world". Each file inside one becomes a song whose tab is the file's text, inserted or updated.
 * The static fields flaga, path and b_id carry state between nodes, so correct results depend on a
 * directory's entry in print setting path and b_id before its files are read.
 */
package tabs.guitar.database;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ScanOwnTabs {

    private String sdRoot = android.os.Environment.getExternalStorageDirectory().toString() + "/tabs.guitar/own/";
    private transient File plik;
    private String nazwa;
    private Typ typ;
    private Set<ScanOwnTabs> lista;
    private boolean nationalPL;
    private static DBAdapter database_2;
    private static String path = null;
    /**
     * Set while constructing a "pl" or "world" directory. Construction recurses depth-first, so
     * every node built beneath it copies that value into nationalPL.
     */
    private static boolean flaga = false;
    private static long b_id = 0;
    char sub1 = '^';
    char sub2 = '*';
    char sub3 = '#';

    public ScanOwnTabs(String sciezka, DBAdapter x) throws IOException {
        database_2 = x;
        this.plik = new File(sciezka);
        this.nazwa = plik.getName();
        if (plik.isFile()) {
            this.typ = Typ.FILE;
        } else {
            this.typ = Typ.DIRECTORY;
            if (nazwa.equals("pl")) {
                flaga = true;
            } else if (nazwa.equals("world")) {
                flaga = false;
            }
        }
        if (flaga) {
            this.nationalPL = true;
        } else {
            this.nationalPL = false;
        }
        this.lista = new HashSet<ScanOwnTabs>();
        if (!this.plik.isFile()) {
            wczytajZawartoscKatalogu();
        }
    }

    /**
     * listFiles returns null when the path is not a readable directory, which aborts the whole
     * scan. plik is cleared once the children are built.
     */
    private void wczytajZawartoscKatalogu() throws IOException {
        File[] files = this.plik.listFiles();
        if (files == null) {
            throw new IOException("Error when scaning SDcard to find own tabs");
        }
        for (int i = 0; i < files.length; ++i) {
            this.lista.add(new ScanOwnTabs(files[i].getAbsolutePath(), database_2));
        }
        this.plik = null;
    }

    public void print() {
        Iterator<ScanOwnTabs> it = lista.iterator();
        while (it.hasNext()) {
            ScanOwnTabs file = it.next();
            Log.d("GuitarTabs", file.nazwa);
            if (file.typ == Typ.DIRECTORY) {
                if (file.nationalPL) //polskie
                {
                    path = "pl/" + file.nazwa;
                } else //zagraniczne
                {
                    path = "world/" + file.nazwa;
                }
                // The "pl" and "world" folders themselves are not bands.
                if (!file.nazwa.equals("pl") && !file.nazwa.equals("world")) {
                    // For example, a directory named "A^B" becomes band "A/B".
                    file.nazwa = file.nazwa.replace(sub1, '/');
                    file.nazwa = file.nazwa.replace(sub2, '\\');
                    // 0 means no band with that encrypted name exists, so the band is inserted and
                    // its id read back.
                    b_id = database_2.getBandId(database.get.Security.encrypt(file.nazwa));
                    if (b_id == 0) {
                        database_2.insertBand(database.get.Security.encrypt(file.nazwa), file.nationalPL ? 5 : 6);
                        b_id = database_2.getBandId(database.get.Security.encrypt(file.nazwa));
                        Log.d("GuitarTabs", "Add band " + file.nazwa + " with id " + b_id + " to " + (file.nationalPL ? "PL" : "WORLD"));
                    }
                }
                file.print();
            } else {
                try {
                    // The file is opened by its on-disk name, before the character replacements
                    // below, under the path of the band directory last visited.
                    String temp = sdRoot + path + "/" + file.nazwa;
                    FileInputStream fstream = new FileInputStream(temp);
                    DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String strLine;
                    String tab = "";
                    while ((strLine = br.readLine()) != null) {
                        tab += strLine + "\n";
                    }
                    br.close();
                    if (tab != null) {
                        // For example, "Why#.txt" becomes "Why?.txt" and then the song name
                        // "Why?".
                        file.nazwa = file.nazwa.replace(sub1, '/');
                        file.nazwa = file.nazwa.replace(sub2, '\\');
                        file.nazwa = file.nazwa.replace(sub3, '?');
                        // split takes a regex, so the dot is escaped. "Song.txt" gives "Song".
                        String[] rozbite = file.nazwa.split("\\.txt");

                        // Songs are stored under b_id + database.get.Security.idOdl, and the same
                        // sum is used for the lookup, insert and update.
                        long x = database_2.getSongId(database.get.Security.encrypt(rozbite[0]), b_id + database.get.Security.idOdl);
                        if (x == 0) {
                            database_2.insertSong(database.get.Security.encrypt(rozbite[0]), tab, b_id + database.get.Security.idOdl);
                            Long s_id = database_2.getSongId(database.get.Security.encrypt(rozbite[0]), b_id + database.get.Security.idOdl);
                            Log.d("GuitarTabs", "Add song " + rozbite[0] + " with id " + s_id + " in " + (file.nationalPL ? "PL" : "WORLD"));
                        } else {
                            // An existing song keeps its id and gets only the new tab text.
                            database_2.updateSong(x, b_id + database.get.Security.idOdl, tab);
                            Log.d("GuitarTabs", "Update song " + rozbite[0] + " with id " + x + " in " + (file.nationalPL ? "PL" : "WORLD"));
                        }
                    }
                } catch (IOException e) {
                    // A failed file is logged and the scan moves on to the next entry.
                    Log.e("GuitarTabs", e.toString());
                }
            }
        }
    }

    private enum Typ {

        DIRECTORY, FILE
    }
}
