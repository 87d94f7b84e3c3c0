/*
 * Hands out one shared clock object whose time is the system wall clock in milliseconds.
 */
package com.obraren.base.utils;

/** The app's clock: the current time that dated work (log folders and the like) goes by. */
public class TimeManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TimeManager INSTANCE = new TimeManager();

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
