package com.dordavel.channel.plugin.android;

import java.util.Locale;

@Deprecated
public enum CHLocale {
  KOREAN("ko"),
  JAPANESE("ja"),
  ENGLISH("en");

  final String string;

  private CHLocale(String s) {
    string = s;
  }

  /**
   * Null and unrecognised codes fall back to ENGLISH instead of failing.
   */
  public static CHLocale fromString(String s) {
    if (s == null) return ENGLISH;
    switch (s) {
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

  /**
   * Reads the device language; anything other than Korean or Japanese maps to ENGLISH.
   */
  static CHLocale getDeviceLocale() {
    String s = Locale.getDefault().getLanguage();
    if (s == null) return ENGLISH;
    switch (s) {
      case "ko":
        return KOREAN;
      case "ja":
        return JAPANESE;
      default:
        return ENGLISH;
    }
  }

  @Override
  public String toString() {
    return string;
  }
}
