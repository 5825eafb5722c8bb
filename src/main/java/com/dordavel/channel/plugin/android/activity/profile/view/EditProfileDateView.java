/*
 * Edits a date-time profile field held as a nullable timestamp. The edit button opens a
 * DatetimeDialog seeded with the current timestamp and passes the picked value back to setValue,
 * and the clear button passes null to the same method. setValue is the one place that updates the
 * stored timestamp, the formatted label and the clear button's visibility, so the three stay in
 * step.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.dialog.DatetimeDialog;
import com.annimon.stream.Optional;

public class EditProfileDateView extends FrameLayout implements BaseEditProfileView {

    private View buttonEdit;
    private TextView textView;
    private View buttonClear;

    /**
     * Null means no date is set; getValue returns this field as it is.
     */
    private Long timestamp;

    public EditProfileDateView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_date, this, true);

        buttonEdit = view.findViewById(R.id.ch_buttonEditProfileDate);
        textView = view.findViewById(R.id.ch_textEditProfileDate);
        buttonClear = view.findViewById(R.id.ch_buttonEditProfileDateClear);

        buttonEdit.setOnClickListener(clicked -> {
            // The method reference sends the dialog's result through setValue, so the label and
            // the clear button refresh along with the timestamp.
            new DatetimeDialog(getContext()).show(timestamp, this::setValue);
        });

        buttonClear.setOnClickListener(clicked -> {
            setValue(null);
        });
    }

    @Override
    public Object getValue() {
        return timestamp;
    }

    @Override
    public void focus() {
    }

    @Override
    public void setValue(Object value) {
        // The result of parseLong drives both later lines: a null timestamp empties the label
        // through setText(null) and hides the clear button.
        timestamp = ParseUtils.parseLong(value);
        textView.setText(Optional.ofNullable(timestamp)
                .map(TimeUtils::formatDatetime)
                .orElse(null));
        Views.setVisibility(buttonClear, timestamp != null);
    }

    @Override
    public boolean isValidValue() {
        return true;
    }
}
