/*
 * Shows a count in a small badge. Each constructor inflates the same layout into this FrameLayout
 * and keeps its text view. setTheme colours that text view, and setCount fills it with the count
 * formatted by Utils.getCount.
 */
package com.dordavel.channel.plugin.android.activity.common.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Utils;

public class AlertBadge extends FrameLayout {
  private TextView textBadge;

  public AlertBadge(Context context) {
    super(context);
    init(context);
  }

  public AlertBadge(Context context,
                    AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AlertBadge(Context context,
                    AttributeSet attrs,
                    int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // The layout is attached to this view, so the lookup runs on this view and finds the text view
    // inside it.
    textBadge = LayoutInflater.from(context)
        .inflate(R.layout.ch_plugin_view_alert_badge, this, true)
        .findViewById(R.id.ch_textAlertBadge);
  }

  public void setTheme(int foregroundColor, int backgroundColor) {
    textBadge.setBackgroundColor(backgroundColor);
    textBadge.setTextColor(foregroundColor);
  }

  public void setCount(int count) {
    textBadge.setText(Utils.getCount(count, true));
  }
}
