/*
 * Tests FavouritesActivity, the pager screen with a bands fragment and a songs fragment, and
 * provides the helpers that FavouriteMainActivityTest reuses. Favourites are added through the
 * real add action of SongsActivity or TabActivity, and the intent that action starts is used to
 * build FavouritesActivity. The tests open favourites by clicking and enter delete mode by long
 * press. They toggle and invert checks, delete the checked rows in the background and leave delete
 * mode with back, checking both the list and the favourites database each time.
 */
package tabs.guitar.favourite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.activity.SongsActivity;
import tabs.guitar.activity.TabActivity;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.database.DBAdapterFavourite;

public class FavouritesActivityTest extends AppTest {

    /** The add action of SongsActivity (song null) or TabActivity; returns the intent it starts. */
    static Intent addFavourite(String band, String song) {
        // Stores the band preference so that a plain SongsActivity shows that band, which must
        // exist in the database.
        getApplication().getSharedPreferences("BandsScreen", 0).edit().putString("band", band).commit();
        Activity screen = buildActivity(SongsActivity.class).setup().get();
        if (song != null) {
            ListView list = ((SongsActivity) screen).getListView();
            // The song's row is found by its adapter position; getPosition gives -1 when the song
            // is absent.
            int pos = ((ArrayAdapter) list.getAdapter()).getPosition(song);
            list.performItemClick(null, pos, pos);
            screen = buildActivity(TabActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        }
        // The add action is tapped on whichever screen is current: the songs screen to add a band,
        // or the tab screen to add a song.
        action(screen, R.drawable.add_to_fav).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Builds and sets up FavouritesActivity from the given intent, idling so its queued start-up
     * work has run.
     */
    static FavouritesActivity open(Intent intent) {
        FavouritesActivity fav = buildActivity(FavouritesActivity.class, intent).setup().get();
        idle();
        return fav;
    }

    /**
     * Searches two levels deep in the action bar, treating each child of a direct child group as
     * an action button. Every such button needs an ActionBar.Action tag, because an untagged one
     * fails on getDrawable. It returns the first match, or null when the drawable is not shown.
     */
    static View action(Activity activity, int drawable) {
        ViewGroup bar = activity.findViewById(R.id.actionbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View part = bar.getChildAt(i);
            for (int j = 0; part instanceof ViewGroup && j < ((ViewGroup) part).getChildCount(); j++) {
                View button = ((ViewGroup) part).getChildAt(j);
                if (((ActionBar.Action) button.getTag()).getDrawable() == drawable) return button;
            }
        }
        return null;
    }

    static String started(Activity activity) {
        // Fails with a NullPointerException when no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String pref(String file, String key) {
        return getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // OwnItem rows, used in delete mode, give their name; any other row must already be a
            // String.
            out.add(row instanceof OwnItem ? ((OwnItem) row).name : (String) row);
        }
        return out;
    }

    /** The check boxes the rows show, x checked. */
    static String checks(ListView list) {
        String out = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built afresh from the adapter, so "-x-" means only the middle of
            // three rows is checked.
            View row = list.getAdapter().getView(i, null, list);
            out += ((CheckBox) row.findViewById(R.id.checkboxx)).isChecked() ? "x" : "-";
        }
        return out;
    }

    static void longPress(ListView list, String row) {
        int pos = rows(list).indexOf(row);
        // Calls the list's long-click listener directly with the row's position; a missing row
        // passes -1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
    }

    /**
     * Reads every stored band, or every song as "<song> by <band>", in database order, then closes
     * the database.
     */
    static List<String> stored(boolean bands) {
        DBAdapterFavourite db = new DBAdapterFavourite(getApplication());
        db.open();
        List<String> all = asList(bands ? db.getAllBands() : db.getAllSongs());
        db.close();
        return all;
    }

