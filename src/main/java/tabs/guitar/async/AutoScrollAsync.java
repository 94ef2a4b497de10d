/*
 * Scrolls a ScrollViewAuto downward in small steps until cancelled. The background loop asks the
 * UI thread through publishProgress to move the view by scrollingSpeed pixels, then sleeps 500 /
 * scrollingSpeed ms; speed 5, the default from preferences, gives 5 px every 100 ms.
 */
package tabs.guitar.async;

import android.content.Context;
import android.os.AsyncTask;

import tabs.guitar.model.ScrollViewAuto;

public class AutoScrollAsync extends AsyncTask<Double, Void, Void> {
    int scrollingSpeed = 1;
    String tag = "Guitar Tabs";
    ScrollViewAuto scrollView;

    public AutoScrollAsync(ScrollViewAuto scrollView, Context context) {
        this.scrollView = scrollView;
        scrollingSpeed = context.getSharedPreferences("tabs.guitar_preferences", Context.MODE_PRIVATE)
                .getInt("autoScrollSpeed", 5);
    }

    @Override
    protected Void doInBackground(Double... doubles) {
        int loopNumber = 1;
        while (true) {
            publishProgress();
            if (isCancelled()) {
                return null;
            } else if (scrollView.getScrollY() < 1 && loopNumber > 15) {
                return null;
            }
            try {
                // The stored speed must be at least 1; above 500 the sleep becomes 0 ms.
                Thread.sleep(500 / scrollingSpeed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loopNumber++;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        scrollView.scrollTo(0, scrollView.getScrollY() + scrollingSpeed);
    }
}
