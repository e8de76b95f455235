/*
 * Converts between values and pixel rows of one panel's plot and draws its value labels. The
 * bounds are shared with the panel and change at each layout, so every conversion uses the current
 * size.
 */
package ObdeTra.axis;

import ObdeTra.charting.ChartModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;

/**
 * The y scale of one panel: maps values between the low and high of the range to the plot's
 * pixel rows, top row for high, and draws the value labels beside the plot.
 */
public class ValueScale {
	private Rectangle bounds;
	private ChartModel model;
	private float low = 0;
	private float high = 1;
	/**
	 * When false, setRange is ignored and the last range stays.
	 */
	private boolean autoScale = true;
	private DecimalFormat formatter = new DecimalFormat("###0.###");

	public ValueScale(Rectangle bounds, ChartModel model) {
		this.bounds = bounds;
		this.model = model;
	}

	public void setAutoScale(boolean value) {
		autoScale = value;
	}

	/**
	 * Taken only while the scale is automatic. An empty range is widened by one.
	 */
	public void setRange(float low, float high) {
		if (!autoScale) return;
		// Example: setRange(5, 5) gives 5 to 6, so the conversions never divide by zero.
		if (high <= low) high = low + 1;
		this.low = low;
		this.high = high;
	}

	public void setPattern(String pattern) {
		formatter = new DecimalFormat(pattern);
	}

	public DecimalFormat getFormatter() {
		return formatter;
	}

	public int valueToY(float v) {
		// Example: with bounds y 40, height 356 and a range of 0 to 100, value 25 maps to 40 + 356
		// − 89 = 307. The cast truncates toward zero.
		return bounds.y + bounds.height - (int) ((v - low) / (high - low) * bounds.height);
	}

	public int toPixel(float v) {
		return valueToY(v);
	}

	public int longToY(long v) {
		return valueToY((float) v);
	}

	// the value under pixel row y
	public float yToValue(int y) {
		// The inverse of valueToY: in that example, row 307 gives back 25.
		return low + (bounds.y + bounds.height - y) * (high - low) / bounds.height;
	}

	// the chart's period, 1 Daily ... 9 1-min
	public int getUnit() {
		return model.getPeriod();
	}

	// five value labels on the right edge of the plot
	public void draw(Graphics g, Color textColor) {
		g.setColor(textColor);
		int right = bounds.x + bounds.width;
		for (int i = 0; i <= 4; i++) {
			// Quarter steps: a range of 0 to 100 is labelled 0, 25, 50, 75 and 100, each with a
			// 3-pixel tick.
			float v = low + i * (high - low) / 4;
			int y = valueToY(v);
			g.drawLine(right, y, right + 3, y);
			g.drawString(formatter.format(v), right + 5, y + 4);
		}
	}
}
