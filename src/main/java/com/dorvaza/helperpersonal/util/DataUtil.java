package com.dorvaza.helperpersonal.util;

public class DataUtil {

    /** A price or other amount: digits with an optional decimal part. */
    public static boolean isNumber(String value) {
        return value != null && value.trim().matches("\\d+(\\.\\d+)?");
    }

    /** A number that can be dialled: a mobile number, or a fixed line with an optional area code. */
    public static boolean isValidNumber(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}|\\d{3,5}");
    }
}
