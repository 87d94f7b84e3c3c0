/*
 * Named date patterns for DateUtils to pass to the formatter, so callers choose a style rather
 * than writing a pattern string.
 */
package com.obraren.base.utils.date;

/** Date formats by name, each with its pattern. */
public enum DateStyle {

    /**
     * Formats a date as a dash-separated year, month and day.
     */
    YYYY_MM_DD("yyyy-MM-dd"),
    /**
     * Formats a time of day with no separators, for example 093005 for half a minute past 9:30.
     */
    HH_MM_SS_MERGE("HHmmss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
