/*
 * Keeps the names as an OwnedName array that the table viewer takes as its input. Adding or
 * removing never changes that array: the names are copied into a list, changed there and turned
 * into a new array, which is then set as input again so the table redraws. In-place edits go
 * through the cell modifier under the single column property. The listener classes reach the
 * viewer and the add and remove steps through the static methods.
 */
package com.synezo.evc.igu.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Editable list of category names: a one-column table whose cells are edited in place, with a
 * button that adds a category and one that removes the selected ones.
 */
public class CategoryEditorComposite extends Composite {

	/**
	 * The only column property. The single text cell editor and column index 0 in editElement both
	 * refer to this column.
	 */
	private static final String NAME_PROPERTY = "name"; //$NON-NLS-1$

	private TableViewer viewer;

	/**
	 * The names shown, in table order
	 */
	private OwnedName[] names = new OwnedName[0];

	public CategoryEditorComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));

		// MULTI lets several rows be selected, so one press of the remove button can drop them
		// all.
		Table table = new Table(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		// The table spans two grid rows, so the add and remove buttons stack beside it in the
		// second column.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		new TableColumn(table, SWT.LEFT).setWidth(200);
		table.addKeyListener(new SpaceKeyBlocker3(this));

		viewer = new TableViewer(table);
		viewer.setColumnProperties(new String[] { NAME_PROPERTY });
		viewer.setContentProvider(new ElementArrayContentProvider(this));
		viewer.setLabelProvider(new NameLabelProvider(this));
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(table) });
		viewer.setCellModifier(new CellModifier(this));
		// The viewer gets the array itself. Because later changes replace the array rather than
		// grow it, each change must call setInput again.
		viewer.setInput(names);

		Button addButton = new Button(this, SWT.PUSH);
		addButton.setText("+"); //$NON-NLS-1$
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		addButton.addSelectionListener(new ActionSelectionListener2(this));

		Button removeButton = new Button(this, SWT.PUSH);
		removeButton.setText("-"); //$NON-NLS-1$
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		removeButton.addSelectionListener(new ActionSelectionListener3(this));
	}

	static TableViewer getViewer(CategoryEditorComposite composite) {
		return composite.viewer;
	}

	/**
	 * Appends a category with an empty name and opens its cell for editing.
	 */
	static void addCategoryTo(CategoryEditorComposite composite) {
		OwnedName added = new OwnedName(composite, ""); //$NON-NLS-1$
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the add.
		List<OwnedName> list = new ArrayList<OwnedName>(Arrays.asList(composite.names));
		list.add(added);
		composite.names = list.toArray(new OwnedName[list.size()]);
		// The new input is set before editElement so that the added name already has a row whose
		// cell can open.
		composite.viewer.setInput(composite.names);
		composite.viewer.editElement(added, 0);
	}

	/**
	 * Removes the categories selected in the table.
	 */
	static void removeSelectedFrom(CategoryEditorComposite composite) {
		IStructuredSelection selection = (IStructuredSelection) composite.viewer.getSelection();
		List<OwnedName> list = new ArrayList<OwnedName>(Arrays.asList(composite.names));
		// With nothing selected the list is unchanged, and the same names are set again.
		list.removeAll(selection.toList());
		composite.names = list.toArray(new OwnedName[list.size()]);
		composite.viewer.setInput(composite.names);
	}
}
