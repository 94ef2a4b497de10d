package tabs.guitar.favourite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tabs.guitar.adapters.OwnItem;

/**
 * A long press enters delete mode, as the deletemode menu item does, and checks the pressed row.
 */
public class SongItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FavouriteSongActivity activity;

	public SongItemLongClickListener(FavouriteSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// onCreate appends to selectedSongs, so it must not run again while in delete mode.
		if ("normalmode".equals(activity.mode)) {

			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"FavouriteScreen", Context.MODE_PRIVATE).edit();

			editor.putString("mode", "deletemode");
			editor.putInt("active", 1);

			editor.commit();

			activity.onCreate(Bundle.EMPTY);

		}

		((OwnItem) activity.selectedSongs.get(position)).checked = true;

		activity.adapter.notifyDataSetChanged();

		return true;
	}

}
