/*
 * Builder with no settings; each build call returns a new AddedToCartEvent.
 */
package io.jalvato.statistics.goals;

import io.jalvato.ecommerce.AddedToCartEvent;

public class AddToCartGoalBuilder {

    public AddToCartGoalBuilder() {
    }

    public AddedToCartEvent build(){
        return new AddedToCartEvent();
    }
}
