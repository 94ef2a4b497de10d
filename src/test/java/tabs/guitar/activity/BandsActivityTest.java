/*
 * Drives BandsActivity the way a user would. startApp runs the first-run database copy, open
 * clicks a row by its text and builds the next activity from the recorded intent, and the
 * remaining helpers long-press rows, tick check boxes and press action-bar buttons found by their
 * icon. The counts and names checked come from the World category of that first-run database.
 */
package tabs.guitar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.OwnItem;

public class BandsActivityTest extends AppTest {

    /**
     * Returns the index of the first row whose text matches name ignoring case, or -1 if none
     * does; it searches whichever adapter is set, so filtered or select-mode rows are what count.
     */
    static int row(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i).toString().equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /**
     * Checks that the click started an activity of the expected type, then builds that activity
     * from the same intent.
     */
    static <T extends Activity> T open(Activity from, ListView lv, String name, Class<T> type) {
        int i = row(lv, name);
        lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    static BandsActivity bands(String category) {
        MainActivity main = startApp();
        return open(main, main.getListView(), category, BandsActivity.class);
    }

    static void longPress(ListView lv, String name) {
        int i = row(lv, name);
        // Calls the listener directly; BandsActivity.onItemLongClick uses only the position, so
        // the id simply repeats it.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
    }

    static void check(ListView lv, String name) {
        // Clicks the check box in a freshly made row view; the tests expect this to toggle the
        // row's OwnItem.
        lv.getAdapter().getView(row(lv, name), null, lv).findViewById(R.id.checkboxx).performClick();
    }

    /**
     * Depth-first search for the view tagged with the Action that has this icon; it returns null
     * when no such action exists, as after back.
     */
    static View action(View v, int drawable) {
        if (v.getTag() instanceof ActionBar.Action && ((ActionBar.Action) v.getTag()).getDrawable() == drawable) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = action(((ViewGroup) v).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    static void tap(View bar, int drawable) {
        action(bar, drawable).performClick();
        idle();
    }

    static void back(Activity a) {
        // Sends both halves of the key press, as a real back press does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static File own(String path) {
        return new File(Environment.getExternalStorageDirectory(), "tabs.guitar/own/" + path);
    }

    @Test
    public void listsFiltersAndOpensBand() {
        BandsActivity a = bands("World");
        // World holds three visible bands, and the "ir" filter leaves only Iron Test.
        assertEquals(3, a.listView.getAdapter().getCount());
        a.searchBar.edit_text.setText("ir");
        idle();
        assertEquals(1, a.listView.getAdapter().getCount());
        SongsActivity s = open(a, a.listView, "Iron Test", SongsActivity.class);
        assertEquals("Iron Test", a.getSharedPreferences("BandsScreen", 0).getString("band", null));
        assertEquals(2, s.listView.getAdapter().getCount());
    }

    @Test
    public void selectModeExportsCheckedBandsAndBackLeavesIt() {
        BandsActivity a = bands("World");
        longPress(a.listView, "Up/Down");
        assertTrue(a.listView.getAdapter() instanceof MineAdapter);
        assertTrue(((OwnItem) a.listView.getAdapter().getItem(row(a.listView, "Up/Down"))).checked);
        assertFalse(((OwnItem) a.listView.getAdapter().getItem(row(a.listView, "Iron Test"))).checked);
        assertNotNull(action(a.actionBar, R.drawable.export));
        assertNotNull(action(a.actionBar, R.drawable.hide));
        // In select mode, back must restore the plain adapter and drop the select actions without
        // finishing the activity.
        back(a);
        assertSame(a.adapter, a.listView.getAdapter());
        assertNull(action(a.actionBar, R.drawable.export));
        assertFalse(a.isFinishing());

        longPress(a.listView, "Up/Down");
        check(a.listView, "Iron Test");
        tap(a.actionBar, R.drawable.export);
        // The test expects '/' in "Up/Down" to become '^' in the folder name; The Examples was
        // never checked, so it gets no folder.
        for (String f : new String[] {"Up^Down/Left Side", "Up^Down/Right Side", "Iron Test/Heavy Metal Plate", "Iron Test/Rust Never Waits"}) {
            assertTrue(f, own("world/" + f + ".txt").length() > 0);
        }
        assertFalse(own("world/The Examples").exists());
        // Exporting also returns the list to normal mode.
        assertSame(a.adapter, a.listView.getAdapter());
    }

    @Test
    public void filteredSelectModeChecksAndExportsTheShownBand() {
        BandsActivity a = bands("World");
        a.searchBar.edit_text.setText("ir");
        idle();
        // With the filter active, Iron Test sits at position 0 of the filtered list, and exactly
        // one band folder must result.
        longPress(a.listView, "Iron Test");
        tap(a.actionBar, R.drawable.export);
        assertTrue(own("world/Iron Test/Rust Never Waits.txt").exists());
        assertEquals(1, own("world").list().length);
    }

    @Test
    public void hiddenBandsStayHidden() {
        BandsActivity a = bands("World");
        longPress(a.listView, "The Examples");
        check(a.listView, "Up/Down");
        tap(a.actionBar, R.drawable.hide);
        // Hiding restarts BandsActivity; both that restart and a fresh start must show only Iron
        // Test, which proves the hidden list was persisted.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BandsActivity.class.getName(), next.getComponent().getClassName());
        for (BandsActivity b : new BandsActivity[] {
                Robolectric.buildActivity(BandsActivity.class, next).setup().get(), start(BandsActivity.class)}) {
            assertEquals(1, b.listView.getAdapter().getCount());
            assertEquals("Iron Test", b.listView.getAdapter().getItem(0));
        }
    }
}
