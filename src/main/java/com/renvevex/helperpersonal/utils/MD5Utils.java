/*
 * Produces lowercase hex MD5 digests and a login token built from them. encode hashes the login
 * name, a time-window counter, the password and a key, so the token changes only when the window
 * rolls over.
 */
package com.renvevex.helperpersonal.utils;

import com.dorvaza.helperpersonal.util.GlobleData;

import java.security.MessageDigest;

public class MD5Utils {

    public static String toMD5(String str) {
        StringBuffer hexString = new StringBuffer("");
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] hash = messageDigest.digest();

            // Each byte becomes two hex digits: -1 becomes 255 and prints ff, and 10 is padded to
            // 0a, giving 32 characters for the 16-byte digest.
            for (int i = 0; i < hash.length; i++) {
                int a = hash[i];
                if (a < 0)
                    a += 256;
                if (a < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(a));
            }
        } catch (Exception e) {
            // On failure the method returns whatever hex was built so far instead of throwing.
            e.printStackTrace();
        }
        return hexString.toString();
    }

    public static String encode() {
           // Integer division keeps time constant for TOKEN_VAILDITY_SECONDS × 5 seconds; if that
           // constant were 60, each 300-second block would give the same token.
           long time = System.currentTimeMillis() / 1000 / GlobleData.TOKEN_VAILDITY_SECONDS / 5;
            String str = GlobleData.LOGINAME + ":" + time + ":" + GlobleData.PASSWORD + ":" + GlobleData.KEY;
            String resultstr = toMD5(str);
            return resultstr;
    }


}
