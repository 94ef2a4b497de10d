// Stand-in for the MarkupArtist ClearableEditText widget, which no registry serves:
// a small working replacement with only what this app calls.
package com.markupartist.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search field with an "X" button next to it that clears the text.
 */
public class ClearableEditText extends LinearLayout {

    public EditText edit_text;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        edit_text = new EditText(context);
        edit_text.setSingleLine(true);
        addView(edit_text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        Button clearButton = new Button(context);
        clearButton.setText("X");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_text.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
