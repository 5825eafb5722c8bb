/*
 * Wraps a support bot entry. getId reads the id from the support bot, and each content getter
 * reads through the current step. Every getter returns null when the object it reads through is
 * absent. Action buttons come straight from this entry.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

import java.util.List;

public class SupportBotEntry implements Entity {
    private List<Button> linkButtons;
    private List<ActionButton> buttons;
    private SupportBot supportBot;
    private Step step;

    public List<ActionButton> getButtons() {
        return buttons;
    }

    @Override
    public String getId() {
        // Yields null when no support bot is held.
        return supportBot != null ? supportBot.getId() : null;
    }

    public List<Block> getBlocks() {
        // Same null-guard pattern as the getters below: no step means null, not an empty list.
        return step != null ? step.getBlocks() : null;
    }

    public String getPlainText() {
        return step != null ? step.getPlainText() : null;
    }

    public List<File> getFiles() {
        return step != null ? step.getFiles() : null;
    }

    public WebPage getWebPage() {
        return step != null ? step.getWebPage() : null;
    }

    public List<Button> getLinkButtons() {
        return step != null ? step.getLinkButtons() : null;
    }
}
