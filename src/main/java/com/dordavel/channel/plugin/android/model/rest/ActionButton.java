/*
 * Holds a button's text, key and attached message; the text and key getters return an empty string
 * in place of null, and the message can be replaced.
 */
package com.dordavel.channel.plugin.android.model.rest;

public class ActionButton {

    private String text;
    private String key;
    private Message message;

    public String getKey() {
        return key != null ? key : "";
    }

    public String getText() {
        return text != null ? text : "";
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
