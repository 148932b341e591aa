/*
 * Paints a caret for a PaletteItem: on each event it fills a black bar 2 pixels wide at the
 * owner's caret offset, as tall as the line at that offset.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

  class CaretPaintListener implements Listener
  {
    final PaletteItem owner;
    CaretPaintListener(PaletteItem own)
    {
      owner = own;
    }
    @Override
    public void handleEvent(Event event)
    {
      // A caret position of -1 means there is no caret, so nothing is drawn.
      if (owner.caretPosition != -1)
      {
        // The owner's control must be an EVCStyledText, or this cast throws ClassCastException.
        EVCStyledText label = ((EVCStyledText)owner.getControl());
        Point p = label.getLocationAtOffset(owner.caretPosition);
        int h = label.getLineHeight(owner.caretPosition);
        event.gc.setBackground(event.display.getSystemColor(SWT.COLOR_BLACK));
        event.gc.fillRectangle(p.x, p.y, 2, h);
      }
    }
  }
