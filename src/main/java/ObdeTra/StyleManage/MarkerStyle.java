/*
 * Holds a named, coloured shape as integer x and y points plus a font. The constructor works out
 * the extent of the points on each axis once. The arrays are copied in and out, so the stored
 * points can only be changed by making a new instance, while colour, font and name have setters.
 */
package ObdeTra.StyleManage;

import java.awt.Color;
import java.awt.Font;

/**
 * Series of integer coordinate data points with a name, color and font.
 */
public class MarkerStyle {
    private int[] xValues;
    /**
     * The span from the smallest to the largest x, with zero always inside it; set only by the
     * constructor.
     */
    private int xRange = 0;
    private int[] yValues;
    private int yRange = 0;

    private Color color;
    private Font font;
    private String name;

    /**
     * Both arrays are copied, so later changes to the caller's arrays do not affect the series. A
     * null array throws NullPointerException.
     */
    public MarkerStyle(String name, Color color, Font font, int[] xValues, int[] yValues) {
        // The setters store null as given; nothing here checks colour, font or name.
        setColor(color);
        setFont(font);
        setName(name);

        int count = xValues.length;
        this.xValues = new int[count];
        System.arraycopy(xValues, 0, this.xValues, 0, count);

        // Both bounds start at 0, so each range always reaches zero. For example, x values {3, 5,
        // 9} give a range of 9, not 6, and an empty array gives 0.
        int maxima = 0, minima = 0;
        for (int i = 0; i < count; i++) {
            int x = xValues[i];
            if (x > maxima) {
                maxima = x;
            } else if (x < minima) {
                minima = x;
            }
        }
        this.xRange = maxima - minima;

        maxima = 0;
        minima = 0;
        // This loop uses the x count, so yValues must be at least as long as xValues. Extra y
        // values are still copied but do not count toward yRange.
        for (int i = 0; i < count; i++) {
            int y = yValues[i];
            if (y > maxima) {
                maxima = y;
            } else if (y < minima) {
                minima = y;
            }
        }
        this.yRange = maxima - minima;
        count = yValues.length;
        // This copy uses yValues' own length, so the stored y array can be longer than the x
        // array.
        this.yValues = new int[count];
        System.arraycopy(yValues, 0, this.yValues, 0, count);
    }

    /**
     * Returns a copy so callers cannot change the stored points.
     */
    public int[] getXValues() {
        int[] result = new int[xValues.length];
        System.arraycopy(xValues, 0, result, 0, xValues.length);
        return result;
    }

    /**
     * Also a copy, so the stored points stay as constructed.
     */
    public int[] getYValues() {
        int[] result = new int[yValues.length];
        System.arraycopy(yValues, 0, result, 0, yValues.length);
        return result;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setName(String aName) {
        this.name = aName;
    }

    public String getName() {
        return name;
    }

    public int getXRange() {
        // Example: the x points {-5, 5, 0} give 5 - (-5) = 10.
        return this.xRange;
    }

    public int getYRange() {
        return this.yRange;
    }
}
