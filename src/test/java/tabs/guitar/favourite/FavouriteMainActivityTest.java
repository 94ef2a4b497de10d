/*
 * Tests FavouriteMainActivity, the tabbed favourites screen with a bands tab "fbands" and a songs
 * tab "fsongs". Favourites are first added through the song and tab screens, and each tab's child
 * activity is built by hand from its tab intent. The tests then click rows and drive the options
 * menu and keys. They read back the rows, check boxes, stored favourites and the "active" tab
 * preference. The helpers addFavourite, rows, checks, longPress, stored, started and pref come
 * from FavouritesActivityTest.
 */
package tabs.guitar.favourite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static tabs.guitar.favourite.FavouritesActivityTest.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.activity.DonateActivity;
import tabs.guitar.activity.SongsActivity;
import tabs.guitar.activity.TabActivity;

public class FavouriteMainActivityTest extends AppTest {

    /** Robolectric's TabHost launches no tab content: the child is built from its tab's intent. */
    static <T extends Activity> T child(FavouriteMainActivity main, String tag, Class<T> type) {
        // Every call builds and sets up a new child from the spec's intent and idles once, so
        // queued start-up work has run before the child is used.
        Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        T activity = buildActivity(type, content).setup().get();
        idle();
        return activity;
    }

    /**
     * Calls the handler directly with a fake menu item carrying only the id, then idles so any
     * work it queues has run.
     */
    static void menu(Activity screen, int id) {
        screen.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /**
     * Sends only the key-down event straight to onKeyDown, so dispatch and key-up handling are not
     * exercised.
     */
    static void key(Activity screen, int code) {
        screen.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** The tab that FavouriteMainActivity opens on next. */
    static int active(Activity screen) {
        // Reads -1 while no tab has been stored.
        return screen.getSharedPreferences("FavouriteScreen", 0).getInt("active", -1);
    }

    @Test
    public void volumeUpOnDonateOpensFavouritesThatListAndOpen() {
        startApp();
        addFavourite("Stare Dęby", null);
        addFavourite("The Examples", "Hello Riff");
        DonateActivity donate = start(DonateActivity.class);
        // Volume up on the donate screen starts the favourites main screen, which must open on the
        // bands tab.
        key(donate, KeyEvent.KEYCODE_VOLUME_UP);
        FavouriteMainActivity main = buildActivity(FavouriteMainActivity.class,
                shadowOf(donate).getNextStartedActivity()).setup().get();
        assertEquals("fbands", main.getTabHost().getCurrentTabTag());
        FavouriteBandActivity bands = child(main, "fbands", FavouriteBandActivity.class);
        assertEquals(asList("Stare Dęby"), rows(bands.getListView()));
        // Clicking a band stores it as the band preference and opens the songs screen. Clicking
        // the song row "Hello Riff by The Examples" stores both the song and the band before the
        // tab opens.
        bands.getListView().performItemClick(null, 0, 0);
        assertEquals(SongsActivity.class.getName(), started(bands));
        assertEquals("Stare Dęby", pref("BandsScreen", "band"));
        FavouriteSongActivity songs = child(main, "fsongs", FavouriteSongActivity.class);
        assertEquals(asList("Hello Riff by The Examples"), rows(songs.getListView()));
        songs.getListView().performItemClick(null, 0, 0);
        assertEquals(TabActivity.class.getName(), started(songs));
        assertEquals("Hello Riff", pref("SongsScreen", "song"));
        assertEquals("The Examples", pref("BandsScreen", "band"));
    }

    @Test
    public void bandsMenuDeleteModeMagicDeleteThenLongPressAndBack() {
        startApp();
        addFavourite("Stare Dęby", null);
        addFavourite("Iron Test", null);
        addFavourite("Up/Down", null);
        FavouriteBandActivity bands = child(start(FavouriteMainActivity.class), "fbands", FavouriteBandActivity.class);
        // The menu's delete mode starts with every box unchecked; a long press then checks the
        // pressed row, giving "-x-".
        menu(bands, R.id.deletemode);
        assertEquals("---", checks(bands.getListView()));
        longPress(bands.getListView(), "Iron Test");
        assertEquals("-x-", checks(bands.getListView()));
        // The magic item inverts every check, turning "-x-" into "x-x".
        menu(bands, R.id.magic);
        assertEquals("x-x", checks(bands.getListView()));
        // Deleting removes the two checked bands from both the database and the list, returns to
        // normal mode and stores 0 as the active tab.
        menu(bands, R.id.delselected);
        assertEquals(asList("Iron Test"), stored(true));
        assertEquals(asList("Iron Test"), rows(bands.getListView()));
        assertEquals("normalmode", bands.mode);
        assertEquals(0, active(bands));
        longPress(bands.getListView(), "Iron Test");
        assertEquals("x", checks(bands.getListView()));
        // In delete mode, back only returns to normal mode; the next back finishes the activity.
        key(bands, KeyEvent.KEYCODE_BACK);
        assertEquals("normalmode", bands.mode);
        assertEquals(0, active(bands));
        assertFalse(bands.isFinishing());
        key(bands, KeyEvent.KEYCODE_BACK);
        assertTrue(bands.isFinishing());
    }

    @Test
    public void songsLongPressBackThenMenuDeleteModeClickAndDelete() {
        startApp();
        addFavourite("Stare Dęby", "Nad Rzeką");
        addFavourite("Up/Down", "Left Side");
        FavouriteSongActivity songs = child(start(FavouriteMainActivity.class), "fsongs", FavouriteSongActivity.class);
        // On the songs tab, a long press also enters delete mode with the pressed row checked, and
        // back leaves it.
        longPress(songs.getListView(), "Nad Rzeką by Stare Dęby");
        assertEquals("x-", checks(songs.getListView()));
        key(songs, KeyEvent.KEYCODE_BACK);
        assertEquals("normalmode", songs.mode);
        menu(songs, R.id.deletemode);
        assertEquals("--", checks(songs.getListView()));
        // In delete mode, a plain click checks the row instead of opening the song.
        songs.getListView().performItemClick(null, 1, 1);
        assertEquals("-x", checks(songs.getListView()));
        menu(songs, R.id.delselected);
        assertEquals(asList("Nad Rzeką by Stare Dęby"), stored(false));
        assertEquals(asList("Nad Rzeką by Stare Dęby"), rows(songs.getListView()));
        assertEquals("normalmode", songs.mode);
    }
}
