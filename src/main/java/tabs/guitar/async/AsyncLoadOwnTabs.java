/*
 * Imports tab files from tabs.guitar/own/ on external storage into the database through
 * ScanOwnTabs, behind a progress dialog with orientation locked. Failing to open the database or
 * an IOException from the scan sets error, which picks the toast in onPostExecute. When storage is
 * not mounted nothing is imported and error stays false.
 */
package tabs.guitar.async;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.IOException;

import tabs.guitar.R;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.database.ScanOwnTabs;

public class AsyncLoadOwnTabs extends AsyncTask<Void, Integer, Void> {
	Context c;
	Dialog dialog;
    /**
     * Written on the background thread and read only in onPostExecute, which runs after
     * doInBackground has returned.
     */
    boolean error=false;


	public AsyncLoadOwnTabs(Context x) {
		c = x;
	}

	@Override
	protected Void doInBackground(Void... data) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String x = Environment.getExternalStorageDirectory().toString();
			DBAdapter dbToAdd = null;
			try {
				dbToAdd = new DBAdapter(c);
			} catch (IOException e) {
				// without the database nothing can be imported; the error toast reports it
				error=true;
				return null;
			}
            try {
                ScanOwnTabs scan = new ScanOwnTabs(x+"/tabs.guitar/own/", dbToAdd);
                scan.print();
            } catch (IOException e) {
                error=true;
            }
			// Reached after the scan whether or not it threw an IOException, so the database is
			// closed in both cases.
			dbToAdd.close();
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		int orientation = c.getResources().getConfiguration().orientation;
		// The context is cast to Activity here and in onPostExecute, so the task must be built
		// with an Activity.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			((Activity) c).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			((Activity) c).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		dialog = ProgressDialog.show(c, c.getString(R.string.please), c.getString(R.string.addtodb), true);
	}

	@Override
	protected void onPostExecute(Void unused) {

			dialog.dismiss();	
            if(!error)
			    Toast.makeText(c, c.getString(R.string.add), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(c, c.getString(R.string.errorSD), Toast.LENGTH_LONG).show();

			((Activity) c).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
