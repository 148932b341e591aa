package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.widgets.Control;

/**
 * A palette entry edited in a styled text control that paints its own caret (CaretPaintListener).
 */
public abstract class PaletteItem
{
  /** The caret offset in the control's text; -1 when there is no caret to draw. */
  int caretPosition = -1;

  /** The entry's text control. */
  public abstract Control getControl();
}
