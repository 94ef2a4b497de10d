/*
 * Shows the favourite bands in one of two lists built from a single read of the favourites
 * database: a plain list, or a list with a checked flag per row for deletion. The host
 * FavouritesActivity stores a "mode" preference, and row taps follow it. In normal mode a tap
 * saves the band to the "BandsScreen" preferences and opens SongsActivity; in delete mode it flips
 * the row's checked flag. A long press stores delete mode, shows the checkable list, checks the
 * pressed row and puts select, delete and options actions on the activity's action bar.
 */
package tabs.guitar.favourite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import database.get.Security;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import tabs.guitar.R;
import tabs.guitar.activity.OptionsActivity;
import tabs.guitar.activity.SongsActivity;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.async.AsyncDeleteBand;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.DBAdapterFavourite;

public final class BandsFragment extends ListFragment
{
	/**
	 * Set in onAttach; the shared settings, action bar and mode switches are all reached through
	 * it.
	 */
	FavouritesActivity activity;
	
	/**
	 * Local starting mode, set to "normalmode" in onActivityCreated and only read there; clicks
	 * read the mode stored in the activity's preferences instead.
	 */
	String mode;
	public MineAdapterStandard<String> adapterForStandardView;
	public MineAdapter adapterForDeleteView;
	/**
	 * Iteration over a CopyOnWriteArrayList walks a snapshot, so changing the list during
	 * iteration does not throw.
	 */
	public CopyOnWriteArrayList<String> dataForStandardAdpater;
	public CopyOnWriteArrayList<OwnItem> dataForDeleteAdapter = new CopyOnWriteArrayList<OwnItem>();
	public ListView listView;
	
	/**
	 * Band names from DBAdapterFavourite.getAllBands, read again on every onActivityCreated.
	 */
	String[] allBands;

