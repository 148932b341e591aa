/*
 * Applies a typed hex colour when Enter is pressed. A six-character entry is parsed to an RGB and
 * resolved to an index through ColorCombo. That index is stored as the palette's colour selection,
 * and notifyChange is called after the field is cleared.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.RGB;

class HexKeyListener implements KeyListener
{

  final ColorPalette owner;

  HexKeyListener(ColorPalette owner)
  {
    this.owner = owner;
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
    if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
    {
      // Any length other than six leaves the text in place and does nothing. Integer.decode throws
      // NumberFormatException if the six characters are not all hex digits.
      if (ColorPalette.getHexText(owner).getText().length() == 6)
      {
        int color = Integer.decode("0x" + ColorPalette.getHexText(owner).getText());

        // For "1A2B3C" the value is 0x1A2B3C, giving red 0x1A = 26, green 0x2B = 43 and blue 0x3C
        // = 60.
        int red = (0xFF0000 & color) >> 16;
        int green = (0x00FF00 & color) >> 8;
        int blue = 0x0000FF & color;
        owner.selectedColor = ColorCombo.getColorIndex(new RGB(red, green, blue));
        owner.colorMode = PaletteItemType.COLOR;
        ColorPalette.getHexText(owner).setText("");
        owner.forceFocus();
        ColorPalette.notifyChange(owner, true);
      }
    }
  }
}
