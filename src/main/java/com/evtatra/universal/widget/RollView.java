/*
 * Cycles a single-line, end-ellipsised TextView through a list of strings. setContentList()
 * replaces the list and shows its first entry. start() schedules the next runnable, which advances
 * the index and reposts itself until stop() removes it.
 */
package com.evtatra.universal.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one line of its content at a time and, while rolling, moves to the next every 2 s.
 */
public class RollView extends TextView {

    private static final long INTERVAL = 2000;

    private final List<String> contents = new ArrayList<>();
    private int index;
    private boolean rolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!contents.isEmpty()) {
                // Wraps around: with 3 lines the shown index goes 0, 1, 2, 0.
                index = (index + 1) % contents.size();
                setText(contents.get(index));
            }
            // Reposts even when the list is empty, so rolling picks up by itself once
            // setContentList() supplies lines.
            postDelayed(this, INTERVAL);
        }
    };

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Replaces the lines and shows the first. */
    public void setContentList(List<String> list) {
        contents.clear();
        if (list != null) {
            contents.addAll(list);
        }
        index = 0;
        setText(contents.isEmpty() ? "" : contents.get(0));
    }

    public void start() {
        // Removing first keeps repeated start() calls from running two chains at double rate.
        removeCallbacks(next);
        rolling = true;
        postDelayed(next, INTERVAL);
    }

    public void stop() {
        rolling = false;
        removeCallbacks(next);
    }

    public boolean isRolling() {
        return rolling;
    }
}
