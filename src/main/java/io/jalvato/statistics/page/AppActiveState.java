/*
 * App lifecycle states. Each one carries a number from 1 to 3, and several states share the same
 * number.
 */
package io.jalvato.statistics.page;

public enum AppActiveState {
    SESSIONSTART(1)
    , SESSIONACTIVE(1)
    , START(1)
    , ACTIVE(1)
    , INACTIVE(2)
    , OFF_CANCELLED(1)
    , DEEPLINKINSTALL(1)
    , INSTALL(1)
    , DEEPLINKLAUNCH(1)
    , LAUNCH(1)
    , FROEGROUND(1)
    , BACKGROUND(2)
    , OFF(3)
    ;

    int state;
    AppActiveState(int state) {
        this.state = state;
    }

    /**
     * Turns an ordinal back into its constant by position in values(). An ordinal outside 0 to 12
     * throws ArrayIndexOutOfBoundsException.
     */
    static AppActiveState fromOrdinal(int ordinal){
        return AppActiveState.values()[ordinal];
    }
}
