package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * ConfirmationDialog that oblige user to write some predefined text 
 *
 */
public class DeleteConfirmDialog extends MessageDialog2 {

    /**
     * Loaded with the current locale when the dialog is constructed.
     */
    ResourceBundle bundle = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent());

    private ParameterTextField textField;
    
    /**
     * @param parentShell
     * @param dialogMessage   Message shown to the user
     * @param title   Dialog title
     * @param deleteText   Label of the first button
     * @param cancelText   Label of the second button
     */
    public DeleteConfirmDialog(Shell parentShell, String dialogMessage, String title, String deleteText, String cancelText) {
        // Button index 0 is the delete label and is the default button; index 1 is cancel.
        // buttonPressed relies on these ids.
        super(parentShell, title , DialogType.WARNING, dialogMessage, new String[]{deleteText, cancelText}, 0, SWT.CLOSE);
    }

    /**
     * Override to add a new text field
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        
        PComposite parentArea = super.createDialogArea(parent);
        
        OperationParameter prameter =  new OperationParameter();
        prameter.setRequired(true);
        
        // The parameter is marked mandatory, but the typed word is still checked in okPressed.
        textField = new ParameterTextField( parentArea, SWT.CENTER, prameter);
        GridData gridData = new GridData (GridData.CENTER, GridData.CENTER, false, false);
        gridData.verticalIndent = 10;
        textField.setLayoutData(gridData);
        
        return parentArea;
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        // Id 1 cancels and id 0 goes to the typed-word check; any other id does nothing.
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }
    
    
    /**
     * Check if the result entered by the user is valid
     */
    @Override
    protected void okPressed() {
        
        // The match ignores case and compares against the localized confirmation word. A mismatch,
        // including empty text, keeps the dialog open and flags the field.
        if ( textField.getText().equalsIgnoreCase( Messages2.getMessage( "DeleteConfirmationDialog.word") ) ) {
            super.okPressed();
        } else {
            textField.setRequired(true);
        }    
    }
}
