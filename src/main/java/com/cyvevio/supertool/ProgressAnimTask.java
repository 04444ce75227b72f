/*
 * Animates one RoundProgressBar of MainActivity as a Runnable on the activity's executor.
 * startAnimation arms a drop-then-rise run: the bar steps down by 2 every 150 ms to 5, pauses 800
 * ms, calls onAnimationEnd, then climbs from 0 to the target. Without the flag, run only climbs,
 * and setTargetProgress changes the target without arming the drop.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.view.RoundProgressBar;

final class ProgressAnimTask implements Runnable {
    final MainActivity activity;
    /**
     * Set by startAnimation and cleared once the drop reaches 5, so the next run only climbs.
     */
    private boolean animating;
    private RoundProgressBar progressBar;
    private int targetProgress;

    public ProgressAnimTask(final MainActivity activity, final RoundProgressBar progressBar) {
        this.activity = activity;
        this.animating = false;
        Thread.currentThread().setName(progressBar.toString() + " Thread");
        this.targetProgress = 0;
        this.progressBar = progressBar;
    }

    protected final void setTargetProgress(int progress) {
        this.targetProgress = progress;
    }

    protected final void startAnimation(int progress) {
        this.targetProgress = progress;
        this.animating = true;
    }

    @Override
    public final void run() {
        int i;
        // 先从当前进度回落到5，再涨回目标进度
        if (this.animating) {
            i = this.targetProgress;
            // From a target of 10, applyProgress gets 8, 6, then 4, which is clamped to 5 for
            // setProgress before the pause. A target below 5 skips the drop and leaves the flag
            // set.
            while (i >= 5) {
                i -= 2;
                MainActivity.applyProgress(this.progressBar, i);
                if (i <= 5) {
                    i = 5;
                }
                this.progressBar.setProgress(i);
                if (i == 5) {
                    try {
                        Thread.sleep(800);
                        this.activity.onAnimationEnd();
                        this.animating = false;
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted pause leaves the drop without calling onAnimationEnd and
                        // keeps the flag set.
                        break;
                    }
                }
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Rises by 3 every 100 ms and clamps to the target. A target of 10 gives 3, 6, 9, 10.
        i = 0;
        // A target of 0 draws once: i becomes 3, is clamped to 0, and the loop ends. A negative
        // target draws nothing.
        while (i <= this.targetProgress) {
            i += 3;
            if (i >= this.targetProgress) {
                i = this.targetProgress;
            }
            MainActivity.applyProgress(this.progressBar, i);
            this.progressBar.setProgress(i);
            if (i == this.targetProgress) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
