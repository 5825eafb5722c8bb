/*
 * Maps two-letter language codes to one of three locales, and falls back to English for null or
 * unknown codes. It does this both for strings that callers pass in and for the JVM default
 * locale, and toString gives the code back, so "ja" becomes JAPANESE and then "ja" again.
 */
package com.dordavel.channel.plugin.android;

import java.util.Locale;

@Deprecated
public enum CHLocale {
  KOREAN("ko"),
  JAPANESE("ja"),
  ENGLISH("en");

  final String code;

  private CHLocale(String code) {
    this.code = code;
  }

  public static CHLocale fromString(String code) {
    if (code == null) return ENGLISH;
    switch (code) {
      case "ko":
        return KOREAN;
      case "ja":
        return JAPANESE;
      case "en":
        return ENGLISH;
      default:
        return ENGLISH;
    }
  }

  static CHLocale getDeviceLocale() {
    String language = Locale.getDefault().getLanguage();
    if (language == null) return ENGLISH;
    switch (language) {
      case "ko":
        return KOREAN;
      case "ja":
        return JAPANESE;
      // Any other language, "en" included, falls through to ENGLISH.
      default:
        return ENGLISH;
    }
  }

  @Override
  public String toString() {
    return code;
  }
}
