/*
 * Shares its owner LazyTable's rowHeights, rowOffsets, rowCount, measuring flag and table, and
 * re-posts itself through the display's asyncExec. Once no row is pending it clears measuring,
 * refreshes the layout and aligns the vertical scroll bar.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.widgets.ScrollBar;

/**
 * Measures the rows that are still pending in slices of about 50 ms,
 * rescheduling itself until every row is done.
 */
class ScrollUpdater
  implements Runnable
{
  final LazyTable owner;

  ScrollUpdater(LazyTable owner)
  {
    this.owner = owner;
  }

  public void run() {
    // With no table there is nothing to measure or reschedule, and measuring is left as it is.
    if (this.owner.table == null) {
      return;
    }

    long startTime = System.currentTimeMillis();

    int i = 0;
    while (i < this.owner.rowCount) {
      // A value of -1 in either array marks a row whose height or offset is not yet known.
      if ((this.owner.rowHeights[i] == -1) || (this.owner.rowOffsets[i] == -1)) {
        this.owner.measureRows(i, 1);
        // Time is checked only after a real measurement, so skipping already measured rows never
        // ends a slice.
        if (System.currentTimeMillis() - startTime > 50L)
        {
          break;
        }
      }

      i++;
    }

    // i stays below rowCount only when the loop broke on time. The next run scans again from row 0
    // and skips the rows this run measured.
    if (i < this.owner.rowCount)
    {
      this.owner.table.getDisplay().asyncExec(this);
    }
    else
    {
      this.owner.measuring = false;

      this.owner.table.refreshLayout(true);

      // After the layout refresh the scroll bar selection is reset to the table's current vertical
      // offset.
      ScrollBar sb = this.owner.table.getVerticalBar();
      if (sb != null) {
        sb.setSelection(this.owner.table.getVerticalOffset());
      }
    }
  }
}
