/*
 * Shows a sign-in form for a Usernote account with username and password fields, a forgot-password
 * link and, unless the license type is 3, a register link. Any error passed in is shown in the
 * title area. Values set through setUsername and setPassword before opening pre-fill the fields,
 * and createContents shows the stored error once the title area exists. On Sign In, okPressed
 * reads both fields and rejects empty input with an error message. Otherwise it stores the
 * username, a remember flag and a BlowFish-encrypted password in the plugin preference store
 * before closing. getUsername and getPassword return the values read at the last Sign In attempt.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.PTextPassword;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.UsernoteError;
import com.synezo.util.BlowFish;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a custom user login dialog for getting usernote account information.
 */
public class SignInDialog extends PTitleAreaDialog {

	/** An instance of SXD operations ResouceBundle <br> */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	/**
	 * Start empty; values set before the dialog opens are copied into the fields by
	 * createDialogArea.
	 */
	private String username = "";
    private String password = "";
    /**
     * Shown by createContents when it is not NO_ERROR; replaced by EMPTY_PARAMETERS_ERROR when
     * validation fails.
     */
    private UsernoteError error;
    private PText usernameField;
    private boolean remember = false;
    private PTextPassword passwordField;
    private GridData gridData;
    private Composite container;
    
    private StyledText linkText;

    /**
     * Creates the dialog with no error to report.
     *
     * @param shell
     */
    public SignInDialog(Shell shell) {
    	// Close box only, with no maximize.
    	super(shell, SWT.CLOSE);
        setError(UsernoteError.NO_ERROR);
    }

    /**
     * This constructor is used when an error may be reported to the user
     * before this dialog appears.
     *
     * @param shell The parent shell.
     * @param code  The error to report
     */
    public SignInDialog(Shell shell, UsernoteError code) {
        super(shell, SWT.CLOSE);
        setError(code);
        setError(code);
    }

    @Override
    public PComposite createContents () {
    	// The superclass builds the title area first, so the error message can only be set after
    	// this call.
    	PComposite content = super.createContents();
    	
    	if (error != UsernoteError.NO_ERROR) {
	        setErrorMessage(translateError(error));
	    }
    	
    	return content;
    }
    
    public void createTitleArea(PComposite container) {
    	super.createTitleArea(container);
    	this.setTitle(Messages2.getMessage("UsernoteSignInDialog.title"));
    }
    
    @Override
    public PComposite createDialogArea(PComposite parent) {

    	PComposite container = super.createDialogArea(parent);
    	GridLayout gl = (GridLayout) container.getLayout();
    	gl.marginLeft = 15;
    	gl.marginRight = 15;
    	gl.marginTop = 20;
    	
    	// Two columns, each label followed by its field; the introduction and the link panel span
    	// both columns.
    	PComposite innerContainer = new PComposite(container, SWT.NONE);
		innerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl1 = new GridLayout();
		gl1.numColumns = 2;
		gl1.marginWidth = 0;
		gl1.verticalSpacing = 13;
		gl1.horizontalSpacing = 15;
		innerContainer.setLayout(gl1);
    	
    	PLabel introduction = new PLabel(innerContainer, SWT.NONE);
    	introduction.setText(Messages2.getMessage("UsernoteSignInDialog.intro1"));
    	GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
    	gd.horizontalSpan = 2;
    	introduction.setLayoutData(gd);
    	
    	PLabel usernameLabel = new PLabel(innerContainer, SWT.NONE);
        usernameLabel.setText(Messages2.getMessage("UsernoteSignInDialog.username"));

        usernameField = new PText(innerContainer, SWT.NONE);
        gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gd.widthHint = 220;
        usernameField.setLayoutData(gd);
        // Pre-fills with whatever setUsername stored before opening.
        usernameField.setText(username);
        
        PLabel passwordLabel = new PLabel(innerContainer, SWT.NONE);
        passwordLabel.setText(Messages2.getMessage("UsernoteSignInDialog.password"));

        passwordField = new PTextPassword(innerContainer, SWT.NONE);
        passwordField.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        passwordField.setText(password);
    	
        PComposite linkPanel = new PComposite(innerContainer, SWT.NONE);
        GridLayout linkLayout = new GridLayout();
        linkLayout.marginHeight = 0;
        linkLayout.marginWidth = 0;
        linkPanel.setLayout(linkLayout);
        gd = new GridData();
        gd.horizontalSpan = 2;
        linkPanel.setLayoutData(gd);
        
        // A read-only StyledText acts as a link: its whole text is underlined in link style and
        // coloured, it has no caret, and clicks reach the mouse listener.
        StyledText linkText = new StyledText(linkPanel, SWT.NONE);
        linkText.setFont(ThemeResources.openSansRegular8Alt);
        linkText.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		linkText.setText(Messages2.getMessage("UsernoteSignInDialog.forgotPassword"));
	    linkText.setBackground(ThemeResources.colorHexEEEEEE);
        
        StyleRange styleRange = new StyleRange();
        styleRange.start = 0;
        // The length is taken from the text actually set, so the whole localized string is styled.
        styleRange.length = linkText.getText().length();
       	styleRange.underline = true;
       	styleRange.underlineStyle = SWT.UNDERLINE_LINK;
       	styleRange.foreground = ThemeResources.colorHex21C0C0;
        
        linkText.setStyleRange(styleRange);
        linkText.setCaret(null);
        linkText.setEditable(false);
	    linkText.setCapture(false);
	    linkText.addMouseListener(new PasswordLinkListener(this));
	    
	    // the register link is not offered for edition 3
	    if (Application.licenseManager.getLicense().getLicenseType() != 3) {
	    	// The link panel has a single column, so this link sits under the forgot-password
	    	// link.
	    	StyledText register = new StyledText(linkPanel, SWT.NONE);
	    	register.setFont(ThemeResources.openSansRegular8Alt);
	    	register.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
	    	register.setText(Messages2.getMessage("UsernoteSignInDialog.register"));
	    	register.setBackground(ThemeResources.colorHexEEEEEE);
	        register.setCaret(null);
	        register.setEditable(false);
	    	register.setCapture(false);
	    	register.addMouseListener(new ProjectOperationListener(this));
	    	
	   		StyleRange styleRange2 = new StyleRange();
	   		styleRange2.foreground = ThemeResources.colorHex21C0C0;
	   		styleRange2.start = 0;
	   		styleRange2.length = register.getText().length();
	   		styleRange2.underline = true;
	   		styleRange2.underlineStyle = SWT.UNDERLINE_LINK;
	   		
	        register.setStyleRange(styleRange2);  
	    }
	    
    	return container;
    }

