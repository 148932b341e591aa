/*
 * Lays out a table's columns from specs stored on each TableColumn: a FixedColumnSpec keeps its
 * width, and a SizedColumnSpec shares the width that is left in proportion to its minWidth. layout
 * takes the viewport's client area, subtracts the border and, when it is visible, the vertical
 * scroll bar, then distributeWidths computes the widths and applies them. Every column must carry
 * one of the two spec types, or an assertion fails in both computeSize and layout. applyingWidths
 * is true only while the widths are applied, so the resize listener registered by
 * setColumnLayoutData can tell these changes apart from others.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableColumnLayout extends Layout {

	protected static final String LAYOUT_DATA_KEY = ".PTABLE_COLUMN_LAYOUT_DATA";
	private boolean applyingWidths = false;
	private boolean firstLayout = true;
	private Listener columnResizeListener = new ColumnSelectListener(this);
	private PTable table;

	public TableColumnLayout(PTable table){
		this.table = table;
	}

	/**
	 * Sets the column layout data.
	 *
	 * @param column to set the layout data
	 * @param data to set for the given column
	 */
	public void setColumnLayoutData(TableColumn column, ResizableSpec data)
	{
		// The resize listener is added only the first time a column gets layout data, so later
		// calls only replace the data and never register the listener twice.
		if(column.getData(LAYOUT_DATA_KEY) == null){
			column.addListener(SWT.Resize, columnResizeListener);
		}
		column.setData(LAYOUT_DATA_KEY, data);
	}

	/**
	 * @see Layout#computeSize(Composite, int, int, boolean)
	 */
	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flush) {
		return computeTableSize(getTable(this.table), wHint, hHint);
	}

	private Point computeTableSize(Table table, int wHint, int hHint)
	{
		// The preferred width is the larger of the table's own width and the sum of the spec
		// widths; for a SizedColumnSpec its width, not its minWidth, is counted.
		Point size = table.computeSize(wHint, hHint);

		int columns = table.getColumnCount();
		int columnSpecified = 0;

		for (int i = 0 ; i < columns ; i++)
		{

			ResizableSpec colData = getLayoutData(table, i);

			if(colData instanceof FixedColumnSpec)
			{
				FixedColumnSpec col = (FixedColumnSpec)colData;
				columnSpecified += col.width;
			}
			else if(colData instanceof SizedColumnSpec){
				SizedColumnSpec col = (SizedColumnSpec)colData;
				columnSpecified += col.width;
			}
			else{
				// Any other type, and also null for a column that has no data, fails with an
				// assertion.
				Assert.isTrue(false, "Unknown column layout data");
			}
		}

		if(columnSpecified > size.x)
			size.x = columnSpecified;

		return size;
	}

	private void distributeWidths(Table table, int width, Rectangle clientArea)
	{
		int columns = table.getColumnCount();
		int[] widths = new int[columns];
		int[] variableColumns = new int[columns];
		int variableColumnsCount = 0;

		int fixedTotal = 0;
		int variableTotal = 0;

		for (int i = 0 ; i < columns ; i++)
		{
			ResizableSpec colData = getLayoutData(table, i);

			if(colData instanceof FixedColumnSpec)
			{
				FixedColumnSpec col = (FixedColumnSpec)colData;
				widths[i] = col.width;
				fixedTotal += col.width;
			}
			else if(colData instanceof SizedColumnSpec){
				SizedColumnSpec col = (SizedColumnSpec)colData;
				variableColumns[variableColumnsCount++] = i;
				variableTotal += col.minWidth;
			}
			else{
				Assert.isTrue(false, "Unknown column layout data");
			}

		}

		// Each pass gives every sized column its share of the free width; the first column whose
		// share is below its own width is fixed at that width and removed, and the pass starts
		// again. Example: width 400, a fixed column of 100, A (minWidth 1, width 150) and B
		// (minWidth 3, width 50): A's share of 75 is below 150, so A is fixed; B then gets (400 -
		// 250) * 3 / 3 = 150.
		boolean resort = false;


		do
		{
			resort = false;
			for(int i = 0 ; i < variableColumnsCount; i++)
			{
				int col = variableColumns[i];
				SizedColumnSpec columnData = (SizedColumnSpec)getLayoutData(table, col);
				int columnWidth = columnData.width;
				int columnFraction = (variableTotal == 0) ? 0 : (width - fixedTotal)*columnData.minWidth / variableTotal;

				if(columnFraction < columnWidth)
				{
					// the column is too narrow: fix it at its width and redistribute the rest
					variableColumnsCount--;
					variableTotal -= columnData.minWidth;
					fixedTotal += columnWidth;
					widths[col] = columnWidth;
					System.arraycopy(variableColumns, i+1, variableColumns, i, variableColumnsCount - i);
					resort = true;
					break;

				}
				else
				{
					widths[col] = columnFraction;
				}
			}
		}while(resort);


		// The flag stays set until the repaint triggered by the new widths is done.
		applyingWidths = true;
		applyColumnWidths(table, widths);

		table.update();
		applyingWidths = false;
	}

	/**
	 * @see Layout#layout(Composite, boolean)
	 */
	@Override
	protected void layout(Composite composite, boolean force)
	{
		Rectangle area = table.getViewport().getClientArea();
		Table table = getTable(this.table);
		// The table's width minus the viewport's client width, or a border estimate before the
		// table has a size, is taken away from the space the columns can share.
		int fixedWidth = computeFixedWidth(area, this.table, table.getSize().x);
		int width = Math.max(0, area.width - fixedWidth);

		if(width > 1) {
			int scroll = 0;
			if(this.table.getVerticalScrollBar().getVisible()) {
				scroll = this.table.getVerticalScrollBar().getThickness();
			}
			distributeWidths(table, width - scroll, area);
		}

		// The flag is cleared before composite.layout() is called, so the layout that call starts
		// cannot start one more.
		if(firstLayout) {
			firstLayout = false;
			composite.layout();
		}
	}

	/*
	 * Determine the fixed width of this widget.
	 */
	private int computeFixedWidth(Rectangle bounds, PTable table, int size)
	{
		int fixedWidth;
		if(size > 1)
			fixedWidth = size - table.getViewport().getClientArea().width;
		else
			fixedWidth = 2 * table.getViewport().getBorderWidth() + 1;

		return fixedWidth;
	}

	Table getTable(PTable table){
		return table.table;
	}

	/**
	 * Returns the column layout data.
	 *
	 * @param t to get the column layout data
	 * @param column to get the layout data
	 * @return the column layout data
	 */
	protected ResizableSpec getLayoutData(Table t, int column)
	{
		// Returns null when the column has no layout data yet.
		return (ResizableSpec) t.getColumn(column).getData(LAYOUT_DATA_KEY);
	}

	protected void applyColumnWidths(Table t, int[] widths)
	{
		TableColumn[] columns = t.getColumns();

		// widths has one entry per column in creation order, matching getColumns.
		for(int i=0; i<widths.length; i++)
		{
			columns[i].setWidth(widths[i]);
		}
	}

	/**
	 * Gives the column a fixed layout data of its current width and lays out the table again.
	 */
	protected void onColumnAdded(TableColumn column)
	{
		@SuppressWarnings("unused")
		Table t = column.getParent();
		// The data is stored directly, so unlike setColumnLayoutData this registers no resize
		// listener on the column.
		column.setData(LAYOUT_DATA_KEY, new FixedColumnSpec(column.getWidth()));
		layout(table, true);
	}

	/**
	 * Tells ColumnSelectListener whether the widths are being applied by this layout.
	 */
	static boolean isApplyingWidths(TableColumnLayout layout) {
		return layout.applyingWidths;
	}
}
