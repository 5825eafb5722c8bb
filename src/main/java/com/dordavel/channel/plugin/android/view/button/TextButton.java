/*
 * A text-only button that inflates its own layout and recolors its label from the theme.
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;

public class TextButton extends FrameLayout implements ThemeEffectiveView {

  private TextView textView;

  public TextButton(Context context) {
    super(context);
    init(context);
  }

  public TextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TextButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * All three constructors call this, so textView is set before any setter runs.
   */
  private void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_text_button, this, true);
    textView = view.findViewById(R.id.ch_textButtonText);
  }

  /**
   * Uses zoneColor, not textColor, for the label, and replaces any color set earlier through
   * setTextColor.
   */
  @Override
  public void onThemeChange(int textColor, int zoneColor) {
    textView.setTextColor(zoneColor);
  }

  public void setText(String message) {
    textView.setText(message);
  }

  /**
   * Sets the label color directly; a later onThemeChange overrides it.
   */
  public void setTextColor(int textColor) {
    textView.setTextColor(textColor);
  }
}
