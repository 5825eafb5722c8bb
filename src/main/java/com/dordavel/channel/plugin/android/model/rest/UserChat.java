/*
 * Holds one chat, filled by Gson from server packets, with read-only getters for its ids, review,
 * source and timestamps. The raw state string stays private, and callers test it only through the
 * closed and removed checks.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

/**
 * A chat of the user; state is "opened", "closed" or "removed".
 */
public class UserChat implements Entity {
    private String id;
    private String state;
    private String assigneeId;
    private String review;
    private String sourceType;
    private String sourceId;
    private Long updatedAt;
    private Long closedAt;

    public String getId() { return id; }
    public String getAssigneeId() { return assigneeId; }
    public String getReview() { return review; }
    public String getSourceType() { return sourceType; }
    public String getSourceId() { return sourceId; }
    public Long getUpdatedAt() { return updatedAt; }
    public Long getClosedAt() { return closedAt; }

    /**
     * The constant comes first, so a null state gives false instead of throwing.
     */
    public boolean isStateClosed() {
        return "closed".equals(state);
    }

    public boolean isStateRemoved() {
        return "removed".equals(state);
    }
}
