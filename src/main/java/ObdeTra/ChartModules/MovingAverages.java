package ObdeTra.ChartModules;

import ObdeTra.data.FloatSeries;

public class MovingAverages {

    /**
     * Sentinel for a missing value. It is Long.MAX_VALUE rounded to float, so every test compares
     * against this exact rounded value.
     */
    private static float noData = (float) Long.MAX_VALUE;

    public void init() {
    }

    public static void movingAverage(int firstOffset, int lastOffset, int len, float[] boundSeries, float[] pixelSeries) {
        float sum;
        int offset = 0;
        int valid;
        // When the arrays differ in length, pixelSeries starts at firstOffset. For example,
        // firstOffset 10 writes to slot 0.
        if (boundSeries.length != pixelSeries.length) {
            offset = firstOffset * -1;
        }
        for (int i = firstOffset; i <= lastOffset; i++) { // for each index
            if (boundSeries[i] != noData) { // if image data exists for this index
                sum = 0;
                valid = 0;
                // The window reads back to i - (len - 1), so firstOffset must be at least len - 1.
                for (int j = 0; j < len; j++) {
                    if (boundSeries[i - j] != noData) {
                        sum = sum + boundSeries[i - j];
                        valid++;
                    }
                }
                // One missing sample anywhere in the window makes the whole average missing.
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

    public static void movingAverageSource(int firstOffset, int lastOffset, long len, FloatSeries boundSeries, float[] pixelSeries) {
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
                    // pixelSeries is indexed by i itself, so it needs lastOffset + 1 entries.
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
