/*
 * Tests the program end to end through a headless Charter: opening symbols, hovering, period
 * changes, zooming, dragging, styles, event markers and drawing. Results are checked against rows
 * fetched through Quotes for the same range, and painting by counting pixels of a colour in
 * rendered images. The plot style is set through a static call, so it is reset before every test.
 */
package ObdeTra;

import static org.junit.Assert.*;

import ObdeTra.axis.ChartContext;
import ObdeTra.axis.DateRange;
import ObdeTra.axis.PlotRenderer;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.LabelMarker;
import ObdeTra.util.DateUtil;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The program's jobs, through Charter built headless against the quote server stand-in.
 */
public class CharterTest {
	private Charter charter;
	private ChartModel model;

	@Before
	public void open() throws Exception {
		charter = Quotes.charter();
		model = charter.getModel();
		PlotRenderer.setStyle(PlotRenderer.LINE);
	}

	static BufferedImage paint(ChartContext panel) {
		// Paints into an RGB image of the panel's own size, so pixel checks need no window.
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		return image;
	}

	static int count(BufferedImage image, int rgb, int x0, int x1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	static FloatSeries series(ChartModel model, String sid, String name) {
		// selectData makes sid current for the getter; clearData clears that again so the next
		// helper starts from no selection.
		model.selectData(sid);
		FloatSeries s = (FloatSeries) model.getSeries(name);
		model.clearData();
		return s;
	}

	static DateSeries dates(ChartModel model, String sid) {
		model.selectData(sid);
		DateSeries s = (DateSeries) model.getDataSeries();
		model.clearData();
		return s;
	}

	private void mouse(int id, int panel, int x, int y) {
		// Button 1, one click at (x, y) on the given panel, routed to the handler method matching
		// id; any other id counts as a move.
		MouseEvent e = new MouseEvent(charter.getPanel(panel), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED) charter.getMouseHandler().mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED) charter.getMouseHandler().mouseDragged(e);
		else if (id == MouseEvent.MOUSE_RELEASED) charter.getMouseHandler().mouseReleased(e);
		else charter.getMouseHandler().mouseMoved(e);
	}

	private Date last(DateSeries d) {
		return d.getRelativeDate(d.getLength() - 1);
	}

