/*
 * Sorts a PTable's rows on the clicked column's text with a default-locale Collator, using the
 * same insertion scheme: each out-of-place row is disposed and rebuilt through the table's
 * addItem. Afterwards it marks the column as the sort column with an UP direction.
 */
package com.synezo.pcontrols.snippets;

import java.text.Collator;
import java.util.Locale;

import com.synezo.pcontrols.ptable.PTable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

class ThreeColumnSortListener implements Listener {
  final ThemeTableDemo owner;

  private final PTable table;
  private final TableColumn firstColumn;
  private final TableColumn secondColumn;

  ThreeColumnSortListener(final ThemeTableDemo owner, final PTable table,
                          final TableColumn first, final TableColumn second) {
    this.owner = owner;
    this.table = table;
    this.firstColumn = first;
    this.secondColumn = second;
  }

  @Override
  public void handleEvent(final Event event) {
    // insertion sort of the items by the clicked column
    TableColumn column = (TableColumn) event.widget;
    TableItem[] items = this.table.getItems();
    Collator collator = Collator.getInstance(Locale.getDefault());
    // The column's position comes from PTable's indexOfColumn, which is also used below to find
    // the two stored columns.
    int index = this.table.indexOfColumn(column);
    for (int i = 1; i < items.length; i++) {
      String value1 = items[i].getText(index);
      for (int j = 0; j < i; j++) {
        String value2 = items[j].getText(index);
        if (collator.compare(value1, value2) < 0) {
          // The rebuilt row starts with an empty string, followed by the texts at the current
          // positions of the first and second stored columns. Those positions are looked up again
          // on every move.
          String[] values = { "",
              items[i].getText(this.table.indexOfColumn(this.firstColumn)),
              items[i].getText(this.table.indexOfColumn(this.secondColumn)) };
          items[i].dispose();
          // addItem receives j as the position where the rebuilt row goes, before the first
          // greater row.
          this.table.addItem(values, SWT.NONE, j);
          items = this.table.getItems();
          break;
        }
      }
    }
    // mark the sorted column and direction
    this.table.setSortColumn(column);
    // The direction is set to UP on every event, whatever the current direction is.
    this.table.setSortDirection(SWT.UP);
  }
}
