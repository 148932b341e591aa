/*
 * Edits a file path in a JFace viewer cell through an EmptyStringTextField control. Incoming
 * values are normalized by java.io.File and then shown as both the field's text and its value.
 */
package com.synezo.evc.gui.dialogs;

import java.io.File;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FileCellEditor extends TextCellEditor {

    /**
     * Must stay without an initializer: createControl runs inside the superclass constructor, and
     * an explicit initializer would run afterwards and overwrite the control it set.
     */
    private FileInputField pathControl;
    
    private static final int DEFAULT_STYLE = SWT.NONE;

    public FileCellEditor() {
        super();
        this.setStyle(DEFAULT_STYLE);
    }

    protected FileCellEditor(Composite parent) {
        this(parent, SWT.NONE);
    }

    protected FileCellEditor(Composite parent, int style) {
        super(parent, style);
    }
    
    @Override
    protected Control createControl(Composite parent) {

        pathControl = new EmptyStringTextField(this, parent, SWT.NONE);
        pathControl.addKeyListener(new EscapeKeyListener(this));
        setValueValid(true);
        
        return pathControl;
    }

    protected Object doGetValue() {
        return pathControl.getValue();
    }

    protected void doSetFocus() {
        pathControl.setFocus();
    }

    protected void doSetValue(Object value) {
        setFileValue(value);
    }

    /**
     * Null becomes an empty path; otherwise File normalizes the text, e.g. on Windows "C:/a//b/"
     * gives "C:\a\b". Text and value are both set so they agree.
     */
    protected void setFileValue(Object value) {
        String path = ""; //$NON-NLS-1$
        if (value != null) {
            path = new File(value.toString()).getPath();
        }
        pathControl.setText(path);
        pathControl.setValue(path);
    }

    protected boolean dependsOnExternalFocusListener() {
        return false;
    }
    
    
    /**
     * These expose the protected fire methods to same-package listeners.
     */
    static void fireApply(FileCellEditor inst) {
        inst.fireApplyEditorValue();
    }
    static void fireCancel(FileCellEditor inst) {
        inst.fireCancelEditor();
    }
}
