/*
 * Drives SymbolLoader against the shared quote server for one symbol id and checks what ends up in
 * the model's DateSlots. The checks cover the first load with its lead-in of high-water bars
 * before the start, later loads that must fetch only the missing head and tail, a failed symbol,
 * and monthly and weekly bars built from the daily ones. assertAllServed compares each loaded date
 * series with the served rows, so a gap, a duplicate or a wrong order shows up as a mismatch.
 */
package ObdeTra.charting;

import static org.junit.Assert.*;

import ObdeTra.Quotes;
import ObdeTra.axis.ChartContext;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.SeriesRegistry;
import ObdeTra.data.SeriesSet;
import ObdeTra.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The loader's spans against the quote server stand-in: first load, lead-in, head and tail, and
 * the period bars built from the base bars.
 */
public class ChartLoaderTest {
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private ChartModel model;
	private DateSlots slots;
	private SymbolLoader loader;

	@Before
	public void create() throws Exception {
		model = new ChartModel(Quotes.url(), new ChartContext[0]);
		model.setHighWater(5);
		slots = model.getDateSlots();
		model.applyDateRange(DAY.parse("2025-03-03"), DAY.parse("2025-06-30"));
		loader = new SymbolLoader(model, slots, Quotes.url());
	}

	private DateSeries dates() {
		// Slot 0's set for symbol "1"; its active series is the date series of the base bars.
		return (DateSeries) slots.getItems()[0].getSet("1").getActiveSeries();
	}

	// the whole series is the served bars from its first date to its last, in order, once each
	private void assertAllServed(DateSeries d) throws Exception {
		// Asks the server for period-1 bars over the series' own span, then matches the row count
		// with the capacity and the first field of each row with the series' date at the same
		// index.
		Vector rows = Quotes.bars("1", 1, d.getDate(0), d.getLastDate());
		assertEquals(rows.size(), d.getCapacity());
		for (int i = 0; i < rows.size(); i++)
			assertEquals(((String[]) rows.elementAt(i))[0], Quotes.STAMP.format(d.getDate(i)));
	}

