/*
 * Performs decimal arithmetic on amounts given as strings, using BigDecimal so values such as 0.1
 * stay exact, and returns the results as text. Add, multiply and subtract format to two decimals
 * using DecimalFormat's default HALF_EVEN rounding. Null or non-numeric input throws from the
 * BigDecimal constructor.
 */
package com.renvevex.helperpersonal.mall.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 运算的util
 */
public class MathUtil {

    public static String mathAdd(String amount_1, String amount_2) {
        BigDecimal inputAmount = new BigDecimal(amount_1);
        BigDecimal shouldPay = new BigDecimal(amount_2);
        DecimalFormat df2 = new DecimalFormat("0.00");
        BigDecimal add = inputAmount.add(shouldPay);
        // For example, "1.005" plus "2" is exactly 3.005, which formats as "3.00" under half-even
        // rounding.
        return df2.format(add);
    }

    public static String mathMultiple(String price, String num) {
        BigDecimal p = new BigDecimal(price);
        BigDecimal n = new BigDecimal(num);
        DecimalFormat df2 = new DecimalFormat("0.00");
        BigDecimal multiply = p.multiply(n);
        return df2.format(multiply);
    }


    public static String mathSubtract(String price, String num) {
        BigDecimal p = new BigDecimal(price);
        BigDecimal n = new BigDecimal(num);
        DecimalFormat df2 = new DecimalFormat("0.00");
        BigDecimal subtract = p.subtract(n);
        return df2.format(subtract);
    }


    public static String mathDivide(String price, String num, int digit, int round) {
        BigDecimal p = new BigDecimal(price);
        BigDecimal n = new BigDecimal(num);
        DecimalFormat df2 = new DecimalFormat("0.00");
        // Setting both limits to digit forces exactly digit decimals and overrides the 0.00
        // pattern.
        df2.setMaximumFractionDigits(digit);
        df2.setMinimumFractionDigits(digit);
        // divide rounds to digit places, with round read as a BigDecimal rounding-mode constant.
        // For example, "10" and "3" with 2 and ROUND_HALF_UP give "3.33". A zero divisor throws
        // ArithmeticException.
        BigDecimal quotient = p.divide(n, digit, round);
        return df2.format(quotient);
    }

    /**
     * 大小比较，第一个大于第二个返回1,小于返回-1，相等返回0
     *
     * @param num1
     * @param num2
     * @return
     */
    public static int mathCompare(String num1, String num2) {
        BigDecimal p = new BigDecimal(num1);
        BigDecimal n = new BigDecimal(num2);

        // compareTo ignores scale, so "2.0" and "2.00" compare equal and give 0.
        return p.compareTo(n);
    }


}
