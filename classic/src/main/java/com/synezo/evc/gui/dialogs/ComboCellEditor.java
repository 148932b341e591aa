package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pcombo.FontStyleComposite;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellEditor.LayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An implementation of <code>CellEditor</code> as a combo box.
 * The cell editor's value is the zero-based index of the selected item.
 */
public class ComboCellEditor extends CellEditor {
    
	/**
	 * source.values is the live backing list, so adds, removes and edits write straight into it.
	 */
	private ActionDescriptor source;
	private int editIndex;
	private String editedValue;
	private boolean dirty = false;
	
	/**
	 * The selection index.
	 */
	int selectedIndex;
	
	/**
	 * The custom combo box control.
	 */
	FontStyleComposite combo;
	
	private static final int DEFAULT_STYLE = SWT.NONE;

	/**
	 * Creates a new cell editor with no control
	 * and no set of choices. Initially, the cell editor has no
	 * cell validator. 
	 */
	public ComboCellEditor() {
		setStyle(DEFAULT_STYLE);
	}
	
	/**
	 * Creates a new cell editor parented under the given control.
	 *
	 * @param parent the parent control
	 * @param items the list of strings for the combo box
	 */
	public ComboCellEditor(Composite parent, String[] items) {
	    this(parent, items, DEFAULT_STYLE);
	}
	
	/**
	 * Creates a new cell editor parented under the given control.
	 *
	 * @param parent the parent control
	 * @param items the list of strings for the combo box
	 * @param style the style bits
	 */
	public ComboCellEditor(Composite parent, String[] items, int style) {
	    super(parent, style);
	    setItems(items);
	    deactivate();
	}
    
    /**
	 * Creates a new cell editor parented under the given control.
	 */
	public ComboCellEditor(Composite composite) {
		super(composite);
		refreshCombo();
	}
    
    /**
     * Returns the values of the source as an array.
     */
    public String[] getItems() {
    	return source.values.toArray(new String[0]);
    }
    
    public List<String> getItemList() {
    	
    	return source.values;
    }    
    
    /**
     * Refreshes the combo box from the source; the given items are not used.
     * @param items
     */
    public void setItems(String[] items) {
    	refreshCombo();
    }	

	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected Control createControl(Composite parent) {
	
		combo = new FontStyleComposite(parent, getStyle());
		combo.setFont(parent.getFont());
		
		combo.addKeyListener(new KeyPressDelegateAdapter(this));
		
		combo.addSelectionListener3(new FilterSelectionListener(this));

		combo.addTraverseListener(new TraverseKeyFilter(this));
		
		combo.addFocusListener(new FocusDelegateAdapter(this));
		
		return combo;
	}

	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected Object doGetValue() {
		// Only refreshCombo sets selectedIndex, always to 0.
		return new Integer(selectedIndex);
	}
	
	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected void doSetFocus() {
		combo.setFocus();
	}
	
	/**
	 * Returns the minimum size for this cell editor's control.
	 */
	@Override
	public LayoutData getLayoutData() {
		LayoutData layout = super.getLayoutData();
		if ((combo == null) || combo.isDisposed())
			layout.minimumWidth = 60;
		else {
			GC gc = new GC(combo);
			// With an average char width of 7, the minimum width is 7*10+10 = 80 pixels.
			layout.minimumWidth = (gc.getFontMetrics().getAverageCharWidth() * 10) + 10; // make comboBox 10 characters wide
			gc.dispose();
		}
		return layout;
	}
	
	public void clearCombo(){
		combo.removeAll();
	}
	
	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected void doSetValue(Object value) {    	
		// The value argument is ignored; the combo text decides what happens.
		String selValue = combo.getText2();

		if (source != null) {
			//si no estamos editando se añade
			if (editedValue == null) {
				//se comprueba que no esté ya en los valores ni vacío
				if (!source.values.contains(selValue) && !selValue.equals("")){
					source.values.add(selValue);
					combo.addItem(selValue);
				}
			} else {
				//si se estaba editando
				if (selValue.equals("") || selValue.equals(" ") || selValue.equals("  ")){
					source.values.remove(editedValue);
					refreshCombo();
					editedValue = null;
				} else { 					
					source.values.set(editIndex, selValue);
					refreshCombo();
					editedValue = null;					
				}
			}
		}
	}	
	
	/**
	 * No-op until both the control and the source exist. Otherwise it rebuilds the items, marks
	 * the value valid and resets selectedIndex to 0.
	 */
	private void refreshCombo(){
		if ((combo == null) || (source == null) || (source.values == null))
			return;
		combo.removeAll();
		Iterator ite = source.values.iterator();
		while (ite.hasNext()){
			combo.addItem((String)ite.next());
		}
		this.setValueValid(true);
		selectedIndex = 0;
	}

	/**
	 * Marks an edit only when dirty and the text is non-empty. dirty is cleared after deactivate.
	 */
	void commitEdit() {
		if (dirty && !combo.getText2().equals("")) {
			editedValue = combo.getText2();
		}
		deactivate();
		dirty = false;
	}
	
	@Override
	protected void focusLost() {
		if (isActivated()) {
			commitEdit();
		}
	}
	
	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		// Escape cancels the edit; Tab commits it.
		if (keyEvent.character == SWT.ESC) { // Escape key
			fireCancelEditor();
		} else if (keyEvent.character == SWT.TAB) {
			commitEdit();
		}
	}

	public void setSource(ActionDescriptor source) {
		this.source = source;
		refreshCombo();
	}

	/**
	 * @param editedValue the editedValue to set
	 */
	static void setEditedValue(ComboCellEditor owner, String editedValue) {
		owner.editedValue = editedValue;
	}

	/**
	 * @return the source
	 */
	static ActionDescriptor getSource(ComboCellEditor owner) {
		return owner.source;
	}

	/**
	 * @return the editedValue
	 */
	static String getEditedValue(ComboCellEditor owner) {
		return owner.editedValue;
	}

	/**
	 * @param editIndex the editIndex to set
	 */
	static void setEditIndex(ComboCellEditor owner, int editIndex) {
		owner.editIndex = editIndex;
	}

	/**
	 * @param dirty the dirty to set
	 */
	static void setDirty(ComboCellEditor owner, boolean dirty) {
		owner.dirty = dirty;
	}
}
