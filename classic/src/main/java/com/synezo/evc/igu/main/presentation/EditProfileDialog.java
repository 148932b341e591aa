/*
 * Dialog that edits a profile page's first name, surname and picture. createDialogArea builds a
 * two-column grid of labels and inputs, then populateFields fills them from the Page given to the
 * constructor. On OK, validate checks the entries. Only when it reports no error does okPressed
 * copy the trimmed names and the image path into the fields read by the getters; until then those
 * fields stay null.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.usernote.model.Page;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for editing the user's name and picture.
 * 
 */
public class EditProfileDialog extends PTitleAreaDialog {

    /**
     * Resource bundle for the current SXD locale, resolved when the dialog object is created.
     */
    ResourceBundle operationsBundle =
            ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$

    private PComposite fieldsComposite;
    private ParameterTextField firstNameField;
    private ParameterTextField surnameField;
    private ToolBarPanel imageChooser;
    private String firstName;
    private String surname;
    private String imagePath;
    private Page profile;

    public EditProfileDialog( Shell parentShell, Page p ) {
        super(parentShell, SWT.CLOSE);
        // The page is only stored here, because the widgets do not exist until createDialogArea
        // runs.
        this.profile = p;
    }

    /**
     * The title fills the first-name field and the description fills the surname field. When the
     * page reports an image, the chooser is pointed at user_image.png in the user directory; if
     * getUserDirPath throws, the chooser stays empty.
     */
    private void populateFields( Page p ) {

        firstNameField.setText(p.getTitle());
        surnameField.setText(p.getDescription());

        if (p.hasImage()) {
            try {
                File f = null;
                String path = EVCPlugin.getUserDirPath() + "user_image.png"; //$NON-NLS-1$
                f = new File(path);
                if (f != null) {
                    imageChooser.setImagePath(path);
                }

            } catch (IOException e) {
                // we have no image to populate
            }
        }
    }

    /**
     * Creates the dialog's title area.
     * 
     * @param parent the parent composite
     */
    @Override
    public void createTitleArea( PComposite parent ) {
        super.createTitleArea(parent);
        setTitle(Messages2.getMessage("Usernote.editProfile")); //$NON-NLS-1$ 
    }

    /**
     * @see com.synezo.pcontrols.pdialog.PDialog#createDialogArea(com.synezo.pcontrols.PComposite)
     */
    @Override
    public PComposite createDialogArea( PComposite parent ) {
        PComposite composite = super.createDialogArea(parent);

        // The cast relies on the parent dialog area using a GridLayout.
        GridLayout dialogLayout = (GridLayout) composite.getLayout();
        dialogLayout.marginLeft = 15;
        dialogLayout.marginRight = 15;
        dialogLayout.marginTop = 20;
        dialogLayout.verticalSpacing = 15;

        // Each row pairs a label in the first column with its input in the second.
        fieldsComposite = new PComposite(composite, SWT.NONE);
        GridLayout scrolledComositeLayout = new GridLayout(2, false);
        scrolledComositeLayout.marginWidth = 0;
        scrolledComositeLayout.marginHeight = 0;
        scrolledComositeLayout.verticalSpacing = 10;
        scrolledComositeLayout.horizontalSpacing = 10;
        fieldsComposite.setLayout(scrolledComositeLayout);

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        fieldsComposite.setLayoutData(gridData);

        PLabel firstNameLabel = new PLabel(fieldsComposite, SWT.NONE);
        firstNameLabel.setText(Messages2.getMessage("UsernoteEditProfileDialog.firstNameField")); //$NON-NLS-1$

        OperationParameter opParam = new OperationParameter();
        firstNameField = new ParameterTextField(fieldsComposite, SWT.BORDER, opParam);
        firstNameField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        PLabel surnameLabel = new PLabel(fieldsComposite, SWT.NONE);
        surnameLabel.setText(Messages2.getMessage("UsernoteEditProfileDialog.surnameField")); //$NON-NLS-1$

        opParam = new OperationParameter();
        surnameField = new ParameterTextField(fieldsComposite, SWT.BORDER, opParam);
        surnameField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        PLabel imageLabel = new PLabel(fieldsComposite, SWT.NONE);
        gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gridData.verticalIndent = 5;
        imageLabel.setLayoutData(gridData);
        imageLabel.setText(Messages2.getMessage("UsernoteEditProfileDialog.image")); //$NON-NLS-1$

        imageChooser = new ToolBarPanel(fieldsComposite);
        imageChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Must come after the widgets are created, because it writes straight into them.
        populateFields(profile);

        return composite;
    }

    /**
     * Clears the required marking on both name fields.
     */
    protected void clearErrors() {
        firstNameField.setRequired(false);
        surnameField.setRequired(false);
    }

    @Override
    protected void buttonPressed( int buttonId ) {
        if (IDialogConstants.CANCEL_ID == buttonId) {
            cancelPressed();
        } else if (buttonId == IDialogConstants.OK_ID) {
            okPressed();
        }
    }

    /**
     * Method declared on <code>Window</code> to set the initial size of the window.
     * 
     * @return Point the initial size.
     */
    @Override
    protected Point getInitialSize() {
        return new Point(330, 240);
    }

    /**
     * Returns true when there is an error. An empty or whitespace-only first name marks that field
     * and yields the generic invalid-field message, and the length and image checks are skipped.
     * Otherwise the first failing check sets its own message and returns at once, in this order:
     * first name over 100 characters, surname over 100 characters, image file of 1 MiB or more.
     * The surname may be empty.
     */
    private boolean validate() {
        // Markers from an earlier attempt are cleared so only the current problems are shown.
        firstNameField.setRequired(false);
        surnameField.setRequired(false);

        boolean hasErrors = false;

        if (firstNameField.getText().trim().equals("")) { //$NON-NLS-1$
            firstNameField.setRequired(true);
            hasErrors = true;
        }

        if (!hasErrors) {
            if (firstNameField.getText().length() > 100) {
                firstNameField.setRequired(true);
                setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.fieldTooLong")); //$NON-NLS-1$
                return true;
            }

            if (surnameField.getText().length() > 100) {
                surnameField.setRequired(true);
                setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.fieldTooLong")); //$NON-NLS-1$
                return true;
            }

            String path = imageChooser.getImagePath();
            // A null or empty path means no picture was chosen, so the size check is skipped.
            if (path != null && !path.equals("")) {

                File f = new File(path);
                if (f.exists()) {
                    // Integer division rounds down to whole mebibytes. A file of 1,048,575 bytes
                    // gives 0 and passes, while one of 1,048,576 bytes gives 1 and is rejected.
                    long size = f.length() / 1024L / 1024L;

                    if (size >= 1L) {
                        setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.imageTooBig")); //$NON-NLS-1$
                        return true;
                    }
                }
            }
        }

        if (hasErrors) {
            setErrorMessage(Messages2.getMessage("TeamworkNewEditorDialog.invalidField")); //$NON-NLS-1$
        }

        return hasErrors;
    }

    @Override
    protected void okPressed() {
        // Values are captured only after validation succeeds. The names are trimmed here, although
        // the length check measured the untrimmed text.
        if (!validate()) {
            firstName = firstNameField.getText().trim();
            surname = surnameField.getText().trim();
            imagePath = imageChooser.getImagePath();
            super.okPressed();
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getImagePath() {
        return imagePath;
    }

}
