/*
 * When run, sets the action button's label to the text fixed at construction, reading the button
 * from the activity at that time.
 */
package com.cyvevio.supertool;

// Sets the action button text.
final class OneKeySetTextTask implements Runnable {

    final OneKeyUpdateActivity activity;
    private final String text;

    OneKeySetTextTask(OneKeyUpdateActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.actionButton.setText(text);
    }
}
