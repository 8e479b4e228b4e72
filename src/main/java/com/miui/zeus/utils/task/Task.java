package com.miui.zeus.utils.task;

import com.miui.zeus.logging.Logger;

/**
 * A named piece of background work; what execute throws is logged under the tag.
 */
public abstract class Task implements Runnable {
    private final String tag;
    private final String name;

    public Task(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    /**
     * final, so subclasses cannot bypass the catch. Any Throwable, Errors included, is logged and
     * not rethrown, so it never reaches the executing thread.
     */
    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger.error(this.tag, this.name, e);
        }
    }

    public abstract void execute();
}
