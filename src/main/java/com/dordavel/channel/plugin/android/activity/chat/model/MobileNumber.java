package com.dordavel.channel.plugin.android.activity.chat.model;

/**
 * A mobile number in international form split into its country calling code and the rest, e.g.
 * "+821012345678" into 82 and "1012345678". Calling codes are prefix-free (ITU E.164), so the code
 * is read from the leading digits: 1 and 7 stand alone, the two-digit codes are listed, and every
 * other code has three digits. Without a "+" the whole value is the number, under code 1.
 */
public class MobileNumber {
    private static final int DEFAULT_COUNTRY_CODE = 1;
    private static final String TWO_DIGIT_CODES =
            " 20 27 30 31 32 33 34 36 39 40 41 43 44 45 46 47 48 49 51 52 53 54 55 56 57 58"
                    + " 60 61 62 63 64 65 66 81 82 84 86 90 91 92 93 94 95 98 ";

    /**
     * For null input these defaults stay: code 1 and an empty number.
     */
    private int countryCode = DEFAULT_COUNTRY_CODE;
    private String phoneNumber = "";

    public MobileNumber(String value) {
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (!trimmed.startsWith("+")) {
            // The text is kept as given, spaces and dashes included.
            phoneNumber = trimmed;
            return;
        }
        // Every non-digit is dropped, e.g. "+82 10-1234-5678" becomes "821012345678".
        String digits = trimmed.substring(1).replaceAll("[^0-9]", "");
        int length = codeLength(digits);
        // A "+" with no digits leaves code 1 and an empty number.
        if (length == 0) {
            phoneNumber = digits;
            return;
        }
        // The code has at most three digits, so parseInt cannot overflow.
        countryCode = Integer.parseInt(digits.substring(0, length));
        phoneNumber = digits.substring(length);
    }

    private static int codeLength(String digits) {
        if (digits.isEmpty()) {
            return 0;
        }
        if (digits.charAt(0) == '1' || digits.charAt(0) == '7') {
            return 1;
        }
        // The spaces bound each code, so "02" does not match across "20 27".
        if (digits.length() >= 2 && TWO_DIGIT_CODES.contains(" " + digits.substring(0, 2) + " ")) {
            return 2;
        }
        // With fewer than three digits, all of them become the code, e.g. "+35" gives code 35 and
        // an empty number.
        return Math.min(3, digits.length());
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
