package co.ab180.AB.check;

/**
 * Stand-in for the maker's utility library (not served): value checks.
 */
public class Check {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
