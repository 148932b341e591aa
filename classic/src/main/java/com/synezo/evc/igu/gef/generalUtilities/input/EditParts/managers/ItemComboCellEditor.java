package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor whose value is the zero-based index of the chosen item, boxed as an Integer. The
 * item array is kept here and copied into a CCombo that this class creates.
 */
public class ItemComboCellEditor extends ComboBoxCellEditor {
	 
    /** The items being displayed by this cell editor's combo box. */
    private String[] items;
    /**
     * Last applied index. doGetValue reads it, updateItems resets it to 0, and only the apply
     * methods copy it from the combo.
     */
    int selectedIndex;

    CCombo combo;

    private static final int defaultStyle = SWT.NONE;

    /**
     * Creates a new cell editor with no control
     * and no st of choices. Initially, the cell editor has no
     * cell validator and
     * the style bits are <code>SWT.NONE</code>.
     * <p>
     * Before the cell editor is used, <code>Create</code>
     * and <code>SetItems</code> must be sent in order.
     * </p>
     *
     * @see #create
     * @see #setItems
     * @see #setStyle
     * @see #setValidator
     */
    public ItemComboCellEditor()
    {
        // No control exists yet. Items given to setItems before create are only stored until
        // createControl fills the combo.
        setStyle(defaultStyle);
    }

    /**
     * Creates a new cell editor parented under the given control.
     * The cell editor value is the zero-based index of the selected item.
     * Initially, the cell editor has no cell validator and
     * the style bits are <code>SWT.NONE</code>.
     *
     * @param parent The parent Composite
     * @param items  The list of strings for the combo box
     */
    public ItemComboCellEditor(Composite parent, String[] items)
    {
        this(parent, items, defaultStyle);
    }

    /**
     * Creates a new cell editor parented under the given control.
     * The cell editor value is the zero-based index of the selected item.
     * Initially, the cell editor has no cell validator and the
     * given style bits.
     *
     * @param parent The parent Composite
     * @param items  The list of strings for the combo box
     * @param style  The style bits, see {@link org.eclipse.swt.SWT}
     */
    public ItemComboCellEditor(Composite parent, String[] items, int style)
    {
        super(parent, items, style);
    }
    
    /**
     * Return the items being displayed by this cell editor's combo box.
     *
     * @return the items
     */
    public String[] getItems()
    {
        return items;
    }

    /**
     * Set the items to be displayed by this cell editor's combo box.
     *
     * @param items the items
     */
    public void setItems(String[] items)
    {
        // Null is rejected. An empty array is accepted and leaves the combo empty with index 0.
        Assert.isNotNull(items);
        this.items = items;
        updateItems();
    }
    
    /**
     * Creates and returns a new <code>CCombo</code> instance configured
     * with the current cell editor properties.
     *
     * @param parent the parent control
     * @return the new control
     */
    protected Control createControl(Composite parent)
    {
        combo = new CCombo(parent, getStyle());
        combo.setFont(parent.getFont());
        // Fills the new combo with any items set before the control existed; this also resets
        // selectedIndex to 0.
        updateItems();
        
        combo.addKeyListener(new KeyReleaseAdapter(this));
        combo.addSelectionListener(new ComboSelectionListener(this));
        combo.addTraverseListener(new TraverseBlockListener(this));
        combo.addFocusListener(new FocusLostListener2(this));

        return combo;
    }

    /*
     * (non-Javadoc)
     * Method declared on CellEditor
     */
    protected Object doGetValue()
    {
        // Returns the last applied index, not the combo's live selection, so it stays stale until
        // an apply step copies getSelectionIndex.
        return new Integer(selectedIndex);
    }

