/*
 * Plays a reference tone for each of six guitar strings in one of three tunings. The index field
 * picks the tuning, and onResume points tune at the matching array of raw sound ids and relabels
 * the buttons; the arrow images change index and call onResume again. A string click looks up that
 * string's id in tune, records a Mixpanel event and starts a new AsyncTune with the id. The stop
 * button only clears the shared isPlaying flag.
 */
package tabs.guitar.tuner;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import tabs.guitar.R;
import tabs.guitar.async.AsyncTune;

/**
 * This is activity for tuner instrument, when user click some string there
 * is generated sound. All six strings are button with attached onclick listener
 *
 */
public class PlayActivity extends Activity implements View.OnClickListener {

    /**
     * Selects the tuning: 1 is Standard, 2 is Drop D and 3 is Half step down. The arrow handlers
     * keep it in 1..3, and it starts at Standard.
     */
    private short index = 1;
    /**
     * Raw sound id of the last string clicked; onClick sets it just before tuneString passes it to
     * AsyncTune.
     */
    int toneResource;
    /**
     * Static and volatile, so a write from the UI thread is visible to any thread that reads it;
     * it is set true before each tone and false by the stop button.
     */
    public static volatile boolean isPlaying;
    AsyncTune at;
    /**
     * Refers to one of the three arrays below and is assigned in onResume, so it is null until
     * onResume has run once.
     */
    int[] tune;
    /**
     * Entries go from the lowest string to the highest, and entry i is played by button
     * string(i+1); for example, tune[0] is R.raw.e, shown as "E" on b1.
     */
    int[] standard = {R.raw.e, R.raw.a, R.raw.d, R.raw.g, R.raw.b,
            R.raw.e_high};
    int[] dropD = {R.raw.d, R.raw.a, R.raw.d, R.raw.g, R.raw.b,
            R.raw.e_high};
    /**
     * Each entry is a half step below the matching Standard note.
     */
    int[] halfToneDown = {R.raw.d_sharp, R.raw.g_sharp, R.raw.c_sharp,
            R.raw.f_sharp, R.raw.a_sharp, R.raw.d_sharp_high};
    Button b1;
    Button b2;
    Button b3;
    Button b4;
    Button b5;
    Button b6;

    MixpanelAPI mixpanelAPI;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuner);

        //track actions in tune activity
        mixpanelAPI = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

        b6 = (Button) findViewById(R.id.string6);
        b6.setOnClickListener(this);

        b5 = (Button) findViewById(R.id.string5);
        b5.setOnClickListener(this);

        b4 = (Button) findViewById(R.id.string4);
        b4.setOnClickListener(this);

        b3 = (Button) findViewById(R.id.string3);
        b3.setOnClickListener(this);

        b2 = (Button) findViewById(R.id.string2);
        b2.setOnClickListener(this);

        b1 = (Button) findViewById(R.id.string1);
        b1.setOnClickListener(this);

        // The stop button and both arrow images share this activity as their click listener with
        // the six strings.
        Button b = (Button) findViewById(R.id.stoptune);
        b.setOnClickListener(this);

        ImageView image = (ImageView) findViewById(R.id.turnleft);
        image.setOnClickListener(this);


        ImageView image1 = (ImageView) findViewById(R.id.turnright);
        image1.setOnClickListener(this);

    }


    /**
     * Runs after onCreate and is also called directly by the arrow clicks to redraw. Only index
     * values 1 to 3 are handled, and any other value leaves tune and the labels as they were.
     */
    public void onResume() {
        super.onResume();

        TextView tv = (TextView) findViewById(R.id.tunename);

        if (index == 1) {
            tune = standard;
            tv.setText("\"Standard\"");
            b1.setText("E");
            b2.setText("A");
            b3.setText("D");
            b4.setText("G");
            b5.setText("B");
            b6.setText("E");
        } else if (index == 2) {
            tune = dropD;
            tv.setText("\"Drop D\"");
            b1.setText("D");
            b2.setText("A");
            b3.setText("D");
            b4.setText("G");
            b5.setText("B");
            b6.setText("E");
        } else if (index == 3) {
            tune = halfToneDown;
            tv.setText("\"Half step down\"");
            b1.setText("D#");
            b2.setText("G#");
            b3.setText("C#");
            b4.setText("F#");
            b5.setText("A#");
            b6.setText("D#");
        }

    }

    /**
     * Every click starts a new AsyncTune, with the selected raw resource id passed as toneResource.
     * The stoptune button only clears the static isPlaying flag; it does not cancel this task
     * here.
     */
    protected void tuneString() {
        // The flag is set true before the task is created, so it already holds when the task
        // starts.
        isPlaying = true;
        at = new AsyncTune(PlayActivity.this);
        at.execute(toneResource);
    }

    private void mixpanelTrack(String string) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("String", string);

            // The tuning name is taken from index at click time, so it matches the labels that
            // onResume last drew.
            if (index == 1) {
                properties.put("Kind", "Standard");
            } else if (index == 2) {
                properties.put("Kind", "Drop D");
            } else if (index == 3) {
                properties.put("Kind", "Half step down");
            }

            mixpanelAPI.track("Tune string", properties);
        } catch (Exception e) {
            // Any failure while building or sending the event is logged and swallowed, so onClick
            // still goes on to tuneString.
            Log.e("GuitarTabs", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.string1:
                // Each string case sets toneResource before calling tuneString, because tuneString
                // reads the field rather than taking an argument.
                toneResource = tune[0];
                mixpanelTrack("First");
                tuneString();
                break;

            case R.id.string2:
                toneResource = tune[1];
                mixpanelTrack("Second");
                tuneString();
                break;

            case R.id.string3:
                toneResource = tune[2];
                mixpanelTrack("Third");
                tuneString();
                break;

            case R.id.string4:
                toneResource = tune[3];
                mixpanelTrack("Fourth");
                tuneString();
                break;

            case R.id.string5:
                toneResource = tune[4];
                mixpanelTrack("Fifth");
                tuneString();
                break;

            case R.id.string6:
                toneResource = tune[5];
                mixpanelTrack("Sixth");
                tuneString();
                break;

            case R.id.stoptune:
                isPlaying = false;
                break;

            case R.id.turnleft:
                // Clamped at 1: pressing left on Standard keeps index at 1, but onResume still
                // runs and redraws the same labels.
                if (index > 1) {
                    index--;
                }

                onResume();
                break;

            case R.id.turnright:
                // Clamped at 3: pressing right on Half step down leaves index at 3.
                if (index < 3) {
                    index++;
                }

                onResume();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sends any queued events before the activity is destroyed.
        mixpanelAPI.flush();
        super.onDestroy();
    }


}
