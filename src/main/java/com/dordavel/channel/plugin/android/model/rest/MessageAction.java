/*
 * Holds an action's type string and its list of action buttons, both returned as stored.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

public class MessageAction {
    private String type;
    private List<ActionButton> buttons;

    public String getType() {
        return type;
    }

    public List<ActionButton> getButtons() {
        return buttons;
    }
}