	@Override
	public void onAttach(Activity myActivity)
	{
		super.onAttach(myActivity);
		// Throws ClassCastException if the host is not a FavouritesActivity.
		this.activity = (FavouritesActivity)myActivity;
	}
	
	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                            Bundle savedInstanceState)
	{
		// ListFragment.getListView needs this layout to hold a ListView with the id
		// android.R.id.list.
		return inflater.inflate(R.layout.main_for_favourite, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mode = "normalmode";
		
		// pobieranie zespolow z bazy
		DBAdapterFavourite db = new DBAdapterFavourite(activity);
		// The database is open only for the read and is closed before the lists are built.
		db.open();
		allBands = db.getAllBands(); // zapamietanie wszystkich zespolow
		db.close();
		
		listView = getListView();	
		listView.setClickable(true);
		// A transparent cache colour hint keeps the list from painting a solid background while it
		// scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
				
		// tworzenie listy do adaptera dla trybu normalnego
		dataForStandardAdpater = new CopyOnWriteArrayList<String>();
		// Both lists are filled from allBands in the same order and lose the same rows on a
		// delete, so a position refers to the same band in dataForStandardAdpater and
		// dataForDeleteAdapter; onListItemClick reads the name from the list that is shown.
		for(String x : allBands)
			dataForStandardAdpater.add(x);
		
		// tworzenie listy do adaptera dla trybu usuwania
		for(String x : allBands)
		{
			OwnItem o = new OwnItem();
			o.name = x;		
			dataForDeleteAdapter.add(o);
		}
				
		adapterForStandardView = new MineAdapterStandard<String>(activity, R.layout.standarditem, dataForStandardAdpater);
		adapterForDeleteView = new MineAdapter(activity, R.layout.customitem, dataForDeleteAdapter);
		
		// jesli pokazany ma byc adapter trybu normalnego
		if("normalmode".equals(mode))
		{
			// Since mode was set to "normalmode" just above, creation takes this branch and shows
			// the plain list with no choice mode.
			setListAdapter(adapterForStandardView);			
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
		
		// jesli pokazany ma byc adapter trybu usuwania
		else
		{
			setListAdapter(adapterForDeleteView);			
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{			 
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{					
				// Delete mode is stored first, so the next row tap and the next page change in
				// FavouritesActivity already follow it.
				activity.setDeleteMode();					
				setListAdapter(adapterForDeleteView);
				// The row id is used as the index, so a long press on the third row checks item 2
				// while ids match positions.
				adapterForDeleteView.getItem((int) id).checked = true;					
				
				// czesc paska akcji
				setUpActionBar();
					
				// Returning true consumes the long press, so no ordinary click is delivered for
				// it.
				return true;
			}
		});
	}
	
	private void setUpActionBar()
	{
		// The bar is cleared first so the options action appears only once;
		// FavouritesActivity.onBackPressed puts back the options action alone.
		activity.actionBar.removeAllActions();
		
		activity.actionBar.addAction(new MagicSelectAction());
		activity.actionBar.addAction(new DeleteBandAction());
		activity.actionBar.addAction(new ActionBar.IntentAction(activity, new Intent(activity, OptionsActivity.class), R.drawable.settings));
	}
	
	// akcja podczas klikniecia na listview
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// jesli jestesmy w trybie normalnym
		if("normalmode".equals(activity.settings.getString("mode", "normalmode")))
		{
			// The band reaches SongsActivity only through the "BandsScreen" preferences; commit
			// writes synchronously, so the value is stored before the activity starts.
			SharedPreferences settings = activity.getSharedPreferences("BandsScreen", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			String clickedKey = dataForStandardAdpater.get((int)id);
			editor.putString("band", clickedKey);					
			editor.commit();
			
			// przejscie do utworow zespolu
			Intent i = new Intent(activity, SongsActivity.class);
			startActivity(i);
		}
		
		// jesli jestesmy w trybie usuwania
		else
		{
			// Only the model flag changes; notifyDataSetChanged makes the list redraw the row's
			// check state.
			OwnItem item = dataForDeleteAdapter.get((int)id);

            if (item.checked) // jesli opcja byla zaznaczona to wylacz ja
            	item.checked = false;
            else // w przeciwnym razie wlacz
            	item.checked = true;               
            			            
            adapterForDeleteView.notifyDataSetChanged();
        }
	}
	
	/**
	 * Finds the band's id in the main database by its encrypted name, then deletes that id from
	 * the favourites database. Each database is opened and closed within the call, so arg must be
	 * the plain band name as listed.
	 */
	public void deleteFromDatabase(String arg)
	{			
		// pobieranie id zespolu
		DBAdapter db = null;
		try
		{
			db = new DBAdapter(activity);
		}
		catch (IOException ex)
		{
			// The exception text is shown to the user as a long toast.
			Toast.makeText(activity, ex.toString(), Toast.LENGTH_LONG).show();
		}
		
		long id = db.getBandId(Security.encrypt(arg));
		db.close();
				
		DBAdapterFavourite dbb = new DBAdapterFavourite(activity);
		dbb.open();
		dbb.deleteBand(id);
		dbb.close();
	}
	
	private class MagicSelectAction implements ActionBar.Action
	{		
		@Override
		public int getDrawable()
		{
			return R.drawable.magic;
		}

		@Override
		public void performAction(View view)
		{
			// FavouritesActivity.magicSelect inverts every row, so with rows 1 and 3 of 4 checked,
			// rows 2 and 4 end up checked.
			activity.magicSelect(adapterForDeleteView);
		}		
	}
	
	private class DeleteBandAction implements ActionBar.Action
	{		
		@Override
		public int getDrawable()
		{
			return R.drawable.delete;
		}

		@Override
		public void performAction(View view)
		{
			// A new task is built for each press and is given both the activity and this fragment.
			AsyncDeleteBand asyncDeleteBand = new AsyncDeleteBand(activity, BandsFragment.this);
			asyncDeleteBand.execute();
		}		
	}
}
