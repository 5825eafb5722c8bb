package io.jalvato.statistics.events;

/**
 * Foreground event with the default empty payload and tracking check.
 */
public class ForegroundEvent extends Event {

    private static final int EVENT_CATEGORY = 9165;

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
