/*
 * Read-only user snapshot built either from the REST user model or from explicit values; fields
 * are private and exposed only through getters.
 */
package com.dordavel.channel.plugin.android;

import java.util.List;
import java.util.Map;

@Deprecated
public class User {
  /**
   * Returns null rather than an empty User when inner is null, so callers must check; the private
   * constructor reads inner without a check.
   */
  public static User newInstance(com.dordavel.channel.plugin.android.model.rest.User inner) {
    if (inner != null) {
      return new User(inner);
    }
    return null;
  }

  /**
   * Copies each field once, so later changes to inner's scalar fields are not reflected here.
   */
  private User(com.dordavel.channel.plugin.android.model.rest.User inner) {
    id = inner.getId();
    memberId = inner.getMemberId();
    name = inner.getName();
    avatarUrl = inner.getAvatarUrl();
    alert = inner.getAlert();
    profile = inner.getProfile();
    unsubscribed = inner.getUnsubscribed();
    tags = inner.getTags();
  }

  /**
   * Takes a primitive int and boolean, so alert and unsubscribed can never be null on a User built
   * this way.
   */
  public User(String id, String memberId, String name, String avatarUrl, int alert, Map<String, Object> profile, boolean unsubscribed, List<String> tags) {
    this.id = id;
    this.memberId = memberId;
    this.name = name;
    this.avatarUrl = avatarUrl;
    this.alert = alert;
    this.profile = profile;
    this.unsubscribed = unsubscribed;
    this.tags = tags;
  }

  private String id;
  private String memberId;
  private String name;
  private String avatarUrl;
  private int alert;
  private Map<String, Object> profile;
  private boolean unsubscribed;
  private List<String> tags;

  public String getId() { return id; }

  public String getMemberId() { return memberId; }

  public String getName() { return name; }

  public String getAvatarUrl() { return avatarUrl; }

  public int getAlert() { return alert; }

  public Map<String, Object> getProfile() { return profile; }

  public boolean isUnsubscribed() {
    return unsubscribed;
  }

  public List<String> getTags() {
    return tags;
  }
}
