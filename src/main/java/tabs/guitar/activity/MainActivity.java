package tabs.guitar.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import tabs.guitar.R;
import tabs.guitar.async.AsyncCopyDB;
import tabs.guitar.database.RWPref;

/**
 * The launcher. AsyncCopyDB makes the tabs database on first run and then builds the list of
 * categories; a click on a category opens its bands.
 */
public class MainActivity extends ListActivity implements AdapterView.OnItemClickListener {

    Dialog dialogTutorial;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        new AsyncCopyDB(this).execute();
    }

    /**
     * The category name reaches BandsActivity through "kategoria" in the "CategoryScreen"
     * preferences, as mockWorldAction stores it.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences.Editor editor = getSharedPreferences("CategoryScreen", MODE_PRIVATE).edit();
        editor.putString("kategoria", (String) parent.getItemAtPosition(position));
        editor.commit();
        startActivity(new Intent(this, BandsActivity.class));
    }

    /**
     * Shows the first-run tutorial and leaves the markers for the one-time tips of the favourites
     * and tab screens.
     */
    public void setUpTutorialDialog() {
        new RWPref(this, "first").save("1");
        new RWPref(this, "tabfirst").save("1");

        dialogTutorial = new Dialog(this);
        dialogTutorial.setTitle(getString(R.string.tiptitle));
        dialogTutorial.setContentView(R.layout.tip);
        ((TextView) dialogTutorial.findViewById(R.id.txttip)).setText(R.string.tutorial);
        dialogTutorial.findViewById(R.id.tipbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTutorial.dismiss();
            }
        });
        dialogTutorial.show();
    }
}
