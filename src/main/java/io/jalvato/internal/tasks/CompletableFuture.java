/*
 * A one-shot future that is completed by hand. complete stores the value, marks the future done
 * and releases a latch with a count of one, while get blocks on that latch. cancel only sets a
 * flag and does not release waiters. await wraps the timed get and returns null on a timeout, an
 * interruption or any other exception.
 */
package io.jalvato.internal.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CompletableFuture<T> implements Future<T> {

    protected T data;

    protected boolean cancelled;

    protected boolean done;

    protected CountDownLatch lock;

    public CompletableFuture() {
        lock = new CountDownLatch(1);
    }

    /**
     * Only the first call releases the latch. A later call still overwrites data, so later calls
     * to get return the newer value.
     */
    public void complete(T data) {
        this.data = data;
        done = true;
        lock.countDown();
    }

    /**
     * data is left as it is, so get returns null unless complete(T) ran earlier.
     */
    public void complete() {
        done = true;
        lock.countDown();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        lock.await();
        return data;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!lock.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return data;
    }

    /**
     * A null result cannot be told apart from a future that was completed with null.
     */
    public T await(long timeoutMills) {
        try {

            return get(timeoutMills, TimeUnit.MILLISECONDS);

        } catch (Exception e) {

            return null;

        }
    }
}
