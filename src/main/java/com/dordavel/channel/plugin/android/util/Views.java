/*
 * Small helpers for view visibility that tolerate a null view, plus an API-level check.
 */
package com.dordavel.channel.plugin.android.util;

import android.os.Build;
import android.view.View;

public class Views {
  /**
   * A null view is ignored; when visibility is false, falseMode is applied, such as View.INVISIBLE
   * or View.GONE.
   */
  static public void setVisibility(View view, boolean visibility, int falseMode) {
    if (view != null) {
      view.setVisibility(visibility ? View.VISIBLE : falseMode);
    }
  }

  static public void setVisibility(View view, boolean visibility) {
    setVisibility(view, visibility, View.GONE);
  }

  /**
   * True on API level 23 (M) and above.
   */
  static public boolean isFullscreenSupporting() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }
}