    @Test
    public void listsFavouritesAndClicksOpenThem() {
        startApp();
        addFavourite("Stare Dęby", null);
        FavouritesActivity fav = open(addFavourite("The Examples", "Hello Riff"));
        // Adding from a tab opens the pager on page 1, the songs list.
        assertEquals(1, fav.mPager.getCurrentItem());
        assertEquals(asList("Stare Dęby"), rows(fav.bandsFragment.listView));
        assertEquals(asList("Hello Riff by The Examples"), rows(fav.songsFragment.listView));
        fav.bandsFragment.listView.performItemClick(null, 0, 0);
        assertEquals(SongsActivity.class.getName(), started(fav));
        assertEquals("Stare Dęby", pref("BandsScreen", "band"));
        fav.songsFragment.listView.performItemClick(null, 0, 0);
        assertEquals(TabActivity.class.getName(), started(fav));
        assertEquals("Hello Riff", pref("SongsScreen", "song"));
        assertEquals("The Examples", pref("BandsScreen", "band"));
    }

    @Test
    public void longPressMagicAndDeleteRemoveTheCheckedBands() {
        startApp();
        addFavourite("Stare Dęby", null);
        addFavourite("Iron Test", null);
        addFavourite("Up/Down", null);
        // Adding "Stare Dęby" a second time must not add a row, since the list still holds three
        // bands.
        FavouritesActivity fav = open(addFavourite("Stare Dęby", null));
        ListView list = fav.bandsFragment.listView;
        assertEquals(asList("Stare Dęby", "Iron Test", "Up/Down"), rows(list));
        longPress(list, "Iron Test");
        assertEquals("-x-", checks(list));
        // In delete mode, a click checks the row instead of opening the band, so no activity
        // starts.
        list.performItemClick(null, 2, 2);
        assertEquals("-xx", checks(list));
        assertNull(shadowOf(fav).getNextStartedActivity());
        // Magic inverts all checks, turning "-xx" into "x--".
        action(fav, R.drawable.magic).performClick();
        assertEquals("x--", checks(list));
        // The delete finishes only after idle(). Afterwards the delete action is gone and a click
        // opens a band again.
        action(fav, R.drawable.delete).performClick();
        idle();
        assertEquals(asList("Iron Test", "Up/Down"), stored(true));
        assertEquals(asList("Iron Test", "Up/Down"), rows(list));
        assertNull(action(fav, R.drawable.delete));
        list.performItemClick(null, 0, 0);
        assertEquals("Iron Test", pref("BandsScreen", "band"));
    }

    @Test
    public void songsBackLeavesDeleteModeAndDeleteRemovesTheCheckedSong() throws Exception {
        startApp();
        addFavourite("Stare Dęby", "Nad Rzeką");
        FavouritesActivity fav = open(addFavourite("Up/Down", "Left Side"));
        ListView list = fav.songsFragment.listView;
        longPress(list, "Nad Rzeką by Stare Dęby");
        assertEquals("x-", checks(list));
        // In delete mode, back restores the standard adapter and hides the delete-mode actions
        // instead of finishing the activity.
        fav.onBackPressed();
        assertFalse(fav.isFinishing());
        assertSame(fav.songsFragment.adapterForStandardView, list.getAdapter());
        assertNull(action(fav, R.drawable.magic));
        longPress(list, "Nad Rzeką by Stare Dęby");
        // Two clicks on one row check it and then uncheck it, leaving only the long-pressed row
        // checked.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertEquals("x-", checks(list));
        assertNull(shadowOf(fav).getNextStartedActivity());
        List<Runnable> work = new ArrayList<>();
        // Capturing the executor keeps the delete task from running on its own, so the progress
        // dialog can be observed while the task is pending.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        action(fav, R.drawable.delete).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must stay open when back is pressed during the delete.
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        // The captured task runs on a real thread and is joined, but the list still shows two rows
        // until idle() delivers the result to the main thread.
        Thread background = new Thread(work.get(0));
        background.start();
        background.join();
        assertEquals(2, rows(list).size());
        idle();
        // Once the result is delivered, the dialog closes, and both the database and the list hold
        // only the unchecked song.
        assertFalse(progress.isShowing());
        assertEquals(asList("Left Side by Up/Down"), stored(false));
        assertEquals(asList("Left Side by Up/Down"), rows(list));
        list.performItemClick(null, 0, 0);
        assertEquals("Left Side", pref("SongsScreen", "song"));
        assertEquals("Up/Down", pref("BandsScreen", "band"));
        // Outside delete mode, back finishes the activity.
        fav.onBackPressed();
        assertTrue(fav.isFinishing());
    }

}
