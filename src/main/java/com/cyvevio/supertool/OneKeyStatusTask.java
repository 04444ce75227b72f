package com.cyvevio.supertool;

import android.graphics.Color;

// Shows the progress tip, in red when it mentions the U disk, otherwise in white.
final class OneKeyStatusTask implements Runnable {

    final OneKeyUpdateActivity activity;
    private final String text;

    OneKeyStatusTask(OneKeyUpdateActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Any text containing an uppercase U turns red. The color is set before the text on every
        // run, so an earlier red never lingers.
        if (text.contains("U")) {
            activity.progressTipsTextView.setTextColor(Color.RED);
        } else {
            activity.progressTipsTextView.setTextColor(Color.WHITE);
        }
        activity.progressTipsTextView.setText(text);
    }
}
