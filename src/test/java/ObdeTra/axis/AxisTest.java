/*
 * Checks how the date axis maps entries to x, how the value scale maps values to y, how
 * PlotRenderer fills its coordinate arrays for lines, candles, bars and areas, and how LabelStore
 * keeps its groups. Every test starts from layOut's fixed plot of 500 by 100 pixels, with four
 * daily dates and a value range of 0 to 100, so all expected pixels can be worked out by hand.
 */
package ObdeTra.axis;

import static org.junit.Assert.*;

import ObdeTra.Charter;
import ObdeTra.Quotes;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;

import java.awt.image.BufferedImage;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * The x mapping of the date axis, the renderer's layouts and the trend line groups.
 */
public class AxisTest {
	/**
	 * The missing-value marker in these series; the layouts below turn it into -1 or 0 rather than
	 * a pixel.
	 */
	private static final float NO = 9.223372E18F;
	private Charter charter;
	private ChartContext panel;
	private DateAxisPainter axis;
	private PlotRenderer renderer;

	@Before
	public void layOut() throws Exception {
		charter = new Charter(Quotes.url());
		panel = charter.getPanel(0);
		panel.getPlotBounds().setBounds(0, 0, 500, 100);
		axis = panel.getAxis();
		DateSeries dates = new DateSeries();
		dates.insert(0, new Date[] {new Date(0), new Date(86400000L), new Date(2 * 86400000L), new Date(3 * 86400000L)});
		dates.setRange(0, 3);
		axis.configure(dates.getDate(0), dates.getDate(3), dates);
		panel.valueScale.setRange(0, 100);
		renderer = new PlotRenderer(panel.getPlotBounds(), panel.valueScale, axis);
	}

	private static FloatSeries series(float[] v) {
		FloatSeries s = new FloatSeries();
		s.insert(0, v);
		s.setRange(0, v.length - 1);
		return s;
	}

	@Test
	public void xAtAndIndexAtMapEntriesToTheirGaps() {
		// Four entries over 500 pixels give five gaps of 100, so entry i sits at x = (i + 1) *
		// 100.
		assertEquals(100, axis.xAt(0));
		assertEquals(400, axis.xAt(3));
		// Entries own the 100 pixels around their x, and a midpoint goes to the right: 250 belongs
		// to entry 2 and 240 to entry 1, while x 0 lies left of entry 0's 50 and gives -1.
		assertEquals(2, axis.indexAt(250));
		assertEquals(1, axis.indexAt(240));
		assertEquals(-1, axis.indexAt(0));
		assertEquals(3, axis.indexAt(499));
		for (int i = 0; i < 4; i++) assertEquals(i, axis.indexAt(axis.xAt(i)));
	}

	// 1200 quarter hours around the clock are dense and span 18000 minutes
	@Test
	public void aLongDenseIntradaySeriesStillGetsItsTicks() {
		charter.getModel().changePeriod(7);
		Date[] quarters = new Date[1200];
		// Entries are 900000 ms, or 15 minutes, apart, so the last one lies 1199 * 15 = 17985
		// minutes after the first.
		for (int i = 0; i < quarters.length; i++) quarters[i] = new Date(i * 900000L);
		DateSeries dates = new DateSeries();
		dates.insert(0, quarters);
		dates.setRange(0, quarters.length - 1);
		axis.configure(quarters[0], quarters[1199], dates);
		// The tick mode is set by draw, so it has to run before tickMode is read.
		axis.draw(new BufferedImage(500, 100, BufferedImage.TYPE_INT_RGB).getGraphics(), 500, 100);
		assertEquals(TimeUnits.TWELVE_HOUR_MODE, axis.tickMode);
	}

	@Test
	public void valueScaleMapsTheRangeOntoThePlotRows() {
		// The plot is 100 rows high, so y = 100 - value: 25 maps to 75, and row 60 maps back to
		// 40.
		assertEquals(100, panel.valueScale.valueToY(0));
		assertEquals(0, panel.valueScale.valueToY(100));
		assertEquals(75, panel.valueScale.longToY(25L));
		assertEquals(40, panel.valueScale.yToValue(60), 1e-4);
	}

