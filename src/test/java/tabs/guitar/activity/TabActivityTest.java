/*
 * Tests TabActivity reached the way a user gets there. It launches the app, picks the Polish
 * category, a band and then a song, building each next activity from the intent the previous one
 * started. It covers the skin colours and lock tip, the text-size dialog and its 5 to 20 range,
 * the lyrics web search, the volume-down return to the songs, tap-to-autoscroll, the long-press
 * orientation lock and adding the song to favourites. Action bar buttons are found by the drawable
 * of the ActionBar.Action in their tag.
 */
package tabs.guitar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.favourite.FavouritesActivity;

public class TabActivityTest extends AppTest {

    /**
     * Scans rows from 0 until one equals name. The assertion inside the loop fails with the name
     * as its message once the index reaches the row count, so a missing row stops the test. It
     * then clicks that row with its adapter id and returns the activity the click started.
     */
    private static <T extends Activity> T click(ListActivity from, String name, Class<T> type) {
        ListView list = from.getListView();
        int i = 0;
        while (!name.equals(list.getItemAtPosition(i))) assertTrue(name, ++i < list.getCount());
        list.performItemClick(null, i, list.getItemIdAtPosition(i));
        return next(from, type);
    }

    /**
     * Takes the next intent the source started, checks its target class, then builds and sets up
     * that activity from it. It idles so the activity's queued start-up work has run before it is
     * returned.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static TabActivity openTab() {
        BandsActivity bands = click(startApp(), "Polish", BandsActivity.class);
        return click(click(bands, "Zielone Wzgórza", SongsActivity.class), "Mały Most", TabActivity.class);
    }

    /**
     * Searches the view tree depth first for a view tagged with an ActionBar.Action of this
     * drawable. It clicks the first match and returns performClick's result, or false when no view
     * matches.
     */
    private static boolean press(View v, int drawable) {
        if (v.getTag() instanceof ActionBar.Action && ((ActionBar.Action) v.getTag()).getDrawable() == drawable) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), drawable)) return true;
        }
        return false;
    }

    /**
     * Looks the id up in a Dialog or an Activity; any other owner fails the Activity cast.
     */
    private static String text(Object owner, int id) {
        View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Divides the pixel text size by the scaled density to get sp, the unit the size dialog shows.
     */
    private static float size(Activity a) {
        return ((TextView) a.findViewById(R.id.tekst)).getTextSize()
                / a.getResources().getDisplayMetrics().scaledDensity;
    }

    private static int background(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.scrollfromtab).getBackground()).getColor();
    }

    @Test
    public void showsTheTabInTheWhiteSkinAndTheTip() {
        TabActivity tab = openTab();
        assertTrue(text(tab, R.id.tekst).startsWith("Picking pattern:"));
        assertEquals("\nMały Most", text(tab, R.id.title));
        assertEquals("Zielone Wzgórza\n", text(tab, R.id.subtitle));
        assertEquals(Color.BLACK, color(tab, R.id.tekst));
        assertEquals(Color.BLACK, color(tab, R.id.title));
        assertEquals(Color.WHITE, background(tab));
        // The new skin takes effect only when the activity passes through pause and resume, which
        // the test calls directly.
        PreferenceManager.getDefaultSharedPreferences(tab).edit().putString("pref_skin", "black").commit();
        tab.onPause();
        tab.onResume();
        assertEquals(Color.WHITE, color(tab, R.id.tekst));
        assertEquals(Color.BLACK, background(tab));

        // The latest dialog is the orientation-lock tip, and its button dismisses it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.locktip), text(tip, R.id.txttip));
        tip.findViewById(R.id.tipbutton).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void textSizeStepsWithinFiveToTwentyAndIsKept() {
        TabActivity tab = openTab();
        assertTrue(press(tab.findViewById(R.id.actionbar), R.drawable.changesize));
        Dialog size = ShadowDialog.getLatestDialog();
        assertEquals("11.0", text(size, R.id.sizefont));
        // Seven plus presses from 11 must end at 20, and eleven minus presses must end at 5, the
        // bounds of the range. The tab text size follows the dialog value each time.
        for (int i = 0; i < 7; i++) size.findViewById(R.id.plus).performClick();
        assertEquals("20.0", text(size, R.id.sizefont));
        assertEquals(20, size(tab), 0.01);
        for (int i = 0; i < 11; i++) size.findViewById(R.id.minus).performClick();
        assertEquals("5.0", text(size, R.id.sizefont));
        assertEquals(5, size(tab), 0.01);

        // Reopening the dialog and building a new TabActivity both show 5, so the chosen size
        // outlives both the dialog and the activity instance.
        press(tab.findViewById(R.id.actionbar), R.drawable.changesize);
        assertEquals(5, Float.parseFloat(text(ShadowDialog.getLatestDialog(), R.id.sizefont)), 0.01);
        assertEquals(5, size(Robolectric.buildActivity(TabActivity.class).setup().get()), 0.01);
    }

    @Test
    public void lyricsSearchOpensTheBrowserAndVolumeDownTheSongs() {
        TabActivity tab = openTab();
        assertTrue(press(tab.findViewById(R.id.actionbar), R.drawable.lyrics));
        // Confirming the lyrics dialog starts a view intent whose q parameter must contain both
        // the band and the song name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent web = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String query = Uri.parse(web.getDataString()).getQueryParameter("q");
        assertTrue(query, query.contains("Zielone Wzgórza") && query.contains("Mały Most"));

        // Volume down leaves the tab for the song list of the same band, which holds three songs.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, next(tab, SongsActivity.class).getListView().getCount());
    }

    @Test
    public void tapTogglesAutoscrollAndLongPressTheOrientationLock() {
        TabActivity tab = openTab();
        List<Runnable> started = new ArrayList<>();
        // Capturing the executor's work in a list records the autoscroll task without running it,
        // so its cancellation can be watched.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        View layout = tab.findViewById(R.id.wholeTabLayout);
        layout.performClick();
        // The first tap submits one task and the second cancels that same task instead of
        // submitting another, so exactly one is ever recorded.
        assertFalse(((Future<?>) started.get(0)).isCancelled());
        layout.performClick();
        assertTrue(((Future<?>) started.get(0)).isCancelled());
        assertEquals(1, started.size());

        // In portrait, a long press locks to portrait and a second long press returns to sensor
        // orientation.
        layout.performLongClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tab.getRequestedOrientation());
        layout.performLongClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, tab.getRequestedOrientation());
        // A new activity built under landscape qualifiers locks to landscape, so the lock follows
        // the orientation the screen is in.
        RuntimeEnvironment.setQualifiers("+land");
        TabActivity land = Robolectric.buildActivity(TabActivity.class).setup().get();
        land.findViewById(R.id.wholeTabLayout).performLongClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, land.getRequestedOrientation());
    }

    @Test
    public void addPutsTheSongIntoFavourites() {
        TabActivity tab = openTab();
        assertTrue(press(tab.findViewById(R.id.actionbar), R.drawable.add_to_fav));
        Intent fav = shadowOf(tab).getNextStartedActivity();
        assertEquals(FavouritesActivity.class.getName(), fav.getComponent().getClassName());
        // The favourites screen is asked to open on page index 1 through the "tab_position" extra.
        assertEquals(1, fav.getIntExtra("tab_position", 0));
        DBAdapterFavourite db = new DBAdapterFavourite(tab).open();
        // Favourite songs are stored as "<song> by <band>".
        assertEquals(Arrays.asList("Mały Most by Zielone Wzgórza"), Arrays.asList(db.getAllSongs()));
        db.close();
    }
}
