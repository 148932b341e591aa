/*
 * Builds an editable table with one name column and a vertical tool bar: the add and remove items
 * sit left of a checkbox table inside a thin bordered container. A JFace viewer holds TableEntry
 * rows through the package's content, label and cell-modifier classes, and those listeners reach
 * private state through the static accessors at the end. The values list mirrors the column 1
 * text: the add methods append to it, clearItems empties it, and readNames and readValues rebuild
 * it. The add, edit and remove actions then fire tableChange for PropertyChangeComposite
 * listeners.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.FocusAwareTextCellEditor;
import com.synezo.pcontrols.ptable.OwnedTableViewer;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TableEditorComposite extends PropertyChangeComposite {

	private static final String CLASS_NAME = "com.synezo.evc.igu.m";
	
	/**
	 * The viewer's input; rows are added to the viewer afterwards, so the content provider sees
	 * this empty array.
	 */
	private static final Object[] EMPTY_ARGS = new Object[0];
	
	/**
	 * Column properties for index 1 and 0; VALUE_KEY also looks up the column header in the
	 * MainWindow bundle.
	 */
	private static final String NAME_KEY = "name";
	private static final String VALUE_KEY = "value";
	
	/**
	 * Same name as the "tableChange" literal the listeners and modifier fire, so the two must
	 * change together.
	 */
	private static final String TABLE_CHANGE_EVENT = "tableChange";
		
	private OwnedTableViewer tableViewer;

	/**
	 * Cached table text, rebuilt as a new list from the name column (1) by readNames and
	 * readValues.
	 */
	private List<String> values = new LinkedList<String>();

	/**
	 * Field initializers run before the constructor body calls createLayout, which needs this
	 * bundle for the header.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private PTable table;
	private KeyListener keyListener;
	
	public TableEditorComposite(PComposite parent) {
		super(parent);
		createLayout();
	}

	/**
	 * The same editor under a plain SWT parent, such as a group.
	 */
	public TableEditorComposite(Composite parent) {
		super(parent, SWT.NONE);
		createLayout();
	}

	private void createLayout() {
		// Two columns: the tool bar takes the first and the table container the second.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);

		this.createControls();	
	}
	
	/**
	 * Same rebuild as readNames, but it also returns the new list; getValues returns the cached
	 * list without reading the table.
	 */
	public List<String> readValues() {
		this.values = new LinkedList<String>();
		for (int i = 0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem item = tableViewer.getTable().getItems()[i];
			this.values.add(item.getText(1));
		}
		return this.values;
	}
	
	public List<String> getValues() {
		return this.values;
	}
	
	protected void createControls() {
		// SWT.VERTICAL stacks the add item above the remove item.
		ToolBar toolBarTable = new ToolBar(this, SWT.VERTICAL);
        GridData data = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
		toolBarTable.setLayoutData(data);
		toolBarTable.setBackground(ThemeResources.backgroundColor);
		ToolItem itemAdd = new ToolItem(toolBarTable, SWT.NONE);
		// Each tool item carries a fixed identifier under the data key "name".
		itemAdd.setData("name", "com.synezo.evc.igu.TableEditorComposite.ButtonAddElement");
		itemAdd.addSelectionListener(new AddElementListener(this));
		
		ToolItem itemRemove = new ToolItem(toolBarTable, SWT.NONE);
		itemRemove.setData("name", "com.synezo.evc.igu.TableEditorComposite.ButtonRemoveElement");
		itemRemove.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "delete.png")));
		itemRemove.addSelectionListener(new RemoveElementListener(this));

		itemAdd.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "add.png")));

		// The one-pixel margins let the container's #EEEEEE background show as a border around the
		// table.
		PComposite tableContainer = new PComposite(this, ThemeVariant.LIGHT);
		tableContainer.setBackground(ThemeResources.colorHexEEEEEE);
		GridLayout lTable = new GridLayout();
		lTable.marginWidth = 1;
		lTable.marginHeight = 1;
		tableContainer.setLayout(lTable);
		GridData dataContainer = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableContainer.setLayoutData(dataContainer);

		// SWT.CHECK gives each row a check box; RemoveElementListener deletes the checked rows.
		table = new PTable(tableContainer, SWT.CHECK);
		GridData dataTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		table.setLayoutData(dataTable);
		table.setDecorated(false);
		table.setHoverHighlight(false);

		tableViewer = createTableViewer(table);

		initContentProvider(tableViewer);
		initLabelProvider(tableViewer);
		initCellEditing(tableViewer, table.getTable());

		// Comes after the providers are set, because JFace rejects setInput when no content
		// provider is set.
		tableViewer.setInput(EMPTY_ARGS);
	}

	private void initLabelProvider(TableViewer tableViewer) {
		tableViewer.setLabelProvider(new ItemLabelProvider(this));
	}

	private void initContentProvider(TableViewer tableViewer) {
		tableViewer.setContentProvider(new ItemContentProvider(this));
	}

	private OwnedTableViewer createTableViewer(PTable p_table) {		
		
		OwnedTableViewer viewer = new OwnedTableViewer(p_table);
        
        TableColumnLayout layout = new TableColumnLayout(p_table);
        p_table.setLayout(layout);
        
        // Adds the header column at width 100; column 0 is then pinned to its current width with
        // FixedColumnSpec, and the added column gets SizedColumnSpec(100, false).
        TableColumn column = p_table.addColumn(bundle.getString(VALUE_KEY), 100, false, SWT.NONE);
        
        layout.setColumnLayoutData(p_table.getColumnAt(0), new FixedColumnSpec(p_table.getColumnAt(0).getWidth()));
        layout.setColumnLayoutData(column, new SizedColumnSpec(100, false));
		
		return viewer;
	}

	private void initCellEditing(TableViewer tableViewer, Composite p_table) {
		tableViewer.setCellModifier(new ItemCellModifier(this, tableViewer));

		// Only index 1 gets an editor; the null at index 0 leaves that column uneditable.
		CellEditor[] editors = new CellEditor[2];
		editors[1] = new FocusAwareTextCellEditor(p_table);
		tableViewer.setCellEditors(editors);

		// Properties match by index: "value" for column 0 and "name" for column 1, as
		// ItemCellModifier expects.
		tableViewer.setColumnProperties(new String[] { VALUE_KEY, NAME_KEY });
	}
	
	/**
	 * Each string becomes an entry with value 2 and is appended to both the viewer and values,
	 * without a rebuild or a tableChange event.
	 */
	public void addItems(String[] items) {
		for (int i = 0; i < items.length; i++) {
			TableEntry entry = new TableEntry(items[i], new Integer(2));
			this.tableViewer.add(entry);
			this.values.add(items[i]);
		}
	}
	
	public void addItemList(List<String> items) {
		for (String s : items) {
			TableEntry entry = new TableEntry(s, new Integer(2));
			this.tableViewer.add(entry);
			this.values.add(s);
		}
	}
	
	public void clearItems() {
		// Removing from the last index down keeps getElementAt valid while rows shift. values is
		// then cleared in place, so a list obtained from getValues empties too.
		for (int i = this.tableViewer.getTable().getItemCount()-1; i >= 0; i--) {
            this.tableViewer.remove(this.tableViewer.getElementAt(i));
        }
		this.values.clear();
	}
	
	public void setHeaderVisible2(boolean visible) {
		this.tableViewer.getTable().setHeaderVisible(visible);
	}
	
	
	/** Reloads the values from the name column of the table. */
	public void readNames()
	{		
		// Swaps in a new list instead of clearing, so callers holding the old list keep their
		// copy; rows "a" and "b" give ["a", "b"].
		this.values = new LinkedList<String>();
		for (int i = 0; i < tableViewer.getTable().getItems().length; i++) {
			TableItem item = tableViewer.getTable().getItems()[i];
			this.values.add(item.getText(1));
		}
	}

	// Accessors used by the table listeners
	static OwnedTableViewer tableViewerOf(TableEditorComposite owner) {
		return owner.tableViewer;
	}

	static PTable tableOf(TableEditorComposite owner) {
		return owner.table;
	}

	/**
	 * Replaces the list reference; RemoveElementListener calls this before refilling the list
	 * through valuesOf.
	 */
	static void setValuesOf(TableEditorComposite owner, List values) {
		owner.values = values;
	}

	static List valuesOf(TableEditorComposite owner) {
		return owner.values;
	}
}
