/*
 * A chat message as Gson reads it, with its sender, time, body in plain text and blocks, files,
 * web page, link buttons, action and marketing source. Its helpers answer questions about deletion
 * and files so callers need not null-check the lists themselves.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;
import com.dordavel.channel.plugin.android.model.entity.PersonEntity;

import java.util.List;

/**
 * A chat message; personType and personId name its sender ("user", "manager" or "bot").
 */
public class Message implements Entity, PersonEntity {
    private String id;
    private String chatId;
    private String personType;
    private String personId;
    /**
     * Boxed, so a message without a time reads as null rather than 0.
     */
    private Long createdAt;
    private String plainText;
    private List<Block> blocks;
    private List<File> files;
    private WebPage webPage;
    private List<Button> buttons;
    /**
     * Read by the support bot flow as the choices a message offers; it may be null.
     */
    private MessageAction action;
    /**
     * Null unless the message came from a campaign.
     */
    private Marketing marketing;
    /**
     * The value "removed" marks a deleted message; isDeleted tests only that value.
     */
    private String state;

    public String getId() { return id; }
    public String getChatId() { return chatId; }
    public String getPersonType() { return personType; }
    public String getPersonId() { return personId; }
    public Long getCreatedAt() { return createdAt; }
    public String getPlainText() { return plainText; }
    public List<Block> getBlocks() { return blocks; }
    public List<File> getFiles() { return files; }
    public WebPage getWebPage() { return webPage; }
    public List<Button> getButtons() { return buttons; }
    public MessageAction getAction() { return action; }
    public Marketing getMarketing() { return marketing; }
    public String getState() { return state; }

    public boolean isDeleted() {
        return "removed".equals(state);
    }

    /**
     * The first file; null when there is none.
     */
    public File getPrimaryFile() {
        return files == null || files.isEmpty() ? null : files.get(0);
    }

    /**
     * True when any non-null file is an image or a video. Null entries are skipped, and a null or
     * empty list gives false.
     */
    public boolean containsPreviewableFile() {
        if (files != null) {
            for (File file : files) {
                if (file != null && file.isPreviewable()) return true;
            }
        }
        return false;
    }
}
