/*
 * Tests the profile editor views on their own, each one built inside Host, a minimal BaseActivity2
 * that is created with an AppCompat theme before each test and destroyed after it. The tests check
 * how each editor converts between its stored value and what it shows, and how its clear button
 * behaves. The date and mobile-number editors take their results from dialogs, and the country
 * list comes from the local server.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.store.CountryStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class ProfileEditorsTest extends ChannelTestBase {
    private ActivityController<Host> controller;
    private Host activity;

    /**
     * Host only implements the onCreate hook, returning true, and adds no views of its own.
     */
    public static class Host extends BaseActivity2 {
        @Override
        protected boolean onCreate() {
            return true;
        }
    }

    @Before
    public void openHost() {
        controller = Robolectric.buildActivity(Host.class);
        // The theme is set on the activity before setup runs onCreate, because the AppCompat
        // dialogs used below need an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @After
    public void closeHost() {
        // JUnit runs this subclass @After before the base class's, so the host is destroyed before
        // the plugin shuts down and the server stops.
        controller.pause().stop().destroy();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textAndNumberEditorsKeepTheirValuesAndClear() {
        EditProfileStringView string = new EditProfileStringView(activity);
        // String values are kept exactly as entered, surrounding spaces included; the clear button
        // shows only while there is text.
        string.setValue(" Jane ");
        assertEquals(" Jane ", string.getValue());
        assertTrue(shown(string, R.id.ch_buttonEditProfileStringClearText));
        string.findViewById(R.id.ch_buttonEditProfileStringClearText).performClick();
        assertEquals("", string.getValue());
        assertFalse(shown(string, R.id.ch_buttonEditProfileStringClearText));

        EditProfileNumberView number = new EditProfileNumberView(activity);
        // 12.5 displays as "12.5". Text that does not parse makes the value invalid, and clearing
        // it restores validity with a null value.
        number.setValue(12.5);
        assertEquals("12.5", text(number, R.id.ch_editEditProfileNumber));
        assertEquals(12.5, number.getValue());
        ((EditText) number.findViewById(R.id.ch_editEditProfileNumber)).setText("twelve");
        assertFalse(number.isValidValue());
        number.findViewById(R.id.ch_buttonEditProfileNumberClearText).performClick();
        assertTrue(number.isValidValue());
        assertNull(number.getValue());

        EditProfileBooleanView bool = new EditProfileBooleanView(activity);
        // The upper-case "TRUE" still reads as true and selects the True option; picking None
        // gives null.
        bool.setValue("TRUE");
        assertEquals(true, bool.getValue());
        // Each option is a check view whose inner check image is visible only on the selected
        // option.
        assertTrue(shown(bool.findViewById(R.id.ch_checkEditProfileBooleanTrue), R.id.ch_imageCheckViewCheck));
        assertFalse(shown(bool.findViewById(R.id.ch_checkEditProfileBooleanNone), R.id.ch_imageCheckViewCheck));
        bool.findViewById(R.id.ch_checkEditProfileBooleanNone).performClick();
        assertNull(bool.getValue());
        assertTrue(shown(bool.findViewById(R.id.ch_checkEditProfileBooleanNone), R.id.ch_imageCheckViewCheck));
    }

    @Test
    public void dateEditorTakesTheDialogsResult() {
        EditProfileDateView date = new EditProfileDateView(activity);
        // With no value the clear button stays hidden; the date button opens a dialog that holds
        // both a date picker and a time picker.
        date.setValue(null);
        assertFalse(shown(date, R.id.ch_buttonEditProfileDateClear));
        date.findViewById(R.id.ch_buttonEditProfileDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.ch_datepickerDateTimeDialog)).updateDate(2024, Calendar.MARCH, 5);
        ((TimePicker) dialog.findViewById(R.id.ch_timepickerDateTimeDialog)).setHour(14);
        ((TimePicker) dialog.findViewById(R.id.ch_timepickerDateTimeDialog)).setMinute(30);
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its label and clicked to commit both pickers.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();

        Calendar picked = Calendar.getInstance();
        // getValue returns epoch milliseconds, read back here through a Calendar in the default
        // time zone to check the picked year, day, hour and minute.
        picked.setTimeInMillis((Long) date.getValue());
        assertEquals(2024, picked.get(Calendar.YEAR));
        assertEquals(5, picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, picked.get(Calendar.MINUTE));
        assertTrue(text(date, R.id.ch_textEditProfileDate).length() > 0);
        date.findViewById(R.id.ch_buttonEditProfileDateClear).performClick();
        assertNull(date.getValue());
    }

    @Test
    public void mobileNumberSplitsFetchesCountriesOnceAndTakesThePick() {
        EditProfileMobileNumberView mobile = new EditProfileMobileNumberView(activity);
        // "+821012345678" splits into the code "+82" and the local part "1012345678", and getValue
        // joins the two back together.
        mobile.setValue("+821012345678");
        assertEquals("+82", text(mobile, R.id.ch_textEditProfileSelectCountry));
        assertEquals("1012345678", text(mobile, R.id.ch_editEditProfileMobileNumber));
        assertEquals("+821012345678", mobile.getValue());

        // The first tap shows a progress dialog while countries are fetched; the country
        // AlertDialog replaces it once the three countries are in CountryStore.
        mobile.findViewById(R.id.ch_buttonEditProfileSelectCountry).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(progress.isShowing());
        assertEquals(3, CountryStore.get().countries.get().size());

        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking position 1 switches the code to "+81" and keeps the local part, giving "+81" +
        // "1012345678".
        countries.getListView().performItemClick(null, 1, 1);
        assertEquals("+81", text(mobile, R.id.ch_textEditProfileSelectCountry));
        assertEquals("+811012345678", mobile.getValue());

        // A second tap shows a new country dialog straight away with no progress dialog, since the
        // countries are already stored.
        mobile.findViewById(R.id.ch_buttonEditProfileSelectCountry).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() != countries);
    }
}
