/*
 * Dialog for picking a date and time, which reports the choice as epoch milliseconds in the
 * device's default time zone. show fills the pickers from a given timestamp, or from the current
 * time when none is given. The OK button reads the pickers back into a Calendar and passes the
 * result to the listener supplied to show.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.ButtonType;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import rx.functions.Action1;

import java.util.Calendar;
import java.util.TimeZone;

public class DatetimeDialog extends BaseDialog<DatetimeDialog> {
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Replaced on each show call; it receives the picked time only when OK is pressed.
	 */
	private Action1<Long> listener;

	public DatetimeDialog(Context context) {
		super(context);

		// Inflated without a parent and handed to the dialog as its content.
		View datetimeView = LayoutInflater.from(context).inflate(R.layout.ch_view_datetime_dialog, null);
		datePicker = datetimeView.findViewById(R.id.ch_datepickerDateTimeDialog);
		timePicker = datetimeView.findViewById(R.id.ch_timepickerDateTimeDialog);

		addButton(ButtonType.CANCEL);
		addButton(ButtonType.OK, ResUtils.getColor(R.color.ch_blue400), view -> onClickOk());
		setContent(datetimeView);
	}

	public void show(Long time, Action1<Long> listener) {
		this.listener = listener;
		if(time != null) {
			setTimestamp(time);
		} else {
			setTimestamp(TimeUtils.getCurrentTime());
		}
		super.show();
	}

	/**
	 * Calendar and DatePicker both count months from zero, so values pass straight through.
	 */
	private void setTimestamp(long timestamp) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(timestamp);
		if (datePicker != null && timePicker != null) {
			datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
			// setHour and setMinute exist only from API 23; older versions use the deprecated
			// setters.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setMinute(calendar.get(Calendar.MINUTE));
			} else {
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
		}
	}

	/**
	 * Seconds are set to zero, so picking 14:05 yields 14:05:00 on the chosen day; if either
	 * picker is missing, no result is sent.
	 */
	private void onClickOk() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		if (datePicker != null && timePicker != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				calendar.set(datePicker.getYear(),
					datePicker.getMonth(),
					datePicker.getDayOfMonth(),
					timePicker.getHour(),
					timePicker.getMinute(),
					0);
			} else {
				calendar.set(datePicker.getYear(),
					datePicker.getMonth(),
					datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(),
					timePicker.getCurrentMinute(),
					0);
			}

			if (this.listener != null) {
				this.listener.call(calendar.getTimeInMillis());
			}
		}
	}

}
