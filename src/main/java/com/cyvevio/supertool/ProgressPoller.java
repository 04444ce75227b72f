package com.cyvevio.supertool;

final class ProgressPoller implements Runnable {
    final OneKeyUpdateActivity activity;

    ProgressPoller(OneKeyUpdateActivity onekeyupdateactivity) {
        activity = onekeyupdateactivity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ProgressTask(this));
        activity.progressBar.postDelayed(this, 888L);
    }
}
