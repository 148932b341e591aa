/*
 * Collects a Usernote username and password in a dialog with a remember checkbox, a link-styled
 * sign-up text and an error area. A constructor or the setters set the error code and whether the
 * error area shows before the dialog opens. createDialogArea builds the widgets and calls
 * updateErrorArea to apply that state. On Sign In, okPressed copies both fields into the values
 * returned by the getters and rejects empty values through checkFields. Otherwise it writes or
 * clears the remembered account in the plugin's preference store before closing.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.usernote.UsernoteErrorCode;
import com.synezo.util.BlowFish;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog to log in with a Usernote account. It adds a "Remember me" checkbox to choose whether to store the log in details in the PreferenceStore
 */
public class UsernoteSignInDialog extends Dialog {

	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	private String username;
	private String password;
	/**
	 * Controls both the error area's visibility and the initial dialog height in getInitialSize,
	 * so it must be set before the dialog opens to affect the size.
	 */
	private boolean errorVisible;
	/**
	 * Selects the message shown in the error area. The first constructor sets NO_ERROR, whose text
	 * is still written but stays hidden.
	 */
	private UsernoteErrorCode error;
	private Text usernameText;
	private Text passwordText;
	/**
	 * updateErrorArea toggles this layout data's exclude flag so a hidden error area takes no
	 * space.
	 */
	private GridData errorLayoutData;
	private Composite errorComposite;
	private StyledText errorText;
	private Button rememberButton;
	
	public static final String signupUrl="http://www.vendor.example/usernote/signup.action";
	
	
	public UsernoteSignInDialog(Shell parentShell) {
		super(parentShell);
		this.setError(UsernoteErrorCode.NO_ERROR);
	}

	public UsernoteSignInDialog(Shell parentShell, UsernoteErrorCode errorCode) {
		super(parentShell);
		this.setError(errorCode);
		// Any code other than NO_ERROR makes the error area visible when the dialog opens.
		if (!errorCode.equals(UsernoteErrorCode.NO_ERROR))
			this.setErrorVisible(true);
		this.setError(errorCode);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages2.getMessage("UsernoteSignInDialog.title"));
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(GefResources.BUTTON_FACE);
		composite.getParent().setBackground(GefResources.BUTTON_FACE);
		GridLayout layout = new GridLayout();
		// Narrower side margins on Windows 7 or Vista.
		if (GefResources.isWindows7OrVista)
			layout.marginWidth = 10;
		else
			layout.marginWidth = 15;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		
		Composite upperPart = new Composite(composite,SWT.NONE);
		upperPart.setBackground(GefResources.BUTTON_FACE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginTop = 5;
		gridLayout.marginBottom = 5;
		gridLayout.marginWidth = 0;
		upperPart.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		upperPart.setLayoutData(gridData);
		
		Label text = new Label(upperPart, SWT.NONE);
		text.setBackground(GefResources.BUTTON_FACE);
		text.setText(Messages2.getMessage("UsernoteSignInDialog.intro1"));
		
		Composite bottomPart = new Composite(composite, SWT.NONE);
		bottomPart.setBackground(GefResources.BUTTON_FACE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 5;
		gridLayout.verticalSpacing = 5;
		bottomPart.setLayout(gridLayout);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		bottomPart.setLayoutData(gridData);
		
		Label usernameLabel = new Label(bottomPart, SWT.NONE);
		usernameLabel.setBackground(GefResources.BUTTON_FACE);
		usernameLabel.setText(Messages2.getMessage("UsernoteSignInDialog.username"));
		
		usernameText = new Text(bottomPart, SWT.BORDER);
		gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 200;
		usernameText.setLayoutData(gridData);
				
		Label passwordLabel = new Label(bottomPart, SWT.NONE);
		passwordLabel.setBackground(GefResources.BUTTON_FACE);
		passwordLabel.setText(Messages2.getMessage("UsernoteSignInDialog.password"));
		
		passwordText = new Text(bottomPart, SWT.BORDER | SWT.PASSWORD);
		gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		passwordText.setLayoutData(gridData);

		// An empty label fills the first column so the right-side controls line up under the text
		// fields.
		new Label(bottomPart, SWT.NONE);
		Composite rightSide = new Composite(bottomPart, SWT.NONE);
		rightSide.setBackground(GefResources.BUTTON_FACE);
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 5;
		rightSide.setLayout(gridLayout);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		rightSide.setLayoutData(gridData);
		
		this.errorComposite = new Composite(rightSide,SWT.NONE);
		this.errorComposite.setBackground(GefResources.BUTTON_FACE);
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		errorComposite.setLayout(gridLayout);
		this.errorLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		this.errorComposite.setLayoutData(errorLayoutData);
			
		this.errorText = new StyledText(errorComposite, SWT.WRAP);
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		this.errorText.setLayoutData(gridData);
		this.errorText.setForeground(GefResources.RED);
		this.errorText.setBackground(GefResources.BUTTON_FACE);
		this.errorText.setCaret(null);
		this.errorText.setEditable(false);
		this.errorText.setCapture(false);
		// Applies the error state set before opening; it needs errorComposite, errorLayoutData and
		// errorText, which are created just above.
		updateErrorArea();
		
		rememberButton = new Button(rightSide, SWT.CHECK);
		rememberButton.setText(Messages2.getMessage("UsernoteSignInDialog.staySigned"));
		rememberButton.setBackground(GefResources.BUTTON_FACE);
		IPreferenceStore preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
		// The checkbox starts from the stored remember flag; the stored username and password are
		// not read here.
		rememberButton.setSelection(preferenceStore.getBoolean("usernoteAccountRemember"));
		
		StyledText registerText = new StyledText(rightSide, SWT.NONE);
		gridData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		registerText.setLayoutData(gridData);
		registerText.setText(Messages2.getMessage("UsernoteSignInDialog.register"));
		registerText.setBackground(GefResources.BUTTON_FACE);
		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// The style range spans the whole text, so all of it is underlined as a link.
		styleRange.length = registerText.getText().length();
		styleRange.underline = true;
		styleRange.underlineStyle = SWT.UNDERLINE_LINK;
		registerText.setStyleRange(styleRange);
		registerText.setCaret(null);
		registerText.setEditable(false);
		registerText.setCapture(false);
		// SignupLinkListener receives this dialog and handles mouse events on the text.
		registerText.addMouseListener(new SignupLinkListener(this));
		return composite;
	}


	/**
	 * Maps the code's error string key to a localized message through Messages2.
	 */
	private String describeError(UsernoteErrorCode error2) {
		return Messages2.getMessage(error2.getErrorString());
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages2.getMessage("UsernoteSignInDialog.signIn"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, bundle.getString("dialogCancel"), false);
		parent.setBackground(GefResources.BUTTON_FACE);
	}


	@Override
	protected void buttonPressed(int buttonId) {
		// Cancel and OK are routed to the overridden handlers; other ids are ignored.
		if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		} else if (buttonId==IDialogConstants.OK_ID) {
			okPressed();
		}
	}

