/*
 * Declares accessors for a person's identifier and type string.
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface PersonEntity {

    String getPersonId();
    String getPersonType();

}
