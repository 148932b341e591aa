package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * On a column header click, re-sorts the backup table by name and refills its rows with the
 * current backups and filter days.
 */
class ColumnSortListener
  implements Listener
{
  final ContentOwner owner;


  ColumnSortListener(ContentOwner owner)
  {
    super();
    this.owner = owner;
  }


  @Override
  public void handleEvent(Event e)
  {
    TableColumn sortColumn = ((TableColumn)e.widget);
    ContentOwner.sortByNameOf(owner);
    ContentOwner.refreshRowsOf(owner, ContentOwner.getBackups(owner), ContentOwner.getFilterDays(owner));

    // The direction is read after sorting and refreshing, so the arrow matches the order just
    // applied.
    ContentOwner.getBackupTable(owner).setSortColumn(sortColumn);
    // 128 = up, 1024 = down
    if (ContentOwner.isNameSortAscending(owner)) {
      ContentOwner.getBackupTable(owner).setSortDirection(128);
    } else {
      ContentOwner.getBackupTable(owner).setSortDirection(1024);
    }
  }
}
