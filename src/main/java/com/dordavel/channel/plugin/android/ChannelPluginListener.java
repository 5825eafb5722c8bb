/*
 * Declares callbacks for pushes, badge counts, messenger show and hide, chat link clicks and
 * profile changes; onClickChatLink returns a boolean.
 */
package com.dordavel.channel.plugin.android;

import com.dordavel.channel.plugin.android.model.etc.PushEvent;

@Deprecated
public interface ChannelPluginListener {
  @Deprecated
  void onReceivePush(PushEvent event);
  @Deprecated
  void onChangeBadge(int badge);
  @Deprecated
  void willShowMessenger();
  @Deprecated
  void willHideMessenger();
  @Deprecated
  boolean onClickChatLink(String url);
  @Deprecated
  void onChangeProfile(String field, Object value);
}
