/*
 * Immutable pair of an error code and a message, both fixed at construction and only read back
 * through the getters.
 */
package com.obraren.sceneadsdk.adcore.core.bean;

/** An error code with its message. */
public class ErrorInfo {

    private final int code;

    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
