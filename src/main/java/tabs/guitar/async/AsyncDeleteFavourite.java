/*
 * Base for the favourite-deleting tasks, whose doInBackground does the deleting. onPreExecute
 * fixes the screen to its current orientation and shows a WrapperForDialog; onPostExecute
 * dismisses it, returns the activity to normal mode, lets orientation follow the sensor again,
 * rebuilds the action bar with a single settings action and selects page 1.
 */
package tabs.guitar.async;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.markupartist.android.widget.ActionBar;

import tabs.guitar.R;
import tabs.guitar.activity.OptionsActivity;
import tabs.guitar.favourite.FavouritesActivity;
import tabs.guitar.utils.WrapperForDialog;

/**
 * @see AsyncDeleteBand
 * @see AsyncDeleteSong
 */
public abstract class AsyncDeleteFavourite extends AsyncTask<Void, Void, Void> {

    FavouritesActivity favouritesActivity;
    WrapperForDialog wrapperForDialog;

    protected AsyncDeleteFavourite(FavouritesActivity favouritesActivity) {
        this.favouritesActivity = favouritesActivity;
    }

    @Override
    protected void onPreExecute() {
        int orientation = favouritesActivity.getResources().getConfiguration().orientation;
        // Any orientation other than portrait is locked as landscape.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            favouritesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            favouritesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        wrapperForDialog = new WrapperForDialog();
        wrapperForDialog.show(favouritesActivity.getSupportFragmentManager(), "wrapperForDialogSong");
    }

    @Override
    protected void onPostExecute(Void unused) {
        wrapperForDialog.dismiss();
        favouritesActivity.setNormalMode();
        favouritesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Clearing first leaves the settings action as the only action on the bar.
        favouritesActivity.actionBar.removeAllActions();
        favouritesActivity.actionBar.addAction(new ActionBar.IntentAction(favouritesActivity,
                new Intent(favouritesActivity, OptionsActivity.class), R.drawable.settings));
        favouritesActivity.onPageSelected(1);
    }


}
