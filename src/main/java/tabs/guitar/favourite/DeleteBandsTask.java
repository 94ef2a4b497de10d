/*
 * Works in three steps. First it shows a progress dialog on the UI thread. Then, on a worker
 * thread, it calls removeBand for each checked OwnItem in selectedBands. Finally, back on the UI
 * thread, it dismisses the dialog and rebuilds the activity in normal mode.
 */
package tabs.guitar.favourite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import tabs.guitar.R;
import tabs.guitar.adapters.OwnItem;

/**
 * Removes every checked band, then returns the screen to normal mode as the back key does.
 */
public class DeleteBandsTask extends AsyncTask<Void, Void, Void> {

	private final FavouriteBandActivity activity;

	public DeleteBandsTask(FavouriteBandActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Kept on the activity so onPostExecute can dismiss it; the dialog is indeterminate
		// because no count is reported.
		activity.progressDialog = ProgressDialog.show(activity,
				activity.getString(R.string.please),
				activity.getString(R.string.delete), true);
	}

	@Override
	protected Void doInBackground(Void... voids) {

		for (Object o : activity.selectedBands) {

			OwnItem item = (OwnItem) o;

			if (item.checked) {
				activity.removeBand(item.name);
			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {

		activity.progressDialog.dismiss();

		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"FavouriteScreen", Context.MODE_PRIVATE).edit();

		editor.putString("mode", "normalmode");
		// Writes active 0, the same value the band long-press writes.
		editor.putInt("active", 0);

		editor.commit();

		// Emptied first, so that onCreate builds the check list again from scratch.
		activity.selectedBands.clear();

		activity.onCreate(Bundle.EMPTY);

	}

}
