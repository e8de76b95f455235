/*
 * Turns data series into screen pixel coordinates and draws them with AWT as lines, points,
 * candles, OHLC bars, filled areas or bars. Each chart type is a pair of methods. An instance map
 * or layout method fills a caller-supplied int array, taking x from xScale by index and y from
 * yScale by value. A static draw or fill method then paints that array on a Graphics. The caller
 * allocates the array in the shape the pair expects and passes the same point count to the draw
 * step. Missing values, marked by DataSeries.MAX_FLOAT, become -1 coordinates that the draw
 * methods skip, or collapse to a base line or a zero-height bar.
 */
package ObdeTra.axis;

import ObdeTra.data.DataSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.LongSeries;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PlotRenderer{
	public static final int POINT=0;
	public static final int LINE=1;
	public static final int CANDLE=2;
	public static final int BAR=3;
	public static final int AREA=4;
	public static final int STEP=5;
	
	/**
	 * Static, so setStyle changes the value reported by every renderer's getStyle; its initial 0
	 * equals POINT.
	 */
	private static int style=0;
	private ValueScale yScale;
	private DateAxisPainter xScale;
	/**
	 * Plot area: its width sizes candles and bars, and y+height is the bottom edge that areas and
	 * bars reach down to.
	 */
	private Rectangle bounds;

	public PlotRenderer(Rectangle bounds,ValueScale yScale,DateAxisPainter xScale){
		this.bounds=bounds;
		this.yScale=yScale;
		this.xScale=xScale;
	}

	public static void setStyle(int style){
		PlotRenderer.style=style;
	}

	public int getStyle(){
		return style;
	}

	// DataSeries.MAX_FLOAT marks a missing point; its y pixel becomes -1
	public void mapPixels(Object data,Object pixel){
		// Writes pairs into a flat int array, with x of point i at 2i and y at 2i+1, so pixel
		// needs at least twice the data length. x depends only on the index through xScale.xAt.
		// Any other data type leaves pixel untouched.
		int[] points=(int[])pixel;
		if(data instanceof FloatSeries){
			FloatSeries series=(FloatSeries)data;
			int n=series.getLength();
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.valueToY(series.getRelativeValue(i));
			}
			return;
		}
		if(data instanceof LongSeries){
			LongSeries series=(LongSeries)data;
			int n=series.getLength();
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				// Long data goes through longToY rather than valueToY; the sentinel test is the
				// same.
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.longToY(series.getRelativeValue(i));
			}
			return;
		}
		if(data instanceof float[]){
			float[] values=(float[])data;
			int n=values.length;
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(values[i]==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.valueToY(values[i]);
			}
			return;
		}
		if(data instanceof long[]){
			long[] values=(long[])data;
			int n=values.length;
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(values[i]==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.longToY(values[i]);
			}
			return;
		}
	}
	
	/**
	 * Differs from mapPixels only for float[] input, and needs a non-null indName whenever that
	 * array holds a missing value past index 0.
	 */
	public void mapPixelsFiltered(Object data,Object pixel,String indName){
		int[] points=(int[])pixel;
		if(data instanceof FloatSeries){
			FloatSeries series=(FloatSeries)data;
			int n=series.getLength();
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.valueToY(series.getRelativeValue(i));
			}
			return;
		}
		if(data instanceof LongSeries){
			LongSeries series=(LongSeries)data;
			int n=series.getLength();
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.longToY(series.getRelativeValue(i));
			}
			return;
		}
		if(data instanceof float[]){
			float[] values=(float[])data;
			int n=values.length;
			// Index of the first missing value. It stays 0 when none is found, when index 0 is the
			// missing one, or when the scan below stops early, and 0 turns off the masking in the
			// second loop.
			int firstMissing=0;
			
			for(int i=0;i<n;i++){
				if(values[i]==DataSeries.MAX_FLOAT){
					firstMissing=i;
					break;
				}
				else if(n>2 && n<5 && values[i]==100){
					break;
				}
			}
			for(int i=0;i<n;i++){
				if(firstMissing>0){
					// With indName "Stoc", every index from two before the first missing one is
					// overwritten with MAX_FLOAT in the caller's own array and then mapped to y
					// -1. For example, n=10 with the first missing value at 6 blanks indices 4
					// through 9.
					if(indName.equals("Stoc") && i>=firstMissing-2)	values[i]=DataSeries.MAX_FLOAT;
				}
				points[i*2]=xScale.xAt(i);
				if(values[i]==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.valueToY(values[i]);
			}
			return;
		}
		if(data instanceof long[]){
			long[] values=(long[])data;
			int n=values.length;
			for(int i=0;i<n;i++){
				points[i*2]=xScale.xAt(i);
				if(values[i]==DataSeries.MAX_FLOAT) points[i*2+1]=-1;
				else points[i*2+1]=yScale.longToY(values[i]);
			}
			return;
		}
	}

	/**
	 * Connects consecutive points from a mapPixels-style array. A segment is drawn only when both
	 * ends have a y other than -1, so a missing point leaves a gap on both sides. n is the point
	 * count, and an n below 2 draws nothing.
	 */
	public static void drawLines(Object pixel,int n,Color color,Graphics g){
		int[] points=(int[])pixel;
		g.setColor(color);
		for(int i=0;i<n-1;i++){
			if(points[i*2+1]!=-1 && points[i*2+3]!=-1) g.drawLine(points[i*2],points[i*2+1],points[i*2+2],points[i*2+3]);
		}
	}

	/**
	 * Fills four rows per bar (4i to 4i+3), each {x, y}: open y at the left tick end, high y at
	 * the body's left edge, low y at the body's right edge and close y at the right tick end.
	 * pixel must be int[4n][2 or more]. A missing open blanks all four rows to -1, whatever high,
	 * low and close hold.
	 */
	public void layoutCandles(FloatSeries open,FloatSeries high,FloatSeries low,FloatSeries close,Object pixel){
		int[][] points=(int[][])pixel;
		int numVisible=open.getLength();
		// The integer division happens first, so a zero-length open throws ArithmeticException.
		// Example: width 400 and 50 points give (8+1)*0.8=7.2, so maxWidth is 7, the body width is
		// 3, and shadowWidth 7/8=0 is raised to 1.
		int maxWidth=(int)((bounds.width/numVisible+1)*0.8);
		int width=maxWidth/2;
		int shadowWidth=maxWidth/8;
		if(shadowWidth<1)shadowWidth=1;
		for(int i=0;i<numVisible;i++){
			int x=xScale.xAt(i);
			if(open.getRelativeValue(i)!=DataSeries.MAX_FLOAT){
				points[i*4][0]=x-(width/2)-shadowWidth;
				points[i*4][1]=yScale.valueToY(open.getRelativeValue(i));
				points[i*4+1][0]=x-(width/2);
				points[i*4+1][1]=yScale.valueToY(high.getRelativeValue(i));
				points[i*4+2][0]=x+(width/2);
				points[i*4+2][1]=yScale.valueToY(low.getRelativeValue(i));
				points[i*4+3][0]=x+(width/2)+shadowWidth;
				points[i*4+3][1]=yScale.valueToY(close.getRelativeValue(i));
			}
			else{
				points[i*4][0]=-1;
				points[i*4][1]=-1;
				points[i*4+1][0]=-1;
				points[i*4+1][1]=-1;
				points[i*4+2][0]=-1;
				points[i*4+2][1]=-1;
				points[i*4+3][0]=-1;
				points[i*4+3][1]=-1;
			}
		}
	}

	/**
	 * Draws each bar in three parts. A tick at open's y runs from the row 0 x to the row 1 x. A
	 * filled body runs from the high y down to the low y, between the row 1 and row 2 x values. A
	 * tick at close's y runs from the row 2 x to the row 3 x. Width and height are floored at 1,
	 * so flat or reversed spans still show a pixel.
	 */
	public static void drawCandles(Object pixel,int n,Color color,Graphics g){
		int[][] points=(int[][])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++){
			if(points[i*4][0]!=-1){
				g.drawLine(points[i*4][0],points[i*4][1],points[i*4+1][0],points[i*4][1]);
				int width=points[i*4+2][0]-points[i*4+1][0];
				if(width<1) width=1;
				int height=points[i*4+2][1]-points[i*4+1][1];
				if(height<1) height=1;
				g.fillRect(points[i*4+1][0],points[i*4+1][1],width,height);
				g.drawLine(points[i*4+2][0],points[i*4+3][1],points[i*4+3][0],points[i*4+3][1]);
			}
		}
	}

	/**
	 * Same four-row shape as layoutCandles, reordered for drawOhlcBars: row 0 is (x, high), row 1
	 * is (left edge, open), row 2 is (right edge, close) and row 3 is (x, low).
	 */
	public void layoutCandlesAlt(FloatSeries open,FloatSeries high,FloatSeries low,FloatSeries close,Object pixel){
		int[][] points=(int[][])pixel;
		int numVisible=open.getLength();
		// Here the +1 is inside the divisor and the quotient is taken before scaling. Width 400
		// and 50 points give 400/51=7, and 7*0.8=5.6, so maxWidth is 5 and the edges sit at x-2
		// and x+2.
		int maxWidth=(int)((float)(bounds.width/(numVisible+1))*0.8f);
		if(maxWidth<1) maxWidth=1;
		for(int i=0;i<numVisible;i++){
			int x=xScale.xAt(i);
			if(open.getRelativeValue(i)!=DataSeries.MAX_FLOAT){
				points[i*4][0]=x;
				points[i*4][1]=yScale.valueToY(high.getRelativeValue(i));
				points[i*4+1][0]=x-(maxWidth/2);
				points[i*4+1][1]=yScale.valueToY(open.getRelativeValue(i));
				points[i*4+2][0]=x+(maxWidth/2);
				points[i*4+2][1]=yScale.valueToY(close.getRelativeValue(i));
				points[i*4+3][0]=x;
				points[i*4+3][1]=yScale.valueToY(low.getRelativeValue(i));
			}
			else{
				points[i*4][0]=-1;
				points[i*4][1]=-1;
				points[i*4+1][0]=-1;
				points[i*4+1][1]=-1;
				points[i*4+2][0]=-1;
				points[i*4+2][1]=-1;
				points[i*4+3][0]=-1;
				points[i*4+3][1]=-1;
			}
		}
	}

	public static void drawOhlcBars(Object pixel,int n,Color upColor,Color dnColor,Graphics g){
		int[][] points=(int[][])pixel;
		g.setColor(dnColor);
		for(int i=0;i<n;i++){
			if(points[i*4][0]!=-1){
				int width=points[i*4+2][0]-points[i*4+1][0];
				if(width<1) width=1;
				int height=0;
				if(points[i*4+1][1]==points[i*4+2][1]){
					height=1;
					g.drawLine(points[i*4][0],points[i*4][1],points[i*4][0],points[i*4+1][1]);
					g.fillRect(points[i*4+1][0],points[i*4+1][1],width,height);
					g.drawLine(points[i*4+3][0],points[i*4+2][1],points[i*4+3][0],points[i*4+3][1]);
				}
				else if(points[i*4+1][1]>points[i*4+2][1]){
					g.setColor(upColor);
					height=points[i*4+1][1]-points[i*4+2][1];
					g.drawLine(points[i*4][0],points[i*4][1],points[i*4][0],points[i*4+2][1]);
					g.drawRect(points[i*4+1][0],points[i*4+2][1],width,height);
					g.drawLine(points[i*4+3][0],points[i*4+1][1],points[i*4+3][0],points[i*4+3][1]);
					// Restores dnColor, which the other branches rely on without setting it again.
					g.setColor(dnColor);
				}
				else if(points[i*4+1][1]<points[i*4+2][1]){
					height=points[i*4+2][1]-points[i*4+1][1];
					g.drawLine(points[i*4][0],points[i*4][1],points[i*4][0],points[i*4+1][1]);
					g.fillRect(points[i*4+1][0],points[i*4+1][1],width,height);
					g.drawLine(points[i*4+3][0],points[i*4+2][1],points[i*4+3][0],points[i*4+3][1]);
				}
			}
		}
	}
	
	/**
	 * Builds a closed polygon as two rows, x in pixel[0] and y in pixel[1], each needing n+2
	 * slots. Vertex 0 sits on the bottom edge under the first x, vertices 1..n trace the values,
	 * and vertex n+1 drops back to the bottom edge under the last x; 3 values give 5 vertices.
	 * Missing values go to base's y instead of leaving a gap. Data that is not a series is cast to
	 * float[].
	 */
	public void mapPixelsWithBase(Object data,Object pixel,float base){
		int[][] points=(int[][])pixel;
		if(data instanceof FloatSeries){
			FloatSeries series=(FloatSeries)data;
			int n=series.getLength();
			points[0][0]=xScale.xAt(0);
			points[1][0]=bounds.y+bounds.height;
			int i=0;
			for(i=0;i<n;i++){
				points[0][i+1]=xScale.xAt(i);
				if(series.getRelativeValue(i)!=DataSeries.MAX_FLOAT) points[1][i+1]=yScale.valueToY(series.getRelativeValue(i));
				else points[1][i+1]=yScale.valueToY(base);
			}
			// After the loop i equals n, so xAt(i-1) is the last point's x.
			points[0][i+1]=xScale.xAt(i-1);
			points[1][i+1]=bounds.y+bounds.height;
			return;
		}
		if(data instanceof LongSeries){
			LongSeries series=(LongSeries)data;
			int n=series.getLength();
			points[0][0]=xScale.xAt(0);
			points[1][0]=bounds.y+bounds.height;
			int i=0;
			for(i=0;i<n;i++){
				points[0][i+1]=xScale.xAt(i);
				if(series.getRelativeValue(i)!=DataSeries.MAX_FLOAT) points[1][i+1]=yScale.longToY(series.getRelativeValue(i));
				else points[1][i+1]=yScale.valueToY(base);
			}
			points[0][i+1]=xScale.xAt(i-1);
			points[1][i+1]=bounds.y+bounds.height;
			return;
		}
		float[] values=(float[])data;
		int n=values.length;
		points[0][0]=xScale.xAt(0);
		points[1][0]=bounds.y+bounds.height;
		int i=0;
		for(i=0;i<n;i++){
			points[0][i+1]=xScale.xAt(i);
			if(values[i]!=DataSeries.MAX_FLOAT) points[1][i+1]=yScale.valueToY(values[i]);
			else points[1][i+1]=yScale.valueToY(base);
		}
		points[0][i+1]=xScale.xAt(i-1);
		points[1][i+1]=bounds.y+bounds.height;
	}

	/**
	 * n is the value count used in mapPixelsWithBase; the two extra vertices are the bottom
	 * corners.
	 */
	public static void fillArea(Object pixel,int n,Color color,Graphics g){
		int[][] points=(int[][])pixel;
		g.setColor(color);
		g.fillPolygon(points[0],points[1],n+2);
	}

	/**
	 * Each present point becomes a small circle whose 2-pixel bounding box starts one pixel up and
	 * left of it; points with y -1 are skipped.
	 */
	public static void drawPoints(Object pixel,int n,Color color,Graphics g){
		int[] points=(int[])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++) if(points[i*2+1]!=-1) g.drawOval(points[i*2]-1,points[i*2+1]-1,2,2);
	}

	/**
	 * Stores two rows per bar: row 2i is {left x, top y} and row 2i+1 is {right x, height}, ready
	 * for fillBars, so pixel needs 2n rows. Bars run from the value's y down to the bottom of
	 * bounds.
	 */
	public void mapBars(Object data,Object pixel){
		int[][] points=(int[][])pixel;
		if(data instanceof FloatSeries){
			FloatSeries series=(FloatSeries)data;
			int n=series.getLength();
			// Half of each index's share of the width. Width 400 and 20 values give space 10 and
			// halfWidth (int)(10/2.1)=4, so the bar spans x-4 to x+4.
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			// A bar narrower than one pixel collapses onto its x, and the next check then widens
			// it to exactly 1 pixel.
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				points[i*2][0]=x-halfWidth;
				points[i*2+1][0]=x+halfWidth;
				if(points[i*2][0]==points[i*2+1][0]) points[i*2+1][0]++;
				// A missing value gets height 0 at zero's y, so fillBars paints nothing for it.
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT){
					points[i*2][1]=yScale.longToY(0L);
					points[i*2+1][1]=0;
				}
				else{
					points[i*2][1]=yScale.valueToY(series.getRelativeValue(i));
					// The height counts both the top row and the bottom row, hence the +1.
					points[i*2+1][1]=bounds.y+bounds.height-points[i*2][1]+1;
				}
			}
			return;
		}
		if(data instanceof LongSeries){
			LongSeries series=(LongSeries)data;
			int n=series.getLength();
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				points[i*2][0]=x-halfWidth;
				points[i*2+1][0]=x+halfWidth;
				if(points[i*2][0]==points[i*2+1][0]) points[i*2+1][0]++;
				if(series.getRelativeValue(i)==DataSeries.MAX_FLOAT){
					points[i*2][1]=yScale.longToY(0L);
					points[i*2+1][1]=0;
				}
				else{
					points[i*2][1]=yScale.longToY(series.getRelativeValue(i));
					points[i*2+1][1]=bounds.y+bounds.height-points[i*2][1]+1;
				}
			}
			return;
		}
		if(data instanceof float[]){
			float[] values=(float[])data;
			int n=values.length;
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				points[i*2][0]=x-halfWidth;
				points[i*2+1][0]=x+halfWidth;
				if(points[i*2][0]==points[i*2+1][0]) points[i*2+1][0]++;
				if(values[i]==DataSeries.MAX_FLOAT){
					points[i*2][1]=yScale.longToY(0L);
					points[i*2+1][1]=0;
				}
				else{
					points[i*2][1]=yScale.valueToY(values[i]);
					points[i*2+1][1]=bounds.y+bounds.height-points[i*2][1]+1;
				}
			}
			return;
		}
		if(data instanceof long[]){
			long[] values=(long[])data;
			int n=values.length;
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				points[i*2][0]=x-halfWidth;
				points[i*2+1][0]=x+halfWidth;
				if(points[i*2][0]==points[i*2+1][0]) points[i*2+1][0]++;
				if(values[i]==DataSeries.MAX_FLOAT){
					points[i*2][1]=yScale.longToY(0L);
					points[i*2+1][1]=0;
				}
				else{
					// Long values map through longToY; the row layout matches the FloatSeries
					// branch.
					points[i*2][1]=yScale.longToY(values[i]);
					points[i*2+1][1]=bounds.y+bounds.height-points[i*2][1]+1;
				}
			}
			return;
		}
	}

	/**
	 * The width is right x minus left x, and the second row's y slot holds the height, so a
	 * missing bar's height of 0 fills nothing.
	 */
	public static void fillBars(Object pixel,int n,Color color,Graphics g){
		int[][] points=(int[][])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++){
			g.fillRect(points[i*2][0],points[i*2][1],points[i*2+1][0]-points[i*2][0],points[i*2+1][1]);
		}
	}
}
