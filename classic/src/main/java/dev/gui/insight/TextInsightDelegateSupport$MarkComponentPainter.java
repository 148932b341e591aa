/*
 * A 5x5 icon and painter that draws a small translucent blue triangle only while the component it
 * paints on has focus. It repaints that component whenever the component's focus changes, so the
 * mark appears and disappears with focus. The constructor registers it as a focus listener on
 * itself, and attachTo and detachFrom hook other components in and out.
 */
package dev.gui.insight;

import dev.gui.AbstractPainter;
import dev.gui.DelegateListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;

public class TextInsightDelegateSupport$MarkComponentPainter extends AbstractPainter implements DelegateListener, FocusListener, Icon {
  public static final Color FOCUS_COLOR = new Color( 0, 0, 255, 192 );

  public TextInsightDelegateSupport$MarkComponentPainter() {
    this.attachTo( this );
    position = 12;
  }

  public void attachTo( Component c ) {
    c.addFocusListener( this );
  }

  public void detachFrom( Component c ) {
    c.removeFocusListener( this );
  }  	  

  public void focusGained( FocusEvent e ) {
    e.getComponent().repaint();
  }

  public void focusLost( FocusEvent e ) {
    e.getComponent().repaint();
  }

  public int getIconHeight() {
    return 5;
  }

  public int getIconWidth() {
    return 5;
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    if ( c.hasFocus() ) {
      Graphics2D g2d = (Graphics2D) g;
      // The previous hints are saved so they can be put back after drawing, because the same
      // Graphics goes on to paint other content.
      Object hintRender = g2d.getRenderingHint( RenderingHints.KEY_RENDERING );
      Object hintAntialiasing = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );

      g2d.setRenderingHint( RenderingHints.KEY_RENDERING,  RenderingHints.VALUE_RENDER_QUALITY );
      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON );

      g2d.setColor( FOCUS_COLOR );
      // The vertices (5,0), (5,5) and (0,5) form a right triangle in the lower-right corner of the
      // 5x5 area; x and y are ignored, so it is placed relative to the Graphics origin.
      g2d.fillPolygon( new int[] { 5, 5, 0 }, new int[] { 0, 5, 5 }, 3 );    
      g2d.setRenderingHint( RenderingHints.KEY_RENDERING,  hintRender );
      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,  hintAntialiasing );
    }
  }
}
