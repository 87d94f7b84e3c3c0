/*
 * Immutable event carrying an int type code and an optional payload of type T. The one-argument
 * constructor sets the payload to null.
 */
package com.obraren.sceneadsdk.base.common;

/** An event of one type with optional data, posted on the event bus. */
public class BaseEvent<T> {

    private final int what;
    private final T data;

    public BaseEvent(int what) {
        this(what, null);
    }

    public BaseEvent(int what, T data) {
        this.what = what;
        this.data = data;
    }
}
