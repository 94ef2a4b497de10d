package tabs.guitar.async;

import java.util.Iterator;

import tabs.guitar.adapters.OwnItem;
import tabs.guitar.favourite.FavouritesActivity;
import tabs.guitar.favourite.SongsFragment;

public class AsyncDeleteSong extends AsyncDeleteFavourite {

    SongsFragment songsFragment;

    public AsyncDeleteSong(FavouritesActivity favouritesActivity, SongsFragment songsFragment) {
        super(favouritesActivity);
        this.songsFragment = songsFragment;
    }


    @Override
    protected Void doInBackground(Void... voids) {

        Iterator<OwnItem> iterator = songsFragment.dataForDeleteAdapter.iterator();
        while (iterator.hasNext()) {
            OwnItem temp = iterator.next();
            if (temp.checked) {
                // Entries have the form "song by band", for example "One by Metallica" becomes
                // ["One", "Metallica"]. Every name must contain " by ", and any text after a
                // second " by " is ignored.
                String rozbita[] = temp.name.split(" by ");
                songsFragment.deleteFromDatabase(rozbita[0], rozbita[1]);
                // The lists back the shown adapters, so they change on the UI thread only;
                // onPostExecute, queued after these, then sets the adapters again.
                favouritesActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the iterator walks a snapshot of the copy-on-write list, which allows
                        // the removal
                        songsFragment.dataForDeleteAdapter.remove(temp);
                        // The standard list holds the full "song by band" text, so the song is
                        // removed by that text.
                        songsFragment.dataForStandardAdpater.remove(temp.name);
                    }
                });
            }
        }
        return null;
    }
}
