/*
 * Builds and paints the price panel from the four price series and the events overlay. calc runs
 * when new data arrives: it picks the values and the y range and fills the event store. calc_draw
 * turns the series into pixel arrays for the renderer's current style. paintData draws those
 * arrays, the labels and the event markers. calc_draw must run before paintData in each paint,
 * because paintData reads pixels and linePixels, which calc_draw rebuilds. With several symbols
 * selected, lines, lineLabels and linePixels stay index-aligned, one entry per symbol, and whether
 * linePixels is empty decides which drawing path paintData takes.
 */
package ObdeTra.ChartModules;

import ObdeTra.axis.ChartContext;
import ObdeTra.axis.DateAxisPainter;
import ObdeTra.axis.PlotRenderer;
import ObdeTra.axis.TextLayout;
import ObdeTra.axis.ValueScale;
import ObdeTra.charting.ChartModel;
import ObdeTra.charting.EventRegistry;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.LabelMarker;
import ObdeTra.data.MapSeries;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The price panel: open, high, low and close in the renderer's style, with the events of the
 * primary symbol as markers. With more than one symbol loaded it shows the close of each as
 * percent change from the point before the shown range.
 */
public class PriceModule extends ChartModule {
    private PlotRenderer renderer;
    /**
     * Its shape depends on the style chosen in calc_draw: int[4n][2] for candles and bars,
     * int[2][n+2] for area, and int[2n] otherwise. paintData must see the same style to read it
     * correctly.
     */
    private Object pixels;
    /**
     * The lowest low of the shown data. It is the bottom of the single-symbol range and the
     * baseline of the area style.
     */
    private float base;
    Vector lines = new Vector();               // percent change of each loaded symbol
    /**
     * The display name of each symbol, at the same index as its entry in lines.
     */
    private Vector lineLabels = new Vector();
    /**
     * The pixel arrays of lines, in the same order, rebuilt by every calc_draw.
     */
    private Vector linePixels = new Vector();

    public PriceModule(ChartModel dataSrc, Rectangle bounds, ValueScale yAxis, DateAxisPainter xAxis, ChartContext info) {
        super(dataSrc, bounds, yAxis, xAxis, info);
        // Handle order matters: calc and calc_draw read index 1 as high, 2 as low and 3 as close.
        sourceNames = new String[] {"open", "high", "low", "close"};
        sourceHandles = new DataSeries[4];
        overlayNames = new String[] {"events"};
        overlayHandles = new DataSeries[1];
        renderer = new PlotRenderer(bounds, yAxis, xAxis);
    }

    public void calc() {
        Vector selected = dataSource.getSelected();
        // Both vectors are cleared first, so going back to one symbol leaves lines empty. The next
        // calc_draw then leaves linePixels empty, and paintData takes the single-symbol path.
        lines.removeAllElements();
        lineLabels.removeAllElements();
        float[] low = ((FloatSeries) sourceHandles[2]).toArray();
        base = dataSource.minOfFloats(low);
        if (selected.size() > 1) {
            float[][] all = new float[selected.size()][];
            // Each symbol is selected, its close is read, and the selection is cleared before the
            // next one. Every row has valueCount entries, one per shown bar.
            for (int i = 0; i < all.length; i++) {
                String symbol = (String) selected.elementAt(i);
                dataSource.selectData(symbol);
                FloatSeries close = (FloatSeries) dataSource.getSeries("close");
                dataSource.clearData();
                all[i] = new float[valueCount];
                percentChangeFromSource(0, valueCount - 1, close, all[i]);
                lines.addElement(all[i]);
                lineLabels.addElement(dataSource.getOverride(symbol));
            }
            // The first selected symbol's percent line doubles as values, which is what the event
            // markers are placed on. The range spans all lines, so none of them is clipped.
            values = all[0];
            yAxis.setPattern("###0.##'%'");
            yAxis.setRange(dataSource.minOfFloat2D(all), dataSource.maxOfFloat2D(all));
        } else {
            // With one symbol, values are the closes and the range runs from the lowest low to the
            // highest high, so the full high-low spread of every bar fits.
            values = ((FloatSeries) sourceHandles[3]).toArray();
            yAxis.setRange(base, dataSource.maxOfFloats(((FloatSeries) sourceHandles[1]).toArray()));
        }

        // one marker per event of the primary symbol
        EventRegistry store = dataSource.getStore();
        // The store is emptied first so each calc adds every event once, not again on top of the
        // markers from the last load.
        store.clear();
        if (overlayHandles[0] != null) {
            Hashtable events = ((MapSeries) overlayHandles[0]).getMap();
            for (Enumeration e = events.keys(); e.hasMoreElements(); ) {
                Date date = (Date) e.nextElement();
                store.addEntry(dataSource.getPrimaryName(),
                        new LabelMarker(date, styleManager.getMarkerStyle(), (String) events.get(date)));
            }
        }
    }

