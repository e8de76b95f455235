/*
 * Checks DateUtil's period boundaries, minute truncation and calendar steps, three-way date
 * comparison and the cut month and day names, all in the local time zone through F.
 */
package ObdeTra.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {
	private static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Date d(String s) throws Exception {
		return F.parse(s);
	}

	private static String s(Date d) {
		return F.format(d);
	}

	@Test
	public void periodStartsFallOnTheirBoundaries() throws Exception {
		Date wed = d("2026-11-18 14:37:25");
		// Wednesday Nov 18 falls back to Sunday Nov 15; a date already on Sunday stays in its own
		// week.
		assertEquals("2026-11-15 00:00:00", s(DateUtil.weekRangeStart(wed)));
		assertEquals("2026-11-15 00:00:00", s(DateUtil.weekRangeStart(d("2026-11-15 10:00:00"))));
		assertEquals("2026-11-01 00:00:00", s(DateUtil.monthRangeStart(wed)));
		assertEquals("2026-10-01 00:00:00", s(DateUtil.quarterRangeStart(wed)));
		// Mar 31 at 23:59 is still in the first quarter, so it maps to Jan 1.
		assertEquals("2026-01-01 00:00:00", s(DateUtil.quarterRangeStart(d("2026-03-31 23:59:00"))));
		assertEquals("2026-01-01 00:00:00", s(DateUtil.yearRangeStart(wed)));
		assertEquals("2026-01-01 00:00:00", s(DateUtil.yearStart(wed)));
		// 14:37:25 rounds down to 14:35 on five-minute boundaries and to 14:30 on fifteen-minute
		// ones.
		assertEquals("2026-11-18 14:35:00", s(DateUtil.fiveMinuteRangeStart(wed)));
		assertEquals("2026-11-18 14:30:00", s(DateUtil.fifteenMinuteRangeStart(wed)));
		assertEquals("2026-11-18 14:00:00", s(DateUtil.hourRangeStart(wed)));
		assertEquals("2026-11-18 00:00:00", s(DateUtil.dailyStart(wed)));
		// The intraday start is 9:30 on the same day.
		assertEquals("2026-11-18 09:30:00", s(DateUtil.intradayStart(wed)));
	}

	@Test
	public void truncatingKeepsTheMinuteAndStepsKeepTheTime() throws Exception {
		Date t = d("2026-03-31 14:37:25");
		// Seconds are dropped, and the steps below keep the truncated 14:37.
		assertEquals("2026-03-31 14:37:00", s(DateUtil.truncateDate(t)));
		assertEquals("2026-03-31 14:37:00", s(DateUtil.normalize(t)));
		// Mar 31 minus a month is clamped to Feb 28.
		assertEquals("2026-02-28 14:37:00", s(DateUtil.monthsBefore(t, 1)));
		assertEquals("2025-03-31 14:37:00", s(DateUtil.yearsBefore(t, 1)));
		assertEquals("2026-03-21 14:37:00", s(DateUtil.daysBefore(t, 10)));
		assertEquals("2026-04-01 14:37:00", s(DateUtil.offsetDate(t, 1)));
		// today(true) is midnight today.
		assertEquals(0, DateUtil.today(true).getTime() - DateUtil.dailyStart(new Date()).getTime());
	}

	@Test
	public void compareGivesExactlyMinusOneZeroOrOne() throws Exception {
		assertEquals(-1, DateUtil.compare(d("2026-01-01 00:00:00"), d("2026-06-01 00:00:00")));
		// Dates two centuries apart differ by more milliseconds than an int holds, yet the result
		// is still exactly 1.
		assertEquals(1, DateUtil.compare(d("2126-01-01 00:00:00"), d("1926-06-01 00:00:00")));
		assertEquals(0, DateUtil.compare(d("2026-01-01 00:00:00"), d("2026-01-01 00:00:00")));
	}

	@Test
	public void namesAreCutToTheirFirstLetters() {
		// Month 0 is January and day 0 is Sunday; the second argument is how many letters to keep,
		// and a count longer than the name, such as 9 for "May", keeps the whole name.
		assertEquals("Jan", DateUtil.monthName(0, 3));
		assertEquals("D", DateUtil.monthName(11, 1));
		assertEquals("May", DateUtil.monthName(4, 9));
		assertEquals("S", DateUtil.dayName(0, 1));
		assertEquals("Wed", DateUtil.dayName(3, 3));
	}
}
