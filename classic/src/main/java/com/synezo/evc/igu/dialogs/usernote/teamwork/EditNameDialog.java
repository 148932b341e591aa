/*
 * Asks for one name in a required text field prefilled with the initial name, and accepts it only
 * if it is at most 100 characters long. createDialogArea turns the base grid into two columns so
 * the label and the stretching field share a row. okPressed reads the field into name before
 * checking the length. A rejected name leaves the dialog open with an error message. getName
 * returns the initial name until OK is pressed, and after a rejected OK it returns the over-long
 * text.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to edit a name
 *
 */
public class EditNameDialog extends PTitleAreaDialog {

    ResourceBundle bundle = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent());

    /**
     * Marked required through its OperationParameter. okPressed also sets required again when
     * rejecting a name.
     */
    private ParameterTextField nameField;
    private String title;
    /**
     * Starts as the initial name and is replaced by the field text each time okPressed runs,
     * whether or not the name is accepted.
     */
    private String name;
    
    /**
     * @param parentShell
     * @param initialName
     * @param title
     */
    public EditNameDialog(Shell parentShell, String initialName, String title) {
        // Only SWT.CLOSE is passed, so this small dialog has no maximize button.
        super(parentShell, SWT.CLOSE);
        this.title = title;
        name = initialName;
    }

    
    /** 
     * Sets the dialog title
     * 
     * @param parent the parent control
     */
    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        setTitle(title);
    }


    /**
     * Override to add a new text field
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        
        PComposite parentArea = super.createDialogArea(parent);
        
        GridLayout layout = (GridLayout) parentArea.getLayout();
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 15;
        layout.verticalSpacing = 15;
        
        // Two columns put the label and the text field side by side. The field grabs the spare
        // horizontal space.
        layout.numColumns = 2;
        layout.horizontalSpacing = 25;

        
        // Name label
        PLabel nameLabel = new PLabel( parentArea, SWT.WRAP);
        nameLabel.setText( Messages2.getMessage( "EditPrototypeNameDialog.0"));
        GridData labelData = new GridData(GridData.BEGINNING,GridData.CENTER,false,false);
        nameLabel.setLayoutData(labelData);
        
        // Name field
        OperationParameter parameter =  new OperationParameter();
        parameter.setRequired(true);                
        nameField = new ParameterTextField(parentArea, SWT.NONE, parameter);
        // The field is prefilled so the user edits the current name rather than retyping it.
        nameField.setText( name);
        
        GridData txtGridData = new GridData (GridData.FILL, GridData.CENTER, true, false);
        nameField.setLayoutData(txtGridData);
        
        return parentArea;
    }
    
    
    @Override
    protected Point getInitialSize() {
        // The dialog opens at 300 by 150 pixels.
        return new Point(300, 150);
    }
    
    
    
    /**
     * Add validations
     */
    @Override
    protected void okPressed() {
        name = nameField.getText();
        
        // A 100-character name is accepted and a 101-character name is rejected. Empty text passes
        // this check.
        if ( name.length() > 100 ) {
            setErrorMessage( Messages2.getMessage( "UsernoteErrorDialog.projectNameTooLong") );
            nameField.setRequired(true);
        } else {
            super.okPressed();
        }
    }


    /**
     * Return the string
     * @return
     */
    public String getName() {
        // Callers should read this only after an OK result, because it also holds rejected text.
        return name;
    }
    
}
