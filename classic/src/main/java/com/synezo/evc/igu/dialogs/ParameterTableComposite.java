package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table control that shows and allows to edit parameter values
 */
public class ParameterTableComposite extends Composite implements ParameterHolder {

	private static int			MIN_ROW_COUNT		= 3;
	public static String TABLE_NAME = "table"; //$NON-NLS-1$
	private PropertyChangeSupport changeSupport;
	private Table						table;
	private int							rowCount;
	private OperationParameter	parameter;
	private Composite self = this;
	private KeyListener keyListener;

	
	public ParameterTableComposite(final Composite parent, final int style, OperationParameter aparameter) {
		super(parent, style);
		parameter = aparameter;
		setLayout(new FillLayout());
		table = new Table(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.MULTI);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// Key listener, only on Mac
		if (GefResources.isMacPlatform){
			keyListener = new SpaceKeyFilter(this);
			table.addKeyListener(keyListener);
		}
		changeSupport = new PropertyChangeSupport(this);
		List columns = this.parameter.getColumnNames();
		String[][] values = (String[][])this.parameter.getValue();

		// Only the first row is checked against the column count. Any mismatch there throws before
		// any row is built.
		if (values.length > 0 && columns.size() != values[0].length)
			throw new RuntimeException("Wrong number of table values"); //$NON-NLS-1$
		
		// Setting header
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			String label = iter.next().toString();
			TableColumn col = new TableColumn(table, SWT.NONE);
			col.setText(label);
			col.setResizable(true);
		}

		// Setting values
		setValue(values);
		// Adding control listener
		addControlListener(new TableResizeAdapter(this, null));
		// Adding cell editor listener;
		table.addListener(SWT.MouseDown, new TableCellEditorListener(this));
		
		// Try to use the optimum size for each cell.
		for (int i = 0; i < columns.size(); i++) {
			// Packing after setValue lets the column widths fit the loaded cell texts as well as
			// the headers.
			table.getColumn(i).pack();
		}
	}
	
	@Override
	public void dispose() {
		if (this.table != null && this.keyListener != null){
			this.table.removeKeyListener(keyListener);
		}
		super.dispose();
	}

	public boolean isReadOnly() {
		return ParameterControlFactory.isComplete(parameter, this);
	}
	
	public boolean isRequired() {
		return ParameterControlFactory.isCompleteOrOptional(parameter, this);
	}
	
	public int getIndex() {
		// Fixed value; every instance returns 200.
		return 200;
	}
	
	public OperationParameter getParameter(){
		return this.parameter;
	}

	public Object getValue() {
		// Returns rowCount minus one rows, so padding and the trailing empty row are left out.
		// Cell texts are read from the first rows of the table.
		String[][] result = new String[rowCount - 1][table.getColumnCount()];
		for (int i = 0; i < result.length; i++) {
			TableItem itemRow = table.getItem(i);
			for (int j = 0; j < result[i].length; j++) {
				result[i][j] = itemRow.getText(j);
			}
		}
		return result;
	}

	public boolean isApplicable() {
		return true;
	}

	public void setEnabled(boolean enabled) {
		table.setEnabled(enabled);
	}

	public void setValue(Object values) {
		// Clean previous
		table.clearAll();
		table.removeAll();
		// Starts at 1 so that rowCount minus one equals the number of value rows. For example, 2
		// value rows give rowCount 3, and the table holds 3 padded rows plus 1 extra, 4 items in
		// all.
		rowCount = 1;

		// Add
		String[][] vals = (String[][])values;
		int i;
		for (i = 0; i < vals.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE, i);
			rowCount++;
			for (int j = 0; j < vals[i].length; j++) {
				item.setText(j, vals[i][j]);
			}
		}

		// Fill with empty when needed
		if (vals.length < MIN_ROW_COUNT) {
			// Pads with empty rows up to MIN_ROW_COUNT; these do not change rowCount.
			for (; i < MIN_ROW_COUNT; i++) {
				new TableItem(table, SWT.NONE, i);
			}
		}

		// Additional fill
		new TableItem(table, SWT.NONE, table.getItemCount());
	}

	public void setVisible(boolean visible) {
		table.setVisible(visible);
	}

	public void addValueListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removeValueListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Accessor for the composite itself.
	 * @param ptc The ParameterTableComposite of which we need access.
	 * @return The ParameterTableComposite as a Composite.
	 */
	static Composite getOwner(ParameterTableComposite ptc) {
		return ptc.self;
	}
	
	/**
	 * Accessor for the table.
	 * @param ptc The ParameterTableComposite of which we need access.
	 * @return The table of the ParameterTableComposite.
	 */
	static Table getTable(ParameterTableComposite ptc) {
		return ptc.table;
	}
	
	/**
	 * Accessor for the rowCount variable.
	 * @param ptc The ParameterTableComposite of which we need the rowCount.
	 * @return The number of rows in the table.
	 */
	static int getRowCount(ParameterTableComposite ptc) {
		return ptc.rowCount;
	}

	/**
	 * Setter for the rowCount variable.
	 * @param ptc The ParameterTableComposite of which we need to set the rowCount.
	 * @param count The number of rows for the table.
	 */
	static void setRowCount(ParameterTableComposite ptc, int count) {
		ptc.rowCount = count;
	}
	
	/**
	 * Accessor for the changeSupport.
	 * @param ptc The ParameterTableComposite of which we need access.
	 * @return The PropertyChangeSupport of the ParameterTableComposite.
	 */
	static PropertyChangeSupport getChangeSupport(ParameterTableComposite ptc) {
		return ptc.changeSupport;
	}
	
}
