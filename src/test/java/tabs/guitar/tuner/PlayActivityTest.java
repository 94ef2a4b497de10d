/*
 * Robolectric test of PlayActivity that clicks its buttons and checks the tuning label, the string
 * button texts and the tone each string plays. tuning reads the label and the six button texts,
 * and turn checks that text against NAMES after a tuning button click. playAndStop clicks a
 * string, waits for the activity's background task to start a looping player on the expected raw
 * tone, then clicks stop and checks that the task has finished and the player has ended. The
 * executor and media info must be set before the activity starts.
 */
package tabs.guitar.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import tabs.guitar.AppTest;
import tabs.guitar.R;

public class PlayActivityTest extends AppTest {

    private static final int[] STRINGS = {R.id.string1, R.id.string2, R.id.string3, R.id.string4,
            R.id.string5, R.id.string6};
    private static final String[] NAMES = {"\"Standard\" E A D G B E", "\"Drop D\" D A D G B E",
            "\"Half step down\" D# G# C# F# A# D#"};
    private static final int[][] TONES = {
            {R.raw.e, R.raw.a, R.raw.d, R.raw.g, R.raw.b, R.raw.e_high},
            {R.raw.d, R.raw.a, R.raw.d, R.raw.g, R.raw.b, R.raw.e_high},
            {R.raw.d_sharp, R.raw.g_sharp, R.raw.c_sharp, R.raw.f_sharp, R.raw.a_sharp, R.raw.d_sharp_high}};

    /**
     * Joins the label and the six button texts with single spaces, so a correct screen gives
     * exactly one NAMES entry.
     */
    private static String tuning(PlayActivity a) {
        StringBuilder s = new StringBuilder(((TextView) a.findViewById(R.id.tunename)).getText());
        for (int id : STRINGS) {
            s.append(' ').append(((Button) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static void turn(PlayActivity a, int button, int expected) {
        a.findViewById(button).performClick();
        assertEquals(NAMES[expected], tuning(a));
    }

    private static void playAndStop(PlayActivity a, int string, int tone) throws Exception {
        a.findViewById(string).performClick();
        AsyncTask<?, ?, ?> task = a.at;
        MediaPlayer player = null;
        // The player is created on the executor thread, so the task's private field is polled
        // every 5 ms, up to 2000 times (about 10 s), until it exists and has started.
        for (int i = 0; i < 2000 && (player == null || shadowOf(player).getState() != State.STARTED); i++) {
            Thread.sleep(5);
            player = ReflectionHelpers.getField(task, "mediaPlayer");
        }
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(tone, shadowOf(player).getSourceResId());
        assertTrue(player.isLooping());
        Thread.sleep(20);
        a.findViewById(R.id.stoptune).performClick();
        assertFalse(PlayActivity.isPlaying);
        // Throws if the task has not ended within 2 seconds.
        task.get(2, TimeUnit.SECONDS);
        idle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void everyStringPlaysItsTuningsToneUntilStopped() throws Exception {
        // Gives every source a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // A real daemon worker thread lets the player loop while the test thread polls, and it
        // does not keep the JVM alive.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        PlayActivity a = start(PlayActivity.class);
        assertEquals(NAMES[0], tuning(a));
        for (int t = 0; t < 3; t++) {
            if (t > 0) {
                turn(a, R.id.turnright, t);
            }
            for (int s = 0; s < 6; s++) {
                playAndStop(a, STRINGS[s], TONES[t][s]);
            }
        }
        // Turning right on the last tuning keeps index 2, and turning left on the first keeps
        // index 0, so the tunings do not wrap.
        turn(a, R.id.turnright, 2);
        turn(a, R.id.turnleft, 1);
        turn(a, R.id.turnleft, 0);
        turn(a, R.id.turnleft, 0);
        playAndStop(a, R.id.string1, R.raw.e);
    }
}
