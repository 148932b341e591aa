/*
 * Tracks the pointer over the combo's table and marks the row under it as the hover item.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class TableMouseMoveListener implements MouseMoveListener
{

  /**
   * One Point is reused for every move event instead of allocating a new one each time.
   */
  Point position;
  final ComboBase owner;

  TableMouseMoveListener(ComboBase owner)
  {
    this.owner = owner;
    position = new Point(0, 0);
  }

  public void mouseMove(MouseEvent event)
  {
    position.x = event.x;
    position.y = event.y;
    TableItem item = owner.table.getItemAt(position);
    // A move over empty space leaves the previous hover item unchanged.
    if (item != null)
    {
      // On macOS the table is redrawn before the hover item changes.
      if (GefUtilities.macPlatform)
      {
        owner.table.redraw();
      }
      owner.table.setHoverItem(item);
    }
  }
}
