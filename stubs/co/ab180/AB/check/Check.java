// Stand-in for the tracking SDK maker's utility library co.ab180.AB (not served), written from the SDK's callers.
package co.ab180.AB.check;

/**
 * Stand-in for the maker's utility library (not served): value checks.
 */
public class Check {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
