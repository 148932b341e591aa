/*
 * Closes the owning WelcomeDialog when the left button is released, first storing return code 4 on
 * it; presses and double-clicks are ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class CloseOnClickListener2
  implements MouseListener
{
  final WelcomeDialog owner;


  CloseOnClickListener2(WelcomeDialog owner)
  {
    super();
    this.owner = owner;
  }


  @Override
  public void mouseUp(MouseEvent e)
  {
    if (e.button == 1) {
      // The return code is stored before close so that it is already in place when the dialog
      // closes.
      WelcomeDialog.applyReturnCode(owner, 4);
      owner.close();
    }
  }

  @Override
  public void mouseDown(MouseEvent e)
  {
  }

  @Override
  public void mouseDoubleClick(MouseEvent e)
  {
  }
}
