/*
 * A button whose shape comes from a mask drawable laid over a solid color view; the color is
 * dimmed to show the disabled and pressed states. init inflates the layout and reads the optional
 * image and color attributes, then apply pushes them into the mask and the color view. setMask,
 * setColor and theme changes all go through apply again.
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.MaskableFrameLayout;

public class MaskImageButton extends FrameLayout implements View.OnTouchListener, ThemeEffectiveView {

  /**
   * Kept for setMask, which loads drawables after construction.
   */
  private Context context;

  private MaskableFrameLayout mask;
  private View colorView;
  private Drawable image;
  private int color;
  private OnClickListener listener;

  public MaskImageButton(Context context) {
    super(context);
    init(context, null);
  }

  public MaskImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MaskImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_mask_image_button, this, true);
    mask = view.findViewById(R.id.ch_layoutMaskImageButtonMask);
    colorView = view.findViewById(R.id.ch_viewMaskImageButtonColor);

    // Without attributes, image stays null and color stays 0, which is Color.TRANSPARENT; with
    // attributes, the color defaults to white.
    if(attrs != null) {
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskImageButton, 0, 0);
      try {
        image = typedArray.getDrawable(R.styleable.MaskImageButton_ch_mib_image);
        color = typedArray.getColor(R.styleable.MaskImageButton_ch_mib_color, Color.WHITE);
      } finally {
        typedArray.recycle();
      }
    }

    apply();
  }

  @Override
  public void setOnClickListener(@Nullable OnClickListener l) {
    listener = l;
    // The wrapper forwards clicks only while the view is enabled, and the touch listener added
    // here gives press feedback, so pressing dims the button only after a click listener has been
    // set.
    super.setOnClickListener(v -> {
      if(v.isEnabled()) {
        if(listener != null) {
          listener.onClick(v);
        }
      }
    });
    setOnTouchListener(this);
  }

  public void setMask(int res) {
    image = ContextCompat.getDrawable(context, res);
    apply();
  }

  public void setColor(int color) {
    this.color = color;
    apply();
  }

  private void apply() {
    // A null image leaves any earlier mask in place.
    if(image != null) {
      mask.setMask(image);
    }
    colorView.setBackgroundColor(color);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if(enabled) {
      colorView.setAlpha(1.0f);
    } else {
      colorView.setAlpha(0.3f);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // A disabled view skips the press alpha, so it stays at the disabled 0.3. Returning false lets
    // the event go on to normal click handling.
    if(view.isEnabled()) {
      switch(motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          colorView.setAlpha(0.3f);
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          colorView.setAlpha(1.0f);
          break;
      }
    }

    return false;
  }

  @Override
  public void onThemeChange(int textColor, int zoneColor) {
    setColor(zoneColor);
  }
}