    /**
     * Translates an error code into a message for the user.
     *
     * @param code
     *
     * @return user friendly error message
     */
    private String translateError(UsernoteError code) {

        // The code's error string serves as the message key.
        String error = Messages2.getMessage(code.getErrorString());

        return error;
    }

    public void createButtonsForButtonArea(PComposite parent) {

        // Id 0 is Sign In and id 1 is Cancel, matching buttonPressed.
        this.createButton(parent, 0, Messages2.getMessage("UsernoteSignInDialog.signIn"), true);
        this.createButton(parent, 1, bundle.getString("dialogCancel"), false);

    }
    
	@Override
	protected void buttonPressed(int buttonId) {
		// Id 1 cancels and id 0 signs in; any other id is ignored.
		if (1 == buttonId) {
			this.cancelPressed();
		} else if (buttonId == 0) {
			this.okPressed();
		}
	}

    /**
     * @param error the error to set
     */
    public void setError(UsernoteError error) {
        this.error = error;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Handle OK (Sign In) button click event.
     */
    protected void okPressed() {
        // Both fields are read before validation, so the getters reflect the attempted values even
        // when they are rejected.
        username = usernameField.getText();
        password = passwordField.getText();

        if (validateInput()) {
            // save username and password in prefs
            IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();

            // Set to true on every successful sign-in; this class never writes false.
            store.setValue("usernoteAccountRemember", true);
            store.setValue("usernoteAccountUsername", username);

            // Only the encrypted form of the password is written to the store.
            BlowFish bf = new BlowFish(BlowFish.getBlowK());
            String encPassword = bf.encrypt(password);

            store.setValue("usernoteAccountPassword", encPassword);

            // Reached only when validation passes; otherwise the dialog stays open with the error
            // shown.
            super.okPressed();
        }
    }

    /**
     * Handle Cancel button click event
     */
    protected void cancelPressed() {
        // set result to cancel
        this.setReturnCode(Window.CANCEL);
        // The CANCEL return code lets the caller tell cancellation from sign-in; preferences are
        // left untouched.
        this.close();
    }

    private boolean validateInput() {

        boolean okPressed = false;

        // Both values are required. They are compared without trimming, so a single space counts
        // as input.
        if (!username.equals("") && !password.equals("")) {
            okPressed = true;
        } else {
            // notify user
            this.setError(UsernoteError.EMPTY_PARAMETERS_ERROR);
            this.setErrorMessage(translateError(UsernoteError.EMPTY_PARAMETERS_ERROR));
            okPressed = false;
        }

        return okPressed;
    }

	public void setUsername(String username) {
		// Null is stored as an empty string, so setText and validateInput's equals call receive a
		// string.
		if (username == null) {
			this.username = "";
		} else {
			this.username = username;
		}
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
}
