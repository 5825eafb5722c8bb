/*
 * Holds the parser's options, built through the nested builder; variables are on unless turned
 * off.
 */
package com.dordavel.channel.plugin.android.util.message;

/**
 * How a message text is parsed: with enableVariable, ${key} is replaced by the user's value.
 */
public class MessageParseOptions {
    private boolean enableVariable = true;

    public boolean isEnableVariable() {
        return enableVariable;
    }

    public static class MessageParseOptionsBuilder {
        private final MessageParseOptions options = new MessageParseOptions();

        public static MessageParseOptionsBuilder create() {
            return new MessageParseOptionsBuilder();
        }

        public MessageParseOptionsBuilder withEnableVariable(boolean enableVariable) {
            options.enableVariable = enableVariable;
            return this;
        }

        public MessageParseOptions build() {
            // build returns the builder's own instance, so calling withEnableVariable afterwards
            // changes options already handed out.
            return options;
        }
    }
}
