/*
 * Builds an AlertDialog list once in the constructor and shows it on demand.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dordavel.channel.plugin.android.model.rest.Country;

import java.util.List;

/**
 * Lists the countries as "name +code"; picking one hands its position and calling code on.
 */
public class CountryCodeDialog {
    private final AlertDialog dialog;

    public CountryCodeDialog(Context context, List<Country> countries, OnCountryCodeSelectListener listener) {
        // Labels are built in list order, so a tapped position indexes both the labels and the
        // countries; a country named France with dial 33 reads France +33.
        String[] items = new String[countries.size()];
        for (int i = 0; i < items.length; i++) {
            Country country = countries.get(i);
            items[i] = String.format("%s +%s", country.getName(), country.getDial());
        }
        dialog = new AlertDialog.Builder(context)
                .setItems(items, (dialogInterface, position) -> {
                    // With a null listener a tap does nothing beyond closing the list.
                    if (listener != null) {
                        listener.onCountryCodeSelect(position, countries.get(position).getDial());
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnCountryCodeSelectListener {
        void onCountryCodeSelect(int position, String value);
    }
}
