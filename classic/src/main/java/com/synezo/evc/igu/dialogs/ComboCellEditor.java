/*
 * A JFace cell editor whose CCombo lists the tags of an ItemDescriptor model, and whose edits
 * change that tag list. The static accessors set editing, editIndex and editedValue from outside
 * the instance. applyEdit, run on focus loss or tab, captures the combo text as the pending edit
 * and deactivates the editor. doSetValue then appends, removes or replaces a tag according to that
 * pending edit and the combo text, and refreshItems rebuilds the combo from the tags.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the string list held by an ItemDescriptor model. doGetValue returns the index field, which
 * each refresh resets to 0.
 */
public class ComboCellEditor extends CellEditor {
	
	private ItemDescriptor model;
	/**
	 * Position in model.tags that doSetValue overwrites when a pending edit has non-blank text.
	 */
	private int editIndex;
	/**
	 * Non-null means an existing tag is being edited; doSetValue clears it after removing or
	 * replacing that tag.
	 */
	private String editedValue;
	private boolean editing=false;
	int        value;
	CCombo  combo;
	
	private static final int DEFAULT_STYLE = SWT.NONE;
	
	public ComboCellEditor() {
            setStyle(DEFAULT_STYLE);
	}
	
	public ComboCellEditor(Composite parent, String[] items) {
            this(parent, items, DEFAULT_STYLE);
	}
	
	public ComboCellEditor(Composite parent, String[] items, int style) {
            super(parent, style);
            setItems(items);
            deactivate();
	}

	public ComboCellEditor(Composite parent) {
            super(parent);
            this.refreshItems();
        }
	
	public String[] getItems() {
            // Copies the tags into a new array; getItemList instead returns the model's own list,
            // whose changes reach the combo only on the next refresh.
            return model.tags.toArray(new String[0]);
	}
	
	public List<String> getItemList() {
            return model.tags;
	}
	
	public void setItems(String[] items) {
            this.refreshItems();
	}
	
	protected Control createControl(Composite parent) {
            combo= new CCombo(parent, getStyle());
            combo.setFont(parent.getFont());

            combo.addKeyListener(new KeyPressForwarder(this));
            combo.addSelectionListener(new SelectionChangeAdapter(this));
            combo.addTraverseListener(new TraverseBlocker(this));
            combo.addFocusListener(new FocusLostForwarder(this));
            return combo;
	}

	protected Object doGetValue() {
            return new Integer(value);
	}
    
    
	protected void doSetFocus() {
            combo.setFocus();
	}
    
	@Override
	public LayoutData getLayoutData() {
            LayoutData layoutData= super.getLayoutData();
            // Before the combo exists the width falls back to 60 pixels; otherwise it is ten
            // average characters plus 10, so 7-pixel characters give 80.
            if ((combo == null) || combo.isDisposed())
                layoutData.minimumWidth= 60;
            else {	
                // make the comboBox widget wide enough to fit the string list plus some space for the arrows
                GC gc= new GC(combo);
                layoutData.minimumWidth= (gc.getFontMetrics().getAverageCharWidth() * 10) + 10; 
                gc.dispose();
            }
            return layoutData;
	}
	
	public void removeAllItems(){
            combo.removeAll();
	}
    
	@Override
        protected void doSetValue(Object newValue) {
            // The combo text, not newValue, decides what changes in the model.
            String  text_value =  combo.getText();

            if ( model == null )
                return;

            // With no pending edit, non-empty text not yet in tags is appended to both the model
            // and the combo; duplicates and empty text change nothing.
            if (editedValue == null)
            {
                if ( (!model.tags.contains(text_value)) && (!text_value.equals(""))){
                    model.tags.add(text_value);
                    combo.add(text_value);
                }
            }else   if ((text_value.equals("")) || text_value.equals(" ") || text_value.equals("  ")){
                    model.tags.remove(editedValue);
                    this.refreshItems();
                    editedValue=null;
            }else{
                model.tags.set(editIndex,text_value);
                this.refreshItems();
                editedValue=null;
		
            }
	}
	
    private void refreshItems() {
            // Does nothing until both the combo and a model with tags exist, so constructors that
            // run before setModel leave the combo empty.
            if ( (combo == null) || (model == null )|| ( model.tags == null) )
                return;

            combo.removeAll();
            Iterator<String> it = model.tags.iterator();
            while(it.hasNext()){
                String s_value=it.next();
                combo.add(s_value);
            }
            setValueValid(true);
            value = 0;
    }

    /**
     * Stores the combo text as the pending edit only while editing and only when it is non-empty;
     * doSetValue later consumes it.
     */
    void applyEdit() {
            if ( (editing) &&  (!combo.getText().equals(""))){
                editedValue=combo.getText();
            }	
            deactivate();
            editing = false;
    }

    
    @Override
    protected void focusLost() {
        if (isActivated()) {
                applyEdit();
        }
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
            // Escape cancels without touching the model; tab commits the same way a focus loss
            // does.
            if (keyEvent.character == '\u001b') { // Escape character 
                    fireCancelEditor();
            } else if (keyEvent.character == '\t') { // tab key 
                    applyEdit();
            }
    }


	
	/**
	 * Rebuilds the combo from the new model's tags and resets value to 0.
	 */
	public void setModel(ItemDescriptor val) {
		model=val;
		this.refreshItems();
	}	

	// Accessors used by the listener classes of this editor
	static void setEditedValue(ComboCellEditor editor, String editedValue) {
		editor.editedValue = editedValue;
	}

	static ItemDescriptor getModel(ComboCellEditor editor) {
		return editor.model;
	}

	static String getEditedValue(ComboCellEditor editor) {
		return editor.editedValue;
	}

	static void setEditIndex(ComboCellEditor editor, int editIndex) {
		editor.editIndex = editIndex;
	}

	static void setEditing(ComboCellEditor editor, boolean editing) {
		editor.editing = editing;
	}
}
