/*
 * When the owning GradientDialog's oneColor is false, disposes its color row, builds luminosity
 * controls, lays out and redraws, then sets oneColor so later selections do nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener implements SelectionListener
{
  final GradientDialog owner;

RefreshSelectionListener(GradientDialog o)
  {
    owner = o;

  }

  public void widgetDefaultSelected(SelectionEvent e)
  {
  }

  public void widgetSelected(SelectionEvent e)
  {
    if(!owner.oneColor)
    {
      if(owner.colorRow != null && !owner.colorRow.isDisposed())
        owner.colorRow.dispose();

      owner.createLuminosityControls();

      owner.dialogArea.layout();
      owner.colorGroup.redraw();

      owner.oneColor = true;
    }
  }
}