	@Test
	public void missingValuesAreMarkedInEveryLayout() {
		FloatSeries v = series(new float[] {10, NO, 30, 40});
		int[] p = new int[8];
		renderer.mapPixels(v, p);
		// Pairs of x and y: value 10 goes to (100, 90), and the missing second entry keeps its x,
		// 200, but gets y -1.
		assertArrayEquals(new int[] {100, 90, 200, -1, 300, 70, 400, 60}, p);
		int[][] candles = new int[16][2];
		renderer.layoutCandles(v, v, v, v, candles);
		// Four rows per entry, so the missing entry 1 takes rows 4 to 7, and all of them are -1.
		for (int i = 4; i < 8; i++) assertArrayEquals(new int[] {-1, -1}, candles[i]);
		int[][] bars = new int[8][2];
		renderer.mapBars(v, bars);
		assertEquals(0, bars[3][1]);
		assertEquals(11, bars[1][1]);
		int[][] area = new int[2][6];
		renderer.mapPixelsWithBase(v, area, 20);
		// Row 1 runs from the bottom row, 100, through each entry's y to the bottom row again; the
		// missing entry takes the y of base 20, which is 80.
		assertArrayEquals(new int[] {100, 90, 80, 70, 60, 100}, area[1]);
	}

	@Test
	public void candleAndBarLayoutsSpreadAroundTheirX() {
		FloatSeries open = series(new float[] {10, 20, 30, 40});
		FloatSeries high = series(new float[] {50, 50, 50, 50});
		FloatSeries low = series(new float[] {5, 5, 5, 5});
		FloatSeries close = series(new float[] {20, 10, 40, 30});
		int[][] candles = new int[16][2];
		renderer.layoutCandles(open, high, low, close, candles);
		// (500/4 + 1) * 0.8 = 100: a body 50 wide and ticks 12 wide
		assertArrayEquals(new int[] {63, 90}, candles[0]);
		// Entry 0's rows are the open tick (63, 90), the high at the body's left edge (75, 50),
		// the low at its right edge (125, 95) and the close tick (137, 80).
		assertArrayEquals(new int[] {75, 50}, candles[1]);
		assertArrayEquals(new int[] {125, 95}, candles[2]);
		assertArrayEquals(new int[] {137, 80}, candles[3]);
		int[][] bars = new int[16][2];
		renderer.layoutCandlesAlt(open, high, low, close, bars);
		// 500/5 * 0.8 = 80: open 40 left of x, close 40 right
		assertArrayEquals(new int[] {200, 50}, bars[4]);
		// Entry 1 at x 200 has its rows in the order high, open at 160 with y 80, close at 240
		// with y 90, and low.
		assertArrayEquals(new int[] {160, 80}, bars[5]);
		assertArrayEquals(new int[] {240, 90}, bars[6]);
		assertArrayEquals(new int[] {200, 95}, bars[7]);
	}

	@Test
	public void labelGroupsKeepTheirOrderAndLoseWhatIsRemoved() {
		// getGroup gives null for a name that was never added, but a cleared group stays behind as
		// an empty vector, and clearing an unknown name does nothing.
		LabelStore store = new LabelStore(null);
		assertNull(store.getGroup("a"));
		store.addEntry("a", 1);
		store.addEntry("a", 2);
		store.addEntry("a", 3);
		store.addEntry("b", 9);
		store.removeEntryAt("a", 1);
		assertEquals(2, store.getGroup("a").size());
		assertEquals(1, ((DateRange) store.getGroup("a").elementAt(0)).getIndex());
		assertEquals(3, ((DateRange) store.getGroup("a").elementAt(1)).getIndex());
		store.clearGroup("b");
		store.clearGroup("c");
		assertEquals(0, store.getGroup("b").size());
		assertTrue(store.groupNames().hasMoreElements());
	}
}