	@Override
	protected Point getInitialSize() {
		// For example, an error shown on Windows 7 gives 280x230, plus 15 each way, for 295x245.
		// Spanish on a Mac with no error gives 300x230. The extra Spanish height applies only when
		// no error shows.
		Point size = new Point(280, 220);
		if (errorVisible)
			size = new Point(280, 230);
		if (GefResources.isWindows7OrVista) {
			size.x += 15;
			size.y += 15;
		}
		else if (GefResources.isMacPlatform) {
			size.x += 20;
		}
		if (SXDLocale.getCurrent().getLanguage().equals("es") && !errorVisible) {
			size.y += 10;
		}
		return size;
	}

	public void setErrorVisible(boolean errorVisible) {
		this.errorVisible = errorVisible;
	}

	public void setError(UsernoteErrorCode error) {
		this.error = error;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}



	@Override
	protected void okPressed() {
		// Read before validation, so getUsername and getPassword return the typed values even when
		// checkFields rejects them.
		this.username = usernameText.getText();
		this.password = passwordText.getText();
		// Preferences are written only when both fields are non-empty; on failure the dialog stays
		// open with the error shown.
		if (checkFields()) {
			IPreferenceStore preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
			// When remembered, the username is stored as typed and the password is encrypted with
			// BlowFish. Unchecking clears both stored values so none are left from an
			// earlier sign-in.
			if (rememberButton.getSelection()) {	//then we store the login data
				preferenceStore.setValue("usernoteAccountRemember", true);
				preferenceStore.setValue("usernoteAccountUsername", username);
				preferenceStore.setValue("usernoteAccountPassword", new BlowFish(BlowFish.getBlowK()).encrypt(password));
			}
			else {									//previous data is not wanted anymore
				preferenceStore.setValue("usernoteAccountRemember", false);
				preferenceStore.setValue("usernoteAccountUsername", "");
				preferenceStore.setValue("usernoteAccountPassword", "");
			}
			super.okPressed();
		}
	}



	@Override
	protected void cancelPressed() {
		// Sets CANCEL_ID and closes without reading the fields, so username and password keep
		// their previous values, which are null if Sign In was never pressed.
		this.setReturnCode(IDialogConstants.CANCEL_ID);
		this.close();
	}



	/**
	 * Checks that username and password are not empty, showing an error otherwise
	 */
	private boolean checkFields() {
		if (username.equals("")||password.equals("")) { 
			// The error code is replaced before updateErrorArea, so the message shown matches the
			// empty-field case rather than any code passed to the constructor.
			this.setError(UsernoteErrorCode.EMPTY_PARAMETERS_ERROR);
			this.setErrorVisible(true);
			updateErrorArea();
			return false;
		}
		return true;
	}

	
	
	/**
	 * Shows or hides the panel that shows an error message  
	 */
	public void updateErrorArea(){
			// Relies on createDialogArea having built the error widgets; calling this earlier
			// throws NullPointerException.
			if (errorVisible) {
				errorLayoutData.exclude = false;
				errorComposite.setVisible(true);
			}
			else {
				errorLayoutData.exclude = true;
				errorComposite.setVisible(false);
			}
			// The text is refreshed even while hidden, so it is current when the area is next
			// shown.
			errorText.setText(describeError(error));
			// Lays out with changed and all both true, so the parent and every descendant
			// recompute their sizes after exclude changes.
			errorComposite.getParent().layout(true, true);
	}

}
