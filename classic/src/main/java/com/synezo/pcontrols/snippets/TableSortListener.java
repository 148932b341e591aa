/*
 * Handles a column event by sorting the table's rows on that column's text with a Collator for the
 * default locale, then marking the column as the sort column. A row is moved by disposing it and
 * creating a new item at the target index.
 */
package com.synezo.pcontrols.snippets;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

class TableSortListener implements Listener {
  final ThemeTableDemo owner;
  private final Table table;

  TableSortListener(final ThemeTableDemo owner, final Table table) {
    this.owner = owner;
    this.table = table;
  }

  @Override
  public void handleEvent(final Event event) {
    // insertion sort of the items by the clicked column
    TableItem[] items = table.getItems();
    // The Collator compares text by the default locale's rules rather than by raw character codes.
    Collator collator = Collator.getInstance(Locale.getDefault());
    TableColumn column = (TableColumn) event.widget;
    int index = table.indexOf(column);
    // Rows 0 to i-1 are already sorted, and row i goes before the first row j whose text is
    // greater. For example, with b, c, a: c stays put, then a is less than b at j=0, giving a, b,
    // c. The strict less-than keeps equal values in their existing order.
    for (int i = 1; i < items.length; i++) {
      String value1 = items[i].getText(index);
      for (int j = 0; j < i; j++) {
        String value2 = items[j].getText(index);
        if (collator.compare(value1, value2) < 0) {
          // Only the texts of columns 0 and 1 are copied into the new item.
          String[] values = { items[i].getText(0), items[i].getText(1) };
          items[i].dispose();
          TableItem item = new TableItem(table, SWT.NONE, j);
          item.setText(values);
          // The array is fetched again because disposing and inserting shift positions; one row is
          // removed and one added, so the length and the bound on i stay the same.
          items = table.getItems();
          break;
        }
      }
    }
    // mark the sorted column
    table.setSortColumn(column);
  }
}
