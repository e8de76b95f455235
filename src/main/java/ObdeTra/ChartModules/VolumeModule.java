/*
 * Shows volume as filled bars rising from zero. calc reads the volume series and sets a
 * whole-number scale from zero to the peak. calc_draw maps the series to bars for the current
 * size, and paintData fills them and writes the panel's name.
 */
package ObdeTra.ChartModules;

import ObdeTra.axis.ChartContext;
import ObdeTra.axis.DateAxisPainter;
import ObdeTra.axis.PlotRenderer;
import ObdeTra.axis.TextLayout;
import ObdeTra.axis.ValueScale;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DataSeries;
import ObdeTra.data.FloatSeries;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The volume panel: the primary symbol's volume as bars from zero.
 */
public class VolumeModule extends ChartModule {
    private PlotRenderer renderer;
    /**
     * Laid out by calc_draw at each paint; paintData reads it, so calc_draw must run first.
     */
    private int[][] bars;

    public VolumeModule(ChartModel dataSrc, Rectangle bounds, ValueScale yAxis, DateAxisPainter xAxis, ChartContext info) {
        super(dataSrc, bounds, yAxis, xAxis, info);
        sourceNames = new String[] {"volume"};
        sourceHandles = new DataSeries[1];
        renderer = new PlotRenderer(bounds, yAxis, xAxis);
    }

    public void calc() {
        values = ((FloatSeries) sourceHandles[0]).toArray();
        yAxis.setPattern("###,###,##0");
        // A zero peak still gives a usable range, since setRange widens an empty range by one.
        yAxis.setRange(0, dataSource.maxOfFloats(values));
    }

    public void calc_draw() {
        bars = new int[2 * valueCount][2];
        renderer.mapBars(sourceHandles[0], bars);
    }

    public void paintData(Graphics g, TextLayout textUtils) {
        // The label is drawn with a null colour, unlike the price panel, which passes its series
        // colour.
        PlotRenderer.fillBars(bars, valueCount, styleManager.getColor("volume", 0), g);
        textUtils.drawLabel(g, getName(), null);
    }

    public boolean isOverlay() {
        return false;
    }

    public String getName() {
        return "Volume";
    }
}
