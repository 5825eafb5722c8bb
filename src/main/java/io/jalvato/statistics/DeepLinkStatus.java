/*
 * A process-wide singleton state that can be observed; clear resets it to IDLE. The constructor
 * calls clear, so the state is IDLE from creation.
 */
package io.jalvato.statistics;

import io.jalvato.internal.ObserverListWithState;

public class DeepLinkStatus extends ObserverListWithState<DeepLinkStatus.State> {
    public static enum State {
        IDLE,
        DEEP_LINK_CLICKED
    }

    private static DeepLinkStatus instance = new DeepLinkStatus();

    public static DeepLinkStatus getInstance() {
        return instance;
    }

    DeepLinkStatus() {
        clear();
    }


    public void clear() {
        setState(State.IDLE);
    }
}
