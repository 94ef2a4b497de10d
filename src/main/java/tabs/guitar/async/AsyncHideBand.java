/*
 * Hides each band whose item is checked in bandsActivity.dataForDeleteAdapter via hideBand on a
 * background thread, then opens BandsActivity afresh and confirms with a toast.
 */
package tabs.guitar.async;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import tabs.guitar.R;
import tabs.guitar.activity.BandsActivity;
import tabs.guitar.adapters.OwnItem;

public class AsyncHideBand extends AsyncTask<Void, Void, Void> {

    BandsActivity bandsActivity;

    public AsyncHideBand(BandsActivity bandsActivity) {
        this.bandsActivity = bandsActivity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (OwnItem iter : bandsActivity.dataForDeleteAdapter) {
            if (iter.checked) {
                bandsActivity.hideBand(iter.name);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A new BandsActivity is started instead of updating the current list in place.
        bandsActivity.startActivity(new Intent(bandsActivity, BandsActivity.class));
        Toast.makeText(bandsActivity, R.string.hide_successful, Toast.LENGTH_LONG).show();
    }
}
