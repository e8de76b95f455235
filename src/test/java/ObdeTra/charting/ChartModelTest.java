/*
 * Exercises ChartModel's symbol list, pending loads, zoom levels, index ranges, row trimming, min
 * and max helpers and name overrides against the shared quote server. Each test starts from a
 * model with a high water of 5 and a range of the last three months. Symbols are kept as ids, and
 * tickers without an id are queued in extraSymbols until applyPendingSymbols resolves or drops
 * them.
 */
package ObdeTra.charting;

import static org.junit.Assert.*;

import ObdeTra.Quotes;
import ObdeTra.axis.ChartContext;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.SeriesSet;
import ObdeTra.util.DateUtil;

import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class ChartModelTest {
	/**
	 * The missing-value marker that trimEmptyRows and the min and max helpers skip.
	 */
	private static final float NO = DataSeries.MAX_FLOAT;
	private ChartModel model;

	@Before
	public void create() throws Exception {
		model = new ChartModel(Quotes.url(), new ChartContext[0]);
		model.setHighWater(5);
		Date today = DateUtil.today(true);
		model.applyDateRange(DateUtil.monthsBefore(today, 3), today);
	}

	private String symbols() {
		String[] s = model.getSymbols();
		StringBuffer b = new StringBuffer();
		// Joins the ids with commas, the same form applyPendingSymbols uses to name the combined
		// set in slot 0.
		for (int i = 0; i < s.length; i++) b.append(i > 0 ? "," : "").append(s[i]);
		return b.toString();
	}

	@Test
	public void symbolListAddsOnceAndRemovesTheLastMatch() {
		model.clearSymbols();
		// addSymbol turns a ticker into its id, so "glbx" is stored as "2".
		model.addSymbol("glbx");
		assertEquals("2", symbols());
		model.clearSymbols();
		model.appendSymbol("abc");
		model.appendSymbol("x");
		model.addSymbol("glbx");
		model.addSymbol("GLBX");
		model.addSymbol("2");
		// appendSymbol upper-cases but keeps the ticker; "glbx", "GLBX" and "2" all end up as the
		// single id "2".
		assertEquals("ABC,X,2", symbols());
		model.addSymbol("nope");
		model.addSymbol("zzz");
		// Tickers without an id are queued upper-cased in extraSymbols, in the order they were
		// added.
		assertEquals("NOPE", model.extraSymbols[0]);
		assertEquals("ZZZ", model.extraSymbols[1]);
		model.removeSymbol("x");
		assertEquals("ABC,2", symbols());
		model.removeSymbol("2");
		model.removeSymbol("ABC");
		// Removing every symbol leaves "0" in the list, and the next append replaces it.
		assertEquals("0", symbols());
		model.appendSymbol("y");
		assertEquals("Y", symbols());
		model.setSymbol("nothing");
		// An unknown ticker makes the primary "0" and is queued as an extra.
		assertEquals("0", model.getPrimaryName());
		assertEquals("NOTHING", model.extraSymbols[0]);
		model.setSymbol("init");
		assertEquals("3", model.getPrimaryName());
		assertEquals("INIT", model.getPrimarySymbol());
	}

	@Test
	public void pendingSymbolsAllLoadInOnePassAndUnresolvedExtrasAreQueuedAgain() {
		model.clearSymbols();
		// Returns true when there is nothing to load, and false once the selected symbols have
		// been loaded.
		assertTrue(model.applyPendingSymbols());
		model.setPrimarySymbol("1");
		model.appendSymbol("2");
		model.appendSymbol("3");
		assertFalse(model.applyPendingSymbols());
		assertEquals(3, model.getSelected().size());
		assertEquals("3", model.getSelected().elementAt(2));
		// One combined set in slot 0 is named after the joined id list, here "1,2,3".
		assertTrue(model.getDateSlots().getItems()[0].hasSet(symbols()));
		model.extraSymbols = new String[] {"GLBX", "INIT"};
		assertFalse(model.applyPendingSymbols());
		assertTrue(model.getSelected().contains("INIT"));

		model.addSymbol("nope");
		model.applyPendingSymbols();
		// An extra that can't be resolved is dropped: its queue entry becomes null and its place
		// in the list is "0".
		assertEquals("0", model.getSymbols()[1]);
		assertNull(model.extraSymbols[0]);
		int loaded = model.getSelected().size();
		model.setPrimarySymbol("");
		model.addSymbol("INIT");
		assertFalse(model.applyPendingSymbols());
		// INIT is loaded already, so adding it again doesn't grow the selection.
		assertEquals(loaded, model.getSelected().size());
	}

	@Test
	public void zoomLevelsPickTheSlotAndTheRange() {
		model.setPrimarySymbol("1");
		model.applyPendingSymbols();
		DateSlots slots = model.getDateSlots();
		Date pivot = slots.getPivot();
		// Level 8 stays in the first slot and shows six months up to the pivot.
		assertFalse(model.applyZoomLevel(8));
		assertTrue(slots.getFirstSlot());
		assertEquals(DateUtil.monthsBefore(pivot, 6), model.getStartDate());
		assertEquals(pivot, model.getEndDate());
		assertTrue(model.applyZoomLevel(3));
		assertFalse(slots.getFirstSlot());
		// Level 3 switches slots and starts at 9:30 five days before today.
		assertEquals(DateUtil.intradayStart(DateUtil.daysBefore(DateUtil.today(false), 5)), model.getStartDate());
		Date start = model.getStartDate();
		model.applyZoomLevel(16);
		assertFalse(slots.getFirstSlot());
		// Level 16 leaves both the slot and the start as they were.
		assertEquals(start, model.getStartDate());
		assertTrue(model.applyZoomLevel(14));
		model.zoomOut();
		model.zoomOut();
		// From 14, two zoomOut calls leave the level at 15, with a range of ten years.
		assertEquals(15, model.getZoomLevel());
		assertEquals(DateUtil.yearsBefore(pivot, 10), model.getStartDate());
		model.resetZoom();
		assertEquals(DateUtil.yearsBefore(pivot, 1), model.getStartDate());
		assertTrue(model.changePeriod(7));
		assertFalse(model.changePeriod(8));
		assertTrue(model.changePeriod(2));
	}

	@Test
	public void indexRangeShowsTheDatesAtThoseIndexes() {
		model.setPrimarySymbol("1");
		model.applyPendingSymbols();
		model.setPrimarySymbol("1");
		model.selectData("1");
		DateSeries dates = (DateSeries) model.getDataSeries();
		model.clearData();
		// Indexes are relative to the range of the primary symbol's date series.
		model.setIndexRange(2, 5);
		assertEquals(dates.getRelativeDate(2), model.getStartDate());
		assertEquals(dates.getRelativeDate(5), model.getEndDate());
	}

	// a set in the second slot's 5-minute registry, one row a value; open, high, low and close
	// take the row's value, volume 1
	private SeriesSet rows(String name, float[] prices) {
		model.getDateSlots().setFirstSlot(false);
		SeriesSet set = model.getDateSlots().getItems()[1].getOrCreateSet(name);
		String[] names = {"open", "high", "low", "close", "volume"};
		Date[] dates = new Date[prices.length];
		float[] volume = new float[prices.length];
		for (int i = 0; i < prices.length; i++) {
			// One row per minute from the epoch, so each row has its own date.
			dates[i] = new Date(i * 60000L);
			volume[i] = 1;
		}
		set.addSeries("date", new DateSeries());
		set.insertData("date", 0, dates);
		for (int k = 0; k < 5; k++) {
			set.addSeries(names[k], new FloatSeries());
			set.insertData(names[k], 0, k == 4 ? volume : prices);
		}
		return set;
	}

	@Test
	public void trimEmptyRowsDropsTrailingRowsWithoutPrices() {
		SeriesSet set = rows("T", new float[] {1, NO, 3, NO, NO});
		// Only the trailing rows whose prices are missing go, and the inner missing row stays;
		// date and volume are cut as well, even though every volume is 1.
		model.trimEmptyRows("T");
		assertEquals(3, set.getSeries("date").getCapacity());
		assertEquals(3, set.getSeries("volume").getCapacity());
		set = rows("U", new float[] {NO, NO});
		model.trimEmptyRows("U");
		// When every row is missing, one row is still kept.
		assertEquals(1, set.getSeries("close").getCapacity());
	}

	@Test
	public void minAndMaxSkipMissingValues() {
		assertEquals(3, model.maxOfFloats(new float[] {1, NO, 3, -2}), 0);
		assertEquals(-2, model.minOfFloats(new float[] {1, NO, 3, -2}), 0);
		// With nothing left to compare, whether all missing or empty, the result is the marker
		// itself.
		assertEquals(NO, model.maxOfFloats(new float[] {NO}), 0);
		assertEquals(NO, model.minOfFloats(new float[0]), 0);
		Vector strings = new Vector();
		strings.addElement("4.5");
		strings.addElement("-1");
		// The strings are parsed as numbers, so "4.5" beats "-1".
		assertEquals(4.5, model.maxOfStrings(strings), 0);
		assertEquals(-1, model.minOfStrings(strings), 0);
		assertEquals(7, model.maxOfLongs(new long[] {7, 2}), 0);
		assertEquals(2, model.minOfLongs(new long[] {7, 2}), 0);
		// Rows may be empty or of different lengths; the missing value in row 0 is skipped.
		float[][] ragged = {{1, NO}, {}, {9, -4, 2}};
		assertEquals(9, model.maxOfFloat2D(ragged), 0);
		assertEquals(-4, model.minOfFloat2D(ragged), 0);
	}

	@Test
	public void overridesKeepTheFirstNameAndFallBackToTheTicker() {
		model.putOverride("1", "Acme");
		model.putOverride("1", "Other");
		// The first name stays; without an override the ticker for the id is returned.
		assertEquals("Acme", model.getOverride("1"));
		assertEquals("GLBX", model.getOverride("2"));
	}
}
