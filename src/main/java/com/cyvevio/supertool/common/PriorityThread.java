/*
 * Applies the factory's priority at the start of run, because setThreadPriority without a thread
 * id changes the calling thread, and then runs the task.
 */
package com.cyvevio.supertool.common;

final class PriorityThread extends Thread {

    final NamedThreadFactory factory;

    PriorityThread(final NamedThreadFactory factory, final Runnable runnable, final String threadName) {
        super(runnable, threadName);
        this.factory = factory;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(factory.priority);
        super.run();
    }
}
