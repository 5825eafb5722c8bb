// Stand-in for the tracking SDK maker's utility library co.ab180.AB (not served), written from the SDK's callers.
package co.ab180.AB.basic;

/**
 * Stand-in for the maker's utility library (not served): a java.util.TimerTask that runs a lambda.
 */
public class TimerTask extends java.util.TimerTask {
    private final Runnable task;

    public TimerTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
