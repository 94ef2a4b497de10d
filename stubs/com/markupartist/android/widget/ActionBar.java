// Stand-in for the MarkupArtist ActionBar library, which no registry serves:
// a small working replacement with only what this app calls.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontal bar with an optional home button at the left and a row of
 * action buttons at the right. Each action is an ImageButton showing the
 * action's drawable; tapping it calls the action's performAction.
 */
public class ActionBar extends LinearLayout {

    private static final int BACKGROUND_COLOR = 0xFF333333;
    private static final int BUTTON_SIZE_DP = 48;

    private final LinearLayout homeLayout;
    private final LinearLayout actionsLayout;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BACKGROUND_COLOR);

        homeLayout = new LinearLayout(context);
        homeLayout.setOrientation(HORIZONTAL);
        homeLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(homeLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Takes the free space so the actions are pushed to the right.
        View spacer = new View(context);
        addView(spacer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(HORIZONTAL);
        actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the given action as the home button, replacing any earlier one. */
    public void setHomeAction(Action action) {
        homeLayout.removeAllViews();
        if (action != null) {
            homeLayout.addView(newActionButton(action), newButtonParams());
        }
    }

    /** Adds an action button at the right, after the ones already added. */
    public void addAction(Action action) {
        actionsLayout.addView(newActionButton(action), newButtonParams());
    }

    /** Removes all added actions; the home button stays. */
    public void removeAllActions() {
        actionsLayout.removeAllViews();
    }

    private ImageButton newActionButton(final Action action) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(action.getDrawable());
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setTag(action);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
        return button;
    }

    private LayoutParams newButtonParams() {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BUTTON_SIZE_DP, getResources().getDisplayMetrics());
        return new LayoutParams(size, size);
    }

    /** Something that can be shown and run from the action bar. */
    public interface Action {
        int getDrawable();
        void performAction(View view);
    }

    /** An action that starts the given intent. */
    public static class IntentAction implements Action {

        private final Context context;
        private final Intent intent;
        private final int drawable;

        public IntentAction(Context context, Intent intent, int drawable) {
            this.context = context;
            this.intent = intent;
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public void performAction(View view) {
            context.startActivity(intent);
        }
    }
}
