/*
 * Draws a line of text labels, each optionally followed by a colored marker box, moving a pen
 * position rightward and wrapping down to a new line when a label would pass maxX. Each drawLabel
 * call reads and updates xPos and baseY, so labels appear in the order they are drawn and each
 * continues where the last left off.
 */
package ObdeTra.axis;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextLayout {
  private int xPos;
  private int startX;
  private int maxX = 0;
  private int baseY;
  private Font font;
  private Color textColor;
  private FontMetrics metrics;
  private int markerWidth;
  private int markerHeight;

  public TextLayout(int x){
    xPos = x;
  }

  public TextLayout(int x, int y, int mw, int mh, Font f, Color tc, int mx){
    xPos = x; startX = x;
    baseY = y;
    markerWidth = mw;
    markerHeight = mh;
    font = f;
    textColor = tc;
    maxX = mx;
  }

  // for advancing start position other than as a by product
  // of drawLabel.
  public void advanceX(int x){
    xPos += x;
  }

  public int getX(){
    return xPos;
  }
  public int getY(){
    return baseY;
  }

  public void drawLabel(Graphics g, String label, Color markerColor){
    g.setFont(font);
    metrics = g.getFontMetrics(font);
    g.setColor(textColor);

    // Wraps when the label plus a 15-pixel margin would pass maxX; with width 40, xPos 50 and maxX
    // 100, 105 > 100 wraps, moving baseY down by the font size plus 6 and xPos back to one pixel
    // left of startX.
    if (metrics.stringWidth(label) + 15 + xPos > maxX){
      baseY += font.getSize()+6;
      xPos = startX - 1;
    }

    g.drawString(label, xPos, baseY);
    xPos += metrics.stringWidth(label) + 4;

    if (markerColor != null){
      g.setColor(markerColor);
      // The marker's top is 6 pixels above the baseline, so it sits beside the text rather than
      // below it.
      g.fill3DRect(xPos, baseY-6, markerWidth,  markerHeight, true);
      g.setColor(Color.white);
      g.drawRect(xPos, baseY - 6, markerWidth, markerHeight);
      xPos += markerWidth;
    }
    // A 5-pixel gap follows every label, with or without a marker.
    xPos += 5;
  }

  // like drawLabel, but the marker and its trailing gap are only added
  // when legend is set.
  public void drawLabel(Graphics g, String label, Color markerColor, boolean legend){
    g.setFont(font);
    metrics = g.getFontMetrics(font);
    g.setColor(textColor);

    if (metrics.stringWidth(label) + 15 + xPos > maxX){
      baseY += font.getSize()+6;
      xPos = startX - 1;
    }

    g.drawString(label, xPos, baseY);
    xPos += metrics.stringWidth(label) + 4;

    // Without legend no gap is added here, so the next label starts only 4 pixels after this text.
    if ((markerColor != null) && legend){
      g.setColor(markerColor);
      g.fill3DRect(xPos, baseY-6, markerWidth,  markerHeight, true);
      g.setColor(Color.white);
      g.drawRect(xPos, baseY - 6, markerWidth, markerHeight);
      xPos += markerWidth;
      xPos += 5;
    }
  }
}
