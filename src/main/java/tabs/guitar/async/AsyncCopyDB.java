/*
 * Reads the category names on a background thread and then builds MainActivity's category list
 * from them. When no database exists yet, onPreExecute treats the run as the first, locks
 * orientation and shows a full-screen logo dialog that cannot be cancelled. doInBackground fills
 * categories; onPostExecute then sets the main layout, action bar and list adapter, closes the
 * logo, shows the tutorial on a first run and may open BandsActivity straight away. Any exception
 * while reading sets bug, and onPostExecute shows an error dialog instead.
 */
package tabs.guitar.async;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import tabs.guitar.R;
import tabs.guitar.activity.BandsActivity;
import tabs.guitar.activity.MainActivity;
import tabs.guitar.adapters.MineAdapterStandard;
import tabs.guitar.database.DBAdapter;
import tabs.guitar.utils.AndroidFrameworkUtils;

public class AsyncCopyDB extends AsyncTask<Void, Integer, Void> {

    MainActivity context;
    Dialog dialogLogo;
    Dialog dialogError;

    public  String[] categories;
    ActionBar actionBar;
    Exception error;
    boolean firstTimeRun;
    /**
     * Set only by copyDb's catch block; it decides which branch onPostExecute takes, and when true
     * categories may be unset.
     */
    boolean bug = false;

    public AsyncCopyDB(MainActivity x) {
        context = x;

    }

    @Override
    protected void onPreExecute() {
        if (!(AndroidFrameworkUtils.existDB(context))) {
            firstTimeRun = true;
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            dialogLogo = new Dialog(context, R.style.Dialog_Fullscreen);
            dialogLogo.setContentView(R.layout.logo);
            dialogLogo.setCancelable(false);
            dialogLogo.show();
        }
    }

    @Override
    protected Void doInBackground(Void... data) {
        copyDb();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (!bug && context!=null) {
            ArrayList<String> lista = new ArrayList<String>();
            for (String x : categories) {
                lista.add(x);
            }
            context.setContentView(R.layout.main);
            actionBar = (ActionBar) context.findViewById(R.id.actionbar);
            AndroidFrameworkUtils.setUpLayoutForStandardActionBar(context, actionBar);
            context.setListAdapter(new MineAdapterStandard<String>(context, R.layout.standarditem, lista));
            ListView lv = context.getListView();
            lv.setOnItemClickListener(context);
            // dialogLogo exists only when onPreExecute found no database, so this branch relies on
            // DBAdapter.dbExist being false in that same case.
            if (!DBAdapter.dbExist) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                dialogLogo.dismiss();
            }

            if (firstTimeRun) {
                context.setUpTutorialDialog();
            }

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // When the "hidepolish" preference is true, mockWorldAction runs and BandsActivity is
            // opened on top of the list.
            boolean pol = sharedPreferences.getBoolean(
                    "hidepolish", false);
            if (pol) {
                AndroidFrameworkUtils.mockWorldAction(context);

                context.startActivity(new Intent(context, BandsActivity.class));

            }
        }
        else
        {
            createAndShowErrorDialog();
        }
    }


    // Reads the category names from the database into the categories field
    private void copyDb() {

        try {
            DBAdapter db = new DBAdapter(context);
            Cursor c = db.getAllCategories();
            // The array is sized from the cursor's row count, so the loop fills each slot exactly
            // once; an empty cursor gives an empty array and skips the loop.
            categories = new String[c.getCount()];
            int i = 0;
            if (c.moveToFirst()) {
                do {
                    this.categories[i] = c.getString(0);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            bug = true;
            error = ex;

        }
    }

    private void createAndShowErrorDialog() {

        dialogError = new Dialog(context);
        dialogError.setTitle("Error!");
        TextView tv = new TextView(context);
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        // Shortens the exception text, e.g. "java.io.IOException: ..." becomes "IOException: ...",
        // before the error string is appended.
        String temp = error.toString().replace("java.io.IO", "IO");
        tv.setText(temp + context.getString(R.string.error));
        // The dialog cannot be cancelled, so tapping the text is the way to leave; it also
        // finishes the activity.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogError.dismiss();
                context.finish();

            }
        });

        dialogError.setContentView(tv);
        dialogError.setCancelable(false);
        dialogError.show();
    }
}
