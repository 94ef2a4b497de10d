/*
 * Exercises MainActivity's start-up. It covers the two-row category list, the first-run dialogs
 * and the "first" and "tabfirst" flags they store, and the jump straight to the world bands when
 * the Polish category is hidden. It also covers the error dialog when the database folder is gone.
 * Launches share stored preferences, so the second launch in the first test checks that no further
 * dialog appears once the flags are set.
 */
package tabs.guitar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.*;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tabs.guitar.AppTest;
import tabs.guitar.R;
import tabs.guitar.database.RWPref;

public class MainActivityTest extends AppTest {

    /**
     * Returns the first child of the dialog's content frame as a TextView; this holds only for
     * dialogs whose content is a single text view.
     */
    static TextView text(Dialog d) {
        return (TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstRunListsTheCategoriesShowsTheTutorialOnceAndOpensTheClickedOne() {
        MainActivity main = startApp();
        ListView list = main.getListView();
        // Prints each row to the test output for diagnosis; it asserts nothing.
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
        assertEquals(2, list.getCount());
        // The recorded dialogs include closed ones. The first shows the app name and is already
        // dismissed, while the latest is the tutorial and is still open.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(main.getString(R.string.app_name), text(shown.get(0)).getText().toString());
        assertFalse(shown.get(0).isShowing());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(main.getString(R.string.tutorial),
                ((TextView) tutorial.findViewById(R.id.txttip)).getText().toString());
        assertEquals("1", new RWPref(main, "first").read());
        assertEquals("1", new RWPref(main, "tabfirst").read());

        // The test does not fix the order of the two categories, so the Polish row is taken as 0
        // if row 0 reads "Polish", otherwise 1.
        int polish = list.getItemAtPosition(0).equals("Polish") ? 0 : 1;
        list.performItemClick(null, polish, polish);
        assertEquals("Polish", main.getSharedPreferences("CategoryScreen", 0).getString("kategoria", null));
        assertEquals(BandsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second launch must still list two categories and add no dialog, since both first-run
        // flags already read "1".
        int dialogs = shown.size();
        assertEquals(2, startApp().getListView().getCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void hidePolishOpensTheWorldBands() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("hidepolish", true).commit();
        MainActivity main = startApp();
        assertEquals(BandsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("World", main.getSharedPreferences("CategoryScreen", 0).getString("kategoria", null));
    }

    @Test
    public void databaseThatCannotBeMadeShowsTheErrorAndTapCloses() {
        // With the databases folder removed before launch, an error dialog must appear whose text
        // ends with the error string. Tapping that text dismisses the dialog and finishes the
        // activity.
        delete(new File("/data/data/tabs.guitar/databases"));
        MainActivity main = startApp();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView tv = text(error);
        assertTrue(tv.getText().toString().endsWith(main.getString(R.string.error)));
        tv.performClick();
        assertFalse(error.isShowing());
        assertTrue(main.isFinishing());
    }
}
