/*
 * Title label that makes any font it is given bold and two points larger, for example 12pt becomes
 * 14pt bold, kept as a UIResource so look-and-feel changes still apply.
 */
package dev.gui.tile;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.plaf.FontUIResource;

class TitleLabel extends JLabel {

  final TilePanel panel;

  TitleLabel( TilePanel panel ) {
    this.panel = panel;
  }

  @Override
  public void setFont( Font font ) {
    super.setFont( new FontUIResource( font.deriveFont( Font.BOLD, font.getSize() + 2 ) ) );
  }
}
