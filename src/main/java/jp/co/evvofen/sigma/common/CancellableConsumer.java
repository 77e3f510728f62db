package jp.co.evvofen.sigma.common;

import android.os.Handler;

import java.util.concurrent.Semaphore;

/**
 * Wraps a Consumer so delivery can be cancelled and, given a handler, runs on that handler's
 * looper thread.
 */
public class CancellableConsumer<T> {

    public static <T> CancellableConsumer<T> create(Consumer<T> consumer, Handler handler) {
        return new CancellableConsumer<T>(consumer, handler);
    }

    private Consumer<T> consumer;
    private Handler handler;
    private boolean canceled = false;
    /**
     * One permit serves as a mutex, so cancel() waits for any consumer call in progress; after it
     * returns no further delivery runs.
     */
    private Semaphore lock = new Semaphore(1);

    public CancellableConsumer(Consumer<T> consumer, Handler handler) {
        this.consumer = consumer;
        this.handler = handler;
    }

    // Can call from any thread.
    public void cancel() throws InterruptedException {
        // Fast path only; the flag is set again under the lock.
        if (canceled) {
            return;
        }
        this.lock.acquire();
        {
            this.canceled = true;
        }
        this.lock.release();
    }

    public void accept(T arg) {
        if (this.canceled) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    lock.acquire();
                    {
                        // Checked again under the lock because cancel may have run between post
                        // and execution.
                        if (!canceled) {
                            consumer.accept(arg);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    lock.release();
                }
            }
        };

        // Already on the handler's thread, or no handler: run inline instead of posting.
        if (this.handler != null && this.handler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
            this.handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    // Can call from any thread.
    public Runnable canceler() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    cancel();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

    }

}
