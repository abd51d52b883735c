/*
 * A static check validates a number's form, its birth date and, for 18 digits, its check
 * character. An instance holds one trimmed number and reads the sex digit from it. The two share
 * no state.
 */
package com.renvevex.helperpersonal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 居民身份证号：15位或18位（末位校验码），出生日期须有效；性别取自顺序码的奇偶。
 */
public class IdCardUtil {
    /**
     * Weight of each of the first 17 digits in the check sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11 to give the expected last character.
     */
    private static final String CHECK_CODES = "10X98765432";
    private final String idCard;

    public IdCardUtil(String idCard) {
        // Null becomes an empty string, so getSex returns "" instead of throwing.
        this.idCard = idCard == null ? "" : idCard.trim();
    }

    public static boolean isIdCardNo(String number) {
        if (number == null) {
            return false;
        }
        if (number.matches("\\d{15}")) {
            // A 15-digit number holds a two-digit birth year at positions 6 to 11, read here as
            // 19xx. It has no check character to test.
            return isDate("19" + number.substring(6, 12));
        }
        if (!number.matches("\\d{17}[\\dXx]") || !isDate(number.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // For example, a weighted sum of 123 gives 123 % 11 = 2, which selects 'X'. A
            // lower-case x also matches because of toUpperCase.
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates like 19990231 instead of rolling them into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** "男" or "女" from the sequence code's last digit, "" for a number of another length. */
    public String getSex() {
        // Index 16 of 18, or index 14 of 15, is the last sequence digit. An odd digit gives 男.
        int index = idCard.length() == 18 ? 16 : idCard.length() == 15 ? 14 : -1;
        if (index < 0 || !Character.isDigit(idCard.charAt(index))) {
            return "";
        }
        return (idCard.charAt(index) - '0') % 2 == 1 ? "男" : "女";
    }
}
