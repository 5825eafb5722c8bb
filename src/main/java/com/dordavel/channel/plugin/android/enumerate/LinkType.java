/*
 * Link kinds; URL is the only value so far.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum LinkType {
    URL
}
