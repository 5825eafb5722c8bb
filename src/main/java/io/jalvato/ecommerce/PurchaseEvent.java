/*
 * A goal event for a completed order, filled in with chained setters that each return the same
 * event.
 */
package io.jalvato.ecommerce;

import io.jalvato.internal.Param;
import io.jalvato.statistics.events.GoalEvent;

/**
 * The currency and total value go into the goal's semanticAttributes.
 */
public class PurchaseEvent extends GoalEvent {
    private String currency;
    /**
     * Kept as an Integer so that a total that was never set stays null.
     */
    private Integer totalValue;

    public PurchaseEvent() {
        super("jalvato.ecommerce.order.completed");
    }

    public PurchaseEvent setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent setTotalValue(int totalValue) {
        this.totalValue = totalValue;
        return this;
    }

    @Override
    protected Param getSemanticAttributes() {
        return new Param().maybePut("currency", currency).maybePut("totalValue", totalValue);
    }
}
