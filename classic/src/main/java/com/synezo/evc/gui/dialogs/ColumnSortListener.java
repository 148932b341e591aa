/*
 * Reacts to a click on a column of RecoverProjectDialog's backup table: it sorts by name, rebuilds
 * the rows from the backups using the current day filter, then marks the clicked column with a
 * direction arrow.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSortListener
  implements Listener
{
  final RecoverProjectDialog owner;


  ColumnSortListener(RecoverProjectDialog owner)
  {
    super();
    this.owner = owner;
  }


  @Override
  public void handleEvent(Event e)
  {
    TableColumn sortColumn = ((TableColumn)e.widget);
    // Sorting comes before the rows are rebuilt, and the ascending flag is read only after both
    // steps, so the arrow is set from the flag as it stands after the sort.
    RecoverProjectDialog.sortByNameOf(owner);
    RecoverProjectDialog.refreshRowsOf(owner, RecoverProjectDialog.getBackups(owner), RecoverProjectDialog.getFilterDays(owner));

    RecoverProjectDialog.getBackupTable(owner).setSortColumn(sortColumn);
    // 128 = up, 1024 = down
    if (RecoverProjectDialog.isNameSortAscending(owner)) {
      RecoverProjectDialog.getBackupTable(owner).setSortDirection(128);
    } else {
      RecoverProjectDialog.getBackupTable(owner).setSortDirection(1024);
    }
  }
}