    /*
     * (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetFocus()
    {
        combo.setFocus();
    }

    /*
     * (non-Javadoc)
     * Method declared on CellEditor.
     */
    public LayoutData getLayoutData()
    {
        LayoutData layoutData = super.getLayoutData();
        if ((combo == null) || combo.isDisposed())
            layoutData.minimumWidth = 60;
        else {
            // make the comboBox wide enough to show the longest item
            GC gc = new GC(combo);
            // Width is ten average characters plus 10 pixels; for example an average width of 6
            // gives 70. The GC holds a native resource and is disposed right after.
            layoutData.minimumWidth = (gc.getFontMetrics()
                    .getAverageCharWidth() * 10) + 10; // + 10 for
            // combo
            // box
            // extra
            // width
            gc.dispose();
        }
        return layoutData;
    }

    /*
     * (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetValue(Object value)
    {
        // The control must exist and the value must be an Integer.
        Assert.isTrue(combo != null && (value instanceof Integer));
        selectedIndex = ((Integer) value).intValue();
        combo.select(selectedIndex);
    }


    /**
     * Updates the combo for display.
     */
    private void updateItems() {
        // Does nothing until both the control and the items exist; whichever arrives second
        // triggers the fill.
        if (combo != null && items != null) {
            combo.removeAll();
            for (int i = 0; i < items.length; i++) {
                combo.add(items[i], i);
            }
            // Refilling marks the value valid and resets the index to 0 without selecting anything
            // in the combo.
            setValueValid(true);
            selectedIndex = 0;
        }
    }

    /**
     * Applies the currently selected value and deactivates the
     * cell editor
     */
    void applyEditorValueAndDeactivate() {
        // must set the selection before getting value
        this.selectedIndex = combo.getSelectionIndex();

        // getSelectionIndex gives -1 when no item is selected, so -1 can reach the validator as
        // the value.
        Object newValue = doGetValue();
        markDirty();
        // On failure the error message's {0} becomes the item text for an in-range index, or the
        // typed combo text otherwise.
        boolean isValid = isCorrect(newValue);
        setValueValid(isValid);

        if (!isValid) {
            // Only format if the 'index' is valid
            if (items.length > 0 && this.selectedIndex >= 0
                    && this.selectedIndex < items.length) {
                // try to insert the current value into the error message.
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] {items[this.selectedIndex]}));
            }
            else {
                // Since we don't have a valid index, assume we're using an
                // 'edit'
                // combo so format using its text value
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] {combo.getText()}));
            }
        }
        // Listeners are notified even for an invalid value, and before deactivate, while the
        // editor is still active.
        fireApplyEditorValue();
        deactivate();
    }

    /**
     * Applies the currently selected value.
     */
    void applyEditorValue() {
        // must set the selection before getting value
        this.selectedIndex = combo.getSelectionIndex();

        Object newValue = doGetValue();
        markDirty();
        boolean isValid = isCorrect(newValue);
        setValueValid(isValid);

        if (!isValid) {
            // Only format if the 'index' is valid
            if (items.length > 0 && this.selectedIndex >= 0
                    && this.selectedIndex < items.length) {
                // try to insert the current value into the error message.
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] {items[this.selectedIndex]}));
            }
            else {
                // Since we don't have a valid index, assume we're using an
                // 'edit'
                // combo so format using its text value
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] {combo.getText()}));
            }
        }
        // Unlike the Tab path, the editor stays active here; this path is used on focus loss.
        fireApplyEditorValue();
    }

    /**
     * Handles a focus lost event on the combo
     */
    protected void focusLost() {
        // The isActivated guard keeps a focus loss that comes after deactivation, for example
        // after Tab, from applying the value a second time.
        if (isActivated()) {
            applyEditorValue();
        }
    }

    /**
     * Escape cancels without applying, and Tab applies and closes. Other keys, Return included,
     * are ignored because the superclass handler is never called.
     */
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        if (keyEvent.character == '\u001B') {// Escape
            fireCancelEditor();
        }
        else if (keyEvent.character == '\t') {// tab
            applyEditorValueAndDeactivate();
        }

    }
}
