/*
 * Writes the tab text of each checked song of one band to its own .txt file on external storage.
 * The band's category picks the folder under tabs.guitar/own/, and names pass through
 * Security.encrypt before each database lookup. onPreExecute locks the current orientation and
 * shows a progress dialog; onPostExecute dismisses it, shows a success toast and frees the
 * orientation.
 */
package tabs.guitar.async;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import database.get.Security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import tabs.guitar.R;
import tabs.guitar.activity.SongsActivity;
import tabs.guitar.adapters.OwnItem;
import tabs.guitar.database.DBAdapter;

public class AsyncExportSong extends AsyncTask<Void, Integer, Void> {
	SongsActivity c;
	String path;
	Dialog dialog;
    String bandName;

    /**
     * Replacement characters for '/', '\\' and '?' in names, so each band or song name stays a
     * single path segment.
     */
    public static final char SUB_1='^';
    public static final char SUB_2='*';
    public static final char SUB_3='#';


    public AsyncExportSong(SongsActivity x, String bandn) {
		this.c = x;
        bandName = bandn;

	}

	@Override
	protected Void doInBackground(Void... data) {
        DBAdapter db = null;
        try {
            db = new DBAdapter(c);
        } catch (IOException e) {
            Log.e("AsyncExportSong", e.toString());
        }
        // Category 5 puts files in own/pl/<band>/, 6 in own/world/<band>/, any other id directly
        // in own/; e.g. band "AC/DC" in category 6 goes to own/world/AC^DC/.
        int c_id=db.getBandCategory(Security.encrypt(bandName));
        path=Environment.getExternalStorageDirectory().toString() + "/tabs.guitar/own/";
        if(c_id==5) {
            String temp=bandName;
            temp=temp.replace('/', SUB_1).replace('\\', SUB_2);
            path += "pl/" + temp + "/";
        }
        else if(c_id==6){
            String temp=bandName;
            temp=temp.replace('/', SUB_1).replace('\\', SUB_2);
            path+="world/"+temp+"/";
        }
        File own = new File(path);
        own.mkdirs();

        // getTab is given the stored band id plus Security.idOdl.
        long bId=db.getBandId(Security.encrypt(bandName)) + Security.idOdl;

        for (OwnItem iter : c.dataForDeleteAdapter) {
            if (iter.checked) {
                String clickedKey = iter.name;
                String tab=db.getTab(Security.encrypt(clickedKey), bId);
                try {
                    // Song names also lose '?': "Why?/Now" is written as "Why#^Now.txt".
                    clickedKey=clickedKey.replace('/', SUB_1);
                    clickedKey=clickedKey.replace('\\', SUB_2);
                    clickedKey=clickedKey.replace('?', SUB_3);
                    File outputFile = new File(path, clickedKey+".txt");
                    OutputStream fos = new FileOutputStream(outputFile);
                    try {
                        fos.write(tab.getBytes());
                    } finally {
                        // Closed in finally even when the write throws; the IOException is then
                        // logged and the loop moves on to the next song.
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.e("AsyncExportSong", e.toString());
                }
            }
        }
        db.close();
		return null;
	}

	@Override
	protected void onPreExecute() {
		int orientation = this.c.getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			c.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			c.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		dialog = ProgressDialog.show(c, c.getString(R.string.please), c.getString(R.string.exporttab), true);
	}

	@Override
	protected void onPostExecute(Void unused) {

			dialog.dismiss();	
			Toast.makeText(c, c.getString(R.string.export_successful), Toast.LENGTH_LONG).show();
			c.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}
}
