/*
 * Shows a list of strings as rows of a single-column check-box table and reports which rows are
 * checked. Strings enter through addItems, which wraps each in a TableEntry for the JFace viewer
 * and also appends it to the items list, and clearItems empties both. The items list is a separate
 * copy, so after rows change elsewhere readItemsFromTable or syncItems rebuild it from the text of
 * each row's first column. Checked state is read and written by matching that same first-column
 * text, so rows are found by text, not by position.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CheckableTableComposite extends PropertyChangeComposite {
	
	private static final Object[] EMPTY_ITEMS = new Object[] {};
	
	private static final String nameKey = "name";
	private static final String valueKey = "value";
	
	private TableViewer tableViewer;
	/**
	 * Copy of the row texts: addItems appends to it, clearItems empties it, and readItemsFromTable
	 * and syncItems replace it with a new list, so a list obtained earlier from getItems3 is no
	 * longer the one kept afterwards.
	 */
	private List<String> items = new LinkedList<String>();
	private ResourceBundle bundle = 
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	
	/**
	 * Construct a CheckableTableComposite.
	 * 
	 * @param parent - the parent.
	 */
	public CheckableTableComposite(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		this.setLayout(gl);
		
		createControls();
	}
	
	public List<String> readItemsFromTable() {
		items = new LinkedList<String>();
		// Walks rows in table order, so the result follows display order; an empty table yields an
		// empty list.
		for (int i=0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem ti = tableViewer.getTable().getItems()[i];
			items.add(ti.getText(0));
		}
		return items;
	}
	
	/** Get the items being edited. */
	public List<String> getItems3() {
		return items;
	}
	
	/** Returns a list of checked items. */
	public List<String> getCheckedItems() {
		List<String> checked = new LinkedList<String>();
		for (int i=0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem ti = tableViewer.getTable().getItems()[i];
			// Row order is kept, and two checked rows with the same text both appear.
			if (ti.getChecked()) checked.add(ti.getText(0));
		}
		return checked;
	}
	
	/** Sets a list of checked items. */
	public void setCheckedItems(List<String> checkedItems) {
		for (int i=0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem ti = tableViewer.getTable().getItems()[i];
			// Every row is set, so rows whose text is absent from checkedItems become unchecked;
			// repeats in checkedItems have no extra effect.
			ti.setChecked(checkedItems.contains(ti.getText(0)));
		}
	}
	
	/** Create the controls. */
	protected void createControls() {
		// SWT.CHECK gives each row a check box, and SWT.SINGLE lets only one row be selected at a
		// time.
		Table table = new Table(this, SWT.SINGLE | SWT.HIDE_SELECTION | SWT.BORDER | SWT.CHECK);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setLinesVisible(true);
		tableViewer = createTableViewer(table);
		attachContentProvider(tableViewer);
		attachLabelProvider(tableViewer);
        configureColumns(tableViewer, table);
		// The input starts as an empty array, so the table is empty until rows are added one by
		// one through the viewer in addItems.
		tableViewer.setInput(EMPTY_ITEMS);
        tableViewer.addSelectionChangedListener(new GroupSelectionListener(this));
	}

	/** Attach a label provider to the viewer. */
	private void attachLabelProvider(TableViewer viewer) {
		viewer.setLabelProvider(new GroupLabelProvider(this));
	}

	/** Attach a content provider to the viewer. */
	private void attachContentProvider(TableViewer viewer) {
		viewer.setContentProvider(new GroupContentProvider(this));
	}

	/** Create a table viewer. */
	private TableViewer createTableViewer(Table table) {
		TableViewer tableViewer = new TableViewer(table);
		
		TableLayout layout = new TableLayout();
		// The single column has weight 50, a minimum width of 75 pixels and is resizable; as the
		// only weighted column it takes the whole table width.
		layout.addColumnData(new ColumnWeightData(50, 75, true));
		table.setLayout(layout);
		// The header text is looked up under the value key in the current locale's bundle;
		// getString throws MissingResourceException if the key is absent.
		new TableColumn(table, SWT.BEGINNING).setText(bundle.getString(valueKey));
		table.setHeaderVisible(true);
		return tableViewer;
	}
	
	/** Set the column properties of the table. */
    private void configureColumns(TableViewer tableViewer, Composite parent)
    {
		        
        // Two property names are registered although the table has one column.
        tableViewer.setColumnProperties(new String[] { nameKey, valueKey });
    }
    
	public void addItems(String[] anadir)
	{
		for (int x = 0 ; x < anadir.length; x++)
		{
			// Each row's element is a TableEntry holding the text and the number 2, while the
			// items list keeps only the text.
			TableEntry newRow = new TableEntry(anadir[x], new Integer(2));
			tableViewer.add(newRow);
			items.add(anadir[x]);
		}
	}
	
	public void addItems(List<String> anadir)
	{
		for (String itemText : anadir) {
			TableEntry newRow = new TableEntry(itemText, new Integer(2));
			tableViewer.add(newRow);
			items.add(itemText);
		}
	}
	
	public void clearItems()
	{
		// Removes from the last row back to the first, so index x still points at an existing
		// element after each removal; going forward would skip rows as the remaining ones shift
		// up.
		for (int x = (tableViewer.getTable().getItemCount()-1); x >= 0; x--)
		{
			tableViewer.remove(tableViewer.getElementAt(x));
		}
		items.clear();
	}
	
	public void setHeaderVisible3(boolean visible)
	{
		tableViewer.getTable().setHeaderVisible(visible);
	}
	
	public void syncItems() {
		items = new LinkedList<String>();
		for (int i = 0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem ti = tableViewer.getTable().getItems()[i];
			items.add(ti.getText(0));
		}
	}
	
}
