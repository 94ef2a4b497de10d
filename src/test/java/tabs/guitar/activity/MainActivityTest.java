package tabs.guitar.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.Test;

import tabs.guitar.AppTest;

public class MainActivityTest extends AppTest {

    @Test
    public void firstRunListsTheCategories() {
        MainActivity main = startApp();
        ListAdapter list = main.getListView().getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItem(i));
        }
        assertEquals(2, list.getCount());
    }
}
