/*
 * A text view that always reports itself as focused, so focus-dependent behaviour such as marquee
 * scrolling keeps running while another view holds focus. The three constructors only pass through
 * to AppCompatTextView, for creation from code and from XML.
 */
package com.yg.step.model.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(@NonNull Context context) {
        super(context);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
}
