package tabs.guitar.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import tabs.guitar.async.AutoScrollAsync;

/**
 * Custom view that has attached and run AutoScrollAsync task
 *
 */
public class ScrollViewAuto extends ScrollView {

    private AutoScrollAsync autoScrollAsync;
    private Context context;

    public ScrollViewAuto(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each start uses a fresh AutoScrollAsync task because an AsyncTask instance can execute only
     * once. Any task already held is cancelled first, so at most one scroll task runs.
     */
    public void executeAutoScroll() {
        if (autoScrollAsync == null)
            autoScrollAsync = new AutoScrollAsync(this, context);
        else {
            autoScrollAsync.cancel(true);
            autoScrollAsync = new AutoScrollAsync(this, context);
        }

        autoScrollAsync.execute();
    }

    public void cancelAutoScroll() {
        if (autoScrollAsync != null)
            autoScrollAsync.cancel(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The last child's bottom is compared with the bottom edge of the visible area. For
        // example, bottom 2000, height 800 and scrollY 1200 give diff 0, which means the end has
        // been reached.
        View view = getChildAt(getChildCount() - 1);
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // reached the bottom: stop the running auto scroll
        if (diff == 0) {

            if (autoScrollAsync != null) {
                // Cancelling only a running task leaves finished or pending tasks alone.
                if (autoScrollAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    autoScrollAsync.cancel(true);
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

}
