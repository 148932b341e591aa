package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor that edits its string value in a themed <code>PText</code> control. Return
 * applies the value and closes the editor; copy enablement follows the text selection. The
 * layout, delete and select-all enablement and focus loss are the styled text editor's.
 */
public class ComboCellEditorBase extends StyledTextCellEditor {

    /**
     * The text control.
     */
    protected PText text;
    /**
     * The listener to modification events.
     */
    private ModifyListener modifyListener;
    private boolean copyEnabled = false;

    public ComboCellEditorBase(Composite parent) {
        super(parent);
    }

    public ComboCellEditorBase(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected Control createControl(Composite parent) {
        this.text = new ComboTextControl(this, parent, getStyle() | SWT.SINGLE, false, ThemeVariant.LIGHT);
        this.text.addSelectionListener(new ComboDefaultSelectionListener(this));
        this.text.addKeyListener(new ToolKeyAdapter(this));
        this.text.addTraverseListener(new TraverseKeyListener(this));
        this.text.addMouseListener(new TextEditorMouseUpListener(this));
        this.text.addFocusListener(new ToolFocusLostListener(this));
        this.text.setText("");
        this.text.addModifyListener(getModifyListener());
        return this.text;
    }

    /**
     * Applies the typed value and deactivates the editor (Return in the text).
     */
    protected void handleDefaultSelection(SelectionEvent evt) {
        applyAndDeactivate(evt);
    }

    /**
     * Validates the text after each change and notifies the listeners of the new value.
     */
    protected void editOccured(ModifyEvent evt) {
        String value = this.text.getText();
        if (value == null) {
            value = "";
        }
        boolean oldValidState = isValueValid();
        boolean newValidState = isCorrect(value);
        if (!newValidState) {
            setErrorMessage(getErrorMessage());
        }
        valueChanged(oldValidState, newValidState);
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        super.keyReleaseOccured(keyEvent);
    }

    protected void updateCopyEnablement() {
        boolean oldEnabled = this.copyEnabled;
        this.copyEnabled = this.text.getSelectionCount() > 0;
        if (oldEnabled != this.copyEnabled) {
            fireEnablementChanged(COPY);
            fireEnablementChanged(CUT);
        }
    }

    protected ModifyListener getModifyListener() {
        if (this.modifyListener == null) {
            this.modifyListener = new TextModifyListener(this);
        }
        return this.modifyListener;
    }

    @Override
    protected Object doGetValue() {
        return this.text.getText();
    }

    @Override
    protected void doSetFocus() {
        this.text.setFocus();
        this.text.selectAll();
        updateCopyEnablement();
        updateDeleteEnablement();
        updateSelectAllEnablement();
    }

    /**
     * Sets the given string as the text of the control without notifying the modify listener.
     */
    @Override
    protected void doSetValue(Object value) {
        Assert.isTrue(this.text != null && (value instanceof String));
        this.text.removeModifyListener(getModifyListener());
        this.text.setText((String) value);
        this.text.addModifyListener(getModifyListener());
    }

    static void refreshCopyCut(ComboCellEditorBase editor) {
        editor.updateCopyEnablement();
    }

    static void refreshDelete(ComboCellEditorBase editor) {
        editor.updateDeleteEnablement();
    }

    static void refreshSelectAll(ComboCellEditorBase editor) {
        editor.updateSelectAllEnablement();
    }
}
