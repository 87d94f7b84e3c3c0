/*
 * Formats millisecond times and Date values into strings, and compares times against a fixed date
 * parsed from a looked-up text. Every path gets its SimpleDateFormat from getFormatter.
 * getFormatter caches one ThreadLocal per pattern-and-locale key, so each thread reuses its own
 * formatter instead of sharing one mutable instance with other threads. An empty pattern falls
 * back to FORMAT_DEFAULT. A formatter that cannot be built, or a format call that throws
 * IllegalArgumentException, yields an empty string instead of an exception.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.vipgift.StringLookup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日期格式化
 *
 */
public class DateFormatUtils {

    public final static String FORMAT_SECONDARY = StringLookup.lookupText("");
    public final static String FORMAT_DEFAULT = StringLookup.lookupText("");
    /**
     * Maps a "pattern|locale" key to a per-thread formatter holder; it is only read and written
     * inside the synchronized getFormatter.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatterCache = new HashMap<>();

	private static synchronized SimpleDateFormat getFormatter(final String pattern, final Locale locale) {
		// The key joins the pattern and the locale, so "yyyy" with Locale.US gives "yyyy|en_US". A
		// null locale gives "yyyy|null", a separate entry even though its formatter also uses the
		// default locale.
		String key = pattern + "|" + locale;
		ThreadLocal<SimpleDateFormat> threadFormatter = formatterCache.get(key);
		if (threadFormatter == null) {
			threadFormatter = new ThreadLocal() {
				protected Object initialValue() {
					return createFormatter();
				}

				protected SimpleDateFormat createFormatter() {
					// A pattern that SimpleDateFormat rejects throws; the exception is swallowed
					// here, so null is returned.
					SimpleDateFormat formatter = null;

					try {
						if (locale == null)
							formatter = new SimpleDateFormat(pattern, Locale.getDefault());
						else
							formatter = new SimpleDateFormat(pattern, locale);
					} catch (Exception e) {
					}

					return formatter;
				}
			};

			// The holder is cached only when the calling thread could build a formatter. For a bad
			// pattern nothing is stored, so every call retries and returns null.
			if (threadFormatter.get() != null)
				formatterCache.put(key, threadFormatter);
		}

		// When a cached holder is used by a thread that has not touched it yet, get() runs
		// initialValue and builds that thread's own formatter.
		return threadFormatter.get();
	}

    /***
     * 格式化日期
     * @param timeMillis  日期
     * @param pattern  格式
     * @return  日期字符串
     */
	public static String formatMillis(long timeMillis, String pattern) {
		// A null or empty pattern uses FORMAT_DEFAULT.
		String useformat = TextUtils.isEmpty(pattern) ? FORMAT_DEFAULT : pattern;
		SimpleDateFormat formatter = getFormatter(useformat, Locale.getDefault());
		if (formatter == null) {
			return "";
		}
		String result;
		try
		{
			// format(Object) accepts a Number as epoch milliseconds, so the long is formatted
			// directly without building a Date.
			result = formatter.format(timeMillis);
		}
		catch (IllegalArgumentException ex)
		{
			result = "";
		}
		return result;
	}

    /**
     * 格式化日期
     * @param date  日期
     * @return  日期字符串
     */
	public static String format(Date date) {
		return format(date, FORMAT_DEFAULT);
	}


    /**
     * 格式化日期
     * @param date  日期
     * @param pattern  格式
     * @return  日期字符串
     */
	public static String format(Date date, String pattern) {
		return format(date, pattern, Locale.getDefault());
	}

    /**
     * 格式化日期
     * @param date  日期
     * @param locale 语言
     * @return  日期字符串
     */
	public static String format(Date date, Locale locale) {
		return format(date, FORMAT_DEFAULT, locale);
	}


	public static String format(Date date, String pattern, Locale locale) {
		// All other format overloads end here. A null locale is passed through, and the formatter
		// then uses the default locale.
		String useformat = TextUtils.isEmpty(pattern) ? FORMAT_DEFAULT : pattern;
		String result = "";
		SimpleDateFormat formatter = getFormatter(useformat, locale);
		if (formatter == null) {
			return "";
		}

		try {
			result = formatter.format(date);
		} catch (IllegalArgumentException ex) {
		}
		return result;
	}


    /**
     * 判断给定日期是否在固定日期之后
     * @param date 给定日期
     * @return 给定日期在固定日期之后 => true ；否则 => false；
     */
	public static boolean isAfterFixedDate(Date date){
		try {
			SimpleDateFormat formatter = getFormatter(FORMAT_DEFAULT, Locale.getDefault());
			// The fixed date is parsed with the default pattern; a ParseException is reported as
			// false.
			Date compareDate = formatter.parse(StringLookup.lookupText(""));
			if(date.after (compareDate)){
				return true;
			}
		} catch (ParseException e) {
			return false;
		}
		return false;
	}

    /**
     * 固定时间是否在给定时间之前
     *
     * @param currentTimeMillis 给定时间
     * @return 固定时间在给定时间之前 => true ；否则 => false；
     */
	public static boolean isFixedDateBefore(long currentTimeMillis) {
		try {
			SimpleDateFormat formatter = getFormatter(FORMAT_DEFAULT, Locale.getDefault());
			Date fixedDate = formatter.parse(StringLookup.lookupText(""));
			if (fixedDate == null) {
				return false;
			}
			// The comparison is strict, so a current time equal to the fixed date gives false.
			return fixedDate.getTime() < currentTimeMillis;
		} catch (ParseException e) {
			return false;
		}
	}

}
