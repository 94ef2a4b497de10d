/*
 * Reads activity.mode afresh on every click, so it follows switches made by the long-press
 * listener and DeleteBandsTask without being replaced.
 */
package tabs.guitar.favourite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import tabs.guitar.activity.SongsActivity;
import tabs.guitar.adapters.OwnItem;

/**
 * Normal mode opens the clicked band's songs; delete mode toggles the row's check.
 */
public class BandItemClickListener implements AdapterView.OnItemClickListener {

	private final FavouriteBandActivity activity;

	public BandItemClickListener(FavouriteBandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if ("normalmode".equals(activity.mode)) {

			SharedPreferences settings = activity.getSharedPreferences("BandsScreen", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// Stores the name under "band" in "BandsScreen", the same key
			// BandsActivity.onItemClick writes before opening SongsActivity.
			editor.putString("band", activity.bandNames[position]);
			editor.commit();

			activity.startActivity(new Intent(activity, SongsActivity.class));

		} else {

			// Only the flag changes here; notifyDataSetChanged redraws the check boxes to match.
			OwnItem item = (OwnItem) activity.selectedBands.get(position);
			item.checked = !item.checked;

			activity.adapter.notifyDataSetChanged();

		}
	}

}
