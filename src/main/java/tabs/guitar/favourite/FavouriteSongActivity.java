/*
 * Lists favourite songs with the same two modes as the band screen. It reads the shared "mode"
 * preference from FavouriteScreen and rebuilds itself through onCreate when the mode changes.
 * Because the band screen uses the same key, a mode switch on either tab applies to both once they
 * rebuild. Normal mode shows plain names, while delete mode wraps each name in an OwnItem in
 * selectedSongs for a multi-select MineAdapter. removeSong looks up the band id, then the song id
 * under the shifted band id, and deletes that song from DBAdapterFavourite.
 */
package tabs.guitar.favourite;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import database.get.Security;
import tabs.guitar.R;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.adapters.MineAdapter;

public class FavouriteSongActivity extends ListActivity {
	String[] songNames;
	/**
	 * Holds OwnItem entries only in delete mode; the magic action indexes it by list position.
	 */
	ArrayList selectedSongs = new ArrayList();
	MineAdapter adapter;
	String mode;
	ListView listView;
	ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		SharedPreferences settings = getSharedPreferences("FavouriteScreen",
				MODE_PRIVATE);

		// An unset mode defaults to "normalmode"; any other value takes the delete-mode branch.
		mode = settings.getString("mode", "normalmode");

		DBAdapterFavourite store = new DBAdapterFavourite(this);

		store.open();

		songNames = store.getAllSongs();

		store.close();

		listView = getListView();
		listView.setClickable(true);
		listView.setCacheColorHint(Color.TRANSPARENT);

		if ("normalmode".equals(mode)) {

			ArrayList<String> stringList = new ArrayList<String>();

			for (String s : songNames) {
				stringList.add(s);
			}

			setListAdapter(new MineAdapterStandard<String>(this,R.layout.standarditem,stringList));

			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

		} else {

			// Appends to selectedSongs; the back-key path clears the list before rebuilding.
			for (String s : songNames) {

				OwnItem temp = new OwnItem();
				temp.name = s;

				selectedSongs.add(temp);

			}

			adapter = new MineAdapter(this, R.layout.customitem,
					(ArrayList<OwnItem>) selectedSongs);

			setListAdapter(adapter);

			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		}

		listView.setOnItemLongClickListener(new SongItemLongClickListener(this));

		listView.setOnItemClickListener(new SongItemClickListener(this));

	}

	final void removeSong(String songName, String bandName) {

		DBAdapter db = null;
		try {
			db = new DBAdapter(this);
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		long bandID = db.getBandId(Security.encrypt(bandName));

		// Song ids are looked up with the band id shifted by Security.idOdl, while removeBand
		// uses the unshifted id.
		bandID = bandID + Security.idOdl;

		// The lookup takes the encrypted song name and the shifted band id; both ids are read
		// before db is closed.
		long songID = db.getSongId(Security.encrypt(songName), bandID);
		db.close();

		DBAdapterFavourite store = new DBAdapterFavourite(this);

		store.open();

		// deleteSong gets the plain, unencrypted band name together with the song id.
		store.deleteSong(songID, bandName);

		store.close();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Volume up is swallowed; volume down opens MainActivity.
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			startActivity(new Intent(this, MainActivity.class));
			return true;
		case KeyEvent.KEYCODE_BACK:
			// In delete mode, back restores normal mode and rebuilds the list instead of
			// finishing.
			if (mode.equals("deletemode")) {

				SharedPreferences settings = getSharedPreferences(
						"FavouriteScreen", MODE_PRIVATE);

				SharedPreferences.Editor editor = settings.edit();

				editor.putString("mode", "normalmode");
				// The value 1 makes FavouriteMainActivity reopen on the songs tab.
				editor.putInt("active", 1);

				editor.commit();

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

			// Inverts each item's checked flag for as many items as the list's adapter reports.
			int count = listView.getAdapter().getCount();

			for (int i = 0; i < count; i++) {

				if (((OwnItem) selectedSongs.get(i)).checked) {
					((OwnItem) selectedSongs.get(i)).checked = false;
				} else {
					((OwnItem) selectedSongs.get(i)).checked = true;
				}

			}

			adapter.notifyDataSetChanged();
			onRestart();

			return true;

		case R.id.delselected:

			// The deletion runs in DeleteSongsTask, which receives this activity.
			new DeleteSongsTask(this).execute();
			return true;

		case R.id.deletemode:

			SharedPreferences settings2 = getSharedPreferences(
					"FavouriteScreen", MODE_PRIVATE);

			SharedPreferences.Editor editor = settings2.edit();

			editor.putString("mode", "deletemode");
			editor.putInt("active", 1);

			editor.commit();

			// Rebuilds the list in delete mode by calling onCreate directly with an empty bundle.
			onCreate(Bundle.EMPTY);

			return true;

		}

		return super.onOptionsItemSelected(menuItem);

	}

}
