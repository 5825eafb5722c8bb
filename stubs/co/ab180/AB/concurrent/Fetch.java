// Stand-in for the tracking SDK maker's utility library co.ab180.AB (not served), written from the SDK's callers.
package co.ab180.AB.concurrent;

/**
 * Stand-in for the maker's utility library (not served): a result that settles once, as a value
 * (success), as nothing (complete) or as an error. Later calls leave the first result in place.
 */
public class Fetch<T> {
    public enum State { NONE, SUCCESS, COMPLETE, ERROR }

    public volatile State state = State.NONE;
    public volatile T value;
    public volatile Object error;

    protected synchronized void success(T value) {
        if (state == State.NONE) {
            this.value = value;
            state = State.SUCCESS;
        }
    }

    protected synchronized void complete() {
        if (state == State.NONE) {
            state = State.COMPLETE;
        }
    }

    protected synchronized void error(Object error) {
        if (state == State.NONE) {
            this.error = error;
            state = State.ERROR;
        }
    }
}
