/*
 * Single callback that receives the boot completion status and the user.
 */
package com.dordavel.channel.plugin.android;

@Deprecated
public interface OnBootListener {
  @Deprecated
  void onCompletion(ChannelPluginCompletionStatus status, User user);
}
