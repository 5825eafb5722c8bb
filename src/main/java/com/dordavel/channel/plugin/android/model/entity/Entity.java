/*
 * Declares getId, the identifier accessor shared by entity models.
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface Entity {

    String getId();

}
