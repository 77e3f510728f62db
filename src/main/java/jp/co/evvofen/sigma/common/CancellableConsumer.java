package jp.co.evvofen.sigma.common;

import android.os.Handler;

import java.util.concurrent.locks.ReentrantLock;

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
    private volatile boolean canceled = false;
    /**
     * A reentrant mutex, so cancel() waits for any consumer call in progress on another thread and
     * can still be called from inside one; after it returns no further delivery runs.
     */
    private ReentrantLock lock = new ReentrantLock();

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
        this.lock.lockInterruptibly();
        {
            this.canceled = true;
        }
        this.lock.unlock();
    }

    public void accept(T arg) {
        if (this.canceled) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lockInterruptibly();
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
                    // An interrupted wait holds no lock to give back.
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                    }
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
