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
public class BandItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FavouriteBandActivity activity;

	public BandItemLongClickListener(FavouriteBandActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Rebuilding while already in delete mode would drop the other checks.
		if ("normalmode".equals(activity.mode)) {

			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"FavouriteScreen", Context.MODE_PRIVATE).edit();

			editor.putString("mode", "deletemode");
			editor.putInt("active", 0);

			editor.commit();

			activity.selectedBands.clear();

			activity.onCreate(Bundle.EMPTY);

		}

		((OwnItem) activity.selectedBands.get(position)).checked = true;

		activity.adapter.notifyDataSetChanged();

		return true;
	}

}
