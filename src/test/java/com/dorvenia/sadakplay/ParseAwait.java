package com.dorvenia.sadakplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waiting for Parse work in a Robolectric test (the test runs on the main thread; the main looper is PAUSED).
 * Parse does its network/disk work on its own background threads, but callbacks (SaveCallback, FindCallback,
 * FunctionCallback, ...) and Task.UI_THREAD_EXECUTOR continuations are posted to the main looper, which runs
 * them only when the test idles it. So every wait here alternates a short blocking wait with
 * shadowOf(getMainLooper()).idle(), with a deadline instead of an unbounded Task.waitForCompletion().
 */
public final class ParseAwait {

    public static final long TIMEOUT_SECONDS = 30;

    private ParseAwait() {
    }

    public interface Condition {
        boolean done();
    }

    /** Idle the main looper until the Bolts task is done; returns its result or throws its error. */
    public static <T> T await(Task<T> task) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (!task.isCompleted()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > deadline) {
                throw new AssertionError("Parse task not done after " + TIMEOUT_SECONDS + " s");
            }
            task.waitForCompletion(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (task.isFaulted()) {
            throw task.getError();
        }
        if (task.isCancelled()) {
            throw new CancellationException("Parse task cancelled");
        }
        return task.getResult();
    }

    /** Idle the main looper until a callback has set its flag (callbacks run on the main thread). */
    public static void idleUntil(Condition condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.done()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("callback not called after " + TIMEOUT_SECONDS + " s");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Run blocking Parse calls (save(), find(), ParseCloud.callFunction(), ParseUser.logIn(), ...) on a
     * worker thread, as an app would, while the test thread keeps the main looper going.
     */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        FutureTask<T> future = new FutureTask<>(work);
        new Thread(future, "parse-blocking-call").start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                return future.get(10, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                if (System.nanoTime() > deadline) {
                    future.cancel(true);
                    throw new AssertionError("blocking Parse call not done after " + TIMEOUT_SECONDS + " s");
                }
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                throw e;
            }
        }
    }
}
