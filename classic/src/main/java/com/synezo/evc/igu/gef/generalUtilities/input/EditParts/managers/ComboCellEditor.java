package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor that presents a list of items in a combo box.
 */
public class ComboCellEditor extends ComboBoxCellEditor {

    /**
     * The list of items to present in the combo box.
     */
    private String[] items;

    /**
     * The zero-based index of the selected item.
     */
    int selectedIndex;

    /**
     * The custom combo box control.
     */
    FontStyleComposite comboControl;

    /**
     * Default ComboBoxCellEditor style
     */
    private static final int DEFAULT_STYLE = SWT.NONE;

    /**
     * Creates a new cell editor with no control and no st of choices. Initially,
     * the cell editor has no cell validator and the default style bits.
     */
    public ComboCellEditor() {
        setStyle(DEFAULT_STYLE);
    }

    /**
     * Creates a new cell editor parented under the given control. The cell
     * editor value is the zero-based index of the selected item. Initially, the
     * cell editor has no cell validator and the default style.
     * 
     * @param parent
     *            the parent control
     * @param items
     *            the list of strings for the combo box
     */
    public ComboCellEditor(Composite parent, String[] items) {
        this(parent, items, DEFAULT_STYLE);
    }

    /**
     * Creates a new cell editor parented under the given control. The cell
     * editor value is the zero-based index of the selected item. Initially, the
     * cell editor has no cell validator.
     * 
     * @param parent
     *            the parent control
     * @param items
     *            the list of strings for the combo box
     * @param style
     *            the style bits
     */
    public ComboCellEditor(Composite parent, String[] items, int style) {
        super(parent, items, style);
    }

    /**
     * Returns the list of choices for the combo box
     * 
     */
    public String[] getItems() {
        return this.items;
    }

    /**
     * Sets the list of choices for the combo box
     * 
     */
    public void setItems(String[] newValue) {
        Assert.isNotNull(newValue);

        this.items = newValue;
        updateItems();
    }


    protected Control createControl(final Composite parent) {

        this.comboControl = new FontStyleComposite(parent, getStyle(), ThemeVariant.LIGHT);

        this.comboControl.setFont(parent.getFont());

        updateItems();

        this.comboControl.addKeyListener(new KeyReleaseAdapter(this));
        this.comboControl.addSelectionListener3(new ComboSelectionListener(this));
        this.comboControl.addTraverseListener(new ComboTraverseListener(this));
        this.comboControl.addListener(SWT.FocusOut, new FocusLostListener(this));
        this.comboControl.addFocusListener(new TextFocusAdapter(this));


        return this.comboControl;
    }

    /**
     * The <code>ComboBoxCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method returns the zero-based index
     * of the current selection wrapped as an <code>Interger</code>.
     * 
     * @return the zero-based index of the current selection wrapped as an
     *         <code>Integer</code>
     */
    protected Object doGetValue() {
        return new Integer(this.selectedIndex);
    }

    /**
     * The <code>ComboBoxCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method sets focus to the combo box.
     */
    protected void doSetFocus() {
        this.comboControl.setFocus();
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    @Override
    public LayoutData getLayoutData() {
        LayoutData layoutData = super.getLayoutData();
        if ((this.comboControl == null) || this.comboControl.isDisposed())
            layoutData.minimumWidth = 60;
        else {
            // make the comboBox wide enough to show its items
            GC gc = new GC(this.comboControl);
            layoutData.minimumWidth = (gc.getFontMetrics()
                    .getAverageCharWidth() * 10)
                    + 10;
            gc.dispose();
        }
        return layoutData;
    }

    /**
     * The <code>ComboBoxCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method accepts a zero-based index of
     * a selection.
     * 
     * @param value
     *            the zero-based index of the selection wrapped as an
     *            <code>Integer</code>
     */

    protected void doSetValue(Object value) {
        Assert.isTrue((this.comboControl != null) && (value instanceof Integer));
        this.selectedIndex = ((Integer) value).intValue();
        this.comboControl.select(this.selectedIndex);
    }

    /**
     * Updates the list of choices for the combo box for the current control.
     */
    private void updateItems() {
        if ((this.comboControl != null) && (this.items != null)) {
            this.comboControl.removeAll();
            for (int i = 0; i < this.items.length; i++) {
                this.comboControl.add(this.items[i]);
            }
            setValueValid(true);
            this.selectedIndex = 0;
        }
    }

    void applyEditorValueAndDeactivate() {
        // must set the selection before getting value
        this.selectedIndex = this.comboControl.getSelectionIndex();
        Object newValue = doGetValue();
        markDirty();
        boolean isValid = isCorrect(newValue);
        setValueValid(isValid);

        if (!isValid) {
            // Only format if the 'index' is valid
            if ((this.items.length > 0) && (this.selectedIndex >= 0)
                    && (this.selectedIndex < this.items.length)) {
                // try to insert the current value into the error message.
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] { this.items[this.selectedIndex] }));
            } else {
                // Since we don't have a valid index, assume we're using an
                // 'edit'
                // combo so format using its text value
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] { this.comboControl.getText2() }));
            }
        }
        fireApplyEditorValue();
        deactivate();
    }

    void applyEditorValue() {
        // must set the selection before getting value
        this.selectedIndex = this.comboControl.getSelectionIndex();
        Object newValue = doGetValue();
        markDirty();
        boolean isValid = isCorrect(newValue);
        setValueValid(isValid);

        if (!isValid) {
            // Only format if the 'index' is valid
            if ((this.items.length > 0) && (this.selectedIndex >= 0)
                    && (this.selectedIndex < this.items.length)) {
                // try to insert the current value into the error message.
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] { this.items[this.selectedIndex] }));
            } else {
                // Since we don't have a valid index, assume we're using an
                // 'edit'
                // combo so format using its text value
                setErrorMessage(MessageFormat.format(getErrorMessage(),
                        new Object[] { this.comboControl.getText2() }));
            }
        }
        fireApplyEditorValue();
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    @Override
    protected void focusLost() {
        if (isActivated()) {
            applyEditorValue();
        }
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        if (keyEvent.character == SWT.ESC) {
            fireCancelEditor();
        } else if (keyEvent.character == SWT.TAB) {
            applyEditorValueAndDeactivate();
        }
    }
}
