/*
 * Draws a set of labelled icons spaced evenly on a ring around the view's centre and reports taps
 * on them. Callers fill two parallel lists (one text pair and one icon per entry, same index)
 * through add or addSpot, then call show, which rebuilds one TextView per entry and picks a fresh
 * random start angle. onLayout then places each child on the ring from that angle. markConnected
 * rewrites a label, remembers the highlighted id and calls show again, so the ring turns to a new
 * random angle on each call.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The names found around the radar (nearby senders, or receivers on the send screen), set out on a
 * ring from a random start angle. A tap reports the entry's position in the order it was added,
 * its id and its name.
 */
public class RandomTextView extends FrameLayout {
    private static final int CONNECTED_COLOR = Color.parseColor("#2E7D32");
    /**
     * Each element is {id, label}; its index matches the icon at the same index in icons, and that
     * index is the position handed to the listener.
     */
    private final List<String[]> entries = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private final Random random = new Random();
    private ViewActionListener onRippleViewClickListener;
    /**
     * Compared with each entry's id in show; the matching entry is drawn bold in CONNECTED_COLOR,
     * all others in the normal style.
     */
    private String connectedId;
    /**
     * Set anew on every show, so each rebuild turns the whole ring; onLayout reads it for every
     * child.
     */
    private double startAngle;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a receiver on the send screen
    public void add(String id, String name) {
        entries.add(new String[]{id, name});
        icons.add(R.drawable.ico_user);
    }

    // a sender's network found by the receiver
    public void addSpot(String id, String label) {
        entries.add(new String[]{id, label});
        icons.add(R.drawable.ico_sadakplay);
    }

    public void markConnected(String id, String agentName) {
        connectedId = id;
        for (String[] entry : entries) {
            // The label is replaced only when a non-empty agentName is given; the id is remembered
            // either way, so the entry is still highlighted with its old label.
            if (entry[0] != null && entry[0].equals(id) && agentName != null && !agentName.isEmpty()) {
                entry[1] = agentName;
            }
        }
        show();
    }

    public void removeAll() {
        entries.clear();
        icons.clear();
        removeAllViews();
    }

    public void show() {
        // Old children are dropped first, so calling show twice never leaves duplicate labels.
        removeAllViews();
        startAngle = random.nextDouble() * 2 * Math.PI;
        for (int i = 0; i < entries.size(); i++) {
            // Copied into finals for the click listener; position equals the entry's index in
            // entries, that is, the order it was added since the last removeAll.
            final int position = i;
            final String[] entry = entries.get(i);
            TextView text = new TextView(getContext());
            text.setText(entry[1]);
            text.setGravity(Gravity.CENTER);
            text.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i), 0, 0);
            boolean connected = entry[0] != null && entry[0].equals(connectedId);
            text.setTextColor(connected ? CONNECTED_COLOR : Color.parseColor("#212121"));
            text.setTypeface(null, connected ? Typeface.BOLD : Typeface.NORMAL);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRippleViewClickListener != null) {
                        onRippleViewClickListener.onAction(v, position, entry[0], entry[1]);
                    }
                }
            });
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For a 400 x 300 view: cx = 200, cy = 150, radius = 0.6 * 150 = 90.
        float radius = Math.min(cx, cy) * 0.6f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are spread 2π/count apart; with 4 children they sit 90° apart from
            // startAngle. With no children the loop never runs, so count is never a divisor of
            // zero.
            double angle = startAngle + 2 * Math.PI * i / count;
            // Subtracting half the measured size centres the child on its ring point rather than
            // putting its top-left corner there.
            int x = (int) (cx + radius * Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = (int) (cy + radius * Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    public void setOnRippleViewClickListener(ViewActionListener listener) {
        onRippleViewClickListener = listener;
    }

    public ViewActionListener getOnRippleViewClickListener() {
        return onRippleViewClickListener;
    }
}
