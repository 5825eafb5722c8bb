/*
 * Collects profile values in two maps. The fixed keys name, email, mobileNumber and avatarUrl go
 * into a string map, and any other key goes into an object map. The setters chain, and the getters
 * return the live maps held in the fields.
 */
package com.dordavel.channel.plugin.android;

import com.dordavel.channel.plugin.android.util.L;

import java.util.HashMap;

@Deprecated
public class Profile {
  @Deprecated
  public static Profile create() {
    L.w("Profile model is move to com.dordavel.channel.plugin.android.open.model.Profile");
    return new Profile();
  }

  private HashMap<String, String> primitiveProperties;
  private HashMap<String, Object> properties;

  /**
   * Private, so instances come only from create(), which also logs a warning that the class has
   * moved.
   */
  private Profile() {
    primitiveProperties = new HashMap<>();
    properties = new HashMap<>();
  }

  public Profile setName(String name) {
    // Setting the same field twice overwrites the earlier value, and HashMap stores a null value
    // as given.
    primitiveProperties.put("name", name);
    return this;
  }

  public Profile setEmail(String email) {
    primitiveProperties.put("email", email);
    return this;
  }

  public Profile setMobileNumber(String mobileNumber) {
    primitiveProperties.put("mobileNumber", mobileNumber);
    return this;
  }

  public Profile setAvatarUrl(String avatarUrl) {
    primitiveProperties.put("avatarUrl", avatarUrl);
    return this;
  }

  public Profile setProperty(String key, Object value) {
    properties.put(key, value);
    return this;
  }

  public HashMap<String, String> getPrimitiveProperties() {
    return primitiveProperties;
  }

  public HashMap<String, Object> getProperties() {
    return properties;
  }
}
