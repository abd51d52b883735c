package com.dorvaza.helperpersonal.util;

/**
 * The last position that LocationService received (bd09ll), kept for the screens that show it.
 * address stays null until the first fix arrives.
 */
public class ConstantUtil {
    public static double latitude;
    public static double longitude;
    public static String address;
}
