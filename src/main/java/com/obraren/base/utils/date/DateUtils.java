/*
 * Formats a Date with the pattern of the given DateStyle by handing both to DateFormatUtils.
 */
package com.obraren.base.utils.date;

import java.util.Date;

import unnamed.DateFormatUtils;

/** Formats dates by DateStyle, through the app's date formatter. */
public class DateUtils {

    public static String formatDate(Date date, DateStyle dateStyle) {
        return DateFormatUtils.format(date, dateStyle.getValue());
    }
}
