/*
 * Shows a warning icon, a message and two radio options: keep the local copy or overwrite it. When
 * OK is pressed, the chosen option becomes an integer resolution. createDialogArea preselects the
 * overwrite option. okPressed maps the keep-local choice to 0 and anything else to 1, then defers
 * to the base class. getResolution falls back to 0 when okPressed never ran, so closing the dialog
 * keeps the local copy.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Confirmation info thrown when resynchronizing
 *
 */
public class ReSynchronizeDialog extends PTitleAreaDialog {
    
    ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    /**
     * Both radio buttons share optionsArea as parent, so SWT lets only one of them be selected at
     * a time.
     */
    private PButton keepLocalButton;
    private PButton overwriteButton;
    /**
     * Null means okPressed has not run. After it runs, 0 means keep local and 1 means overwrite.
     */
    private Integer resolution;
    private String message;
    private String title;
    private String okText;
    
    /**
     * @param parentShell
     * @param message
     * @param title
     * @param okText
     */
    public ReSynchronizeDialog(Shell parentShell, String message, String title, String okText) {
        // Only SWT.CLOSE is passed, so there is no maximize button. The size is bounded by
        // getInitialSize.
        super(parentShell, SWT.CLOSE);
        this.title = title;
        this.okText = okText;
        this.message = message;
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
     * Override to add the message and the options
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        
        PComposite parentArea = super.createDialogArea(parent);
        
        GridLayout layout = (GridLayout) parentArea.getLayout();
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 10;
        layout.verticalSpacing = 15;
        
        PComposite messageArea = new PComposite(parentArea, SWT.NONE);
        // Two columns: the warning image spans two rows in the first column, while the message and
        // the options area stack in the second.
        GridLayout messageLayout = new GridLayout(2, false);
        messageLayout.marginBottom = 0;
        messageLayout.marginHeight = 0;
        messageLayout.marginWidth = 0;
        messageArea.setLayout(messageLayout);
        messageArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));


        
        // Warning image
        PLabel dialogImage = new PLabel(messageArea, SWT.NONE);
        ImageDescriptor warningDescriptor = EVCPlugin.getImageDescriptor("presources" +
                File.separator + "pcontrols" + File.separator +
                "pdialog" + File.separator + "warning.png");
        Image warningIcon = ResourceManager.getImage(warningDescriptor);
        dialogImage.setImage(warningIcon);
        GridData imageData = new GridData();
        imageData.verticalAlignment = SWT.BEGINNING;
        // Spanning two rows keeps the icon beside both the message and the radio options instead
        // of pushing the options under the icon.
        imageData.verticalSpan = 2;
        dialogImage.setLayoutData(imageData);
        
        // Create message label
        PLabel dialogMessage = new PLabel(messageArea, SWT.WRAP);
        GridData labelData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        dialogMessage.setText( message);
        dialogMessage.setLayoutData(labelData);
        
        // Options
        PComposite optionsArea = new PComposite(messageArea, SWT.NONE);
        optionsArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        optionsArea.setLayout(new GridLayout());
        
        // First option
        keepLocalButton = new PButton(optionsArea, SWT.RADIO);
        keepLocalButton.setText( Messages2.getMessage( "ReSynchronizeDialog.option1"));    
        
        // Second option, selected by default
        overwriteButton = new PButton(optionsArea, SWT.RADIO);
        overwriteButton.setText( Messages2.getMessage( "ReSynchronizeDialog.option2"));      
        // Overwrite starts selected, so pressing OK without touching the options gives resolution
        // 1.
        overwriteButton.setSelection(true);
        
        return parentArea;
    }
    
    
    /**
     * Button for buttons area
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // Only the OK button with id 0 is created. The dialog can otherwise be dismissed through
        // its close box.
        createButton(parent, 0, okText, true);
    }
    
    
    @Override
    protected void buttonPressed(int buttonId) {
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }
    
    @Override
    protected Point getInitialSize() {
        Point initialSize = new Point(450, 300);
        // The minimum size equals the initial size, so the message and options cannot be squeezed
        // below 450 by 300 pixels.
        getShell().setMinimumSize(450, 300);
        return initialSize;
    }
    
    
    @Override
    protected void okPressed() {
        // Example: if the user picks the first option, resolution becomes 0. If the user leaves
        // the default, it becomes 1.
        if (keepLocalButton.getSelection()) {
            resolution = 0;
        } else {
            resolution = 1;
        }
        
        // resolution is set before the base okPressed runs, so getResolution is ready as soon as
        // the dialog returns.
        super.okPressed();
    }
    
    
    /**
     * Return what version is choosen
     * @return
     */
    public int getResolution() {
        // resolution is set only in okPressed. Before that it is null, and the local copy is kept
        // (0).
        if (resolution == null) {
            return 0;
        }
        return resolution;
    }
    
}
