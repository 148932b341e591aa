/*
 * Opens an in-place text editor on the table cell under a mouse event in a
 * ParameterTableComposite. handleEvent scans visible rows for the clicked cell and hands a new
 * Text to a CellEditorListener for focus-out and traversal. compareItemEmptiness classifies a row
 * by whether its cells are blank, and static accessors expose it and the owning table.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class TableCellEditorListener implements Listener
{
  private TableEditor cellEditor;

  private static final int ORDER_LESS = -1;

  private static final int ORDER_EQUAL = 0;

  final ParameterTableComposite table;

public TableCellEditorListener(ParameterTableComposite o)
  {
    table = o;
    cellEditor = new TableEditor(ParameterTableComposite.getTable(table));
    cellEditor.horizontalAlignment = SWT.LEFT;
    cellEditor.grabHorizontal = true;
  }

  private static final int ORDER_GREATER = 1;

  public void handleEvent(Event event)
  {
    Rectangle clientArea = ParameterTableComposite.getTable(table).getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = ParameterTableComposite.getTable(table).getTopIndex();

    // Scanning starts at the top visible row and stops at a hit, at the first row with no column
    // inside the client area, or at the last item, so rows scrolled out of view are never tested.
    while(index < ParameterTableComposite.getRowCount(table))
    {
      boolean visible = false;
      final TableItem item = ParameterTableComposite.getTable(table).getItem(index);

      for(int i = 0; i < ParameterTableComposite.getTable(table).getColumnCount(); i++)
      {
        Rectangle rect = item.getBounds(i);

        if(rect.contains(pt))
        {
          final int column = i;
          final int row = index;
          // A fresh Text is made for each hit, and the shared TableEditor is moved onto this cell.
          final Text text = new Text(ParameterTableComposite.getTable(table), SWT.NONE);
          CellEditorListener editorListener = new CellEditorListener(this, item, row, text, column);

          text.addListener(SWT.FocusOut, editorListener);
          text.addListener(SWT.Traverse, editorListener);

          cellEditor.setEditor(text, item, i);

          String value = item.getText(i);

          text.setText(value);

          text.selectAll();
          text.setFocus();

          return;
        }

        if(!visible && rect.intersects(clientArea))
          visible = true;
      }

      if(!visible)
        return;

      if(index >= ParameterTableComposite.getTable(table).getItemCount() - 1)
        return;

      index++;
    }
  }

  /**
   * Returns ORDER_LESS when every column is blank after trimming, ORDER_GREATER when none is, and
   * ORDER_EQUAL for a mix or a disposed item. Example: texts "a" and "" give ORDER_EQUAL, since
   * the second column differs from the first.
   */
  private int compareItemEmptiness(TableItem item)
  {
    if(item.isDisposed())
      return 0;
    else
    {
      boolean firstColumnEmpty = item.getText(0).trim().equals(""); //$NON-NLS-1$

      for(int i = 1; i < ParameterTableComposite.getTable(table).getColumnCount(); i++)
      {
        if(item.getText(i).trim().equals("")) //$NON-NLS-1$
        {
          if(!firstColumnEmpty)
            return TableCellEditorListener.ORDER_EQUAL;
        }
        else if(firstColumnEmpty)
          return TableCellEditorListener.ORDER_EQUAL;
      }

      if(firstColumnEmpty)
        return TableCellEditorListener.ORDER_LESS;
      else
        return TableCellEditorListener.ORDER_GREATER;
    }
  }

static int compareItemFor(TableCellEditorListener owner, TableItem item)
  {
    return owner.compareItemEmptiness(item);
  }

static ParameterTableComposite getTable(TableCellEditorListener owner)
  {
    return owner.table;
  }
}
