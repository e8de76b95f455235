package ObdeTra.data;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;
import ObdeTra.StyleManage.MarkerStyle;

public class LabelMarker {
  // date corresponding to the marker
  private Date date;

  // style for the marker tag
  private MarkerStyle style;

  // label describing the marker
  private String label;

  public LabelMarker(Date date, MarkerStyle style, String label) {
    System.out.println("in constructor: " + date);
    setDate(date);
    setLabel(label);
    this.style = style;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /* Draw the label marker at the given pixel coordinates
   */
  public void draw(Graphics g, int x, int y, boolean expandDown) {
    // The caller's colour and font are saved here so they can be restored after drawing, leaving
    // the Graphics state as it was.
    Color oldColor = g.getColor();
    Font oldFont = g.getFont();

    // shift the polygon points to the given position
    int[] xx = style.getXValues();
    int[] yy = style.getYValues();
    for(int i = 0, ii = xx.length; i < ii; ++i) {
      xx[i] += x;
      yy[i] += y;
    }
    g.setColor(style.getColor());
    g.fillPolygon(xx, yy, xx.length);

    // label centred below or above the marker
    g.setFont(style.getFont());
    FontMetrics fm = g.getFontMetrics();
    int fw = fm.stringWidth(label);
    // If expandDown is set with a y range of 10 and a font height of 12, the baseline is 5 + 12 =
    // 17 pixels below y. Otherwise it is -(5 + 2) = -7, so the text sits above the marker.
    int baseline = expandDown?style.getYRange()/2 + fm.getHeight():-1*(style.getYRange()/2 + 2);
    // Subtracting half the string width centres the label on x.
    g.drawString(label, x - fw/2, y + baseline);

    g.setColor(oldColor);
    g.setFont(oldFont);
  }

  public String getStyleName() {return style.getName();}
  public int getSize() {return style.getYRange();}
  public int getStyleId() {return style.getXRange();}
}
