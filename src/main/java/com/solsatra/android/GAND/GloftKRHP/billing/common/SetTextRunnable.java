/*
 * When run, looks up a view by id in the activity and sets its text and, optionally, its text
 * color.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

import android.widget.TextView;

final class SetTextRunnable implements Runnable {

    private String text;
    private AModelActivity activity;
    private int id;
    private int color;

    SetTextRunnable(AModelActivity activity, int id, String text, int color) {
        this.activity = activity;
        this.id = id;
        this.text = text;
        this.color = color;
    }

    @Override
    public final void run() {
        TextView view = (TextView) activity.findViewById(this.id);
        if (view != null)
            view.setText(this.text);
        // A color of -1 leaves the text color unchanged; if no view has the id, the run does
        // nothing.
        if (view != null && color != -1)
            view.setTextColor(this.color);
    }
}
