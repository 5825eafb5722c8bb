/*
 * A goal event for a product added to a cart.
 */
package io.jalvato.ecommerce;

import io.jalvato.statistics.events.GoalEvent;

public class AddedToCartEvent extends GoalEvent {
    public AddedToCartEvent() {
        super("jalvato.ecommerce.product.addedToCart");
    }
}
