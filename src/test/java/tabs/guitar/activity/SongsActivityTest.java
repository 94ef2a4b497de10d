/*
 * Tests SongsActivity reached through the bands screen. It covers listing and filtering songs,
 * opening a tab, entering delete mode by long press and leaving it with back, exporting checked
 * songs to files, and adding the band to favourites. The helpers bands, open, longPress, check,
 * tap, action, back and own come from BandsActivityTest.
 */
package tabs.guitar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tabs.guitar.activity.BandsActivityTest.*;

import java.util.Arrays;

import org.junit.Test;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.favourite.FavouritesActivity;

public class SongsActivityTest extends AppTest {

    /**
     * Opens the bands list for the category, then clicks the band row to reach its SongsActivity.
     */
    static SongsActivity songs(String category, String band) {
        BandsActivity b = bands(category);
        return open(b, b.listView, band, SongsActivity.class);
    }

    @Test
    public void listsFiltersAndOpensSong() {
        SongsActivity s = songs("World", "The Examples");
        assertEquals(3, s.listView.getAdapter().getCount());
        // The filter text "ri" leaves one of the three songs; idle() lets the filtered result
        // arrive before the count is read.
        s.searchBar.edit_text.setText("ri");
        idle();
        assertEquals(1, s.listView.getAdapter().getCount());
        // The band preference is overwritten just before a song is opened, so the later assertion
        // shows that opening a song writes this screen's band back.
        s.getSharedPreferences("BandsScreen", 0).edit().putString("band", "Iron Test").commit();
        open(s, s.listView, "Hello Riff", TabActivity.class);
        assertEquals("Hello Riff", s.getSharedPreferences("SongsScreen", 0).getString("song", null));
        assertEquals("The Examples", s.getSharedPreferences("BandsScreen", 0).getString("band", null));
    }

    @Test
    public void longPressDeleteModeAndBack() {
        SongsActivity s = songs("World", "The Examples");
        // A long press swaps in a MineAdapter of OwnItem rows in which only the pressed row starts
        // checked, and it hides the add-to-favourites action.
        longPress(s.listView, "Quiet Road");
        assertTrue(s.listView.getAdapter() instanceof MineAdapter);
        for (int i = 0; i < 3; i++) {
            OwnItem o = (OwnItem) s.listView.getAdapter().getItem(i);
            assertEquals(o.name.equals("Quiet Road"), o.checked);
        }
        assertNull(action(s.actionBar, R.drawable.add_to_fav));
        // The first back restores the original adapter and actions without finishing; only the
        // second back finishes the activity.
        back(s);
        assertSame(s.adapter, s.listView.getAdapter());
        assertNotNull(action(s.actionBar, R.drawable.add_to_fav));
        assertNull(action(s.actionBar, R.drawable.export));
        assertFalse(s.isFinishing());
        back(s);
        assertTrue(s.isFinishing());
    }

    @Test
    public void exportsCheckedSongsOfPolishBand() {
        SongsActivity s = songs("Polish", "Zielone Wzgórza");
        longPress(s.listView, "Droga do Domu");
        check(s.listView, "Mały Most");
        tap(s.actionBar, R.drawable.export);
        // Each checked song becomes a non-empty .txt file named after it in the band's folder, and
        // that folder holds only the two checked songs.
        assertTrue(own("pl/Zielone Wzgórza/Droga do Domu.txt").length() > 0);
        assertTrue(own("pl/Zielone Wzgórza/Mały Most.txt").length() > 0);
        assertEquals(2, own("pl/Zielone Wzgórza").list().length);
    }

    @Test
    public void addsBandToFavourites() {
        SongsActivity s = songs("World", "Up/Down");
        tap(s.actionBar, R.drawable.add_to_fav);
        assertEquals(FavouritesActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // A band name containing a slash, "Up/Down", must be stored in favourites unchanged.
        assertTrue(Arrays.asList(new DBAdapterFavourite(s).open().getAllBands()).contains("Up/Down"));
    }
}
