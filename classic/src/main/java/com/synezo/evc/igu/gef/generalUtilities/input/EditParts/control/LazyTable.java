package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A table whose rows are measured lazily: a row's height and offset stay -1 until measured, and a
 * ScrollUpdater measures the pending ones a slice at a time.
 */
public abstract class LazyTable
{
  /** The control the rows are shown in; null once it is gone. */
  TableControl table;

  int rowCount;

  /** The height of each row, -1 while not measured. */
  int[] rowHeights = new int[0];

  /** The vertical offset of each row, -1 while not measured. */
  int[] rowOffsets = new int[0];

  /** Whether a measuring pass is running. */
  boolean measuring;

  /** Measures count rows from start, filling their heights and offsets. */
  abstract void measureRows(int start, int count);

  /** The control a lazy table shows its rows in. */
  public interface TableControl
  {
    Display getDisplay();

    ScrollBar getVerticalBar();

    /** Lays the rows out again; all also lays out the rows already shown. */
    void refreshLayout(boolean all);

    /** The pixel offset of the first row shown. */
    int getVerticalOffset();
  }
}
