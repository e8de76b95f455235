/*
 * Draws one chart panel and turns mouse calls into hover readouts, a span selection or trend
 * lines. Charter calls initialize after each load, which takes the primary symbol's dates and
 * readies the module. Every paint then lays out the bounds, lets the module compute pixels, and
 * draws the band, axes, data, trend lines, header and hover values in that order. The mouse
 * handler passes pixel positions and bar indexes. The plain press, drag and release methods select
 * a span to zoom to; the local ones edit a trend line kept in the label store under this panel's
 * group.
 */
package ObdeTra.axis;

import ObdeTra.Charter;
import ObdeTra.ChartModules.ChartModule;
import ObdeTra.StyleManage.ChartStyle;
import ObdeTra.StyleManage.StyleManager;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DateSeries;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * One chart panel: its module, its value scale and date axis, the drag band, the hover line and
 * the trend lines drawn in it. The plot bounds are one Rectangle shared with the module, the
 * scale and the axis, and are laid out anew at every paint.
 */
public class ChartContext extends Canvas {
	/**
	 * 0 is the price panel: it alone gets the caption, the taller top margin and the hover date.
	 */
	public int index;
	public ValueScale valueScale;

	private Charter charter;
	private ChartModel model;
	private StyleManager styleManager;
	private ChartStyle style;
	private ChartModule module;
	private DateAxisPainter xAxis;
	/**
	 * Changed in place by layoutBounds and never replaced, because the scale, the axis and the
	 * module hold this same object.
	 */
	private Rectangle bounds = new Rectangle(0, 0, 1, 1);
	private Rectangle labelBounds = new Rectangle();
	private Font font = new Font("SansSerif", Font.PLAIN, 11);
	private DateSeries dates;
	/**
	 * False until the first initialize. Until then paint shows only a white panel, since there are
	 * no dates or values yet.
	 */
	private boolean ready = false;
	private int hoverX = -1, hoverY;
	/**
	 * -1 means no press or no drag yet; the band is drawn only when both are set.
	 */
	private int pressX = -1, dragX = -1, pressIndex;
	/**
	 * The trend line being edited, from localPressAt to localReleaseAt.
	 */
	private DateRange drawing;
	private Image buffer;

	public ChartContext(Charter charter, int index, ChartModel model, StyleManager styleManager) {
		this.charter = charter;
		this.index = index;
		this.model = model;
		this.styleManager = styleManager;
		style = new ChartStyle(0, "", 0, 0, 0, 0);
		style.setGridColor(styleManager.getColor("grid", 0));
		valueScale = new ValueScale(bounds, model);
		xAxis = new DateAxisPainter(bounds, labelBounds, font, getFontMetrics(font), model.getDateSlots(), this);
	}

	public void setModule(ChartModule module) {
		this.module = module;
	}

	public ChartModule getModule() {
		return module;
	}

	public Rectangle getPlotBounds() {
		return bounds;
	}

	public DateAxisPainter getAxis() {
		return xAxis;
	}

	public ChartStyle getStyle() {
		return style;
	}

	public StyleManager getStyleManager() {
		return styleManager;
	}

	// takes the model's newly loaded data: the module's values and the date axis
	public void initialize() {
		// Layout comes first so the module computes for the current size. The primary's dates are
		// read between selectData and clearData.
		layoutBounds();
		module.initialize();
		model.selectData(model.getPrimaryName());
		dates = (DateSeries) model.getDataSeries();
		model.clearData();
		xAxis.configure(model.getStartDate(), model.getEndDate(), dates);
		ready = true;
		repaint();
	}

	private void layoutBounds() {
		Dimension d = getSize();
		int top = index == 0 ? 40 : 6;
		// Filled style reserves 20 pixels under the plot for the date labels.
		int bottom = style.isFilled() ? 20 : 4;
		// Example: an 800 × 400 price panel without date labels gets bounds (4, 40, 726, 356),
		// with labels from y 411. The 70-pixel right margin holds the value labels.
		bounds.setBounds(4, top, Math.max(1, d.width - 74), Math.max(1, d.height - top - bottom));
		labelBounds.setBounds(bounds.x, bounds.y + bounds.height + 15, bounds.width, 12);
	}

