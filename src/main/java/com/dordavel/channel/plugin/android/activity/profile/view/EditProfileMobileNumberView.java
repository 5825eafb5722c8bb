/*
 * Edits a mobile-number profile field as a country calling code plus a local number. setValue
 * splits an incoming value with MobileNumber into the code, which is kept in countryCode and shown
 * as "+code", and the local part, which goes into the text field. getValue joins them back into
 * one "+<code><number>" string, or returns null when the field is blank. The country picker uses
 * the countries cached in CountryStore; when none are cached it fetches and caches them first,
 * showing the host activity's progress display while it waits.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.CountryAction;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.model.MobileNumber;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.CountryStore;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.dialog.CountryCodeDialog;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;
import com.annimon.stream.Optional;

import java.util.List;
import java.util.Locale;

public class EditProfileMobileNumberView extends FrameLayout implements BaseEditProfileView {

    private WatchedEditText editText;
    private View clearButton;
    private View buttonSelectCountry;
    private TextView textCountry;

    /**
     * This calling code is used by getValue; it starts at 1 until setValue or the picker replaces
     * it.
     */
    private int countryCode = 1;

    public EditProfileMobileNumberView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileMobileNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileMobileNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_mobile_number, this, true);
        buttonSelectCountry = view.findViewById(R.id.ch_buttonEditProfileSelectCountry);
        textCountry = view.findViewById(R.id.ch_textEditProfileSelectCountry);
        editText = view.findViewById(R.id.ch_editEditProfileMobileNumber);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileMobileNumberClearText);

        // The clear button is visible only while the field has text.
        editText.setWatchedTextChangedListener(text -> {
            Views.setVisibility(clearButton, !TextUtils.isEmpty(text));
        });

        clearButton.setOnClickListener(clicked -> {
            editText.setText(null);
        });

        buttonSelectCountry.setOnClickListener(clicked -> {
            requestCountrySelector();
        });
    }

    @Override
    public void focus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public Object getValue() {
        // Blank or whitespace-only text gives null; otherwise the code is put in front, so code 82
        // with text "1012345678" gives "+821012345678".
        if (editText.getString().trim().isEmpty()) {
            return null;
        } else {
            return String.format(Locale.US, "+%d%s", countryCode, editText.getString());
        }
    }

    @Override
    public void setValue(Object value) {
        // A null value stays null before MobileNumber parses it, and any other value is passed as
        // its toString text. The stored code and its label both come from the same parsed result,
        // so they agree.
        final MobileNumber mobileNumber = new MobileNumber(Optional
                .ofNullable(value)
                .map(Object::toString)
                .orElse(null));

        countryCode = mobileNumber.getCountryCode();
        textCountry.setText(String.format(Locale.US, "+%d", mobileNumber.getCountryCode()));
        editText.setText(mobileNumber.getPhoneNumber());
    }

    private void requestCountrySelector() {
        // A null list means the countries are not loaded yet; a cached empty list skips the fetch
        // and still opens the dialog.
        final List<Country> list = CountryStore.get().countries.get();
        if (list == null) {
            showProgress(ResUtils.getString(getContext(), "ch.loading_information"));
            CountryAction.fetchCountries(new RestSubscriber<List<Country>>() {
                @Override
                public void onError(RetrofitException exception) {
                    // On failure only the progress display is hidden, and no dialog opens.
                    EditProfileMobileNumberView.this.hideProgress();
                }

                @Override
                public void onSuccess(List<Country> countries) {
                    EditProfileMobileNumberView.this.hideProgress();
                    // The result is cached so later picks skip the request; an empty result is
                    // still cached but opens no dialog.
                    CountryStore.get().countries.set(countries);
                    if (countries.size() > 0) {
                        EditProfileMobileNumberView.this.openCountrySelector(countries);
                    }
                }
            });
        } else {
            openCountrySelector(list);
        }
    }

    private void openCountrySelector(List<Country> list) {
        // The chosen value is parsed as the new code. If it is not an integer, parseInt throws
        // before setText runs, so both countryCode and its label stay unchanged.
        new CountryCodeDialog(getContext(), list, (position, value) -> {
            try {
                countryCode = Integer.parseInt(value);
                textCountry.setText(String.format("+%s", value));
            } catch (Exception e) {
                // Do nothing
            }
        }).show();
    }

    /**
     * Progress is shown only when the context is a BaseActivity2; in any other context this method
     * and hideProgress do nothing.
     */
    private void showProgress(String message){
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).showProgress(message);
        }
    }

    private void hideProgress() {
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).hideProgress();
        }
    }

    @Override
    public boolean isValidValue() {
        return true;
    }
}
