/*
 * Declares accessors for a display name and an avatar URL.
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface ProfileEntity {

    String getName();
    String getAvatarUrl();

}
