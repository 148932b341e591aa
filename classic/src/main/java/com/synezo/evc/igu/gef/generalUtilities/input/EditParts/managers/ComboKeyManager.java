package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A cell editor that edits its string value in a plain <code>Text</code> control. Key presses
 * with a modifier go to the text style shortcuts first; Return applies the value and closes the
 * editor, as does the loss of focus. The layout, delete and select-all enablement and focus loss
 * are the styled text editor's.
 */
public class ComboKeyManager extends StyledTextCellEditor {

    /**
     * The text control.
     */
    protected Text textControl;
    /**
     * The listener to modification events.
     */
    private ModifyListener modifyListener;
    private boolean copyEnabled = false;

    public ComboKeyManager(Composite parent) {
        super(parent);
    }

    public ComboKeyManager(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected Control createControl(Composite parent) {
        this.textControl = new Text(parent, getStyle());
        this.textControl.addSelectionListener(new PlainTextSelectionListener(this));
        addInputListeners();
        this.textControl.addFocusListener(new EditorFocusLostListener(this));
        this.textControl.setText("");
        this.textControl.addModifyListener(getModifyListener());
        return this.textControl;
    }

    /**
     * Adds the key and mouse listeners: modified keys go to the text style shortcuts first, and
     * copy, delete and select-all enablement is refreshed after each key and mouse up.
     */
    protected void addInputListeners() {
        this.textControl.addKeyListener(new ComboKeyReleaseAdapter(this, new TextStyleKeyHandler()));
        this.textControl.addMouseListener(new RichEditorMouseUpListener(this));
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        super.keyReleaseOccured(keyEvent);
    }

    protected void updateCopyEnablement() {
        boolean oldEnabled = this.copyEnabled;
        this.copyEnabled = this.textControl.getSelectionCount() > 0;
        if (oldEnabled != this.copyEnabled) {
            fireEnablementChanged(COPY);
            fireEnablementChanged(CUT);
        }
    }

    protected ModifyListener getModifyListener() {
        if (this.modifyListener == null) {
            this.modifyListener = new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    boolean oldValidState = isValueValid();
                    valueChanged(oldValidState, isCorrect(textControl.getText()));
                }
            };
        }
        return this.modifyListener;
    }

    @Override
    protected Object doGetValue() {
        return this.textControl.getText();
    }

    @Override
    protected void doSetFocus() {
        this.textControl.setFocus();
    }

    /**
     * Sets the given string as the text of the control without notifying the modify listener.
     */
    @Override
    protected void doSetValue(Object value) {
        Assert.isTrue(this.textControl != null && (value instanceof String));
        this.textControl.removeModifyListener(getModifyListener());
        this.textControl.setText((String) value);
        this.textControl.addModifyListener(getModifyListener());
    }

    static void refreshCopyCut(ComboKeyManager editor) {
        editor.updateCopyEnablement();
    }

    static void refreshDelete(ComboKeyManager editor) {
        editor.updateDeleteEnablement();
    }

    static void refreshSelectAll(ComboKeyManager editor) {
        editor.updateSelectAllEnablement();
    }
}
