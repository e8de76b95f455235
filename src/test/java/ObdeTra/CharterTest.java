package ObdeTra;

import static org.junit.Assert.*;

import ObdeTra.axis.ChartContext;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;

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
		charter = new Charter(Quotes.url());
		charter.getPanel(0).setSize(800, 400);
		charter.getPanel(1).setSize(800, 160);
		model = charter.getModel();
	}

	private BufferedImage paint(int panel) {
		ChartContext p = charter.getPanel(panel);
		BufferedImage image = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		p.paint(image.getGraphics());
		return image;
	}

	private int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	private FloatSeries series(String sid, String name) {
		model.selectData(sid);
		FloatSeries s = (FloatSeries) model.getSeries(name);
		model.clearData();
		return s;
	}

	private DateSeries dates(String sid) {
		model.selectData(sid);
		DateSeries s = (DateSeries) model.getDataSeries();
		model.clearData();
		return s;
	}

	@Test
	public void opensSymbolWithTheServedClosesAndDrawsTheLine() throws Exception {
		assertTrue(charter.openSymbol("acme"));
		DateSeries dates = dates("1");
		FloatSeries close = series("1", "close");
		Vector rows = Quotes.bars("1", 1, dates.getRelativeDate(0), dates.getRelativeDate(dates.getLength() - 1));
		assertTrue(rows.size() > 240);
		assertEquals(rows.size(), dates.getLength());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			assertEquals(row[0], Quotes.STAMP.format(dates.getRelativeDate(i)));
			assertEquals(Float.parseFloat(row[4]), close.getRelativeValue(i), 0);
		}
		assertEquals("ACME", model.getCaption());
		assertEquals("Acme Corporation", model.getSubtitle());
		assertTrue(count(paint(0), 0x0000a0) > 500);
		assertTrue(count(paint(1), 0x5a6ea0) > 500);
	}
}
