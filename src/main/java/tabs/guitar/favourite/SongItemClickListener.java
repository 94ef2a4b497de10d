/*
 * Reads activity.mode on every click, so delete mode entered by a long press or left by
 * DeleteSongsTask takes effect at once.
 */
package tabs.guitar.favourite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import tabs.guitar.activity.TabActivity;
import tabs.guitar.adapters.OwnItem;

/**
 * Normal mode opens the clicked song's tab; delete mode toggles the row's check.
 */
public class SongItemClickListener implements AdapterView.OnItemClickListener {

	private final FavouriteSongActivity activity;

	public SongItemClickListener(FavouriteSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if ("normalmode".equals(activity.mode)) {

			// Names have the form "<song> by <band>".
			String[] parts = activity.songNames[position].split(" by ");

			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"SongsScreen", Context.MODE_PRIVATE).edit();
			// For example, "Left Side by Up/Down" puts "Left Side" under "song" in "SongsScreen"
			// and "Up/Down" under "band" in "BandsScreen", each committed before TabActivity
			// starts.
			editor.putString("song", parts[0]);
			editor.commit();

			editor = activity.getSharedPreferences("BandsScreen", Context.MODE_PRIVATE).edit();
			editor.putString("band", parts[1]);
			editor.commit();

			activity.startActivity(new Intent(activity, TabActivity.class));

		} else {

			// Only the flag flips; notifyDataSetChanged redraws the check box.
			OwnItem item = (OwnItem) activity.selectedSongs.get(position);
			item.checked = !item.checked;

			activity.adapter.notifyDataSetChanged();

		}
	}

}
