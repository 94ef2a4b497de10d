/*
 * Tests AsyncLoadOwnTabs, which imports text files from an own-tabs folder on external storage
 * into the tab database. Files sit at <category>/<band>/<song>.txt, with "world" and "pl" as the
 * category folders. After a run, each band must appear under its category in BandsActivity, and
 * each tab text is read back directly through DBAdapter. Importing a changed file again replaces
 * the stored text. A database that cannot be opened and a missing folder are both reported with
 * the SD error toast.
 */
package tabs.guitar.async;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.widget.*;

import database.get.Security;

import java.io.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.activity.BandsActivity;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.RWPref;

public class AsyncLoadOwnTabsTest extends AppTest {

    static File own() {
        return new File(Environment.getExternalStorageDirectory(), "tabs.guitar/own");
    }

    /**
     * Creates any missing parent folders and overwrites an existing file with the text.
     */
    static void write(String path, String text) throws Exception {
        File file = new File(own(), path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /**
     * Clicks the category in MainActivity, taking position 0 if row 0 matches and 1 otherwise,
     * then builds the BandsActivity it starts. It joins the band names as ";a;b;" so that a search
     * for ";Band;" cannot match inside ";New Band;".
     */
    static String bands(MainActivity main, String category) {
        ListView list = main.getListView();
        int at = list.getItemAtPosition(0).equals(category) ? 0 : 1;
        list.performItemClick(null, at, at);
        ListAdapter shown = Robolectric.buildActivity(BandsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get().getListAdapter();
        String names = ";";
        for (int i = 0; i < shown.getCount(); i++) {
            names += shown.getItem(i) + ";";
        }
        return names;
    }

    /** The tab text, after checking how many songs the band has. */
    static String tab(MainActivity main, String band, String song, int songs) throws Exception {
        DBAdapter db = new DBAdapter(main);
        // The band id found by the encrypted name is shifted by Security.idOdl before it is used
        // for the song queries.
        long id = db.getBandId(Security.encrypt(band)) + Security.idOdl;
        Cursor c = db.getAllSongs(String.valueOf(id));
        // The song count shows whether an import created a band or joined an existing one. "The
        // Examples" holds 4 songs here, against the 3 listed elsewhere before the extra file.
        assertEquals(songs, c.getCount());
        c.close();
        String tab = db.getTab(Security.encrypt(song), id);
        db.close();
        return tab;
    }

    @Test
    public void ownTabsAreImportedAndReimportReplacesTheText() throws Exception {
        MainActivity main = startApp();
        write("world/New Band/Song One.txt", "e|--0--|\nB|--1--|");
        write("pl/Nowy Zespół/Piosenka.txt", "G C D");
        write("world/The Examples/Extra.txt", "Am");
        new AsyncLoadOwnTabs(main).execute();
        idle();
        assertEquals(main.getString(R.string.add), ShadowToast.getTextOfLatestToast());
        String world = bands(main, "World");
        assertTrue(world.contains(";New Band;"));
        assertFalse(world.contains(";Nowy Zespół;"));
        assertTrue(bands(main, "Polish").contains(";Nowy Zespół;"));
        // Imported text gains a newline after its last line, so "G C D" reads back as "G C D\n".
        assertEquals("e|--0--|\nB|--1--|\n", tab(main, "New Band", "Song One", 1));
        assertEquals("G C D\n", tab(main, "Nowy Zespół", "Piosenka", 1));
        assertEquals("Am\n", tab(main, "The Examples", "Extra", 4));

        // Rewriting the same path and importing again must leave one song with the new text, not
        // add a second song.
        write("world/New Band/Song One.txt", "changed");
        new AsyncLoadOwnTabs(main).execute();
        idle();
        assertEquals("changed\n", tab(main, "New Band", "Song One", 1));
    }

    @Test
    public void databaseThatCannotBeOpenedIsReported() throws Exception {
        MainActivity main = startApp();
        // With the "s" location chosen and a plain file sitting where the files folder should be,
        // the database cannot be opened there.
        new RWPref(main, "dir").save("s");
        File blocked = new File(Environment.getExternalStorageDirectory(), "Android/data/tabs.guitar/files");
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        new AsyncLoadOwnTabs(main).execute();
        idle();
        assertEquals(main.getString(R.string.errorSD), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOwnFolderIsReported() {
        MainActivity main = startApp();
        // A missing own folder is reported with the same errorSD toast.
        delete(own());
        new AsyncLoadOwnTabs(main).execute();
        idle();
        assertEquals(main.getString(R.string.errorSD), ShadowToast.getTextOfLatestToast());
    }
}
