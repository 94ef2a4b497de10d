package tabs.guitar.async;

import java.util.Iterator;

import tabs.guitar.adapters.OwnItem;
import tabs.guitar.favourite.BandsFragment;
import tabs.guitar.favourite.FavouritesActivity;

/**
 * Deletes each checked band from the database and removes it from both the selection list and the
 * standard list.
 */
public class AsyncDeleteBand extends AsyncDeleteFavourite {

    BandsFragment bandsFragment;

    public AsyncDeleteBand(FavouritesActivity favouritesActivity, BandsFragment bandsFragment) {
        super(favouritesActivity);
        this.bandsFragment = bandsFragment;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Iterator<OwnItem> iterator = bandsFragment.dataForDeleteAdapter.iterator();
        while (iterator.hasNext()) {
            OwnItem iter = iterator.next();
            if (iter.checked) {
                bandsFragment.deleteFromDatabase(iter.name);
                // The lists back the shown adapters, so they change on the UI thread only;
                // onPostExecute, queued after these, then sets the adapters again.
                favouritesActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the iterator walks a snapshot of the copy-on-write list, which allows
                        // the removal
                        bandsFragment.dataForDeleteAdapter.remove(iter);
                        // The standard list holds plain names, so the band is removed by its name.
                        bandsFragment.dataForStandardAdpater.remove(iter.name);
                    }
                });
            }
        }
        return null;
    }

}
