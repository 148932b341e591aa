/*
 * Collects sign-up details in a two-column form and turns them into a PrintablePage. Pressing OK
 * runs validate, which returns true on any error and shows a message. Only when it returns false
 * does buildUser fill the page from the fields and read and Base64-encode an optional photo. The
 * dialog then closes through super.okPressed, provided the page is still set. getUser hands the
 * built page to the caller; it stays null until OK succeeds, and it is set back to null when the
 * photo cannot be read.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PTextPassword;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.model.PrintablePage;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.apache.commons.io.IOUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class SignUpDialog extends PTitleAreaDialog {

    /**
     * Resolved once for each dialog object, for whatever SXDLocale reports as current when the
     * object is created.
     */
    ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    private PComposite fieldsComposite;
    private ParameterTextField firstNameField;
    private ParameterTextField lastNameField;
    private ToolBarPanel photoField;
    private String username;
    private String authToken;
    private String language;
    private ParameterTextField emailField;
    private PTextPassword passwordField;
    private PTextPassword repeatPasswordField;
    private ParameterTextField companyField;
    /**
     * Built by buildUser on OK; set back to null when the photo cannot be read, which keeps the
     * dialog open.
     */
    private PrintablePage user;
    /**
     * Check box that must be selected before validate lets the sign-up proceed.
     */
    private PButton termsButton;

    public SignUpDialog(final Shell parentShell) {
        super(parentShell, SWT.CLOSE);
    }

    @Override
    public void createTitleArea(final PComposite parent) {
        super.createTitleArea(parent);
        // The title comes from Messages2, while several field labels below are fixed English
        // strings.
        setTitle(Messages2.getMessage("Usernote.signUp"));
    }

    @Override
    public PComposite createDialogArea(final PComposite parent) {
        final PComposite root = super.createDialogArea(parent);
        // The cast expects the base dialog to have given the root a GridLayout; any other layout
        // throws ClassCastException here.
        final GridLayout gl = (GridLayout) root.getLayout();
        gl.marginLeft = 15;
        gl.marginRight = 15;
        gl.marginTop = 20;
        gl.verticalSpacing = 15;

        fieldsComposite = new PComposite(root, SWT.NONE);
        // Two columns: each label is created just before its field, so each label-field pair fills
        // one row.
        final GridLayout formGroupsLayout = new GridLayout(2, false);
        formGroupsLayout.marginWidth = 0;
        formGroupsLayout.marginHeight = 0;
        formGroupsLayout.verticalSpacing = 10;
        formGroupsLayout.horizontalSpacing = 10;
        fieldsComposite.setLayout(formGroupsLayout);
        final GridData userFormCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        fieldsComposite.setLayoutData(userFormCompositeLayoutData);

        final PLabel firstNameLabel = new PLabel(fieldsComposite, SWT.NONE);
        firstNameLabel.setText(Messages2.getMessage("UsernoteEditProfileDialog.firstNameField"));
        firstNameField = new ParameterTextField(fieldsComposite, SWT.BORDER, new OperationParameter());
        final GridData firstNameGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Only the first field sets a minimum width; because all fields share the second column,
        // this keeps that column at least 220 pixels wide.
        firstNameGridData.minimumWidth = 220;
        firstNameField.setLayoutData(firstNameGridData);

        final PLabel lastNameLabel = new PLabel(fieldsComposite, SWT.NONE);
        lastNameLabel.setText(Messages2.getMessage("UsernoteEditProfileDialog.surnameField"));
        lastNameField = new ParameterTextField(fieldsComposite, SWT.BORDER, new OperationParameter());
        lastNameField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final PLabel companyLabel = new PLabel(fieldsComposite, SWT.NONE);
        companyLabel.setText("Company");
        companyField = new ParameterTextField(fieldsComposite, SWT.BORDER, new OperationParameter());
        companyField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final PLabel emailLabel = new PLabel(fieldsComposite, SWT.NONE);
        emailLabel.setText(Messages2.getMessage("UsernoteSignUpDialog.emailField"));
        emailField = new ParameterTextField(fieldsComposite, SWT.BORDER, new OperationParameter());
        emailField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final PLabel passwordLabel = new PLabel(fieldsComposite, SWT.NONE);
        passwordLabel.setText("Password*");
        passwordField = new PTextPassword(fieldsComposite, SWT.BORDER);
        passwordField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final PLabel repeatPasswordLabel = new PLabel(fieldsComposite, SWT.NONE);
        repeatPasswordLabel.setText("Repeat Password*");
        repeatPasswordField = new PTextPassword(fieldsComposite, SWT.BORDER);
        repeatPasswordField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final PLabel photoLabel = new PLabel(fieldsComposite, SWT.NONE);
        // The photo label is anchored at the top-left with a 5-pixel vertical indent rather than
        // stretched to fill its cell.
        GridData layData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        layData.verticalIndent = 5;
        photoLabel.setLayoutData(layData);
        photoLabel.setText("Photo");
        photoField = new ToolBarPanel(fieldsComposite);
        layData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        layData.horizontalIndent = -1;
        photoField.setLayoutData(layData);

        // This empty label fills the first column, so the terms check box and link land in the
        // field column.
        new PLabel(fieldsComposite, SWT.NONE);
        final PComposite termsComposite = new PComposite(fieldsComposite);
        // Two columns with no spacing put the check box text and the link text side by side, so
        // they read as one sentence.
        final GridLayout termsLayout = new GridLayout(2, false);
        termsLayout.marginHeight = 0;
        termsLayout.marginWidth = 0;
        termsLayout.horizontalSpacing = 0;
        termsComposite.setLayout(termsLayout);
        termsButton = new PButton(termsComposite, SWT.CHECK);
        termsButton.setText("I read and I agree to the ");
        termsButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        final StyledText termsText = new StyledText(termsComposite, SWT.NONE);
        termsText.setFont(ThemeResources.openSansRegular8Alt);
        termsText.setText("Terms of Service");
        termsText.setBackground(ThemeResources.colorHexEEEEEE);
        final StyleRange termsStyle = new StyleRange();
        termsStyle.foreground = ThemeResources.colorHex21C0C0;
        termsStyle.start = 0;
        // The range length is taken from the text itself, so the style covers the whole link even
        // if the wording changes.
        termsStyle.length = termsText.getText().length();
        termsStyle.underline = true;
        termsStyle.underlineStyle = SWT.UNDERLINE_LINK;
        termsText.setStyleRange(termsStyle);
        // With no caret, no editing and no mouse capture, the StyledText behaves like a link; its
        // clicks go to TermsLinkListener, which is given this dialog.
        termsText.setCaret(null);
        termsText.setEditable(false);
        termsText.setCapture(false);
        termsText.addMouseListener(new TermsLinkListener(SignUpDialog.this));

        return root;
    }

    protected void clearFieldErrors() {
        firstNameField.setRequired(false);
        lastNameField.setRequired(false);
    }

    /**
     * Button id 0 runs okPressed, and with it validation; id 1 cancels; any other id is ignored.
     */
    @Override
    protected void buttonPressed(final int buttonId) {
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }

    /**
     * Returns true when the input is rejected. It first clears every marker it may set, then flags
     * all empty required fields at once (email, both passwords, first name). Only when none is
     * empty does it run the later checks, which stop at the first failure with their own message.
     */
    private boolean validate() {
        boolean error = false;
        emailField.setRequired(false);
        firstNameField.setRequired(false);
        lastNameField.setRequired(false);
        passwordField.setBorderColor(ThemeResources.borderColor);
        repeatPasswordField.setBorderColor(ThemeResources.borderColor);
        // Emptiness is tested after trimming, so a field holding only spaces counts as empty.
        if (emailField.getText().trim().equals("")) {
            emailField.setRequired(true);
            error = true;
        }
        if (passwordField.getText().trim().equals("")) {
            passwordField.setBorderColor(ThemeResources.colorHexEF4747);
            error = true;
        }
        if (repeatPasswordField.getText().trim().equals("")) {
            repeatPasswordField.setBorderColor(ThemeResources.colorHexEF4747);
            error = true;
        }
        if (firstNameField.getText().trim().equals("")) {
            firstNameField.setRequired(true);
            error = true;
        }
        if (!error) {
            // Length limits use the untrimmed text, so a 101-character email is rejected; the last
            // name is optional but is still limited to 100 characters.
            if (emailField.getText().length() > 100) {
                emailField.setRequired(true);
                setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.fieldTooLong"));

                return true;
            } else if (firstNameField.getText().length() > 100) {
                firstNameField.setRequired(true);
                setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.fieldTooLong"));

                return true;
            } else if (lastNameField.getText().length() > 100) {
                lastNameField.setRequired(true);
                setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.fieldTooLong"));

                return true;
            } else {
                final String imagePath = photoField.getImagePath();
                if (imagePath != null && !imagePath.equals("")) {
                    final File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        // Integer division makes any file of at least 1 MB fail: 1,048,575 bytes
                        // gives 0 and passes, while 1,048,576 gives 1 and is rejected. A path to a
                        // missing file skips this check.
                        final long MB = 1024 * 1024;
                        if (imageFile.length() / MB >= 1) { // Set error because of the size of the image
                            setErrorMessage(Messages2.getMessage("UsernoteErrorDialog.imageTooBig"));
                            return true;
                        }
                    }
                }

                // Passwords are compared exactly and untrimmed, so a trailing space in only one of
                // them counts as a mismatch; both fields are then marked.
                if (!passwordField.getText().equals(repeatPasswordField.getText())) {
                    passwordField.setBorderColor(ThemeResources.colorHexEF4747);
                    repeatPasswordField.setBorderColor(ThemeResources.colorHexEF4747);
                    setErrorMessage("Password and Repeat Password do not match");

                    return true;
                }

                // The terms check comes last, so it is reported only after every other check has
                // passed.
                if (!termsButton.getSelection()) {
                    setErrorMessage("You must accept the terms of service");
                    return true;
                }
            }
        }

        //Display general error message
        if (error) {
            // The error flag can only be set here by the empty-field checks; the later checks
            // return with their own message.
            setErrorMessage("Please fill all required fields");
        }

        return error;
    }

    @Override
    protected void okPressed() {
        // The dialog stays open when validation fails or when buildUser leaves the user null.
        if (!validate()) {
            buildUser();
            if (user != null) {
                super.okPressed();
            }
        }
    }

    private void buildUser() {
        // Values are placed by position: email, first name and last name go into the constructor,
        // then company into the header and the password into the footer.
        user = new PrintablePage(null, emailField.getText(), null, firstNameField.getText(), lastNameField.getText(), null);
        user.setHeader(companyField.getText());
        final com.jp.protection.pub.pro.f license = (com.jp.protection.pub.pro.f) Application.licenseManager.getLicense();
        user.setPosition(license.a_3(license.n()) + 1);
        user.setFooter(passwordField.getText());

        final String photoText = photoField.getImagePath();
        String img = null;
        // An empty or null path stores an empty summary and clears the dirty flag. A path to a
        // missing file leaves the summary null and the dirty flag untouched. An unreadable file
        // shows an error and leaves the user null.
        if (photoText != null && !photoText.equals("")) {
            final File file = new File(photoText);
            if (file.exists()) {
                FileInputStream in;
                try {
                    in = new FileInputStream(file);
                    // The whole file is read into memory, Base64-encoded into the summary string,
                    // and the page is marked dirty; validate has already rejected files of 1 MB or
                    // more.
                    byte[] bytes = IOUtils.toByteArray(in);
                    img = new String(BASE64EncoderStream.encode(bytes));
                    in.close();
                    user.setDirty(true);
                } catch (Exception notFound) {
                    setErrorMessage("The selected photo could not be read");
                    user = null;
                    return;
                }
            }
        } else {
            img = "";
            user.setDirty(false);
        }
        user.setSummary(img);
    }

    public String getUsername() {
        return username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getLanguage() {
        return language;
    }

    public PrintablePage getUser() {
        return user;
    }
}