	@Test
	public void firstLoadTakesTheRangeAndItsLeadIn() throws Exception {
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 1));
		DateSeries d = dates();
		assertAllServed(d);
		// Relative indexes count from the range start, absolute ones from the lead-in.
		assertEquals(DAY.parse("2025-03-03"), d.getRelativeDate(0));
		assertEquals(DAY.parse("2025-02-24"), d.getDate(0)); // five bars before
		assertEquals(DAY.parse("2025-06-30"), d.getRelativeDate(d.getLength() - 1));
		// The anchor and pivot follow the applied range ends.
		assertEquals(DAY.parse("2025-03-03"), slots.getAnchor());
		assertEquals(DAY.parse("2025-06-30"), slots.getPivot());
		assertTrue(slots.hasData());
	}

	@Test
	public void laterLoadsFetchOnlyTheMissingHeadAndTail() throws Exception {
		loader.loadSymbol(slots.getItems(), "1", 1);
		// The range grows on both sides, so the second load has to add the earlier head and the
		// later tail around the bars it already holds.
		model.setDateRange(DAY.parse("2025-01-06"), DAY.parse("2025-08-01"));
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 1));
		DateSeries d = dates();
		assertAllServed(d);
		assertEquals(DAY.parse("2024-12-30"), d.getDate(0));
		assertEquals(DAY.parse("2025-08-01"), d.getLastDate());
		assertEquals(DAY.parse("2025-01-06"), model.getStartDate());

		// a longer lead-in than is loaded before the start
		model.setDateRange(DAY.parse("2025-01-06"), DAY.parse("2025-08-01"));
		// The range is unchanged, but eight bars of lead-in are needed now; Dec 25 to Jan 3 holds
		// eight weekdays, so the head reaches back to Dec 25.
		model.setHighWater(8);
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 1));
		assertAllServed(dates());
		assertEquals(DAY.parse("2024-12-25"), dates().getDate(0));
	}

	@Test
	public void anUnknownSymbolFailsWithoutStoppingTheNext() throws Exception {
		// A failed load returns false and leaves no empty set behind, and the same loader still
		// loads the next symbol.
		assertFalse(loader.loadSymbol(slots.getItems(), "99", 1));
		assertFalse(slots.getItems()[0].hasSet("99"));
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 1));
		// normalizeSymbol turns a ticker into its id, giving "0" when nothing matches;
		// toInternalSymbol turns an id back into the upper-case ticker.
		assertEquals("0", loader.normalizeSymbol("none"));
		assertEquals("4", loader.normalizeSymbol("umbr"));
		assertEquals("UMBR", loader.toInternalSymbol("4"));
	}

	@Test
	public void monthlyBarsStartOnTheFirstAndFollowEachOther() throws Exception {
		// Period 3 is kept in slot index 2.
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 3));
		SeriesRegistry months = slots.getItems()[2];
		assertEquals(3, months.getCapacity());
		SeriesSet set = months.getSet("1");
		DateSeries d = (DateSeries) set.getActiveSeries();
		assertEquals(DAY.parse("2025-03-01"), d.getRelativeDate(0));
		assertEquals(DAY.parse("2025-06-01"), d.getRelativeDate(d.getLength() - 1));
		Calendar c = new GregorianCalendar();
		// Each monthly date is exactly one calendar month after the one before, so no month is
		// skipped or repeated.
		for (int i = 1; i < d.getCapacity(); i++) {
			c.setTime(d.getDate(i - 1));
			c.add(Calendar.MONTH, 1);
			assertEquals(c.getTime(), d.getDate(i));
		}
		// the last month closes on the latest daily bar, and opens on its first
		FloatSeries close = (FloatSeries) set.getSeries("close");
		FloatSeries open = (FloatSeries) set.getSeries("open");
		Vector june = Quotes.bars("1", 1, DAY.parse("2025-06-01"), DAY.parse("2025-06-30"));
		// Field 4 of the last June daily row is the close and field 1 of the first row is the
		// open; a delta of 0 demands the exact floats.
		assertEquals(Float.parseFloat(((String[]) june.lastElement())[4]), close.getRelativeValue(d.getLength() - 1), 0);
		assertEquals(Float.parseFloat(((String[]) june.firstElement())[1]), open.getRelativeValue(d.getLength() - 1), 0);

		// a second walk over the same months keeps them
		int count = d.getCapacity();
		// A range that starts on Apr 7 is moved back to Apr 1, the first of its month; the months
		// already built are reused rather than appended again.
		model.setDateRange(DAY.parse("2025-04-07"), DAY.parse("2025-06-30"));
		assertTrue(loader.loadSymbol(slots.getItems(), "1", 3));
		assertEquals(count, d.getCapacity());
		assertEquals(DAY.parse("2025-04-01"), d.getRelativeDate(0));
	}

	@Test
	public void shiftToPeriodStartStepsBackToSunday() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Period 2 moves back to the Sunday before and keeps the time of day; a date that is
		// already a Sunday still goes back a full week, to Jun 1.
		assertEquals(f.parse("2025-06-08 10:00"), loader.shiftToPeriodStart(f.parse("2025-06-11 10:00"), 2));
		assertEquals(f.parse("2025-06-08 00:00"), loader.shiftToPeriodStart(f.parse("2025-06-09 00:00"), 2));
		assertEquals(f.parse("2025-06-01 00:00"), loader.shiftToPeriodStart(f.parse("2025-06-08 00:00"), 2));
		Date d = f.parse("2025-06-11 10:00");
		// For period 3 the same Date instance comes back unchanged.
		assertSame(d, loader.shiftToPeriodStart(d, 3));
	}

	@Test
	public void trySetRangeNeedsBothEndsPastTheFirstBar() throws Exception {
		loader.loadSymbol(slots.getItems(), "1", 2);
		SeriesSet set = slots.getItems()[1].getSet("1");
		DateSeries weeks = (DateSeries) set.getActiveSeries();
		model.setDateRange(DAY.parse("2025-04-16"), DAY.parse("2025-06-01"));
		// The start Apr 16 is moved back to Sunday Apr 13.
		assertTrue(loader.trySetRange(2, weeks, set));
		assertEquals(DAY.parse("2025-04-13"), model.getStartDate());
		assertEquals(DAY.parse("2025-04-13"), weeks.getRelativeDate(0));
		assertEquals(DAY.parse("2025-06-01"), weeks.getRelativeDate(weeks.getLength() - 1));
		model.setDateRange(weeks.getDate(0), DAY.parse("2025-06-01"));
		// It fails when the start is the first loaded week, and also when the end lies past the
		// loaded bars.
		assertFalse(loader.trySetRange(2, weeks, set));
		model.setDateRange(DAY.parse("2025-04-16"), DAY.parse("2026-06-01"));
		assertFalse(loader.trySetRange(2, weeks, set));
	}
}