    public void calc_draw() {
        int n = valueCount;
        // Each percent line becomes an int[2n] pixel array, in the same order as lines and
        // lineLabels.
        linePixels.removeAllElements();
        for (int i = 0; i < lines.size(); i++) {
            int[] p = new int[2 * n];
            renderer.mapPixels(lines.elementAt(i), p);
            linePixels.addElement(p);
        }
        FloatSeries open = (FloatSeries) sourceHandles[0];
        FloatSeries high = (FloatSeries) sourceHandles[1];
        FloatSeries low = (FloatSeries) sourceHandles[2];
        FloatSeries close = (FloatSeries) sourceHandles[3];
        // POINT and LINE share the default flat layout here; only paintData tells them apart.
        switch (renderer.getStyle()) {
            case PlotRenderer.CANDLE:
                pixels = new int[4 * n][2];
                renderer.layoutCandles(open, high, low, close, pixels);
                break;
            case PlotRenderer.BAR:
                pixels = new int[4 * n][2];
                renderer.layoutCandlesAlt(open, high, low, close, pixels);
                break;
            case PlotRenderer.AREA:
                pixels = new int[2][n + 2];
                renderer.mapPixelsWithBase(close, pixels, base);
                break;
            default:
                pixels = new int[2 * n];
                renderer.mapPixels(close, pixels);
                break;
        }
    }

    public void paintData(Graphics g, TextLayout textUtils) {
        int n = valueCount;
        // A non-empty linePixels means compare mode: one line and one label per symbol in series
        // colour i. The chosen style is ignored in this mode.
        if (linePixels.size() > 0) {
            for (int i = 0; i < linePixels.size(); i++) {
                Color color = styleManager.getColor("series", i);
                PlotRenderer.drawLines(linePixels.elementAt(i), n, color, g);
                textUtils.drawLabel(g, (String) lineLabels.elementAt(i), color);
            }
        } else {
            Color color = styleManager.getColor("series", 0);
            switch (renderer.getStyle()) {
                case PlotRenderer.POINT:
                    PlotRenderer.drawPoints(pixels, n, color, g);
                    break;
                case PlotRenderer.CANDLE:
                    PlotRenderer.drawCandles(pixels, n, color, g);
                    break;
                case PlotRenderer.BAR:
                    PlotRenderer.drawOhlcBars(pixels, n, styleManager.getColor("bar", 0), styleManager.getColor("bar", 1), g);
                    break;
                case PlotRenderer.AREA:
                    PlotRenderer.fillArea(pixels, n, color, g);
                    break;
                default:
                    PlotRenderer.drawLines(pixels, n, color, g);
                    break;
            }
            textUtils.drawLabel(g, dataSource.getOverride(dataSource.getPrimaryName()), color);
        }

        // the markers of the shown bars, above the bar whose period holds their date: a bar's
        // period runs up to the next bar, intraday from the bar before (the day's first bar)
        DateSeries dates = (DateSeries) dataCursor;
        // getFirstSlot is true for daily data, as Charter.reload also reads it.
        boolean daily = dataSource.getDateSlots().getFirstSlot();
        Date before = dates.getRelativeDate(-1), next = dates.getRelativeDate(n);
        // Example, daily: the shown bars run from the 3rd to the 7th and the next bar is the 10th.
        // Then from is the 3rd and to is 1 ms before the 10th, so an event on the 8th is kept.
        // Intraday, the window starts 1 ms after the bar before the first shown one. A missing
        // neighbour opens the window back to the epoch or forward to Long.MAX_VALUE.
        Date from = daily ? dates.getRelativeDate(0) : new Date(before == null ? 0 : before.getTime() + 1);
        Date to = !daily ? dates.getRelativeDate(n - 1) : new Date(next == null ? Long.MAX_VALUE : next.getTime() - 1);
        Vector markers = dataSource.getStore().findInRange(from, to, dataSource.getPrimaryName());
        for (int i = 0; i < markers.size(); i++) {
            LabelMarker marker = (LabelMarker) markers.elementAt(i);
            // When a daily event's found bar is dated after the event, the step back picks the bar
            // before it, whose period holds the event.
            int index = dates.relativeIndexOf(marker.getDate());
            // past the end of the series it is the last bar, intraday before its start the first
            if (index < 0) index = daily ? n - 1 : 0;
            else if (daily && dates.getRelativeDate(index).after(marker.getDate())) index--;
            // No marker is drawn where the bar holds noData; otherwise the marker sits 12 pixels
            // above the value.
            if (values[index] != noData)
                marker.draw(g, xAxis.xAt(index), yAxis.valueToY(values[index]) - 12, false);
        }
    }

    public boolean isOverlay() {
        return false;
    }

    public String getName() {
        return "Price";
    }
}
