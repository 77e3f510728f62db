/*
 * Runs runnables on a given Handler's thread behind a one-way cancel flag. A task runs inline when
 * no handler is given or the caller is already on that thread, and is posted otherwise. The flag
 * is checked before posting and again when the posted task runs, so a cancel that lands in between
 * still suppresses it. Nothing waits for a task that is already running.
 */
package jp.co.evvofen.sigma.common;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableHandler {
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancelled.set(true);
        }
    };

    private final Handler handler;

    public CancellableHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param runnable metodo da eseguire
     * @return {@code true} se è stato possibile eseguirlo subito, {@code false} altrimenti.
     */
    public boolean run(final Runnable runnable) {
        if (cancelled.get()) {
            return false;
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    runnable.run();
                }
            }
        };

        if (this.handler != null && this.handler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
            this.handler.post(r);
            // false here means only that the task was queued, not that it was dropped.
            return false;
        }

        r.run();
        return true;
    }

    public void cancel() {
        cancelRunnable.run();
    }

    /**
     * With no arguments the shared cancelRunnable itself is returned. Otherwise the given
     * runnables run first, in order, and the flag is set last, so while they run the handler still
     * accepts work.
     */
    public Runnable canceler(final Runnable ... runnables) {
        if (runnables.length == 0) {
            return cancelRunnable;
        }

        return new Runnable() {
            @Override
            public void run() {
                for (Runnable r : runnables) {
                    r.run();
                }
                cancelRunnable.run();
            }
        };
    }
}
