/*
 * Asks the user for a new name for a copy, adding a labelled text field under the dialog message.
 * OK checks the trimmed name in a fixed order (blank, filename check, unsupported XML characters)
 * and shows the first error in a separate message box while keeping this dialog open. Only a name
 * that passes all checks closes the dialog, and getNewProjectName-style access is through
 * getNewName.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.XMLUtils;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

public class AskCopyNameDialog extends MessageDialog2 {
    private PText nameText;
    private String newName;
    /**
     * Supplies the localized texts for the filename and XML character errors.
     */
    private ResourceBundle errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

    public AskCopyNameDialog(Shell shell, String title, Image titleImage, String message, DialogType dialogType,
            String[] dialogButtonLabels, int defaultIndex) {
        super(shell, title, dialogType, message, dialogButtonLabels, defaultIndex, 0);
    }


    public PComposite createDialogArea(PComposite parent) {
        PComposite composite = super.createDialogArea(parent);
        PLabel nameLabel = new PLabel(composite, 0x0);
        nameLabel.setText(Messages2.getMessage("UsernoteAskForCopyDialog.newName") + ": ");
        nameText = new PText(composite, 0x800);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        nameText.setLayoutData(data);
        return composite;
    }

    protected void okPressed() {
        // The raw text is stored untrimmed in newName, while every check uses the trimmed form.
        newName = nameText.getText();
        // Checks run in order and stop at the first failure; a name of only spaces gets the
        // blank-name error before any character check runs.
        if (newName.trim().equals("")) {
            MessageDialog2.showError(getShell(), "", Messages2.getMessage("UsernoteReplacementDialog.error"));
        } else {
            // The invalid-filename error is shown when FileUtils.validateFilename returns true for
            // the trimmed name.
            if (FileUtils.validateFilename(newName.trim())) {
                MessageDialog2.showError(getShell(), "", errorBundle.getString("invalidFilenameChars"));
            } else if (XMLUtils.containsUnsupportedChars(newName.trim())) {
                MessageDialog2.showError(getShell(), "", errorBundle.getString("invalidXMLChars"));
            } else {
                super.okPressed();
            }
        }
    }

    public String getNewName() {
        return newName;
    }

    /**
     * Writes into nameText, so it must be called after createDialogArea has built the field.
     */
    public void setNewName(String name) {
        this.newName = name;
        nameText.setText(newName);
    }

    /**
     * Ids other than 0 and 1 set that id as the return code and close the dialog directly,
     * skipping the name checks.
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == 0) {
            okPressed();
        } else if (buttonId == 1) {
            cancelPressed();
        } else {
            setReturnCode(buttonId);
            close();
        }
    }
}
