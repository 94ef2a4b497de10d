package tabs.guitar.favourite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;

import com.markupartist.android.widget.ActionBar;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import tabs.guitar.R;
import tabs.guitar.activity.OptionsActivity;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.utils.AndroidFrameworkUtils;

/**
 * Hosts two tabs, Bands (0) and Songs (1). Normal or delete mode is kept under "mode" in the
 * "Favourites" preferences and defaults to "normalmode".
 */
public class FavouritesActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{	
	public ActionBar actionBar;	
	private static final String[] CONTENT = new String[] {"Bands", "Songs"};
	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	SharedPreferences settings;	
	BandsFragment bandsFragment;
	SongsFragment songsFragment;	
	public static final int BANDS = 0;
	public static final int SONGS = 1;
	public static String FRAGMENT_FAVOURITES_PREFERENCE = "Favourites";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		
		// czesc paska akcji
		actionBar = (ActionBar) findViewById(R.id.actionbar);		
		AndroidFrameworkUtils.setUpHomeAction(this, actionBar);
		actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
		
		// czesc taba
		mAdapter = new FavouritesPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The "tab_position" extra picks the starting tab, with 0 (Bands) when absent. The
		// indicator gets the same value so that both show the same page.
		mPager.setCurrentItem(getIntent().getIntExtra("tab_position", 0));
		
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setCurrentItem(getIntent().getIntExtra("tab_position", 0));		
		// TabPageIndicator registers itself as the pager's listener in setViewPager. Page events
		// therefore have to be subscribed through the indicator.
		mIndicator.setOnPageChangeListener(this);
			
		// pobranie preferences
		settings = getSharedPreferences(FRAGMENT_FAVOURITES_PREFERENCE, MODE_PRIVATE);
		// the lists always start in normal mode, and row taps read the stored mode
		setNormalMode();
		
		bandsFragment = new BandsFragment();
		songsFragment = new SongsFragment();
	}	
	

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	// gdy zmienia sie strona, listy dostaja adapter zgodny z aktualnym trybem
	@Override
	public void onPageSelected(int arg0)
	{
		// A fragment's listView stays null until its onActivityCreated has run. Nothing is
		// switched until both lists exist.
		if(bandsFragment.listView != null && songsFragment.listView != null)
		{
			// naleze do trybu normalnego
			if(settings.getString("mode", "normalmode").equals("normalmode"))
			{				
				bandsFragment.listView.setAdapter(bandsFragment.adapterForStandardView);
				songsFragment.listView.setAdapter(songsFragment.adapterForStandardView);
			}
			
			// nalezy do trybu usuwania
			else
			{
				bandsFragment.listView.setAdapter(bandsFragment.adapterForDeleteView);
				songsFragment.listView.setAdapter(songsFragment.adapterForDeleteView);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// jesli jestesmy w BANDS i w trybie usuwania to przejdz do trybu normalnego
		if((mPager.getCurrentItem() < 1) && settings.getString("mode", "normalmode").equals("deletemode"))
		{
			// zmiana na tryb normalny
			setNormalMode();
			
			// zmiana paska akcji
			actionBar.removeAllActions();
			actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
			
			bandsFragment.listView.setAdapter(bandsFragment.adapterForStandardView);
		}
		
		// jesli jestesmy w SONGS i w trybie usuwania to przejdz do trybu normalnego
		else if((mPager.getCurrentItem() >= 1 ) && settings.getString("mode", "normalmode").equals("deletemode"))
		{
			// zmiana na tryb normalny
			setNormalMode();
			
			// zmiana paska akcji
			actionBar.removeAllActions();
			actionBar.addAction(new ActionBar.IntentAction(this, new Intent(this, OptionsActivity.class), R.drawable.settings));
			
			songsFragment.listView.setAdapter(songsFragment.adapterForStandardView);
		}
		
		// jesli jestesmy w trybie normalnym to cofnij sie do glownego ekranu
		else
			finish();		
	}
	
	// akcja gdy nacisniemy magicselect
	public void magicSelect(ArrayAdapter<OwnItem> adapterForDeleteView)
	{	
		// Every row is inverted. For example, checked, unchecked, checked becomes unchecked,
		// checked, unchecked. The list is redrawn once after the loop.
		int count = adapterForDeleteView.getCount();
		for(int i=0;i<count;i++)
		{
			if(adapterForDeleteView.getItem(i).checked)
				adapterForDeleteView.getItem(i).checked = false;
			else
				adapterForDeleteView.getItem(i).checked = true;
		}
		
		adapterForDeleteView.notifyDataSetChanged();
	}
	
	public void setNormalMode()
	{
		// zmiana na tryb normalny		
		SharedPreferences.Editor editor = settings.edit();		
		// commit writes synchronously, so later reads of "mode" in onPageSelected and
		// onBackPressed see the new value.
		editor.putString("mode", "normalmode");		
		editor.commit();
	}
	
	public void setDeleteMode()
	{
		// zmiana na tryb usuwania		
		SharedPreferences.Editor editor = settings.edit();		
		editor.putString("mode", "deletemode");		
		editor.commit();
	}
	
	class FavouritesPagerAdapter extends FragmentPagerAdapter
	{
		public FavouritesPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}	
		
		@Override
		public Fragment getItem(int position)
		{			
			// Position 0 gives the bands fragment and every other position gives the songs
			// fragment. Both are the instances created in onCreate.
			return (position < 1) ? bandsFragment : songsFragment;
		}

		@Override
		public int getCount()
		{			
			return CONTENT.length;
		}
		
		@Override
	    public CharSequence getPageTitle(int position)
		{
	        // The modulo keeps the title lookup within CONTENT. For example, position 3 gives
	        // "Songs".
	        return CONTENT[position % CONTENT.length];
	    }		
	}
}
