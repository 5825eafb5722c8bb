/*
 * Keeps a total value, required by the constructor, and an optional currency, then builds a
 * PurchaseEvent carrying both.
 */
package io.jalvato.statistics.goals;

import io.jalvato.ecommerce.PurchaseEvent;

public class PurchaseGoalBuilder {
    int value;
    String currency;

    public PurchaseGoalBuilder(int value) {
        this.value = value;
    }

    public PurchaseGoalBuilder setCurrency(String currency){
        this.currency = currency;
        return this;
    }

    /**
     * If setCurrency was never called, the currency passed here is null.
     */
    public PurchaseEvent build(){
        return new PurchaseEvent()
                .setCurrency(currency)
                .setTotalValue(value);
    }
}
