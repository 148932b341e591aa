/*
 * Declares what a grid's data source offers: rows are set or added as GridRow values, cells are
 * read and written by row and column, and it exposes a title, row and column counts and a
 * per-index item state.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

public abstract interface GridModel
{
  public abstract void setRow(GridRow row);

  public abstract void addRow(GridRow row);

  public abstract String getCellText(int index);

  public abstract void setCellText(int row, int column, String text);

  public abstract int getRowCount();

  public abstract int getRowIndex(int index);

  public abstract int getColumnCount();

  public abstract String getTitle();

  public abstract void setTitle(String title);

  public abstract int getItemState(int index);

  public abstract String getCellValue(int row, int column);
}
