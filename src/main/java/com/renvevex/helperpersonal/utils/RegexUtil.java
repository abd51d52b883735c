package com.renvevex.helperpersonal.utils;

public class RegexUtil {

    /** The form of an ID card number: 15 digits, or 17 digits and a digit or X. */
    public static boolean isRealIDCard(String number) {
        return number != null && number.matches("\\d{15}|\\d{17}[\\dXx]");
    }
}