	// paints through an image so that hovering does not flicker
	public void update(Graphics g) {
		Dimension d = getSize();
		// one image while the size stays, not one each hover
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
			buffer = createImage(d.width, d.height);
		// createImage gives null while the panel cannot be displayed; painting directly then still
		// shows the panel.
		if (buffer == null) {
			paint(g);
			return;
		}
		Graphics bg = buffer.getGraphics();
		paint(bg);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		if (!ready) return;
		// Laid out again at each paint so a resize takes effect without a new load.
		layoutBounds();
		Color text = styleManager.getColor("text", 0);
		g.setFont(font);
		// The band is drawn first, so the data and lines draw over it.
		if (pressX >= 0 && dragX >= 0) {
			g.setColor(styleManager.getColor("band", 0));
			g.fillRect(Math.min(pressX, dragX), bounds.y, Math.abs(dragX - pressX) + 1, bounds.height);
		}
		// calc_draw must come before paintData, which reads the arrays it builds.
		module.calc_draw();
		xAxis.draw(g, d.width, d.height);
		valueScale.draw(g, text);
		g.setColor(Color.gray);
		g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		module.paintData(g, new TextLayout(bounds.x + 6, bounds.y + 14, 10, 6, font, text, bounds.x + bounds.width));
		drawTrendLines(g);
		// The two header lines fit into the 40-pixel top margin set by layoutBounds.
		if (index == 0) {
			g.setColor(text);
			g.setFont(new Font("SansSerif", Font.BOLD, 14));
			g.drawString(model.getCaption(), 6, 17);
			g.setFont(font);
			g.drawString(model.getSubtitle() + "   " + model.getNotes(), 6, 33);
		}
		if (hoverX >= 0) {
			if (index == 0) {
				Date date = dates.getRelativeDate(xAxis.indexAt(hoverX));
				String pattern = model.getDateSlots().getFirstSlot() ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
				// The leading 0 of the key sorts the date before any key that starts with a letter
				// in the info line.
				if (date != null) charter.getInfoPanel().put("0date", new SimpleDateFormat(pattern).format(date));
			}
			module.mouseMove(g, hoverX, hoverY, charter.getInfoPanel(), false);
		}
	}

	private void drawTrendLines(Graphics g) {
		Vector group = charter.getLabelStore().getGroup("panel" + index);
		if (group == null) return;
		g.setColor(styleManager.getColor("trend", 0));
		for (int i = 0; i < group.size(); i++) {
			DateRange r = (DateRange) group.elementAt(i);
			int x1 = xOf(r.getStartDate());
			int x2 = xOf(r.getEndDate());
			// A line with either end outside the loaded dates is not drawn.
			if (x1 >= 0 && x2 >= 0)
				g.drawLine(x1, valueScale.valueToY(r.getStartValue()), x2, valueScale.valueToY(r.getEndValue()));
		}
	}

	// x of a loaded date, -1 when it lies outside the loaded dates
	private int xOf(Date date) {
		if (dates.findIndex(date) < 0) return -1;
		return xAxis.xAt(dates.relativeIndexOf(date));
	}

	public void hoverAt(int x, int y) {
		hoverX = x;
		hoverY = y;
		repaint();
	}

	public void pressAt(int x, int y, int i) {
		pressX = x;
		pressIndex = i;
		dragX = -1;
	}

	public void dragTo(int x, int y) {
		dragX = x;
		repaint();
	}

	// a drag across the chart shows just that span
	public void releaseAt(int x, int y, int i) {
		// Nothing happens without a drag, or when press and release fall on the same bar.
		if (dragX < 0 || i == pressIndex) return;
		// Either drag direction gives the same span, and the lower index is clamped to 0.
		model.setIndexRange(Math.max(0, Math.min(pressIndex, i)), Math.max(pressIndex, i));
		charter.reload();
	}

	public void endDrag() {
		pressX = -1;
		dragX = -1;
		repaint();
	}

	// drawing: a press starts a trend line at the date and value under the mouse
	public void localPressAt(int i, int y) {
		Date date = dates.getRelativeDate(i);
		if (date == null) return;
		// Start and end both take the press point, so the line has zero length until it is
		// dragged.
		drawing = charter.getLabelStore().addEntry("panel" + index, i);
		drawing.setStart(date, valueScale.yToValue(y));
		drawing.setEnd(date, valueScale.yToValue(y));
		repaint();
	}

	public void localDragTo(int i, int y) {
		Date date = dates.getRelativeDate(i);
		if (drawing == null || date == null) return;
		drawing.setEnd(date, valueScale.yToValue(y));
		repaint();
	}

	public void localReleaseAt(int i, int y) {
		// The release point ends the line; dropping the reference stops later drags from moving
		// it.
		localDragTo(i, y);
		drawing = null;
	}
}
