/*
 * A transparent titled tile: a bold title label with an optional icon sits above a plain subtitle
 * label. Its background is filled with a paint chosen by one of three states. Painting fills that
 * background first and then lets Swing draw the labels over it. The fill uses a UI color looked up
 * under a key rebuilt at class load by the same five-key XOR scheme used for icons. The minimum
 * size always follows the preferred size.
 */
package dev.gui.tile;

import dev.gui.Paints;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TilePanel extends JPanel {

	public static final int STATE_PRIMARY = 1;
	public static final int STATE_SECONDARY = 2;
	public static final int STATE_TERTIARY = 3;

	protected int state = STATE_PRIMARY;

	String titleText;
	String subtitleText;

  JLabel titleLabel = new TitleLabel( this );
  JLabel subtitleLabel = new SubtitleLabel( this );
  GridBagLayout layout = new GridBagLayout();

  public TilePanel() {
    try {
      initLayout();
    }
    catch( Exception e ) {
      // Layout failures are only printed, and the panel is still constructed.
      e.printStackTrace();
    }
  }

  @Override
  public Dimension getMinimumSize() {
    // This ignores the zero minimum set in initLayout, so layouts can't shrink the tile below its
    // content.
    return getPreferredSize();
  }

	public int getState() {
		return state;
	}

	/**
	 * Any int is accepted; a value outside the three state constants paints no background.
	 */
	public void setState( int i ) {
		if ( state != i ) {
			state = i;

			if ( isShowing() )
			  repaint();
		}
	}

  @Override
  public void paint( Graphics graphics ) {
  	Graphics2D g2d = (Graphics2D) graphics;
    // These hints stay on the Graphics that super.paint uses, so the labels' text is antialiased
    // too.
    g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
  	g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );

  	Paint paint = g2d.getPaint();
  	// The fill starts at (0,1) and is 2 pixels smaller than the tile in each direction. For a
  	// 100x40 tile the fill is 98x38, leaving a 2-pixel strip on the right and 1-pixel strips at
  	// the top and bottom.
  	Rectangle bounds = getBounds();

		if ( state == STATE_PRIMARY ) {
			g2d.setPaint( Paints.createPrimaryPaint( this, UIManager.getColor( colorKey ), bounds.getSize() ) );
			g2d.fill( new Rectangle( 0, 1, bounds.width - 2, bounds.height - 2 ) );
		}
		else if ( state == STATE_TERTIARY ) {
			g2d.setPaint( Paints.createTertiaryPaint( UIManager.getColor( colorKey ), bounds.getSize() ) );
			g2d.fill( new Rectangle( 0, 1, bounds.width - 2, bounds.height - 2 ) );
		}
		else if ( state == STATE_SECONDARY ) {
			g2d.setPaint( Paints.createSecondaryPaint( UIManager.getColor( colorKey ), bounds.getSize() ) );
			g2d.fill( new Rectangle( 0, 1, bounds.width - 2, bounds.height - 2 ) );
		}

		// The caller's paint is restored before the children draw with the same Graphics.
		g2d.setPaint( paint );
    super.paint( graphics );
  }

  public boolean isSubtitleVisible() {
    return subtitleLabel.isVisible();
  }

  public void setSubtitleVisible( boolean visible ) {
    // GridBagLayout skips invisible components, so hiding the subtitle collapses its row.
    subtitleLabel.setVisible( visible );
  }

  public String getSubtitle() {
    return subtitleLabel.getText();
  }

  public void setSubtitle( String subtitle ) {
    subtitleLabel.setText( subtitle );
  }

  public String getTitle() {
    return titleLabel.getText();
  }

  public void setTitle( String title ) {
    titleLabel.setText( title );
  }

  public Icon getIcon() {
    return titleLabel.getIcon();
  }

  public void setIcon( Icon icon ) {
    titleLabel.setIcon( icon );
  }

  private void initLayout() throws Exception {
    // The panel is not opaque, so Swing doesn't clear the area behind it before the custom fill.
    setOpaque( false );
    setLayout( new GridBagLayout() );
    setMinimumSize( new Dimension( 0, 0 ) );

    // The title takes row 0 and the subtitle row 1; both stretch horizontally with equal weight.
    // Their insets pad the outer edges by 5 and leave no gap between the two rows.
    add( titleLabel,
        new GridBagConstraints( 0, 0, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 5 ), 0, 0 ) );

    add( subtitleLabel,
        new GridBagConstraints( 0, 1, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
  }

	private static final String colorKey;
	static {
    // XOR-decoded at class load
    char[] chars = "".toCharArray();
  	// Each character is XORed with one of five keys, picked by its index modulo 5.
  	for ( int i=0; i<chars.length; i++ )
  	  switch( i % 5 ) {
  	    case 0: chars[ i ] ^= 110; break;
  	    case 1: chars[ i ] ^= 108; break;
  	    case 2: chars[ i ] ^= 16; break;
  	    case 3: chars[ i ] ^= 96; break;
  	    default: chars[ i ] ^= 124; break;
  	  }
  	
  	colorKey = new String( chars ).intern();
  }
}
