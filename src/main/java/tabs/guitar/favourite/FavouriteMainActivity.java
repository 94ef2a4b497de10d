/*
 * Hosts two tabs, favourite bands and favourite songs, each showing its own activity started
 * through an intent. The starting tab is the integer "active" in the FavouriteScreen preferences,
 * 0 when unset. The band screen writes 0 and the song screen writes 1 when they switch modes, so
 * the host reopens on the tab that changed.
 */
package tabs.guitar.favourite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import tabs.guitar.R;

public class FavouriteMainActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favourite);

		Resources res = getResources(); 
		TabHost.TabSpec spec;  
		TabHost tabHost = getTabHost(); 
		
		String fbands = getString(R.string.fbands);
		String fsongs = getString(R.string.fsongs);

		
		Intent intent = new Intent().setClass(this, FavouriteBandActivity.class);
		
		spec = tabHost.newTabSpec("fbands").setIndicator(fbands, res.getDrawable(R.drawable.ic_tab_artists)).setContent(intent);
		tabHost.addTab(spec);

		// Tab for FavouriteSongActivity
		intent = new Intent().setClass(this, FavouriteSongActivity.class);
		spec = tabHost.newTabSpec("fsongs").setIndicator(fsongs, res.getDrawable(R.drawable.ic_tab_songs)).setContent(intent);
		tabHost.addTab(spec);
		
		
		SharedPreferences settings = getSharedPreferences("FavouriteScreen", MODE_PRIVATE);
		
		// The index follows the order of the addTab calls: 0 is bands and 1 is songs.
		int activeTab = settings.getInt("active", 0); 
		
		tabHost.setCurrentTab(activeTab);
		
		
		
	}
	
	
	
	
	
}
