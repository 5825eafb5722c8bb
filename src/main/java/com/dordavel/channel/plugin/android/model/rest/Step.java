/*
 * The message a support bot step shows, with the same body fields as Message but no sender, time
 * or state.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

/**
 * One step of a support bot: the message it shows.
 */
public class Step {
    private String plainText;
    private List<Block> blocks;
    private List<File> files;
    private WebPage webPage;
    private List<Button> buttons;

    public String getPlainText() { return plainText; }
    public List<Block> getBlocks() { return blocks; }
    public List<File> getFiles() { return files; }
    public WebPage getWebPage() { return webPage; }
    /**
     * The buttons field is exposed under the name link buttons.
     */
    public List<Button> getLinkButtons() { return buttons; }
}
