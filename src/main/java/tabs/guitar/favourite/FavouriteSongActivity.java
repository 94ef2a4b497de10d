package tabs.guitar.favourite;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import lib.util.HashUtil;
import tabs.guitar.R;
import tabs.guitar.data.FavouritesStore;
import tabs.guitar.data.MusicDatabase;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.adapter.BandListAdapter;
import tabs.guitar.adapter.SelectableItem;
import tabs.guitar.adapter.SelectableListAdapter;

/**
 * Lists favourite songs, with the same two preference-driven modes as the band list.
 */
public class FavouriteSongActivity extends ListActivity {
	String[] songNames;
	ArrayList selectedSongs = new ArrayList();
	SelectableListAdapter adapter;
	String mode;
	ListView listView;
	ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		SharedPreferences settings = getSharedPreferences("FavouriteScreen",
				MODE_PRIVATE);

		mode = settings.getString("mode", "normalmode");

		FavouritesStore store = new FavouritesStore(this);

		store.open();

		songNames = store.getSongs();

		store.close();

		listView = getListView();
		listView.setClickable(true);
		listView.setCacheColorHint(0);

		if ("normalmode".equals(mode)) {

			ArrayList<String> stringList = new ArrayList<String>();

			for (String s : songNames) {
				stringList.add(s);
			}

			setListAdapter(new BandListAdapter(this,stringList));

			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

		} else {

			for (String s : songNames) {

				SelectableItem temp = new SelectableItem();
				temp.name = s;

				selectedSongs.add(temp);

			}

			adapter = new SelectableListAdapter(this,
					(ArrayList<SelectableItem>) selectedSongs);

			setListAdapter(adapter);

			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		}

		listView.setOnItemLongClickListener(new SongItemLongClickListener(this));

		listView.setOnItemClickListener(new SongItemClickListener(this));

	}

	final void removeSong(String songName, String bandName) {

		MusicDatabase db = null;
		try {
			db = new MusicDatabase(this);
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		long bandID = MusicDatabase.getBandId(HashUtil.hash(bandName));

		// Song ids are looked up with the band id shifted by HashUtil.offset, while removeBand
		// uses the unshifted id.
		bandID = bandID + HashUtil.offset;

		long songID = MusicDatabase.getSongId(HashUtil.hash(songName), bandID);
		db.close();

		FavouritesStore store = new FavouritesStore(this);

		store.open();

		FavouritesStore.removeSong(songID, bandName);

		store.close();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 24 is KEYCODE_VOLUME_UP and is swallowed; 25 is KEYCODE_VOLUME_DOWN and opens
		// MainActivity.
		case 24: // tast 24
			return true;
		case 25: // tast 25
			startActivity(new Intent(this, MainActivity.class));
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (mode.equals("deletemode")) {

				SharedPreferences settings = getSharedPreferences(
						"FavouriteScreen", MODE_PRIVATE);

				SharedPreferences.Editor edit0r = settings.edit();

				edit0r.putString("mode", "normalmode");
				// Index 1 is the songs tab, so this activity stays selected after the mode change.
				edit0r.putInt("active", 1);

				edit0r.commit();

				// Cleared before onCreate runs again, because delete mode appends to this list.
				selectedSongs.clear();

				onCreate(Bundle.EMPTY);

				return true;
			} else {
				this.finish();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();

		MenuInflater menuInflater = getMenuInflater();

		if ("normalmode".equals(mode)) {

			menuInflater.inflate(R.menu.favouritenormalmode, menu);

		} else {

			menuInflater.inflate(R.menu.favouritedeletemode, menu);

		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		case R.id.magic:

			// Assumes selectedSongs has one item per adapter row, as it does when built in delete
			// mode.
			int count = listView.getAdapter().getCount();

			for (int i = 0; i < count; i++) {

				if (((SelectableItem) selectedSongs.get(i)).selected) {
					((SelectableItem) selectedSongs.get(i)).selected = false;
				} else {
					((SelectableItem) selectedSongs.get(i)).selected = true;
				}

			}

			adapter.notifyDataSetChanged();
			onRestart();

			return true;

		case R.id.delselected:

			new DeleteSongsTask(this).execute();
			return true;

		case R.id.deletemode:

			SharedPreferences settings2 = getSharedPreferences(
					"FavouriteScreen", MODE_PRIVATE);

			SharedPreferences.Editor edit0r = settings2.edit();

			edit0r.putString("mode", "deletemode");
			// Stores the songs tab index, the same value the back path stores.
			edit0r.putInt("active", 1);

			edit0r.commit();

			onCreate(Bundle.EMPTY);

			return true;

		}

		return super.onOptionsItemSelected(menuItem);

	}

}
