/*
 * Lists favourite bands in one of two modes, a plain list or a multi-select delete list, chosen by
 * the "mode" string in the FavouriteScreen preferences. onCreate reads the mode and the band names
 * from DBAdapterFavourite. It builds either a MineAdapterStandard over strings or a MineAdapter
 * over the OwnItem entries in selectedBands. Switching modes writes the preference, clears
 * selectedBands and calls onCreate again to rebuild the list, and it writes "active" as 0 so that
 * FavouriteMainActivity reopens on this tab. removeBand maps a name to its id through DBAdapter
 * and deletes that id from the favourites store.
 */
package tabs.guitar.favourite;

import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import database.get.Security;
import tabs.guitar.R;
import tabs.guitar.database.DBAdapterFavourite;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.RWPref;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.adapters.MineAdapter;

public class FavouriteBandActivity extends ListActivity {

	String mode;
	String[] bandNames;
	/**
	 * Filled with OwnItem entries only in delete mode; the magic action indexes it by list
	 * position, so its order must match the adapter's.
	 */
	ArrayList selectedBands = new ArrayList();
	MineAdapter adapter;
	Dialog tipDialog;
	ListView listView;
	ProgressDialog progressDialog = null;

	final void removeBand(String bandName) {

		DBAdapter db = null;
		try {
			db = new DBAdapter(this);
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		// The lookup key is the name after Security.encrypt, not the plain name; the id is read
		// before db is closed.
		long bandID = db.getBandId(Security.encrypt(bandName));

		db.close();

		DBAdapterFavourite store = new DBAdapterFavourite(this);

		store.open();

		store.deleteBand(bandID);

		store.close();

	}

	private View.OnClickListener tipButtonListener = new View.OnClickListener() {
		public void onClick(View view) {

			tipDialog.dismiss();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		RWPref flag = new RWPref(this, "first");

		// The tip dialog appears when RWPref reads a value for "first"; the file named first in
		// the app's files directory is deleted right after showing it.
		if (flag.read() != null) {

			tipDialog = new Dialog(this);
			tipDialog.setTitle(getString(R.string.tiptitle));
			tipDialog.setContentView(R.layout.tip);
			Button btnCheck = (Button) tipDialog.findViewById(R.id.tipbutton);
			btnCheck.setOnClickListener(tipButtonListener);

			TextView tipText = (TextView) tipDialog.findViewById(R.id.txttip);
			tipText.setText(getString(R.string.deletetip));

			tipDialog.show();

			File file = new File("/data/data/tabs.guitar/files/first");
			file.delete();

		}

		SharedPreferences settings = getSharedPreferences("FavouriteScreen",
				MODE_PRIVATE);

		// An unset mode defaults to "normalmode"; any other stored value takes the delete-mode
		// branch below.
		mode = settings.getString("mode", "normalmode");

		DBAdapterFavourite store = new DBAdapterFavourite(this);

		store.open();

		bandNames = store.getAllBands();

		store.close();

		listView = getListView();
		listView.setClickable(true);
		listView.setCacheColorHint(Color.TRANSPARENT);

		if ("normalmode".equals(mode)) {

			ArrayList<String> stringList = new ArrayList<String>();

			for (String s : bandNames) {
				stringList.add(s);
			}

			setListAdapter(new MineAdapterStandard<String>(this,R.layout.standarditem,stringList));

			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

		} else {

			// Appends to selectedBands; both mode switches clear it before calling onCreate, so
			// entries are not duplicated.
			for (String s : bandNames) {

				OwnItem temp = new OwnItem();
				temp.name = s;

				selectedBands.add(temp);

			}

			adapter = new MineAdapter(this, R.layout.customitem,
					(ArrayList<OwnItem>) selectedBands);

			setListAdapter(adapter);

			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		}

		listView.setOnItemClickListener(new BandItemClickListener(this));

		listView.setOnItemLongClickListener(new BandItemLongClickListener(this));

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
			// In delete mode, back returns to normal mode and rebuilds the list instead of leaving
			// the screen.
			if (mode.equals("deletemode")) {

				SharedPreferences settings = getSharedPreferences(
						"FavouriteScreen", MODE_PRIVATE);

				SharedPreferences.Editor editor = settings.edit();

				editor.putString("mode", "normalmode");
				editor.putInt("active", 0);

				editor.commit();

				selectedBands.clear();

				// Calling onCreate directly with an empty bundle sets the content view again and
				// rebuilds the list from the mode just stored.
				onCreate(Bundle.EMPTY);

				return true;
			} else {
				this.finish();
				return true;
			}
		}

		// Other keys are reported as unhandled without calling the superclass.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();

		MenuInflater menuInflater = getMenuInflater();

		// The menu is rebuilt each time it is shown, so it always follows the current mode.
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

			// Inverts each item's checked flag; for example, checked, unchecked, checked becomes
			// unchecked, checked, unchecked. The count comes from the list's adapter, so
			// selectedBands must hold at least that many items.
			int count = listView.getAdapter().getCount();

			for (int i = 0; i < count; i++) {

				if (((OwnItem) selectedBands.get(i)).checked) {
					((OwnItem) selectedBands.get(i)).checked = false;
				} else {
					((OwnItem) selectedBands.get(i)).checked = true;
				}

			}

			adapter.notifyDataSetChanged();
			onRestart();

			return true;

		case R.id.delselected:

			// The deletion runs in DeleteBandsTask, which receives this activity.
			new DeleteBandsTask(this).execute();
			return true;

		case R.id.deletemode:

			SharedPreferences settings2 = getSharedPreferences(
					"FavouriteScreen", MODE_PRIVATE);

			SharedPreferences.Editor editor = settings2.edit();

			editor.putString("mode", "deletemode");
			editor.putInt("active", 0);

			editor.commit();

			selectedBands.clear();

			onCreate(Bundle.EMPTY);

			return true;

		}

		return super.onOptionsItemSelected(menuItem);

	}

}
