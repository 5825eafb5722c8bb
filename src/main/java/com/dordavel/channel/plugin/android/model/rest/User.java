/*
 * The user as the server sends it, with getters that turn a missing count or flag into 0 or false.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

import java.util.List;
import java.util.Map;

public class User implements Entity {
    private String id;
    private String memberId;
    private String name;
    private String avatarUrl;
    private Integer alert;
    /**
     * Free-form profile values by key, left as Gson read them.
     */
    private Map<String, Object> profile;
    private Boolean unsubscribed;
    private List<String> tags;

    public String getId() { return id; }
    public String getMemberId() { return memberId; }
    public String getName() { return name; }
    public String getAvatarUrl() { return avatarUrl; }
    /**
     * A missing unread count reads as 0.
     */
    public int getAlert() { return alert == null ? 0 : alert; }
    public Map<String, Object> getProfile() { return profile; }
    /**
     * Only an explicit true counts as unsubscribed; null gives false.
     */
    public boolean getUnsubscribed() { return unsubscribed != null && unsubscribed; }
    public List<String> getTags() { return tags; }
}
