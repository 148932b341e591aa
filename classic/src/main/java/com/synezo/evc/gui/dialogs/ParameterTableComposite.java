/*
 * Edits a tabular OperationParameter as a table with a leading check column, one text column per
 * column name, and a vertical toolbar with add and delete buttons. setParameter checks the
 * String[][] value against the column names and loads it, and getValue2 reads the cell text back
 * into a new String[][]. Cells are edited in place through startEditing, which package listeners
 * reach through editCell. The static accessors give those listeners the table, the change support
 * and the delete button. The delete button is enabled only while some row is checked.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Composite that allows the user to edit a tabular parameter.
 */
public class ParameterTableComposite extends PComposite implements ParameterEditor2 {
    /**
     * String that identifies a parameter as a table type parameter.
     */
    public static String TABLE_TYPE = "table";
    private PropertyChangeSupport propertyChanges;
    private OperationParameter parameter;
    private PTable table;
    private KeyListener keyListener;
    private ToolItem addButton;
    private ToolItem deleteButton;
    private TableEditor cellEditor;
    private Color savedBackground;

    /**
     * Creates a property table control.
     * 
     * @param parent
     *            The parent of the control.
     * @param columnNames List of names for the table columns. 
     */
    public ParameterTableComposite(PComposite parent, List columnNames) {
        super(parent);
        GridLayout glo = new GridLayout(2, false);
        glo.marginWidth = 0;
        glo.marginHeight = 10;
        setLayout(glo);
        // SWT.CHECK gives the table a check column at index 0, so data columns start at index 1,
        // which getValue2 relies on.
        table = new PTable(this, SWT.CHECK);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setAutoSelect(false);
        table.setSortEnabled(true);
        table.setHeaderVisible(true);
        
        // On macOS a SpaceKeyBlocker is registered on the table and kept in keyListener so dispose
        // can remove it; on other platforms no key listener is added.
        if(GefUtilities.macPlatform){
        	keyListener = new SpaceKeyBlocker(this);
            table.addKeyListener(keyListener);
        }
        
        propertyChanges = new PropertyChangeSupport(this);
        TableColumnLayout layout = new TableColumnLayout(table);
        table.setLayout(layout);
        // The check column keeps a fixed width of 25, and each data column below gets the same
        // SizedColumnSpec(1).
        layout.setColumnLayoutData((TableColumn) table.getCheckColumn().getHeader(), new FixedColumnSpec(25));

        for (Object object : columnNames) {
            // Column titles come from toString of each entry; an empty list yields a table with
            // only the check column.
            TableColumn c = table.addColumn(object.toString(), 50, true, SWT.NONE);
            c.setResizable(true);
            layout.setColumnLayoutData(c, new SizedColumnSpec(1));
        }
        ToolBar toolBar = new ToolBar(this, SWT.VERTICAL);
        toolBar.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        addButton = new ToolItem(toolBar, SWT.NONE);
        addButton.setImage(ResourceManager
                .getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png")));
        addButton.addSelectionListener(new TableInsertListener(this));
        
        deleteButton = new ToolItem(toolBar, SWT.NONE);
        deleteButton.setImage(ResourceManager
                .getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "delete_icon.png")));
        deleteButton.addSelectionListener(new SelectAllItemsListener(this));
        // Starts disabled; TableEmptyStateListener and setValue enable it once a row is checked.
        deleteButton.setEnabled(false);
        table.getCheckColumn().addItemListener(new TableEmptyStateListener(this));
        table.getTable().addMouseListener(new TableMouseListener(this));
    }

    

    public void setParameter(OperationParameter parameter) {
        this.parameter = parameter;
        
        List columnNames = parameter.getColumnNames();
        String[][] values = (String[][]) parameter.getValue();
        // Only the first row's width is compared with the number of column names, and an empty
        // array passes. Example: 3 column names with a first row of 2 values throws.
        if(values.length>0 && columnNames.size() != values[0].length) {
            throw new RuntimeException("Wrong number of table values");
        }
        setValue(values);
    }

    @Override
    public void dispose() {
        if(table!=null && keyListener!=null)
            table.removeKeyListener(keyListener);
        
        super.dispose();
    }

    @Override
    public boolean isModified() {
        return ControlFactory.validateParameter(parameter,this);
    }
    
    @Override
    public boolean isEditable() {
        return ControlFactory.isRequiredUnfilled(parameter,this);
    }    
    
    public int getPreferredWidth() {
        return 200;
    }

    @Override
    public OperationParameter getParameter() {
        return parameter;
    }

    @Override
    public Object getValue2() {
        // The column count includes the check column, so one is subtracted and cell j is read from
        // column j+1. Example: with 3 data columns the table has 4, and each row yields the texts
        // of columns 1 to 3.
        String[][] values = new String[table.getItemCount()][table.getColumnCount()-1];
        for (int i = 0; i < values.length; i++) {
            TableItem item = table.getItem(i);
            for (int j = 0; j < values[i].length; j++) {
                values[i][j] = item.getText(j+1);
            }
        }
        return values;
    }

    @Override
    public boolean isValid() {
        // Table validation not implemented
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    @Override
    public void setValue(Object object) {
        // All existing rows are removed before the new ones are added, so the value replaces the
        // table contents instead of extending them.
        table.clearAll();
        table.removeAllItems();
        String[][] intialValues = (String[][])object;
        
        for (int i = 0; i < intialValues.length; i++) {
            table.addItem(intialValues[i],0);
        }   
        // Recomputed here because the whole set of rows was just replaced.
        deleteButton.setEnabled(!table.getCheckColumn().getCheckedItems().isEmpty());
    }

    @Override
    public void setVisible(boolean visible) {
        table.setVisible(visible);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        propertyChanges.addPropertyChangeListener(listener);
    } 

    public void removeChangeListener(PropertyChangeListener listener) {
        propertyChanges.removePropertyChangeListener(listener);
    }

    private void startEditing(final TableItem item, int col) {
        table.scrollToItem(item);
        // Each call creates a new TableEditor and PText, places the text over the given item and
        // column, and gives it focus.
        cellEditor = new TableEditor(table.getTable());
        cellEditor.horizontalAlignment = SWT.LEFT;
        cellEditor.grabHorizontal = true;
        final PText text = new PText(table.getTable(), SWT.NONE, true, table.getTheme().getVariant());
        cellEditor.setEditor(text, item, col);
        text.setText(item.getText(col));
        text.setFocus();
        
        // What happens when the text loses focus is left to TableCellFocusListener, which receives
        // the text, the item and the column.
        text.addFocusListener(new TableCellFocusListener(this,text, item, col));
    }

    @Override
    public void setRequired(boolean status) {
        if(status){
            // The current background is saved only when it is not already salmon, so repeated
            // calls with true keep the original colour. A call with false restores it, and does
            // nothing if no colour was saved.
            if(!table.getBackground().equals(GefUtilities.salmon))
                savedBackground = table.getBackground();
            
            table.setBackground(GefUtilities.salmon);
        }
        else{
            if(savedBackground!=null)
                table.setBackground(savedBackground);
        }
    }

	/**
	 * These static accessors let the package's listener classes reach private members of a given
	 * instance.
	 */
	static PTable getTable(
			ParameterTableComposite parameterTableComposite) {
		return parameterTableComposite.table;
	}


	static void editCell(ParameterTableComposite parameterTableComposite, TableItem item, int i) {
		parameterTableComposite.startEditing(item,i);
		
	}


	static PropertyChangeSupport getChangeSupport(
			ParameterTableComposite parameterTableComposite) {
		return parameterTableComposite.propertyChanges;
	}


	static ToolItem getDeleteButton(ParameterTableComposite parameterTableComposite) {
		return parameterTableComposite.deleteButton;
	}
}
