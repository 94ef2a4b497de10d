package tabs.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tabs.guitar.activity.MainActivity;

/**
 * Host set-up shared by the tests: the app keeps its tabs database under the fixed device path
 * /data/data/tabs.guitar/databases/, which is made anew before each test, so every test starts
 * from a first run; async tasks run inside execute().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        delete(new File("/data/data/tabs.guitar"));
        new File("/data/data/tabs.guitar/databases").mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher as the system does and lets its first-run task finish. */
    protected static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }
}
