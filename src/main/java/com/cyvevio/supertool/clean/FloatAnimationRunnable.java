/*
 * Sends message 0 to start the float animation, sleeps 1.5 s, then sends message 1 so the result
 * is shown and the service stops. The sleep blocks the calling thread.
 */
package com.cyvevio.supertool.clean;

/**
 * 维持清理动画的线程
 */
final class FloatAnimationRunnable implements Runnable {

    final CleanFloatAnimationService service;

    FloatAnimationRunnable(CleanFloatAnimationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.animator.sendEmptyMessage(0);
        try {
            Thread.sleep(1500);
        } catch (Exception e) {
        }
        service.animator.sendEmptyMessage(1);
    }

}
