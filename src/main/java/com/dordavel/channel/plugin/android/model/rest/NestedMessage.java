/*
 * Holds the parts of a nested message: web page, plain text, blocks, files and link buttons.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

public class NestedMessage {
    private WebPage webPage;
    private String plainText;
    private List<Block> blocks;
    private List<File> files;
    private List<Button> buttons;

    public List<File> getFiles() {
        return files;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public WebPage getWebPage() {
        return webPage;
    }

    /**
     * Package-private, so only code in this package can read plainText; the setter is public.
     */
    String getPlainText() {
        return plainText;
    }

    public List<Button> getLinkButtons() {
        return buttons;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
