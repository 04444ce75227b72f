/*
 * Creates threads named prefix-N, with N counting up from 0, which switch to background priority
 * when they start. The counter is atomic, so concurrent calls get distinct numbers.
 */
package com.cyvevio.supertool.common;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final AtomicInteger threadCounter;
    final int priority;

    public NamedThreadFactory(final String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadCounter = new AtomicInteger();
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new PriorityThread(this, runnable, namePrefix + "-" + threadCounter.getAndIncrement());
    }
}
