package tabs.guitar.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import tabs.guitar.R;
import tabs.guitar.database.RWPref;

/**
 * Settings: skin and "hidepolish" are stored by the preferences themselves; the autoscroll speed is
 * stored as an int, since it is read with getInt, and the database location goes to RWPref "dir".
 */
public class OptionsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.preferences);

        ListPreference speed = (ListPreference) findPreference("autoScrollSpeed");
        speed.setValue(String.valueOf(getPreferenceManager().getSharedPreferences().getInt("autoScrollSpeed", 5)));
        speed.setOnPreferenceChangeListener(this);

        ListPreference dir = (ListPreference) findPreference("dir");
        String location = new RWPref(this, "dir").read();
        dir.setValue(location == null ? "p" : location);
        dir.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("dir".equals(preference.getKey())) {
            new RWPref(this, "dir").save((String) newValue);
        } else {
            getPreferenceManager().getSharedPreferences().edit()
                    .putInt("autoScrollSpeed", Integer.parseInt((String) newValue)).commit();
        }
        return true;
    }
}
