/*
 * Runs submitted tasks on a fixed pool of four background-priority threads named thread-pool-0,
 * thread-pool-1 and so on. The queue is unbounded, so the pool never grows past four threads and
 * extra tasks wait in order.
 */
package com.cyvevio.supertool.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private final Executor executor;

    public TaskExecutor() {
        NamedThreadFactory threadFactory = new NamedThreadFactory("thread-pool");
        BlockingQueue<Runnable> penddingTasks = new LinkedBlockingDeque<>();
        executor = new ThreadPoolExecutor(4, 4, 4, TimeUnit.SECONDS, penddingTasks, threadFactory);
    }

    public final void execute(final Runnable task) {
        executor.execute(task);
    }
}
