// Stand-in for the tracking SDK maker's utility library co.ab180.AB (not served), written from the SDK's callers.
package co.ab180.AB.basic;

/**
 * Stand-in for the maker's utility library (not served): a mutable holder that lambdas can share.
 */
public class Reference<T> {
    public T value;

    public Reference() {}

    public Reference(T value) {
        this.value = value;
    }
}
