/*
 * Shows the favourite songs in a plain list or a checkable delete list, both filled from a single
 * read of the favourites database. Each entry is one string in the form "song by band". Row taps
 * follow the "mode" stored by FavouritesActivity: in normal mode the entry is split into song and
 * band, each saved to its own preferences file, and TabActivity starts; in delete mode the row's
 * checked flag flips. A long press stores delete mode, checks the pressed row and puts select,
 * delete and options actions on the shared action bar.
 */
package tabs.guitar.favourite;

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
import tabs.guitar.activity.TabActivity;
import tabs.guitar.adapters.MineAdapter;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.async.AsyncDeleteSong;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.DBAdapterFavourite;

public class SongsFragment extends ListFragment
{
	/**
	 * Assigned from getActivity in onActivityCreated, so it is null until that callback has run.
	 */
	FavouritesActivity activity;
	String mode;
	MineAdapterStandard<String> adapterForStandardView;
	MineAdapter adapterForDeleteView;
	/**
	 * Read by FavouritesActivity, which sets the adapter on page changes and back presses; null
	 * until onActivityCreated.
	 */
	ListView listView;
	
	/**
	 * Song entries from DBAdapterFavourite.getAllSongs, each holding song and band joined by " by
	 * ".
	 */
	String[] allSongs;
	
	/**
	 * Both lists are filled from allSongs in the same order, so an index names the same song in
	 * each.
	 */
	public CopyOnWriteArrayList<String> dataForStandardAdpater = new CopyOnWriteArrayList<String>();
	public CopyOnWriteArrayList<OwnItem> dataForDeleteAdapter = new CopyOnWriteArrayList<OwnItem>();
	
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
		
		activity = (FavouritesActivity)this.getActivity();
		mode = "normalmode";
		
		// pobieranie utworow z bazy
		DBAdapterFavourite db = new DBAdapterFavourite(activity);
		// The database is open only for the read.
		db.open();
		allSongs = db.getAllSongs(); // zapamietanie wszystkich utworow
		db.close();
		
		listView = getListView();
		listView.setClickable(true);
	    // A transparent cache colour hint keeps the list from painting a solid background while it
	    // scrolls.
	    listView.setCacheColorHint(Color.TRANSPARENT);	    
	    
	    // tworzenie listy do przekazania do adaptera
	  		for(String x : allSongs)
	  			dataForStandardAdpater.add(x);
	  		
	  		// tworzenie listy do adaptera dla trybu usuwania
	  		for(String x : allSongs)
	  		{
	  			OwnItem o = new OwnItem();
	  			o.name = x;		
	  			dataForDeleteAdapter.add(o);
	  		}
	  		
	  	// The checkable adapter is built now, so a long press can switch to it at once.
	  	adapterForDeleteView = new MineAdapter(activity, R.layout.customitem, dataForDeleteAdapter);
		adapterForStandardView = new MineAdapterStandard<String>(activity, R.layout.standarditem, dataForStandardAdpater);
	  			
	  		// jesli aplikacja jest w trybie normalnym
			if("normalmode".equals(mode))
			{
				// mode was set to "normalmode" above, so creation shows the plain list with no
				// choice mode.
				setListAdapter(adapterForStandardView);			
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			}
	  	
	  		// jesli aplikacja jest w trybie usuwania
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
					// Delete mode is stored before the adapter swap, so the next tap toggles a
					// checkbox instead of opening a tab.
					activity.setDeleteMode();					
					setListAdapter(adapterForDeleteView);
					// The row id is used as the index; it selects the pressed row while ids match
					// positions.
					adapterForDeleteView.getItem((int) id).checked = true;					
					
					// czesc paska akcji
					setUpActionBar();
						
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
	}
	
	private void setUpActionBar()
	{
		// Clearing first keeps the options action from being added twice.
		activity.actionBar.removeAllActions();
		
		activity.actionBar.addAction(new MagicSelectAction());
		activity.actionBar.addAction(new DeleteSongAction());
		activity.actionBar.addAction(new ActionBar.IntentAction(activity, new Intent(activity, OptionsActivity.class), R.drawable.settings));
	}
	
	// akcja podczas klikniecia na listview
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// jesli jestesmy w trybie normalnym
		if("normalmode".equals(activity.settings.getString("mode", "normalmode")))
		{
			// A row tap writes to two files: the song goes to "SongsScreen" and the band to
			// "BandsScreen".
			SharedPreferences settings = activity.getSharedPreferences("SongsScreen", Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = settings.edit();
			
			// pobieranie co klikneliem
			String[] rozbita = dataForStandardAdpater.get((int)id).split(" by ");
			
			// The entry must contain " by ": for "Song A by Band B" index 0 is "Song A" and index
			// 1 is "Band B".
			editor.putString("song", rozbita[0]);
			editor.commit();
			
			// zapamietywanie zespolu
			editor = activity.getSharedPreferences("BandsScreen", Context.MODE_PRIVATE).edit();			
			// Uses the same "band" key and file that BandsFragment writes.
			editor.putString("band", rozbita[1]);
			editor.commit();
			
			// The intent carries no extras; song and band travel only through the two preference
			// files written above.
			Intent i = new Intent(activity.getBaseContext(), TabActivity.class);
			startActivity(i);
		}
		
		// jesli jestesmy w trybie usuwania
		else
		{
			// Only the model flag flips; notifyDataSetChanged redraws the row.
			OwnItem item = dataForDeleteAdapter.get((int)id);

            if (item.checked) // jesli opcja byla zaznaczona to wylacz ja
            	item.checked = false;
            else // w przeciwnym razie wlacz
            	item.checked = true;               
            			            
            adapterForDeleteView.notifyDataSetChanged();
        }
	}
	
	/**
	 * Gets the band id by its encrypted name and adds Security.idOdl to it. That value and the
	 * encrypted song name give the song id through getSongId. The favourites database then deletes
	 * the song by that id and the plain band name.
	 */
	public void deleteFromDatabase(String songName, String bandName)
	{			
		// pobieranie id zespolu i utworu
		DBAdapter db = null;
		try
		{
			db = new DBAdapter(activity);
		}
		catch (IOException ex)
		{
			// The exception text is shown as a long toast.
			Toast.makeText(activity, ex.toString(), Toast.LENGTH_LONG).show();
		}
		
		long b_id = db.getBandId(Security.encrypt(bandName)) + Security.idOdl;
		long id = db.getSongId(Security.encrypt(songName), b_id);		
		db.close();
		
		DBAdapterFavourite dbb = new DBAdapterFavourite(activity);
		dbb.open();
		// The plain band name goes along with the id to deleteSong.
		dbb.deleteSong(id, bandName);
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
			// Inverts every row's checked flag through FavouritesActivity.magicSelect.
			activity.magicSelect(adapterForDeleteView);
		}		
	}
	
	/**
	 * Starts the deletion in AsyncDeleteSong and hands it this fragment.
	 */
	private class DeleteSongAction implements ActionBar.Action
	{		
		@Override
		public int getDrawable()
		{
			return R.drawable.delete;
		}

		@Override
		public void performAction(View view)
		{
			// A new task is built for each press.
			AsyncDeleteSong asyncDeleteSong = new AsyncDeleteSong(activity, SongsFragment.this);
			asyncDeleteSong.execute();
		}		
	}
}
