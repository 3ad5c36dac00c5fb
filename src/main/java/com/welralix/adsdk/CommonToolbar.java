/*
 * Custom title bar that inflates common_titlebar into itself, takes its text from the styled
 * "title" attribute, and forwards left-button clicks to an optional OnEventListener.
 */
package com.welralix.adsdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommonToolbar extends FrameLayout {

    private TextView titleView;
    private OnEventListener eventListener = null;

    public CommonToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The title is read before recycle, because a TypedArray must not be used after it is
        // recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonToolbar);
        LayoutInflater.from(getContext()).inflate(R.layout.common_titlebar, this);
        titleView = findViewById(R.id.common_titlebar_textview);
        setTitle(a.getString(R.styleable.CommonToolbar_title));
        a.recycle();
        findViewById(R.id.common_titlebar_leftbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be set or replaced after
                // construction; clicks before any listener is set are dropped.
                if (eventListener != null) {
                    eventListener.onLeftClick(v);
                }
            }
        });
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Callers supply anonymous subclasses, as CommonWebActivity does to finish on a left click.
     */
    public abstract static class OnEventListener {
        public abstract void onLeftClick(View view);
    }

}
