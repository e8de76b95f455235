package ObdeTra.axis;

import ObdeTra.Charter;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

  /**
   * One handler serves every panel: with broadcast on, x is snapped to the nearest index position
   * and forwarded to all panels; with it off, only the component that fired gets index-based local
   * calls. scale and panels must be set before any event arrives.
   */
  public class ChartMouseHandler implements MouseListener, MouseMotionListener
  {
    // scale used to map x coordinates to data indices and back
    public DateAxisPainter scale;

    // snapped x of last 'hover'
    private int lastHover = -1;

    // keeps track of who fired when broadcast = false
    ChartContext sourcePanel;

    // if true, all panels get notified and events should be handled accordingly
    public boolean broadcast = true;

    // list of all panels
    public ChartContext[] panels;

    boolean unlocked = true;

    private Charter charter;

    private boolean enabled = true;


   public ChartMouseHandler( Charter charter )
   {
    this.charter = charter;
   }



   public void setEnabled( boolean set )
   {
    enabled = set;
   }


    public void setBroadcast( boolean on )
    {
      broadcast = on;
    }

    public void mouseClicked( MouseEvent e )
    {}

    public void mouseMoved( MouseEvent e )
    {
      if( !enabled ) return;
      // hover is always sent to all panels

      // snap to nearest x val
      int clickIdx = scale.indexAt( e.getX() );
      int snappedX = scale.xAt( clickIdx );

      // Hover goes out only when the snapped x changes, so moves within one index do nothing;
      // lastHover starts at -1 so the first move is sent.
      if( snappedX != lastHover )
      {
        for( int i = 0; i < panels.length; i++ )
        {
          panels[i].hoverAt( snappedX, e.getY() );
          lastHover = snappedX;
        }
      }
      else return;
    }

    public void mouseDragged( MouseEvent e )
    {
      if( !enabled ) return;


      if( broadcast)
      {
         // snap to nearest x val
        int clickIdx = scale.indexAt( e.getX() );
        int snappedX = scale.xAt( clickIdx );

        // send event to all..
        for( int i = 0; i < panels.length; i++ )
        {
          panels[i].dragTo( snappedX, e.getY() );
        }
      }
      else
      {
        int clickIdx = scale.indexAt( e.getX() );
        // Throws ClassCastException unless this listener is attached only to ChartContext
        // components.
        sourcePanel = (ChartContext)e.getComponent();
        // Local calls receive the data index, not a pixel x.
        sourcePanel.localDragTo( clickIdx, e.getY() );


      }
    }

    public void mousePressed( MouseEvent e )
    {
      if( !enabled ) return;


      if( broadcast )
      {
          // find nearest x val
          int clickIdx = scale.indexAt( e.getX() );
          int snappedX = scale.xAt( clickIdx );

          for( int i = 0; i < panels.length; i++ )
          {
            panels[i].pressAt( snappedX, e.getY(), clickIdx );
          }
      }
      else
      {
        int clickIdx = scale.indexAt( e.getX() );

        sourcePanel = (ChartContext)e.getComponent();
        sourcePanel.localPressAt( clickIdx , e.getY() );
      }

    }

    public void mouseReleased( MouseEvent e )
    {
      if( !enabled ) return;


      if( broadcast )
      {
        int clickIdx = scale.indexAt( e.getX() );
        int snappedX = scale.xAt( clickIdx );

        // Only the first panel gets the release, but every panel ends its drag; an empty panels
        // array throws here.
        panels[0].releaseAt( snappedX, e.getY(), clickIdx );
        for( int i = 0; i < panels.length; i++ )
        {
          panels[i].endDrag();
        }
      }
      else
      {
        int clickIdx = scale.indexAt( e.getX() );
        sourcePanel = (ChartContext)e.getComponent();
        sourcePanel.localReleaseAt( clickIdx, e.getY() );
      }

    }

    public void mouseEntered( MouseEvent e )
    {}

    public void mouseExited( MouseEvent e )
    {}

  }
