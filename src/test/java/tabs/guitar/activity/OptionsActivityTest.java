/*
 * Checks the OptionsActivity preferences by replaying a user's choice, then reads back what was
 * stored and how other screens react. The black skin recolours TabActivity, and the "s" directory
 * choice builds the database file under external storage.
 */
package tabs.guitar.activity;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.*;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.database.RWPref;

public class OptionsActivityTest extends AppTest {

    /**
     * Starts a fresh OptionsActivity on every call, so each lookup sees the values as currently
     * stored; it returns null for an unknown key.
     */
    static Preference find(String key) {
        return start(OptionsActivity.class).findPreference(key);
    }

    /** As a user's choice arrives: the change listener first, then the preference's own setter. */
    static void choose(String key, Object value) {
        Preference p = find(key);
        Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
        // A listener that returns false vetoes the change, and the value is then not applied; with
        // no listener the value is always applied.
        if (l == null || l.onPreferenceChange(p, value)) {
            // Any preference other than a ListPreference is treated as a CheckBoxPreference. The
            // value must therefore be a String or a Boolean to match, or the cast fails.
            if (p instanceof ListPreference) {
                ((ListPreference) p).setValue((String) value);
            } else {
                ((CheckBoxPreference) p).setChecked((Boolean) value);
            }
        }
    }

    @Test
    public void choicesAreStoredAndTheBlackSkinColoursTheTab() {
        MainActivity main = startApp();
        choose("pref_skin", "black");
        choose("hidepolish", true);
        choose("autoScrollSpeed", "8");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("black", prefs.getString("pref_skin", null));
        assertTrue(prefs.getBoolean("hidepolish", false));
        // The same key is read back as the int 8 from the preferences, while a fresh
        // ListPreference still reports the string "8".
        assertEquals(8, prefs.getInt("autoScrollSpeed", 0));
        assertEquals("8", ((ListPreference) find("autoScrollSpeed")).getValue());

        // TabActivity opens the band and song stored in these preference files, so both are set
        // before it starts.
        main.getSharedPreferences("BandsScreen", 0).edit().putString("band", "The Examples").commit();
        main.getSharedPreferences("SongsScreen", 0).edit().putString("song", "Sample Song").commit();
        TabActivity tab = start(TabActivity.class);
        assertEquals(Color.BLACK, ((ColorDrawable) tab.findViewById(R.id.scrollfromtab).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) tab.findViewById(R.id.title)).getCurrentTextColor());
        // A luminance above 0.3 only checks that the tab text is light against the black
        // background, not that it is one exact colour.
        assertTrue(Color.luminance(((TextView) tab.findViewById(R.id.tekst)).getCurrentTextColor()) > 0.3f);
    }

    @Test
    public void sdCardLocationBuildsTheDatabaseThere() {
        MainActivity main = startApp();
        choose("dir", "s");
        assertEquals("s", new RWPref(main, "dir").read());
        // A relaunch after the change must still list both categories, loaded from the database
        // that the next line expects on external storage.
        assertEquals(2, startApp().getListView().getCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/tabs.guitar/files/tabsguitar.db").isFile());
    }
}
