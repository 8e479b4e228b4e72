/*
 * Shares one cached thread pool: idle threads are reused, and new ones are started when all are
 * busy.
 */
package com.miui.zeus.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    /** Runs the library's background work. */
    public static final Executor executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }
}
