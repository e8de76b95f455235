package ObdeTra.axis;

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
	 * Shared by every renderer, so setStyle on one changes what getStyle returns on all of them.
	 */
	private static int style=0;
	private ValueScale yScale;
	private DateAxisPainter xScale;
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

	// a value of 9.223372E18F marks a missing point; its y pixel becomes -1
	public void mapPixels(Object db_,Object pixel){
		// pixel must be an int[] of at least 2n entries: x of point i at 2i and its y at 2i+1.
		int[] p_=(int[])pixel;
		if(db_ instanceof FloatSeries){
			FloatSeries db1=(FloatSeries)db_;
			int n=db1.getLength();
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db1.getRelativeValue(i)==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.valueToY(db1.getRelativeValue(i));
			}
			return;
		}
		if(db_ instanceof LongSeries){
			LongSeries db1=(LongSeries)db_;
			int n=db1.getLength();
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db1.getRelativeValue(i)==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.longToY(db1.getRelativeValue(i));
			}
			return;
		}
		if(db_ instanceof float[]){
			float[] db_f32=(float[])db_;
			int n=db_f32.length;
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db_f32[i]==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.valueToY(db_f32[i]);
			}
			return;
		}
		if(db_ instanceof long[]){
			long[] db_f32=(long[])db_;
			int n=db_f32.length;
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				// The long is widened to float before comparing, so any long that rounds to this
				// float is also treated as missing.
				if(db_f32[i]==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.longToY(db_f32[i]);
			}
			return;
		}
	}
	
	/**
	 * Differs from mapPixels only for float[] input, and needs a non-null indName whenever that
	 * array is non-empty.
	 */
	public void mapPixelsFiltered(Object db_,Object pixel,String indName){
		int[] p_=(int[])pixel;
		if(db_ instanceof FloatSeries){
			FloatSeries db1=(FloatSeries)db_;
			int n=db1.getLength();
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db1.getRelativeValue(i)==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.valueToY(db1.getRelativeValue(i));
			}
			return;
		}
		if(db_ instanceof LongSeries){
			LongSeries db1=(LongSeries)db_;
			int n=db1.getLength();
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db1.getRelativeValue(i)==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.longToY(db1.getRelativeValue(i));
			}
			return;
		}
		if(db_ instanceof float[]){
			float[] db_f32=(float[])db_;
			int n=db_f32.length;
			int stFI=0;
			int stLI=-1;
			int ovbObL=-1;
			
			for(int i=0;i<n;i++){
				if(db_f32[i]==9.223372E18F){
					stFI=i;
					break;
				}
				else if(n>2 && n<5 && db_f32[i]==100){
					ovbObL=i;
					break;
				}
			}
			// For "Stoc", once a missing value is found at index k>0, entries from k-2 to the end
			// are overwritten with the marker in the caller's array. For example, k=10 masks 8
			// onward. A missing value at index 0, or none at all, leaves the array unchanged.
			for(int i=0;i<n;i++){
				if(stFI>0){
					if(indName.equals("Stoc") && i>=stFI-2)	db_f32[i]=9.223372E18F;
				}
				else if(stFI==0 && indName.equals("Stoc")){
					
				}
				p_[i*2]=xScale.xAt(i);
				if(db_f32[i]==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.valueToY(db_f32[i]);
			}
			return;
		}
		if(db_ instanceof long[]){
			long[] db_f32=(long[])db_;
			int n=db_f32.length;
			for(int i=0;i<n;i++){
				p_[i*2]=xScale.xAt(i);
				if(db_f32[i]==9.223372E18F) p_[i*2+1]=-1;
				else p_[i*2+1]=yScale.longToY(db_f32[i]);
			}
			return;
		}
	}

	/**
	 * n is the number of points, giving n-1 segments. A segment is skipped when either end is
	 * missing.
	 */
	public static void drawLines(Object pixel,int n,Color color,Graphics g){
		int[] p_=(int[])pixel;
		g.setColor(color);
		for(int i=0;i<n-1;i++){
			if(p_[i*2+1]!=-1 && p_[i*2+3]!=-1) g.drawLine(p_[i*2],p_[i*2+1],p_[i*2+2],p_[i*2+3]);
		}
	}

	/**
	 * pixel is int[4n][2]. Rows are open tick left, then body left with high y, body right with
	 * low y, and close tick right with close y. A missing open sets all eight cells to -1.
	 */
	public void layoutCandles(FloatSeries db_o,FloatSeries db_h,FloatSeries db_l,FloatSeries db_c,Object pixel){
		int[][] p_=(int[][])pixel;
		int numVisible=db_o.getLength();
		// Integer division comes first. For a width of 400 and 50 points, (8+1)*0.8 gives 7, so
		// the body is 3 wide and the tick width of 0 is raised to 1. Zero points throws
		// ArithmeticException.
		int maxWidth=(int)((bounds.width/numVisible+1)*0.8);
		int width=maxWidth/2;
		int shadowWidth=maxWidth/8;
		if(shadowWidth<1)shadowWidth=1;
		for(int i=0;i<numVisible;i++){
			int x=xScale.xAt(i);
			if(db_o.getRelativeValue(i)!=9.223372E18F){
				p_[i*4][0]=x-(width/2)-shadowWidth;
				p_[i*4][1]=yScale.valueToY(db_o.getRelativeValue(i));
				p_[i*4+1][0]=x-(width/2);
				p_[i*4+1][1]=yScale.valueToY(db_h.getRelativeValue(i));
				p_[i*4+2][0]=x+(width/2);
				p_[i*4+2][1]=yScale.valueToY(db_l.getRelativeValue(i));
				p_[i*4+3][0]=x+(width/2)+shadowWidth;
				p_[i*4+3][1]=yScale.valueToY(db_c.getRelativeValue(i));
			}
			else{
				p_[i*4][0]=-1;
				p_[i*4][1]=-1;
				p_[i*4+1][0]=-1;
				p_[i*4+1][1]=-1;
				p_[i*4+2][0]=-1;
				p_[i*4+2][1]=-1;
				p_[i*4+3][0]=-1;
				p_[i*4+3][1]=-1;
			}
		}
	}

	public static void drawCandles(Object pixel,int n,Color color,Graphics g){
		int[][] p_=(int[][])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++){
			// Only the first cell is checked for the missing mark, which works because
			// layoutCandles fills all eight together.
			if(p_[i*4][0]!=-1){
				g.drawLine(p_[i*4][0],p_[i*4][1],p_[i*4+1][0],p_[i*4][1]);
				int width=p_[i*4+2][0]-p_[i*4+1][0];
				// Width and height are kept at least 1 so that flat or inverted bodies still show.
				if(width<1) width=1;
				int height=p_[i*4+2][1]-p_[i*4+1][1];
				if(height<1) height=1;
				g.fillRect(p_[i*4+1][0],p_[i*4+1][1],width,height);
				g.drawLine(p_[i*4+2][0],p_[i*4+3][1],p_[i*4+3][0],p_[i*4+3][1]);
			}
		}
	}

	/**
	 * Rows are high at x, open at the left edge, close at the right edge, and low at x.
	 */
	public void layoutCandlesAlt(FloatSeries db_o,FloatSeries db_h,FloatSeries db_l,FloatSeries db_c,Object pixel){
		int[][] p_=(int[][])pixel;
		int numVisible=db_o.getLength();
		// Divides by n+1, so zero points does not throw. For 400 and 49 points, 8*0.8 gives 6.
		int maxWidth=(int)((float)(bounds.width/(numVisible+1))*0.8f);
		if(maxWidth<1) maxWidth=1;
		for(int i=0;i<numVisible;i++){
			int x=xScale.xAt(i);
			if(db_o.getRelativeValue(i)!=9.223372E18F){
				p_[i*4][0]=x;
				p_[i*4][1]=yScale.valueToY(db_h.getRelativeValue(i));
				p_[i*4+1][0]=x-(maxWidth/2);
				p_[i*4+1][1]=yScale.valueToY(db_o.getRelativeValue(i));
				p_[i*4+2][0]=x+(maxWidth/2);
				p_[i*4+2][1]=yScale.valueToY(db_c.getRelativeValue(i));
				p_[i*4+3][0]=x;
				p_[i*4+3][1]=yScale.valueToY(db_l.getRelativeValue(i));
			}
			else{
				p_[i*4][0]=-1;
				p_[i*4][1]=-1;
				p_[i*4+1][0]=-1;
				p_[i*4+1][1]=-1;
				p_[i*4+2][0]=-1;
				p_[i*4+2][1]=-1;
				p_[i*4+3][0]=-1;
				p_[i*4+3][1]=-1;
			}
		}
	}

	public static void drawOhlcBars(Object pixel,int n,Color upColor,Color dnColor,Graphics g){
		int[][] p_=(int[][])pixel;
		g.setColor(dnColor);
		for(int i=0;i<n;i++){
			if(p_[i*4][0]!=-1){
				int width=p_[i*4+2][0]-p_[i*4+1][0];
				if(width<1) width=1;
				int height=0;
				// Compares open y with close y. A smaller close y gets an outlined body in
				// upColor, and the colour is reset to dnColor afterwards.
				if(p_[i*4+1][1]==p_[i*4+2][1]){
					height=1;
					g.drawLine(p_[i*4][0],p_[i*4][1],p_[i*4][0],p_[i*4+1][1]);
					g.fillRect(p_[i*4+1][0],p_[i*4+1][1],width,height);
					g.drawLine(p_[i*4+3][0],p_[i*4+2][1],p_[i*4+3][0],p_[i*4+3][1]);
				}
				else if(p_[i*4+1][1]>p_[i*4+2][1]){
					g.setColor(upColor);
					height=p_[i*4+1][1]-p_[i*4+2][1];
					g.drawLine(p_[i*4][0],p_[i*4][1],p_[i*4][0],p_[i*4+2][1]);
					g.drawRect(p_[i*4+1][0],p_[i*4+2][1],width,height);
					g.drawLine(p_[i*4+3][0],p_[i*4+1][1],p_[i*4+3][0],p_[i*4+3][1]);
					g.setColor(dnColor);
				}
				else if(p_[i*4+1][1]<p_[i*4+2][1]){
					height=p_[i*4+2][1]-p_[i*4+1][1];
					g.drawLine(p_[i*4][0],p_[i*4][1],p_[i*4][0],p_[i*4+1][1]);
					g.fillRect(p_[i*4+1][0],p_[i*4+1][1],width,height);
					g.drawLine(p_[i*4+3][0],p_[i*4+2][1],p_[i*4+3][0],p_[i*4+3][1]);
				}
			}
		}
	}
	
	/**
	 * pixel is int[2][n+2]. The polygon starts and ends on the bottom edge of bounds, and missing
	 * values fall to base. Any input other than the two series types must be a float[].
	 */
	public void mapPixelsWithBase(Object db_,Object pixel,float base){
		int[][] p_=(int[][])pixel;
		if(db_ instanceof FloatSeries){
			FloatSeries db1=(FloatSeries)db_;
			int n=db1.getLength();
			p_[0][0]=xScale.xAt(0);
			p_[1][0]=bounds.y+bounds.height;
			int i=0;
			for(i=0;i<n;i++){
				p_[0][i+1]=xScale.xAt(i);
				if(db1.getRelativeValue(i)!=9.223372E18F) p_[1][i+1]=yScale.valueToY(db1.getRelativeValue(i));
				else p_[1][i+1]=yScale.valueToY(base);
			}
			// After the loop i equals n, so this closes the polygon at the last point's x. With
			// n=0 it calls xAt(-1).
			p_[0][i+1]=xScale.xAt(i-1);
			p_[1][i+1]=bounds.y+bounds.height;
			return;
		}
		if(db_ instanceof LongSeries){
			LongSeries db1=(LongSeries)db_;
			int n=db1.getLength();
			p_[0][0]=xScale.xAt(0);
			p_[1][0]=bounds.y+bounds.height;
			int i=0;
			for(i=0;i<n;i++){
				p_[0][i+1]=xScale.xAt(i);
				if(db1.getRelativeValue(i)!=9.223372E18F) p_[1][i+1]=yScale.longToY(db1.getRelativeValue(i));
				else p_[1][i+1]=yScale.valueToY(base);
			}
			p_[0][i+1]=xScale.xAt(i-1);
			p_[1][i+1]=bounds.y+bounds.height;
			return;
		}
		float[] db_f32=(float[])db_;
		int n=db_f32.length;
		p_[0][0]=xScale.xAt(0);
		p_[1][0]=bounds.y+bounds.height;
		int i=0;
		for(i=0;i<n;i++){
			p_[0][i+1]=xScale.xAt(i);
			if(db_f32[i]!=9.223372E18F) p_[1][i+1]=yScale.valueToY(db_f32[i]);
			else p_[1][i+1]=yScale.valueToY(base);
		}
		p_[0][i+1]=xScale.xAt(i-1);
		p_[1][i+1]=bounds.y+bounds.height;
	}

	public static void fillArea(Object pixel,int n,Color color,Graphics g){
		int[][] p_=(int[][])pixel;
		g.setColor(color);
		// n+2 matches the two baseline points added by mapPixelsWithBase.
		g.fillPolygon(p_[0],p_[1],n+2);
	}

	public static void drawPoints(Object pixel,int n,Color color,Graphics g){
		int[] p_=(int[])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++) if(p_[i*2+1]!=-1) g.drawOval(p_[i*2]-1,p_[i*2+1]-1,2,2);
	}

	public void mapBars(Object db_,Object pixel){
		int[][] p_=(int[][])pixel;
		if(db_ instanceof FloatSeries){
			FloatSeries db1=(FloatSeries)db_;
			int n=db1.getLength();
			float space=(float)(bounds.width)/n/2;
			int i=0;
			// For a width of 400 and 50 bars, space is 4 and the half width is 1.
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				p_[i*2][0]=x-halfWidth;
				p_[i*2+1][0]=x+halfWidth;
				// A zero half width would collapse the bar, so the right edge is moved 1 to the
				// right.
				if(p_[i*2][0]==p_[i*2+1][0]) p_[i*2+1][0]++;
				if(db1.getRelativeValue(i)==9.223372E18F){
					p_[i*2][1]=yScale.longToY(0L);
					// Row 2i+1 holds a height rather than a y, so 0 leaves missing bars empty.
					p_[i*2+1][1]=0;
				}
				else{
					p_[i*2][1]=yScale.valueToY(db1.getRelativeValue(i));
					// Height runs from the value down to the bottom edge, plus one row.
					p_[i*2+1][1]=bounds.y+bounds.height-p_[i*2][1]+1;
				}
			}
			return;
		}
		if(db_ instanceof LongSeries){
			LongSeries db1=(LongSeries)db_;
			int n=db1.getLength();
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				p_[i*2][0]=x-halfWidth;
				p_[i*2+1][0]=x+halfWidth;
				if(p_[i*2][0]==p_[i*2+1][0]) p_[i*2+1][0]++;
				if(db1.getRelativeValue(i)==9.223372E18F){
					p_[i*2][1]=yScale.longToY(0L);
					p_[i*2+1][1]=0;
				}
				else{
					p_[i*2][1]=yScale.longToY(db1.getRelativeValue(i));
					p_[i*2+1][1]=bounds.y+bounds.height-p_[i*2][1]+1;
				}
			}
			return;
		}
		if(db_ instanceof float[]){
			float[] db_f32=(float[])db_;
			int n=db_f32.length;
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				p_[i*2][0]=x-halfWidth;
				p_[i*2+1][0]=x+halfWidth;
				if(p_[i*2][0]==p_[i*2+1][0]) p_[i*2+1][0]++;
				if(db_f32[i]==9.223372E18F){
					p_[i*2][1]=yScale.longToY(0L);
					p_[i*2+1][1]=0;
				}
				else{
					p_[i*2][1]=yScale.valueToY(db_f32[i]);
					p_[i*2+1][1]=bounds.y+bounds.height-p_[i*2][1]+1;
				}
			}
			return;
		}
		if(db_ instanceof long[]){
			long[] db_f32=(long[])db_;
			int n=db_f32.length;
			float space=(float)(bounds.width)/n/2;
			int i=0;
			int halfWidth=(int)(space/2.1);
			if(halfWidth<1) halfWidth=0;
			for(i=0;i<n;i++){
				int x=xScale.xAt(i);
				p_[i*2][0]=x-halfWidth;
				p_[i*2+1][0]=x+halfWidth;
				if(p_[i*2][0]==p_[i*2+1][0]) p_[i*2+1][0]++;
				if(db_f32[i]==9.223372E18F){
					p_[i*2][1]=yScale.longToY(0L);
					p_[i*2+1][1]=0;
				}
				else{
					p_[i*2][1]=yScale.longToY(db_f32[i]);
					p_[i*2+1][1]=bounds.y+bounds.height-p_[i*2][1]+1;
				}
			}
			return;
		}
	}

	public static void fillBars(Object pixel,int n,Color color,Graphics g){
		int[][] p_=(int[][])pixel;
		g.setColor(color);
		for(int i=0;i<n;i++){
			g.fillRect(p_[i*2][0],p_[i*2][1],p_[i*2+1][0]-p_[i*2][0],p_[i*2+1][1]);
		}
	}
}
