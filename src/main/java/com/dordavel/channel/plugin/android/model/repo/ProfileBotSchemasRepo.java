/*
 * Wraps a list of profile bot schemas; the getter hands back the held list as is, null included.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;

import java.util.List;

public class ProfileBotSchemasRepo {

    private List<ProfileBotSchema> profileBotSchemas;


    public List<ProfileBotSchema> getProfileBotSchemas() {
        return profileBotSchemas;
    }
}