	// the bars of the shown range are those the stand-in serves for it
	private void assertServed(DateSeries dates, String sid, int period) throws Exception {
		// Field 0 of each row is the stamp and field 4 the close, compared exactly.
		Vector rows = Quotes.bars(sid, period, dates.getRelativeDate(0), last(dates));
		FloatSeries close = series(model, sid, "close");
		assertEquals(rows.size(), dates.getLength());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			assertEquals(row[0], Quotes.STAMP.format(dates.getRelativeDate(i)));
			assertEquals(Float.parseFloat(row[4]), close.getRelativeValue(i), 0);
		}
	}

	@Test
	public void opensSymbolWithTheServedClosesAndDrawsTheLine() throws Exception {
		// Lower-case text opens the symbol; its sid is 1.
		assertTrue(charter.openSymbol("acme"));
		DateSeries dates = dates(model, "1");
		assertTrue(dates.getLength() > 240);
		assertServed(dates, "1", 1);
		// The caption is the ticker and the subtitle the name the server gives.
		assertEquals("ACME", model.getCaption());
		assertEquals("Acme Corporation", model.getSubtitle());
		assertEquals("Daily", model.getNotes());
		// Pixel counts over the first 800 columns show each panel painted its line.
		assertTrue(count(paint(charter.getPanel(0)), 0x0000a0, 0, 800) > 500);
		assertTrue(count(paint(charter.getPanel(1)), 0x5a6ea0, 0, 800) > 500);
	}

	@Test
	public void unknownOrEmptySymbolLeavesTheChart() throws Exception {
		assertTrue(charter.openSymbol("ACME"));
		// A failed open reports in the info panel and keeps the symbol shown before.
		assertFalse(charter.openSymbol("NOPE"));
		assertEquals("Unknown symbol: NOPE", charter.getInfoPanel().getText());
		// Blank text never reaches the server: lookup gives null for it.
		assertFalse(charter.openSymbol(" "));
		assertEquals("No symbol given", charter.getInfoPanel().getText());
		assertEquals("1", model.getPrimaryName());
		assertEquals("ACME", model.getCaption());
	}

	@Test
	public void hoverDrawsTheTrackingLineAndShowsTheValues() throws Exception {
		charter.openSymbol("ACME");
		mouse(MouseEvent.MOUSE_MOVED, 0, 400, 100);
		// The tracking line sits at the column of the bar under the cursor, not at x 400 itself.
		int i = charter.getPanel(0).getAxis().indexAt(400);
		int x = charter.getPanel(0).getAxis().xAt(i);
		BufferedImage price = paint(charter.getPanel(0));
		BufferedImage volume = paint(charter.getPanel(1));
		assertTrue(count(price, 0x808080, x, x + 1) > 300);
		assertTrue(count(volume, 0x808080, x, x + 1) > 100);
		DateSeries dates = dates(model, "1");
		String[] row = (String[]) Quotes.bars("1", 1, dates.getRelativeDate(i), dates.getRelativeDate(i)).elementAt(0);
		// Expected text: yyyy-MM-dd, the close as a float and the grouped volume, joined by three
		// spaces.
		String day = row[0].substring(0, 4) + "-" + row[0].substring(4, 6) + "-" + row[0].substring(6, 8);
		String volumeText = new java.text.DecimalFormat("###,###,###").format(Long.parseLong(row[5]));
		assertEquals(day + "   " + Float.parseFloat(row[4]) + "   " + volumeText, charter.getInfoPanel().getText());
	}

	// each bar of a period against the base bars the stand-in serves for it
	private void assertPeriodBars(int period, int base, long span, Date loadedAt) throws Exception {
		DateSeries dates = dates(model, "1");
		String[] names = {"open", "high", "low", "close", "volume"};
		FloatSeries[] values = new FloatSeries[5];
		for (int k = 0; k < 5; k++) values[k] = series(model, "1", names[k]);
		assertTrue(dates.getLength() > 8);
		int covered = 0;
		boolean skipped = false;
		for (int i = 0; i < dates.getLength(); i++) {
			Date start = dates.getRelativeDate(i);
			if (start.getTime() + span > loadedAt.getTime()) { // its minutes may still come
				skipped = true;
				continue;
			}
			// The period covers start up to span - 1 ms, so a base bar at the next period's start
			// is left out.
			Vector rows = Quotes.bars("1", base, start, new Date(start.getTime() + span - 1));
			// covered totals the base bars used, for the gap check after the loop.
			covered += rows.size();
			// High starts at 0 and low at Float.MAX_VALUE so the first row sets both; values must
			// match within 2.
			float[] bar = {0, 0, Float.MAX_VALUE, 0, 0};
			for (int r = 0; r < rows.size(); r++) {
				String[] row = (String[]) rows.elementAt(r);
				if (r == 0) bar[0] = Float.parseFloat(row[1]);
				bar[1] = Math.max(bar[1], Float.parseFloat(row[2]));
				bar[2] = Math.min(bar[2], Float.parseFloat(row[3]));
				bar[3] = Float.parseFloat(row[4]);
				bar[4] += Float.parseFloat(row[5]);
			}
			for (int k = 0; k < 5; k++) assertEquals(names[k] + " " + start, bar[k], values[k].getRelativeValue(i), 2);
		}
		// no base bar is left out between the first bar and the last
		if (!skipped) assertEquals(Quotes.bars("1", base, dates.getRelativeDate(0), new Date(last(dates).getTime() + span - 1)).size(), covered);
	}

	@Test
	public void weeklyAndFiveMinuteBarsAreBuiltFromTheBaseBars() throws Exception {
		charter.openSymbol("ACME");
		FloatSeries daily = series(model, "1", "close");
		// The latest daily close must reach the last weekly bar, the one fillSeries folds the
		// latest base bar into.
		float latest = daily.getRelativeValue(daily.getLength() - 1);
		Date lastDay = last(dates(model, "1"));
		charter.setPeriod(2);
		assertEquals("Weekly", model.getNotes());
		// A loadedAt at the far end of time means no week is skipped.
		assertPeriodBars(2, 1, 7 * 86400000L, new Date(Long.MAX_VALUE));
		DateSeries weeks = dates(model, "1");
		assertEquals(DateUtil.weekRangeStart(lastDay), last(weeks));
		FloatSeries weekly = series(model, "1", "close");
		assertEquals(latest, weekly.getRelativeValue(weekly.getLength() - 1), 0);

		// Taken before loading, so bars of periods still running are skipped.
		Date loadedAt = new Date();
		charter.setPeriod(6);
		// Five-minute bars switch to zoom level 4 and are checked against base period 9.
		assertEquals(4, model.getZoomLevel());
		assertEquals(6, charter.getPanel(0).valueScale.getUnit());
		assertPeriodBars(6, 9, 5 * 60000L, loadedAt);
		DateSeries minutes = dates(model, "1");
		// The first five-minute bar is no earlier than the 09:30 open ten days before loading.
		assertTrue(minutes.getRelativeDate(0).getTime() >= DateUtil.intradayStart(DateUtil.daysBefore(loadedAt, 10)).getTime());
		FloatSeries close = series(model, "1", "close");
		assertTrue(close.getRelativeValue(close.getLength() - 1) != DataSeries.MAX_FLOAT);

		charter.setPeriod(1);
		assertEquals(10, model.getZoomLevel());
		assertServed(dates(model, "1"), "1", 1);
	}

	@Test
	public void zoomStepsThroughTheLevelsAndResetReturnsToOneYear() throws Exception {
		charter.openSymbol("ACME");
		Date pivot = model.getDateSlots().getPivot();
		// Zooming in from level 10 starts at the pivot's year: the first bar lies in that year and
		// within 4 days of its first day.
		charter.zoomIn();
		assertEquals(9, model.getZoomLevel());
		DateSeries dates = dates(model, "1");
		assertEquals(DateUtil.yearStart(pivot), DateUtil.yearStart(dates.getRelativeDate(0)));
		assertTrue(DateUtil.daysBefore(dates.getRelativeDate(0), 4).before(DateUtil.yearStart(pivot)));
		assertServed(dates, "1", 1);
		charter.zoomOut();
		charter.zoomOut();
		// Two steps out reach level 11, whose first bar is no earlier than two years before the
		// pivot.
		assertEquals(11, model.getZoomLevel());
		dates = dates(model, "1");
		assertTrue(dates.getRelativeDate(0).before(DateUtil.yearsBefore(pivot, 2)) == false);
		assertTrue(dates.getRelativeDate(0).before(DateUtil.daysBefore(DateUtil.yearsBefore(pivot, 2), 4)) == false);
		assertTrue(dates.getLength() > 500);
		// Seven steps in from 11 reach level 4, an intraday level: the first slot flag drops and
		// the first bar sits at 09:30.
		for (int i = 0; i < 7; i++) charter.zoomIn();
		assertEquals(4, model.getZoomLevel());
		assertFalse(model.getDateSlots().getFirstSlot());
		dates = dates(model, "1");
		assertEquals(DateUtil.intradayStart(dates.getRelativeDate(0)), dates.getRelativeDate(0));
		assertTrue(dates.getLength() > 390 * 5);
		// Reset returns to level 10 with daily bars ending on the pivot.
		charter.resetZoom();
		assertEquals(10, model.getZoomLevel());
		assertTrue(model.getDateSlots().getFirstSlot());
		assertServed(dates(model, "1"), "1", 1);
		assertEquals(pivot, last(dates(model, "1")));
	}

	@Test
	public void dragAcrossTheChartShowsJustThatSpan() throws Exception {
		charter.openSymbol("ACME");
		DateSeries dates = dates(model, "1");
		// Indexes under the press and release columns are read before the drag changes the range.
		int from = charter.getPanel(0).getAxis().indexAt(200);
		int to = charter.getPanel(0).getAxis().indexAt(500);
		Date first = dates.getRelativeDate(from);
		Date end = dates.getRelativeDate(to);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 200, 100);
		mouse(MouseEvent.MOUSE_DRAGGED, 0, 500, 100);
		mouse(MouseEvent.MOUSE_RELEASED, 0, 500, 100);
		dates = dates(model, "1");
		assertEquals(first, dates.getRelativeDate(0));
		assertEquals(end, last(dates));
		// Both ends are inclusive.
		assertEquals(to - from + 1, dates.getLength());
	}

	@Test
	public void eachStylePaintsThePlotDifferently() throws Exception {
		charter.openSymbol("ACME");
		Vector images = new Vector();
		// Every style from POINT through AREA; BAR alone is exempt from the line-colour count.
		for (int style = PlotRenderer.POINT; style <= PlotRenderer.AREA; style++) {
			charter.setStyle(style);
			BufferedImage image = paint(charter.getPanel(0));
			assertTrue(count(image, 0x0000a0, 0, 800) > 300 || style == PlotRenderer.BAR);
			// Each image must differ from every earlier one in more than 300 pixels of the 800 by
			// 400 area.
			for (int j = 0; j < images.size(); j++) {
				BufferedImage other = (BufferedImage) images.elementAt(j);
				int differ = 0;
				for (int x = 0; x < 800; x++)
					for (int y = 0; y < 400; y++)
						if (image.getRGB(x, y) != other.getRGB(x, y)) differ++;
				assertTrue("style " + style + " against " + j, differ > 300);
			}
			images.addElement(image);
		}
	}

	@Test
	public void eventMarkersAreTheServedEventsOfTheShownRange() throws Exception {
		charter.openSymbol("ACME");
		DateSeries dates = dates(model, "1");
		// The same events query QueryRunner.importRange sends; field 0 is the stamp and field 1
		// the label.
		Vector served = Quotes.rows("events=1&start=" + Quotes.STAMP.format(dates.getRelativeDate(0)) + "&end=" + Quotes.STAMP.format(last(dates)));
		Vector markers = model.getStore().findInRange(dates.getRelativeDate(0), last(dates), "1");
		assertTrue(served.size() >= 4);
		assertEquals(served.size(), markers.size());
		for (int i = 0; i < served.size(); i++) {
			String[] row = (String[]) served.elementAt(i);
			LabelMarker marker = (LabelMarker) markers.elementAt(i);
			assertEquals(row[0], Quotes.STAMP.format(marker.getDate()));
			assertEquals(row[1], marker.getLabel());
		}
		assertTrue(count(paint(charter.getPanel(0)), 0xe68c00, 0, 800) > 4 * 20);

		// a span between two events shows none
		Date after = ((LabelMarker) markers.elementAt(1)).getDate();
		Date before = ((LabelMarker) markers.elementAt(2)).getDate();
		// Three days inside each neighbouring event, so the shown range holds neither.
		model.setDateRange(DateUtil.offsetDate(after, 3), DateUtil.daysBefore(before, 3));
		charter.reload();
		dates = dates(model, "1");
		assertEquals(0, model.getStore().findInRange(dates.getRelativeDate(0), last(dates), "1").size());
		assertEquals(0, count(paint(charter.getPanel(0)), 0xe68c00, 0, 800));

		// quarterly, the last bar is dated at its quarter's start and still holds a later event
		Date event = ((LabelMarker) markers.elementAt(markers.size() - 1)).getDate();
		// Quarterly, from a year before the last event to three days past it.
		model.changePeriod(4);
		model.setDateRange(DateUtil.yearsBefore(event, 1), DateUtil.offsetDate(event, 3));
		charter.reload();
		dates = dates(model, "1");
		assertEquals(DateUtil.quarterRangeStart(event), last(dates));
		// Marker pixels within 30 columns of the last bar's x show the event is drawn on that bar.
		int x = charter.getPanel(0).getAxis().xAt(dates.getLength() - 1);
		assertTrue(count(paint(charter.getPanel(0)), 0xe68c00, x - 30, x + 30) > 20);
	}

	@Test
	public void drawingKeepsATrendLineFromPressToRelease() throws Exception {
		charter.openSymbol("ACME");
		// In draw mode a drag adds a line instead of selecting a span.
		charter.setDraw(true);
		DateSeries dates = dates(model, "1");
		int from = charter.getPanel(0).getAxis().indexAt(200);
		int to = charter.getPanel(0).getAxis().indexAt(600);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 200, 300);
		mouse(MouseEvent.MOUSE_DRAGGED, 0, 400, 200);
		// The line runs from the bar under x 200 to the bar under x 600, at the values of y 300
		// and 100; the drag point at 400 is not kept.
		mouse(MouseEvent.MOUSE_RELEASED, 0, 600, 100);
		// A press and release on panel 1 stores its line in that panel's own group.
		mouse(MouseEvent.MOUSE_PRESSED, 1, 300, 100);
		mouse(MouseEvent.MOUSE_RELEASED, 1, 500, 50);
		Vector group = charter.getLabelStore().getGroup("panel0");
		assertEquals(1, group.size());
		DateRange line = (DateRange) group.elementAt(0);
		assertEquals(dates.getRelativeDate(from), line.getStartDate());
		assertEquals(dates.getRelativeDate(to), line.getEndDate());
		assertEquals(charter.getPanel(0).valueScale.yToValue(300), line.getStartValue(), 0);
		assertEquals(charter.getPanel(0).valueScale.yToValue(100), line.getEndValue(), 0);
		assertEquals(1, charter.getLabelStore().getGroup("panel1").size());
		assertEquals(dates.getLength(), dates(model, "1").getLength()); // no span was selected
		assertTrue(count(paint(charter.getPanel(0)), 0xdc008c, 0, 800) > 300);

		// Opening another symbol clears the lines of every panel.
		charter.openSymbol("GLBX");
		assertEquals(0, charter.getLabelStore().getGroup("panel0").size());
		assertEquals(0, charter.getLabelStore().getGroup("panel1").size());
	}
}
