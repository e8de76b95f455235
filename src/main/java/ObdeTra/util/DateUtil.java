/*
 * Static Calendar arithmetic on Dates in the default time zone: every result passes through
 * calendar(), so seconds and milliseconds are always zero. Period starts build on each other,
 * quarter and year on the month start, month and week on the day start, so each of those lands at
 * 00:00.
 */
package ObdeTra.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers for the chart: comparing, truncating, stepping back and the start of each period.
 * Intraday bars are per minute, so truncating drops seconds and millis only.
 */
public class DateUtil {

	/**
	 * Indexed like Calendar.MONTH, January being 0.
	 */
	private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"};
	/**
	 * Calendar.DAY_OF_WEEK minus 1 indexes this array, since Calendar.SUNDAY is 1.
	 */
	private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
		"Friday", "Saturday"};

	/**
	 * Returns exactly -1, 0 or 1, as DateSeries.classify expects.
	 */
	public static int compare(Date a, Date b) {
		long d = a.getTime() - b.getTime();
		if (d < 0) return -1;
		if (d > 0) return 1;
		return 0;
	}

	public static Date normalize(Date d) {
		return truncateDate(d);
	}

	// drop seconds and millis
	public static Date truncateDate(Date d) {
		// Null in gives null out.
		if (d == null) return null;
		return calendar(d).getTime();
	}

	// today at 00:00 when midnight is set, else now to the minute
	public static Date today(boolean midnight) {
		if (midnight) return dailyStart(new Date());
		return truncateDate(new Date());
	}

	public static Date offsetDate(Date d, int days) {
		// Positive days move forward, negative back.
		return shift(d, Calendar.DATE, days);
	}

	public static Date daysBefore(Date d, int days) {
		return shift(d, Calendar.DATE, -days);
	}

	public static Date monthsBefore(Date d, int months) {
		// Calendar.add pins the day to the shorter month: day 31 minus one month into a 30-day
		// month gives day 30.
		return shift(d, Calendar.MONTH, -months);
	}

	public static Date yearsBefore(Date d, int years) {
		return shift(d, Calendar.YEAR, -years);
	}

	// January 1st of the date's year, 00:00
	public static Date yearStart(Date d) {
		return yearRangeStart(d);
	}

	public static Date dailyStart(Date d) {
		Calendar cal = calendar(d);
		// Seconds and millis are already zero from calendar().
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		return cal.getTime();
	}

	// the day's session open, 09:30
	public static Date intradayStart(Date d) {
		Calendar cal = calendar(d);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 30);
		return cal.getTime();
	}

	// weeks start on Sunday
	public static Date weekRangeStart(Date d) {
		Calendar cal = calendar(dailyStart(d));
		// Example: a Wednesday has DAY_OF_WEEK 4, so 1 - 4 steps back three days; a Sunday steps
		// 0, whatever the locale's first day of week.
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		return cal.getTime();
	}

	public static Date monthRangeStart(Date d) {
		Calendar cal = calendar(dailyStart(d));
		cal.set(Calendar.DATE, 1);
		return cal.getTime();
	}

	public static Date quarterRangeStart(Date d) {
		Calendar cal = calendar(monthRangeStart(d));
		// Example: August is month 7, 7 / 3 * 3 = 6, so July 1st.
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
		return cal.getTime();
	}

	public static Date yearRangeStart(Date d) {
		Calendar cal = calendar(monthRangeStart(d));
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		return cal.getTime();
	}

	public static Date fiveMinuteRangeStart(Date d) {
		return minuteFloor(d, 5);
	}

	public static Date fifteenMinuteRangeStart(Date d) {
		return minuteFloor(d, 15);
	}

	public static Date hourRangeStart(Date d) {
		return minuteFloor(d, 60);
	}

	// English month name, cut to its first letters; month 0 is January
	public static String monthName(int month, int letters) {
		// Math.min lets letters exceed the name's length; a month outside 0..11 throws.
		return MONTHS[month].substring(0, Math.min(letters, MONTHS[month].length()));
	}

	// English day name, cut to its first letters; day 0 is Sunday
	public static String dayName(int day, int letters) {
		return DAYS[day].substring(0, Math.min(letters, DAYS[day].length()));
	}

	private static Date minuteFloor(Date d, int minutes) {
		Calendar cal = calendar(d);
		// Example: with 15, minute 44 gives 44 / 15 * 15 = 30; with 60 every minute becomes 0, the
		// top of the hour.
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / minutes * minutes);
		return cal.getTime();
	}

	private static Date shift(Date d, int field, int amount) {
		Calendar cal = calendar(d);
		cal.add(field, amount);
		return cal.getTime();
	}

	// the date's calendar, seconds and millis dropped
	private static Calendar calendar(Date d) {
		// A new calendar each call, in the default time zone and locale, so the helpers share no
		// state.
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
