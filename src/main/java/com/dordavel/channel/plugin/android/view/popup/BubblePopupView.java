package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.util.ResUtils;

/**
 * The message popup as a bubble: its media preview has a fixed height and the width of the
 * media's aspect ratio (square when the size is unknown).
 */
public class BubblePopupView extends BasePopupView {
    public BubblePopupView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_bubble;
    }

    @Override
    protected void setMediaSize(Previewable previewable) {
        // The height comes from the min-width dimension, so a square preview is exactly that wide.
        int height = ResUtils.getDimen(getContext(), R.dimen.ch_popup_bubble_attachment_min_width);
        // The width follows the aspect ratio at that height: a 400x200 media with a 100px height
        // gives 200px. A zero or negative side falls back to a square.
        int width = previewable.getWidth() > 0 && previewable.getHeight() > 0
                ? (int) ((float) previewable.getWidth() / previewable.getHeight() * height)
                : height;
        ViewGroup.LayoutParams params = viewPopUpMedia.getLayoutParams();
        params.width = width;
        params.height = height;
        viewPopUpMedia.setLayoutParams(params);
    }

    @Override
    protected int getDefaultTextMaxLine() {
        // Text lines without an attachment. With an attachment the limit is 2.
        return 4;
    }

    @Override
    protected int getAttachmentTextMaxLine() {
        return 2;
    }
}
