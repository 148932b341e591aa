package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog with a "remember" check button.
 */
public class RememberCheckDialog extends MessageDialog2 {
    private PButton rememberCheck;
    private boolean rememberChecked;
    
    /**
     * Constructor
     * 
     * @param title Title for the dialog.
     * @param titleIcon Icon to display in the title.
     * @param message Message to show in the body of the dialog
     * @param buttonLabels Title for the buttons of the dialog
     * @param defaultButton Index of the default button of the dialog
     */
    public RememberCheckDialog(Shell parentShell, String title,
            Image titleIcon, String message, String[] buttonLabels,
            int defaultButton) {
        super(parentShell, title, titleIcon, message, buttonLabels, defaultButton, 0);
    }
    
    /**
     * Constructor
     * 
     * @param title Title for the dialog.
     * @param type Type of the dialog
     * @param message Message to show in the body of the dialog
     * @param buttonLabels Title for the buttons of the dialog
     * @param defaultButton Index of the default button of the dialog
     */
    public RememberCheckDialog(Shell parentShell, String title, DialogType type, String message, 
            String[] buttonLabels, int defaultButton) {
        super(parentShell, title,type, message, buttonLabels, defaultButton,0);
    }
    
    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite dialogArea = super.createDialogArea(parent);
        // The check button is added to parent rather than to the returned dialog area, after the
        // message area is built.
        rememberCheck = new PButton(parent, SWT.CHECK);
        rememberCheck.setText(Messages2.getMessage("CheckMessageGreyDialog.rememberButton"));
        rememberCheck.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
        return dialogArea;
    }
    
    @Override
    public void close() {
        // The check state is read before super.close, so isRememberChecked can still answer once
        // the dialog is closed.
        saveState();
        super.close();
    }
    
    /**
     * Sets the text of the check remember button.
     * 
     * @param text
     */
    public void setRememberText(String text){
        // Must be called after createDialogArea, which creates rememberCheck and gives it its
        // GridData.
        rememberCheck.setText(text);
        GridData layoutData = (GridData) rememberCheck.getLayoutData();
        rememberCheck.redraw();
        rememberCheck.layout(true,true);
        // The width hint follows the new text's preferred width, so a longer text gets room once
        // the parent is laid out again.
        layoutData.widthHint = rememberCheck.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).x;
        rememberCheck.getParent().layout(true,true);
    }
    
    /**
     * Saves the state of the dialog before it gets closed.
     */
    protected void saveState(){
        rememberChecked = rememberCheck.getSelection();
    }
    
    /**
     * @return The state of the remember button.
     */
    public boolean isRememberChecked (){
        // Set only when the dialog closes, so it is false until then.
        return rememberChecked;
    }
}
