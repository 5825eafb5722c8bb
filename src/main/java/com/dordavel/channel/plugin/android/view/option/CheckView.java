/*
 * A text label paired with a check mark. It inflates its layout, takes the label text from an XML
 * attribute when one is given, and starts unchecked. setChecked switches between a darker text
 * color with the mark shown and a lighter text color with the mark hidden.
 */
package com.dordavel.channel.plugin.android.view.option;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;

public class CheckView extends FrameLayout {
    private TextView textView;
    private View imageView;

    public CheckView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_check, this, true);

        textView  = view.findViewById(R.id.ch_textCheckView);
        imageView = view.findViewById(R.id.ch_imageCheckViewCheck);

        // Built from code, the view has null attrs and keeps the layout's own text until a caller
        // sets it.
        if (attrs != null) {
            // read attribute in XML
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.CheckView);
            try {
                // A missing attribute yields null, and TextView.setText(null) shows an empty
                // label.
                CharSequence text = typedArray.getString(R.styleable.CheckView_ch_cv_text);

                textView.setText(text);
            } finally {
                typedArray.recycle();
            }
        }

        // Applying the unchecked state here keeps the text color and check mark consistent from
        // the start, before any caller touches them.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        // Checked shows grey900 text with the mark visible; unchecked shows grey500 text with the
        // mark hidden.
        textView.setTextColor(ResUtils.getColor(checked ? R.color.ch_grey900 : R.color.ch_grey500));
        Views.setVisibility(imageView, checked);
    }
}
