/*
 * Works in three steps. First it shows a progress dialog on the UI thread. Then, on a worker
 * thread, it calls removeSong for each checked OwnItem in selectedSongs, splitting the row's name
 * into song and band. Finally, on the UI thread, it dismisses the dialog and rebuilds the activity
 * in normal mode.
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
 * Removes every checked song, then returns the screen to normal mode as the back key does.
 */
public class DeleteSongsTask extends AsyncTask<Void, Void, Void> {

	private final FavouriteSongActivity activity;

	public DeleteSongsTask(FavouriteSongActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity,
				activity.getString(R.string.please),
				activity.getString(R.string.delete), true);
	}

	@Override
	protected Void doInBackground(Void... voids) {

		for (Object o : activity.selectedSongs) {

			OwnItem item = (OwnItem) o;

			if (item.checked) {
				// Names have the form "<song> by <band>".
				String[] parts = item.name.split(" by ");
				// For example, "Rust Never Waits by Iron Test" gives removeSong("Rust Never
				// Waits", "Iron Test").
				activity.removeSong(parts[0], parts[1]);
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
		// Writes active 1, the same value the song long-press writes.
		editor.putInt("active", 1);

		editor.commit();

		// Emptied because onCreate appends to selectedSongs.
		activity.selectedSongs.clear();

		activity.onCreate(Bundle.EMPTY);

	}

}
