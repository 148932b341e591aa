package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor that edits its value in an <code>EVCStyledText</code> control.
 */
public class StyledTextCellEditor extends CellEditor {

    /**
     * The styled text control.
     */
    protected EVCStyledText styledText;
    /**
     * The listener to modification events.
     */
    private ModifyListener modifyListener;
    /**
     * Indicates whether the Copy menu items is enabled.
     * 
     */
    private boolean copyEnabled = false;
    /**
     * Indicates whether the Delete menu items is enabled.
     * 
     */
    private boolean deleteEnabled = false;
    /**
     * Indicates whether the Select All menu items is enabled.
     * 
     */
    private boolean selectAllEnabled = false;

    /**
     * Creates a new cell editor with no control. This can be used to
     * create a top-level cell editor whose control is then specified by a
     * subclass using the method <code>setControl</code>.
     */
    protected StyledTextCellEditor() {
        // do nothing
    }

    /**
     * Creates a new cell editor parented under the given control.
     * The default style is applied.
     * 
     * @param parent
     *            the parent control
     */
    protected StyledTextCellEditor(Composite parent) {
        super(parent);
    }

    /**
     * Creates a new cell editor parented under the given control.
     * 
     * @param parent
     *            the parent control
     * @param style
     *            the style bits
     */
    protected StyledTextCellEditor(Composite parent, int style) {
        super(parent, style);
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    @Override
    public LayoutData getLayoutData() {
        LayoutData data = new LayoutData();
        data.verticalAlignment = SWT.BEGINNING;
        Control control = getControl();
        if (control != null) {
            data.minimumWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT,
                    true).x;
        }
        return data;
    }

    /*
     * (non-Javadoc) Method declared on CellEditor. Creates the styled text
     * widget.
     * 
     * @param parent
     *            the parent control
     * @return the control
     */
    protected Control createControl(Composite parent) {
        this.styledText = new EVCStyledText(parent, getStyle() | SWT.SINGLE);
        
        this.styledText.addSelectionListener(new StyledTextSelectionListener(this));
        this.styledText.addKeyListener(new PressKeyAdapter(this));
        this.styledText.addTraverseListener(new StyledTextTraverseListener(
                this));
        this.styledText.addMouseListener(new StyledEditorMouseUpListener(this));
        this.styledText.addFocusListener(new EditorFocusLostListener(this));
        this.styledText.setText("");
        this.styledText.addModifyListener(getModifyListener());

        return this.styledText;
    }

    /**
     * Applies the currently selected value and deactiavates the cell editor.
     * 
     */
    protected void applyAndDeactivate(SelectionEvent evt) {

        fireApplyEditorValue();
        deactivate();

    }

    /**
     * Updates enabled state for Delete action. Notifies listeners of state
     * change.
     * 
     */
    protected void updateDeleteEnablement() {
        boolean oldEnabled = this.deleteEnabled;
        this.deleteEnabled = isDeleteEnabled();
        if (oldEnabled != this.deleteEnabled) {
            fireEnablementChanged(DELETE);
        }
    }

    /**
     * Updates enabled state for Select All action. Notifies listeners of state
     * change.
     * 
     */
    protected void updateSelectAllEnablement() {
        boolean oldEnabled = this.selectAllEnabled;
        this.selectAllEnabled = isSelectAllEnabled();
        if (oldEnabled != this.selectAllEnabled) {
            fireEnablementChanged(SELECT_ALL);
        }

    }

    /**
     * Updates enabled state for copy action. Notifies listeners of state
     * change.
     * 
     */
    protected void updateCopyEnablement() {
        boolean oldEnabled = this.copyEnabled;
        this.copyEnabled = styledText.getSelectionCount() > 0;
        if (oldEnabled != this.copyEnabled) {
            fireEnablementChanged(COPY);
            fireEnablementChanged("");
        }
    }

    /**
     * Return the modify listener.
     * 
     * @return ModifyListener
     */
    protected ModifyListener getModifyListener() {
        if (this.modifyListener == null) {
            this.modifyListener = new StyledTextModifyListener(this);
        }
        return this.modifyListener;
    }

    /**
     * Validates the current text and notifies listeners of the value change.
     * 
     * @param evt
     *            the modify event
     */
    protected void onTextModified(ModifyEvent evt) {
        String value = this.styledText.getText();
        if (value == null) {
            value = "";
        }
        String newErrorMessage = value;
        boolean newValidState = isValueValid();
        boolean isText = isCorrect(newErrorMessage);
        if (newErrorMessage == null && isText) {
            Assert
                    .isTrue(false,
                            "Validator isn't limiting the cell editor's type range");
        }
        if (!isText) {
            setErrorMessage(MessageFormat.format(getErrorMessage(),
                    new Object[] { value }));
        }

        valueChanged(newValidState, isText);

    }

    /**
     * The <code>TextCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method returns the text string.
     * 
     * @return the text string
     */
    protected Object doGetValue() {
        return this.styledText.getText();
    }

    /**
     * The <code>TextCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method sets focus to the text control.
     */
    protected void doSetFocus() {
        this.styledText.setFocus();

    }

    /**
     * Sets the given string as the text of the control without notifying the
     * modify listener.
     */
    protected void doSetValue(Object value) {
        Assert.isTrue(this.styledText != null && (value instanceof String));
        this.styledText.removeModifyListener(getModifyListener());
        this.styledText.setText((String) value);
        this.styledText.addModifyListener(getModifyListener());
    }

    public void setText(String text) {
        this.styledText.setText(text);
    }

    public void onFocusLost() {
        focusLost();
    }

    static void handleKeyRelease(StyledTextCellEditor instance, KeyEvent evt) {
        instance.keyReleaseOccured(evt);
    }

    static void handleFocusLost(StyledTextCellEditor instance) {
        instance.focusLost();
    }



}
