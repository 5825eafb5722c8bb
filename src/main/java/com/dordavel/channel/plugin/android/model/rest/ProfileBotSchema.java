/*
 * Holds a profile bot schema's key, localized name and type. The Entity id it reports is null.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Entity;

public class ProfileBotSchema implements Entity {
    private String id;
    private String key;
    private I18n nameI18n;
    private String type;



    public String getKey() {
        return key;
    }

    public I18n getNameI18n() {
        return nameI18n;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return null;
    }

}
