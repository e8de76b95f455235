/*
 * Drives the price panel's PriceModule on a freshly opened charter: compared symbols are checked
 * against the closes the server returns for the shown range, and the module's array arithmetic
 * against small hand-made inputs. NO marks a missing value throughout, and each expectation can be
 * traced by hand from its input.
 */
package ObdeTra.ChartModules;

import static org.junit.Assert.*;

import ObdeTra.Charter;
import ObdeTra.Quotes;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Compared symbols as percent change, and the series arithmetic the modules offer.
 */
public class PriceModuleTest {
	/**
	 * Used as the missing value in inputs and expectations.
	 */
	private static final float NO = (float) Long.MAX_VALUE;
	private Charter charter;
	private PriceModule module;

	@Before
	public void open() throws Exception {
		charter = Quotes.charter();
		module = (PriceModule) charter.getPanel(0).getModule();
	}

	private static FloatSeries series(float[] values, int start, int end) {
		FloatSeries s = new FloatSeries();
		// Relative indexes start at start, so index 0 of a call reads values[start].
		s.insert(0, values);
		s.setRange(start, end);
		return s;
	}

	// each line is its symbol's close as percent change from the bar before the shown range
	private void assertLines(String[] sids) throws Exception {
		ChartModel model = charter.getModel();
		// The dates of sid 1 set the range every line is checked over.
		model.selectData("1");
		DateSeries dates = (DateSeries) model.getDataSeries();
		model.clearData();
		assertEquals(sids.length, module.lines.size());
		for (int k = 0; k < sids.length; k++) {
			// count=1 adds one bar before the range, the base: row 0 is that bar and field 4 its
			// close.
			Vector rows = Quotes.rows("sid=" + sids[k] + "&period=1&count=1&start=" + Quotes.STAMP.format(dates.getRelativeDate(0))
				+ "&end=" + Quotes.STAMP.format(dates.getRelativeDate(dates.getLength() - 1)));
			float[] line = (float[]) module.lines.elementAt(k);
			assertEquals(rows.size() - 1, line.length);
			float base = Float.parseFloat(((String[]) rows.elementAt(0))[4]);
			for (int i = 0; i < line.length; i++) {
				float close = Float.parseFloat(((String[]) rows.elementAt(i + 1))[4]);
				assertEquals((close - base) / base * 100, line[i], 1e-3);
			}
		}
	}

	@Test
	public void comparedSymbolsAreShownAsPercentChange() throws Exception {
		charter.openSymbol("ACME");
		assertEquals(0, module.lines.size());
		// Lower-case text resolves like upper-case, through the trimmed, upper-cased lookup.
		assertTrue(charter.compareSymbol("glbx"));
		assertTrue(charter.compareSymbol("INIT"));
		assertLines(new String[] {"1", "2", "3"});
		// The first line is the one the module plots as values.
		assertSame(module.lines.elementAt(0), module.values);
		assertFalse(charter.compareSymbol("NOPE"));
		// Comparing a shown symbol again takes it out, leaving sids 1 and 3.
		assertTrue(charter.compareSymbol("GLBX"));
		assertLines(new String[] {"1", "3"});
		// After a zoom the lines are rebuilt for the new range.
		charter.zoomIn();
		assertLines(new String[] {"1", "3"});
	}

	@Test
	public void percentChangeFromSourceTakesTheFirstPresentValueWhenTheBaseIsMissing() {
		float[] out = new float[4];
		// The base values[0] is missing, so 10 becomes the base and its own slot stays NO; 11 and
		// 12 give 10 and 20.
		module.percentChangeFromSource(0, 3, series(new float[] {NO, NO, 10, 11, 12}, 1, 4), out);
		assertArrayEquals(new float[] {NO, NO, 10, 20}, out, 1e-4f);
		// Base 8: 10 gives 25, 12 gives 50, 4 gives -50.
		module.percentChangeFromSource(0, 3, series(new float[] {8, 10, NO, 12, 4}, 1, 4), out);
		assertArrayEquals(new float[] {25, NO, 50, -50}, out, 1e-4f);
		float[] part = new float[3];
		// Starting at index 1 the base is the value just before it, 10: 12 gives 20 and 4 gives
		// -60.
		module.percentChangeFromSource(1, 3, series(new float[] {8, 10, NO, 12, 4}, 1, 4), part);
		assertArrayEquals(new float[] {NO, 20, -60}, part, 1e-4f);
	}

	@Test
	public void percentChangeStartsAtZeroOnTheFirstPresentValue() {
		float[] out = new float[4];
		// Unlike the source variant, the first present value shows 0 rather than NO.
		module.percentChange(0, 3, new float[] {NO, 50, 55, NO}, out);
		assertArrayEquals(new float[] {NO, 0, 10, NO}, out, 1e-4f);
	}

	@Test
	public void movingAveragesNeedTheirWholeWindow() {
		float[] in = {1, 2, 3, NO, 5, 6, 7};
		float[] same = new float[7];
		// Window 2 from index 2: (2+3)/2 = 2.5; any window holding NO gives NO; slots below 2 stay
		// 0.
		module.movingAverage(2, 6, 2, in, same);
		assertArrayEquals(new float[] {0, 0, 2.5f, NO, NO, 5.5f, 6.5f}, same, 1e-4f);
		float[] shifted = new float[5];
		// This variant writes from out[0] instead of at each input index.
		MovingAverages.movingAverage(2, 6, 2, in, shifted);
		assertArrayEquals(new float[] {2.5f, NO, NO, 5.5f, 6.5f}, shifted, 1e-4f);
		float[] bySlot = new float[7];
		// Window 3: (1+2+3)/3 = 2 and (5+6+7)/3 = 6.
		MovingAverages.movingAverageSource(2, 6, 3, series(in, 0, 6), bySlot);
		assertArrayEquals(new float[] {0, 0, 2, NO, NO, NO, 6}, bySlot, 1e-4f);
		module.movingAverageSource(2, 6, 3, series(in, 0, 6), same);
		assertArrayEquals(bySlot, same, 1e-4f);
	}

	@Test
	public void exponentialMovingAverageSeedsOnTheAverageAndStopsAtAGap() {
		float[] out = new float[3];
		// Seed (10+10+10)/3 = 10, weight 2/(3+1) = 0.5: 10+0.5*(12-10) = 11, then 11+0.5*(13-11) =
		// 12.
		module.exponentialMovingAverage(2, 4, 3, series(new float[] {10, 10, 10, 12, 13}, 0, 4), out);
		assertArrayEquals(new float[] {10, 11, 12}, out, 1e-4f);
		// After the NO every later slot stays NO.
		module.exponentialMovingAverage(2, 4, 3, series(new float[] {10, 10, 10, NO, 13}, 0, 4), out);
		assertArrayEquals(new float[] {10, NO, NO}, out, 1e-4f);
	}
}
