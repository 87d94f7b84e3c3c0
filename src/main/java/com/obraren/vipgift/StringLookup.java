/*
 * Gives static access to one shared StringDecoder, passing each value with a fixed second argument
 * to its decodeString, decodeText or decodeFlag.
 */
package com.obraren.vipgift;

import unnamed.StringDecoder;

public final class StringLookup {
    private static final StringDecoder lookup = new StringDecoder();

    public static String lookupString(String value) {
        return lookup.decodeString(value, "");
    }

    public static String lookupText(String value) {
        return lookup.decodeText(value, "");
    }

    public static boolean lookupFlag(String value) {
        return lookup.decodeFlag(value, "");
    }
}
