/*
 * Page view event, category 9164, using the base empty payload and send rule.
 */
package io.jalvato.statistics.events;

public class PageViewEvent extends Event {

    private static final int EVENT_CATEGORY = 9164;

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }
}
