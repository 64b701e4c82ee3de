/*
 * Converts a base-36 string to a long, reading 0-9 as digits and letters a-z or A-Z as 10 to 35,
 * case-insensitively.
 */
package com.rt.pay.codec;

import java.math.BigInteger;

public final class Base36Codec {
    public static long decodeBase36(String stringToParse) {
        BigInteger number = BigInteger.ZERO;

        BigInteger placeValue = BigInteger.ONE;

        int length = stringToParse.length();
        // Walks right to left and multiplies the place value by 36 before every digit except the
        // last; for "z1" that is 1×1 plus 35×36, which gives 1261. longValue keeps only the low 64
        // bits of a larger sum.
        for (int i = length - 1; i >= 0; --i) {
            if (i != (length - 1)) {
                placeValue = placeValue.multiply(BigInteger.valueOf(36));
            }
            int value = (int) stringToParse.charAt(i);
            if ((value >= 'A') && (value <= 'Z')) {
                // A through Z
                value -= 'A';
                value += 10;
            } else if ((value >= 'a') && (value <= 'z')) {
                // a through z
                value -= 'a';
                value += 10;
            } else {
                value -= '0';
            }

            number = number.add(placeValue.multiply(BigInteger.valueOf(value)));

        }
        return number.longValue();
    }
}
