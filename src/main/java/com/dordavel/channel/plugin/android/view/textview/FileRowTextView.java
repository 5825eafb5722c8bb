package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;

/**
 * One line naming a message's first file, followed by the number of files when there are more.
 */
public class FileRowTextView extends AppCompatTextView {

    public FileRowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setTextColor(ContextCompat.getColor(context, R.color.ch_grey500));
    }

    public void setFile(File file, int count) {
        // A missing file or name shows as an empty name.
        String name = file != null && file.getName() != null ? file.getName() : "";
        // The count shows only when above one: "a.pdf (3)" for three files, and just "a.pdf" for
        // one or zero.
        setText(count > 1 ? name + " (" + count + ")" : name);
    }
}
