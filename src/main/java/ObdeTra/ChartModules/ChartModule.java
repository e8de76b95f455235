/*
 * Abstract base for one chart panel: it fetches named series from a ChartModel, maps values to
 * pixels through a ValueScale and a DateAxisPainter, and writes hover readouts into an InfoPanel.
 * Before initialize runs, sourceNames and sourceHandles must be non-null, with sourceHandles at
 * least as long as sourceNames. initialize fills the handles, sets valueCount from the date
 * series, prepares overlays, and then calls the subclass's calc. mouseMove reads the values array
 * that subclasses fill. The helper methods write percent change and simple or exponential moving
 * averages into pixel arrays, using the noData sentinel to mark gaps.
 */
package ObdeTra.ChartModules;

import ObdeTra.StyleManage.StyleManager;
import ObdeTra.axis.ChartContext;
import ObdeTra.axis.DateAxisPainter;
import ObdeTra.axis.InfoPanel;
import ObdeTra.axis.TextLayout;
import ObdeTra.axis.ValueScale;
import ObdeTra.charting.ChartModel;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ChartModule {

    public static String labelPrefix = "";
    public static String labelSuffix = "";
    public static String defaultText = "";
    public static String emptyText = "";
   
    /**
     * Built from the context index in the constructor and put in front of each InfoPanel key, so
     * modules with different indexes write to different keys.
     */
    protected String fieldPrefix;
    protected ChartModel dataSource;
    protected ValueScale yAxis;
    protected DateAxisPainter xAxis;
    protected Rectangle bounds;
    protected ChartContext seriesInfo;
    protected StyleManager styleManager;


    protected String caption;
    protected String[] sourceNames;
    protected DataSeries dataCursor;
    protected DataSeries[] sourceHandles;
    protected float[] values;
    protected DecimalFormat formatter;
    /**
     * Number of dates in the primary series; mouseMove reads values only for hover indexes below
     * this count.
     */
    protected int valueCount = 0;
    /**
     * Already 5 when the constructor calls setHighWater, because this class's field initializers
     * run before its constructor body.
     */
    protected int seriesId = 5;
    protected long noDataLong = Long.MAX_VALUE;
    /**
     * Gap sentinel, the float value of Long.MAX_VALUE; every helper here tests for it before doing
     * arithmetic.
     */
    protected float noData = (float) Long.MAX_VALUE;
    /**
     * Last index returned by indexAt while the cursor is inside the bounds; -1 until then, and it
     * is stored even when that index is out of range.
     */
    protected int hoverIndex = -1;
    protected int pendingCount = 0;
    protected int hoverY = 0;

    protected int firstIndex = 0;
    protected int lastIndex = 0;

    protected Vector overlays;
    /**
     * Maps the primary name to its resolved caption so resolveName runs once per name.
     */
    protected Hashtable labelCache = new Hashtable();
    /**
     * Cleared only by prepareOverlays, when overlay names exist but the model has no data.
     */
    protected boolean validSeries = true;
    protected String typeKey;
    protected String[] overlayNames;
    protected DataSeries overlayData;
    protected DataSeries[] overlayHandles;

    public abstract void paintData(Graphics g, TextLayout textUtils);

    public abstract void calc();

    public abstract void calc_draw();

    public abstract boolean isOverlay();

    public abstract String getName();

    public ChartModule(ChartModel dataSrc, Rectangle bounds, ValueScale yAxis, DateAxisPainter xAxis, ChartContext info) {
        this.dataSource = dataSrc;

        this.bounds = bounds;
        this.yAxis = yAxis;
        this.xAxis = xAxis;
        this.seriesInfo = info;

        // Index 3, for example, gives readout keys such as "3field0".
        fieldPrefix = String.valueOf(info.index);

        dataSrc.setHighWater(seriesId);
    }

    public DateAxisPainter getCoordinates() {
        return xAxis;
    }

    public void setAutoScale(boolean value) {
        yAxis.setAutoScale(value);
    }

    public void setOverlays(Vector value) {
        overlays = value;
    }

    // cache the data series
    public void initialize() {
        styleManager = seriesInfo.getStyleManager();
        // The primary data is selected before the cursor and handles are read, and clearData comes
        // after them; prepareOverlays repeats the same select, fetch, clear order.
        dataSource.selectData(dataSource.getPrimaryName());
        int size = sourceNames.length;
        dataCursor = dataSource.getDataSeries();
        for (int i = 0; i < size; i++) { // for each series to retrieve
            sourceHandles[i] = dataSource.getSeries(sourceNames[i]);
        }

        dataSource.clearData();
        // The cursor is cast to DateSeries, so getDataSeries must return one here or a
        // ClassCastException follows.
        valueCount = ((DateSeries) dataCursor).getLength();

        prepareOverlays();

        yAxis.setPattern("###0.###");

        // calc runs last, so it sees the handles, valueCount and overlay handles already in place.
        calc();
    }

    public void prepareOverlays() {

        // With null overlay names, overlays are skipped and validSeries keeps its value.
        if (overlayNames == null) {
            // nothing to do
        } else if ((overlayNames.length > 0) && dataSource.hasData()) {
            String caption = "";
            if (labelCache.containsKey(dataSource.getPrimaryName())) {
                caption = (String) labelCache.get(dataSource.getPrimaryName()); // retrieve resolved name
            } else {
                caption = dataSource.resolveName(dataSource.getPrimaryName()); // resolve and cache label
                labelCache.put(dataSource.getPrimaryName(), caption);
            }

            dataSource.verifyRange(dataSource.getPrimaryName(), caption, 1);
            dataSource.selectData(caption);
            int size = overlayNames.length;
            overlayData = dataSource.getDataSeries();
            for (int i = 0; i < size; i++) {
                overlayHandles[i] = dataSource.getSeries(overlayNames[i]);
            }
            dataSource.clearData();
        } else {
            // An empty overlay list with data present leaves validSeries true; only missing data
            // clears it.
            if (!dataSource.hasData()) {
                validSeries = false;
            }
        }
    }

    public void mouseMove(Graphics g, int x, int y, InfoPanel ip, boolean compact) {
        // Both edges are inclusive. Outside them the method returns before hoverIndex is updated.
        if ((x < bounds.x) || (x > (bounds.x + bounds.width))) {
            return;
        }

        formatter = yAxis.getFormatter();

        int i = xAxis.indexAt(x);

        // An index that is negative or at least valueCount skips the line and the readout, but
        // hoverIndex still records it at the end.
        if (i < valueCount && i >= 0) {
            float v = values[i];

            hoverY = yAxis.toPixel(v); // save for later

            Color c = g.getColor(); // save caller's color

            // draw vertical tracking line
            g.setColor(styleManager.getColor("mouseline", 0));
            g.drawLine(xAxis.xAt(i), bounds.y, xAxis.xAt(i), bounds.y + bounds.height);

            g.setColor(c); // restore caller's color


            // update numeric labels
            if ((v != noData) && (v != noDataLong)) {
                ip.put(fieldPrefix + "field0", formatValue(v));

            }
        }

        hoverIndex = i;
    }

    /**
     * Values of a billion or more in magnitude are scaled with a suffix, and smaller ones are
     * shown grouped with up to three decimals; the division is done in double. For example, 2.5e9
     * gives "2.5 B", -3e12 gives "-3 T" and 1234567.5 gives "1,234,567.5".
     */
    public String formatValue(float v) {
        String tmp = "";
        String suffix;
        float div = 0;

        if (v >= 0) {
            if (v >= 1000000000000f) // trillion
            {
                div = 1000000000000f;
                suffix = " T";
            } else if (v >= 1000000000f) // billion
            {
                div = 1000000000f;
                suffix = " B";
            } else {
                div = 1.0f;
                suffix = "";
            }
        } else {
            if (v <= -1000000000000f) // trillion
            {
                div = 1000000000000f;
                suffix = " T";
            } else if (v <= -1000000000f) // billion
            {
                div = 1000000000f;
                suffix = " B";
            } else {
                div = 1.0f;
                suffix = "";
            }
        } // build pattern here for thousands
        formatter = new DecimalFormat("###,###,###.###");

        if (v == 0) {
            tmp = "0";
        } else {
            tmp = formatter.format((double) v / div) + suffix;
        }

        return tmp;
    }

    /**
     * Index 9 sits just before a visible range starting at 10. With a value of 50 at index 9 and
     * 55 at index 10, slot 0 of pixelSeries gets 10.
     */
    public void percentChangeFromSource(int firstOffset, int lastOffset, FloatSeries boundSeries, float[] pixelSeries) {
        int i = firstOffset - 1; // shift left
        float startValue;
        // Writes go to pixelSeries[i - offset], which is slot i - firstOffset.
        int offset = firstOffset;

        // The value one index before the visible range serves as the baseline, so the first
        // visible point is measured against its predecessor.
        startValue = boundSeries.getRelativeValue(i); // get offscreen start value
        i = i + 1; // move to next offset

        // Each leading gap fills its slot with noData, and the next value becomes the baseline.
        // When the loop ends, i already points past the baseline index.
        while ((startValue == noData) && (i <= lastOffset)) {
            pixelSeries[i - offset] = noData;
            startValue = boundSeries.getRelativeValue(i);
            i = i + 1;
        }

        float curValue;

        for (int j = i; j <= lastOffset; j++) {
            curValue = boundSeries.getRelativeValue(j);
            if (curValue != noData) {
                pixelSeries[j - offset] = ((curValue - startValue) / startValue) * 100;
            } else {
                pixelSeries[j - offset] = noData;
            }
           
        }
       
    }

    /**
     * Here both arrays use absolute indexes. A value that is not a gap must exist at or after
     * firstOffset within the array; otherwise the gap scan runs off the end.
     */
    public void percentChange(int firstOffset, int lastOffset, float[] boundSeries, float[] pixelSeries) {
        int i = firstOffset;
        float startValue = boundSeries[i]; // get offscreen start value

        while (startValue == noData) {
            pixelSeries[i] = noData;
            i = i + 1;
            startValue = boundSeries[i];
        }

        // The baseline's own slot is 0 percent. For example, 200 at the baseline and 210 next
        // gives 0 and then 5.
        pixelSeries[i] = 0; // percent covered series start
        i = i + 1;

        float curValue;

        for (int j = i; j <= lastOffset; j++) {
            curValue = boundSeries[j];
            if (curValue != noData) {
                pixelSeries[j] = ((curValue - startValue) / startValue) * 100;
            } else {
                pixelSeries[j] = noData;
            }
        }
    }

    /**
     * The window for index i covers the len values ending at i, so i - len + 1 must not be
     * negative. For example, with len 3 and values 2, 4, 6 the result is 4.
     */
    public void movingAverage(int firstOffset, int lastOffset, int len, float[] boundSeries, float[] pixelSeries) {
        float sum;
        int offset = 0;
        int valid;
        // When the array lengths differ, pixelSeries is treated as starting at firstOffset, so
        // slot 0 holds index firstOffset.
        if (boundSeries.length != pixelSeries.length) {
            offset = firstOffset * -1;
        }
        for (int i = firstOffset; i <= lastOffset; i++) { // for each index
            if (boundSeries[i] != noData) { // if image data exists for this index
                sum = 0;
                valid = 0;
                for (int j = 0; j < len; j++) {
                    if (boundSeries[i - j] != noData) {
                        sum = sum + boundSeries[i - j];
                        valid++;
                    }
                }
                // A single gap in the window makes the whole point noData.
                if (valid == len) {
                    pixelSeries[i + offset] = sum / len;
                } else {
                    pixelSeries[i + offset] = noData; // set to no data      
                }
            } else { // no data in series
                pixelSeries[i + offset] = noData; // set to no data

            }
        }

    }

    /**
     * Uses the same slot shift as movingAverage, with index firstOffset written to slot 0, and
     * reads relative values from the source.
     */
    public void exponentialMovingAverage(int firstOffset, int lastOffset, int len, FloatSeries boundSeries, float[] pixelSeries) {
        int i, j;
        int valid = 0;
        // With len 9, k is 0.2; with len 3, k is 0.5.
        float k = 2f / (1f + len); // smooth factor
        int first = firstOffset;
        int offset = first * -1;

        // Finds the first index whose whole len-wide window has no gaps, and marks every index
        // before it as noData.
        for (i = first; i <= lastOffset; i++) {  // iterate to first good search sequence index
            if (boundSeries.getRelativeValue(i) != noData) {
                valid = 0;
                for (j = 0; j < len; j++) {
                    if (boundSeries.getRelativeValue(i - j) != noData) {
                        valid++;
                    }
                }
                if (valid == len) {
                    first = i;
                    break;
                }
                pixelSeries[i + offset] = noData;
            } else {
                pixelSeries[i + offset] = noData;
            }
        }

        float sum = 0;
        // The seed is the simple average of the window ending at first. With len 3, the window 2,
        // 4, 6 gives sma 4, and the seed is (6 - 4) * 0.5 + 4 = 5.
        for (i = 0; i < len; i++) {
            sum = sum + boundSeries.getRelativeValue(first - i); // compute sma
        }
        float sma = sum / len;

        if ((boundSeries.getRelativeValue(first) != noData) && (sma != noData) && (k != noData)) {
            pixelSeries[first + offset] = (boundSeries.getRelativeValue(first) - sma) * k
                    + sma; // initialize		
        } else {
            pixelSeries[first + offset] = noData; // initialize
        }
        // Each point builds on the previous slot; continuing the example, a next value of 9 gives
        // (9 - 5) * 0.5 + 5 = 7. A gap in the input or in the previous result makes every later
        // point noData.
        for (i = (first + 1); i <= lastOffset; i++) {
            if ((boundSeries.getRelativeValue(i) != noData) && (pixelSeries[i + offset - 1] != noData) && (k != noData)) {
                pixelSeries[i + offset] = (boundSeries.getRelativeValue(i) - pixelSeries[i + offset - 1]) * k
                        + pixelSeries[i + offset - 1];
            } else {
                pixelSeries[i + offset] = noData;
            }
        }
    }

    /**
     * Works like movingAverage, but reads through getRelativeValue and writes pixelSeries at the
     * absolute index i with no shift, so pixelSeries must span up to lastOffset.
     */
    public void movingAverageSource(int firstOffset, int lastOffset, long len, FloatSeries boundSeries, float[] pixelSeries) {
        float sum;
        int valid;
        for (int i = firstOffset; i <= lastOffset; i++) { // for each index
            sum = 0;
            if (boundSeries.getRelativeValue(i) != noData) { // if image data exists for this index
                valid = 0;
                for (int j = 0; j < len; j++) { // for each index in range
                    if (boundSeries.getRelativeValue(i - j) != noData) {
                        sum = sum + boundSeries.getRelativeValue(i - j);  //  accummulate sum
                        valid++;
                    }
                }
                if (valid == len) { // if all data in range
                    pixelSeries[i] = sum / len; // compute mean
                } else {
                    pixelSeries[i] = noData; // set to no data
                }
            } else { // no data in series
                pixelSeries[i] = noData;
            }
        }
    }
}
