package io.jalvato.deviceinfo;

/**
 * Holds the latest Wi-Fi list. Each addCount marks a scan asked for and each complete one that
 * ended; await waits, up to the timeout, while scans are still open.
 */
public class WifiFuture<T> {
    private T data;
    private int count;

    public synchronized void clear() {
        data = null;
    }

    public synchronized void addCount() {
        count++;
    }

    public synchronized void complete(T data) {
        this.data = data;
        // Never drops below zero, so an extra complete cannot offset a later scan.
        if (count > 0) {
            count--;
        }
        notifyAll();
    }

    public synchronized T await(long timeoutMillis) {
        try {
            // Waits once, not in a loop. It returns at the first complete, at the timeout, or on a
            // spurious wakeup, with whatever data is held. A timeout of 0 waits with no limit.
            if (count > 0) {
                wait(timeoutMillis);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and still returns the current data.
            Thread.currentThread().interrupt();
        }
        return data;
    }
}
