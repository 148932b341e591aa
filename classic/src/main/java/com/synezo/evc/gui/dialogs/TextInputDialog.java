/*
 * Small dialog that edits one string in a single text field. The initial text is shown with the
 * caret at its end. getText returns it unchanged unless OK is pressed, in which case the field's
 * content replaces it.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class TextInputDialog extends SeparatedTitleDialog {

    private String text;
    private PText textField;

    /**
     * text must not be null, since createDialogArea calls text.length().
     */
    public TextInputDialog(Shell shell, String text) {
        super(shell, SWT.CLOSE);
        this.text = text;
    }

    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        this.setTitle(Messages2.getMessage("ListValuesEditorCompo.edit"));
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite composite = super.createDialogArea(parent);
        GridLayout gl = (GridLayout) composite.getLayout();
        gl.marginLeft = 13;
        gl.marginRight = 0;
        gl.marginTop = 13;
        gl.marginBottom = 0;
        textField = new PText(composite, SWT.NONE);
        textField.setText(text);
        textField.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        ((GridData) textField.getLayoutData()).widthHint = 160;
        textField.setCaretOffset(text.length());
        // Returns the parent rather than the composite built above.
        return parent;
    }

    public String getText() {
        return text;
    }

    @Override
    public void setMinimumSize(int minWidth, int minHeight) {
        // The requested minimum width is ignored and fixed at 190 pixels; the height passes
        // through.
        super.setMinimumSize(190, minHeight);
    }

    @Override
    protected void okPressed() {
        text = textField.getText();
        super.okPressed();
    }
}
