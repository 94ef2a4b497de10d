/*
 * Exports every band whose item is checked in bandsActivity.dataForDeleteAdapter, calling
 * exportBand for each on a background thread, then shows a success toast and returns the activity
 * to normal mode.
 */
package tabs.guitar.async;

import android.os.AsyncTask;
import android.widget.Toast;

import tabs.guitar.R;
import tabs.guitar.activity.BandsActivity;
import tabs.guitar.adapters.OwnItem;

public class AsyncExportBand extends AsyncTask<Void, Void, Void> {

    BandsActivity bandsActivity;

    public AsyncExportBand(BandsActivity bandsActivity) {
        this.bandsActivity = bandsActivity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (OwnItem iter : bandsActivity.dataForDeleteAdapter) {
            if (iter.checked) {
                bandsActivity.exportBand(iter.name);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The toast follows whatever exportBand did, as no result comes back from it.
        Toast.makeText(bandsActivity, R.string.export_successful, Toast.LENGTH_SHORT).show();
        bandsActivity.setNormalMode();
    }
}
