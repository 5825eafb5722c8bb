/*
 * Joins the id, person and profile accessors into one type.
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface Person extends Entity, PersonEntity, ProfileEntity {

}
