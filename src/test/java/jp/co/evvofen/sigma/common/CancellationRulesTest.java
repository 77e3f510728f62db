/*
 * Checks CancellableHandler and CancellableConsumer against the main looper. A call made on the
 * test thread takes effect, while a call from another thread is still waiting for the main looper
 * when the cancel comes, and it is dropped. Both tests run Cordova.idle after cancelling, so the
 * check covers what is left queued and not only what has yet to run. The last test cancels from
 * inside a delivery that has no handler.
 */
package jp.co.evvofen.sigma.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.privatia.bun2card.Cordova;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What still runs after a cancel: nothing, even what was posted before it. */
@RunWith(RobolectricTestRunner.class)
public class CancellationRulesTest {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Joining means the other thread's call has returned before the test goes on, so its work is
     * already queued.
     */
    private static void onOtherThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    @Test
    public void cancellableHandlerDropsWhatItHasNotRunYet() throws Exception {
        List<String> ran = new ArrayList<>();
        CancellableHandler handler = new CancellableHandler(main);
        // run returns true when the work is accepted, and it returns false at the check after the
        // cancel.
        assertTrue(handler.run(() -> ran.add("inline")));
        onOtherThread(() -> handler.run(() -> ran.add("posted")));
        // The runnable given to canceler still runs as part of the cancel, even though the posted
        // work is dropped.
        handler.canceler(() -> ran.add("canceler's own")).run();
        Cordova.idle();
        assertFalse(handler.run(() -> ran.add("after")));
        assertEquals(List.of("inline", "canceler's own"), ran);
    }

    @Test
    public void cancellableConsumerDropsWhatItHasNotDelivered() throws Exception {
        List<String> delivered = new ArrayList<>();
        CancellableConsumer<String> consumer = CancellableConsumer.create(delivered::add, main);
        consumer.accept("inline");
        onOtherThread(() -> consumer.accept("posted"));
        consumer.canceler().run();
        Cordova.idle();
        consumer.accept("after");
        // After cancelling, accept drops the value without throwing and isCanceled reports true.
        assertTrue(consumer.isCanceled());
        assertEquals(List.of("inline"), delivered);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aConsumerCanCancelFromItsOwnDelivery() throws Exception {
        List<String> delivered = new ArrayList<>();
        // The one-element array lets the lambda reach the consumer before create has returned it.
        CancellableConsumer<String>[] consumer = new CancellableConsumer[1];
        consumer[0] = CancellableConsumer.create(value -> {
            delivered.add(value);
            consumer[0].canceler().run();
        }, null);
        Thread thread = new Thread(() -> consumer[0].accept("first"));
        thread.start();
        // The canceler runs inside the delivery it is cancelling, so a canceler that waited for
        // that delivery would block forever. The 5-second join turns such a hang into a failure
        // instead of a stuck test.
        thread.join(5000);
        assertFalse("cancel waits for its own delivery", thread.isAlive());
        consumer[0].accept("second");
        assertEquals(List.of("first"), delivered);
    }
}
