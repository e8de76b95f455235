/*
 * Holds a chart's style settings as public fields: colours, sizes, label distances, an item list
 * and layout values. The constructor fills defaults and derives the origin and offset from
 * position and size. setLayout later overwrites those layout values in one call, and the setters
 * replace single colours or the lock flag.
 */
package ObdeTra.StyleManage;

import java.awt.Color;
import java.util.Vector;

/**
 * ChartStyle implements all settings concerning the style of a chart.
 */
public class ChartStyle {
    public int chartType;

    public int borderWidth;
    public int fontSize;
    public int xLabelDistance;
    public int yLabelDistance;
    public int y2LabelDistance;
    public int legendDistance;

    public int width;
    public int height;
    public int x;
    public int y;

    public String title;
    public String xLabel;
    public String yLabel;

    public boolean showLegend;
    public boolean filled;

    public Vector items;

    public Color fillColor;
    public Color backgroundColor;
    public Color gridColor;
    public Color borderColor;
    public Color textColor;

    public int originX;
    public int originY;
    public int tickCount;
    public int tickInterval;
    public Color strokeColor;
    public int offset;

    public String fontFamily;

    private boolean locked;

    public ChartStyle(int chartType, String title, int x, int y, int height, int width) {
        borderWidth = 0;
        fontSize = 0;
        xLabelDistance = 0;
        yLabelDistance = 0;
        y2LabelDistance = 0;
        legendDistance = 0;
        filled = false;
        // items starts empty as a raw Vector, so the element type is not checked.
        items = new Vector();

        fillColor = new Color(255, 255, 255);
        backgroundColor = new Color(255, 255, 255);
        gridColor = new Color(255, 255, 255);
        borderColor = new Color(0, 0, 0);
        textColor = new Color(0, 0, 0);
        strokeColor = new Color(0, 0, 0);

        fontFamily = "Dialog";

        locked = false;

        this.chartType = chartType;
        this.title = title;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        // default layout derived from the chart position and size
        originX = x + 4;
        // For example, x=10, y=50 and width=200 give originX 14, originY 48 and offset 210.
        originY = y - 2;
        tickCount = 7;
        tickInterval = 5;
        offset = width + x;
    }

    public void setForegroundColor(Color color) {
        // The new colour goes into fillColor, which also backs the fill, so there is no separate
        // foreground field.
        fillColor = color;
    }

    public void setLayout(int originX, int originY, int tickCount, int tickInterval, int fpointWidth, String fontFamily, Color strokeColor) {
        this.originX = originX;
        this.originY = originY;
        this.tickCount = tickCount;
        this.tickInterval = tickInterval;
        // fpointWidth is stored as offset and replaces the x+width value set by the constructor.
        this.offset = fpointWidth;
        this.fontFamily = fontFamily;
        this.strokeColor = strokeColor;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
    public boolean isLocked() {
        return locked;
    }
    /**
     * The flag is only stored and reported. None of the setters shown here check it before
     * changing a field.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
