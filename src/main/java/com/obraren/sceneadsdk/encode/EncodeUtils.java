/*
 * Encodes with no '=' padding, so 2 input bytes give 3 output characters: "ab" becomes "YWI".
 */
package com.obraren.sceneadsdk.encode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Encodes text into a form safe for file names and URLs (URL-safe Base64 of its UTF-8 bytes). */
public class EncodeUtils {

    public static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
