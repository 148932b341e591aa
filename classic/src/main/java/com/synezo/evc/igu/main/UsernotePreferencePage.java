/*
 * Builds the preference page for the Usernote account (username and password), the server URL, the
 * teamwork auto-block option, comment sync on publish, and a button that clears local data.
 * performOk checks the server URL against a pattern and stops if it fails. Otherwise it passes the
 * URL to UsernoteClient and compares the entered credentials with the stored ones, decrypting the
 * stored password with BlowFish first. When the credentials differ, the current project is
 * reconnected and a connection-state change is fired. The old credentials may then be put back
 * into the editors before the base class stores the field values.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.BlowFish;

import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UsernotePreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {


	/**
	 * Labels are resolved from this locale bundle when the page is constructed, so a missing key
	 * throws MissingResourceException at that point.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

	private String usernameLabel = bundle.getString("usernoteUsername");
	private String passwordLabel = bundle.getString("usernotePassword");


	private String usernoteGroupLabel = bundle.getString("usernotePreferencesGroup");
	private String teamworkGroupLabel = bundle.getString("teamworkPreferencesGroup");
	private String reshareGroupLabel = bundle.getString("resharePreferencesGroup");
	private String localDataGroupLabel = bundle.getString("usernoteLocalData");

	private StringFieldEditor usernameEditor = null;
	private PasswordFieldEditor passwordEditor = null;

	private StringFieldEditor serverUrlEditor;


	@Override
	protected void addFields(Composite parent) {
		Group usernoteGroup = new Group(parent, SWT.NONE);
		usernoteGroup.setText(usernoteGroupLabel);

		createUsernameField(usernoteGroup);
		createPasswordField(usernoteGroup);

		// The sign-up link is built only when the license type is not 3.
		if(Application.licenseManager.getLicense().getLicenseType() != 3){
			StyledText registerLink = new StyledText(usernoteGroup, SWT.NONE);
			GridData linkData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
			linkData.horizontalSpan = 2;
			registerLink.setLayoutData(linkData);
			String registerLabel = Messages2.getMessage("UsernoteSignInDialog.register");
			registerLink.setText(registerLabel);

			registerLink.setBackground(ColorConstants.button);
			// On Mac the link background is replaced with the grey used there.
			if(GefUtilities.macPlatform)
				registerLink.setBackground(GefUtilities.greyMid);

			StyleRange styleRange = new StyleRange();
			styleRange.start = 0;
			// The link underline spans the whole label text.
			styleRange.length = registerLink.getText().length();
			styleRange.underline = true;
			styleRange.underlineStyle = SWT.UNDERLINE_LINK;
			registerLink.setStyleRange(styleRange);

			// With no caret, no editing and no mouse capture, the text behaves as a link, and
			// clicks reach UsernoteSignupMouseListener.
			registerLink.setCaret(null);
			registerLink.setEditable(false);
			registerLink.setCapture(false);

			registerLink.addMouseListener(new UsernoteSignupMouseListener(this));
		}

		GridLayout usernoteLayout = new GridLayout(2, false);
		usernoteLayout.marginHeight = 5;
		usernoteLayout.marginWidth = 5;
		GridData usernoteData = new GridData(GridData.FILL_HORIZONTAL);
		usernoteData.grabExcessHorizontalSpace = true;
		usernoteData.horizontalSpan = 2;

		usernoteGroup.setLayoutData(usernoteData);
		usernoteGroup.setLayout(usernoteLayout);

		// This composite holds only the server URL field, laid out in a single-column GridLayout.
		Composite passwordComposite = new Composite(parent, SWT.NONE);
		createServerUrlField(passwordComposite);
		GridData passwordData = new GridData(GridData.FILL_HORIZONTAL);
		passwordData.grabExcessHorizontalSpace = true;
		passwordData.horizontalSpan = 2;

		passwordComposite.setLayoutData(passwordData);
		passwordComposite.setLayout(new GridLayout());

		Group teamworkGroup = new Group(parent, SWT.NONE);
		teamworkGroup.setText(teamworkGroupLabel);
		// Stored under "automaticBlock" in the plugin's store.
		BooleanFieldEditor automaticBlockEditor = new BooleanFieldEditor("automaticBlock", Messages2.getMessage("UsernotePreferencePage.1"), teamworkGroup);
		addField(automaticBlockEditor);

		GridLayout teamworkLayout = new GridLayout(2, false);
		teamworkLayout.marginHeight = 5;
		teamworkLayout.marginWidth = 5;
		GridData teamworkData = new GridData(GridData.FILL_HORIZONTAL);
		teamworkData.grabExcessHorizontalSpace = true;
		teamworkData.horizontalSpan = 2;

		teamworkGroup.setLayoutData(teamworkData);
		teamworkGroup.setLayout(teamworkLayout);

		Group reshareGroup = new Group(parent, SWT.NONE);
		reshareGroup.setText(reshareGroupLabel);
		// Stored under "synchCommentsOnPublish". performDefaults also resets the related
		// "askSynchCommentsOnPublish" key.
		BooleanFieldEditor synchCommentsEditor = new BooleanFieldEditor("synchCommentsOnPublish", Messages2.getMessage("UsernotePreferencePage.2"), reshareGroup);
		addField(synchCommentsEditor);

		GridLayout reshareLayout = new GridLayout(2, false);
		reshareLayout.marginHeight = 5;
		reshareLayout.marginWidth = 5;
		GridData reshareData = new GridData(GridData.FILL_HORIZONTAL);
		reshareData.grabExcessHorizontalSpace = true;
		reshareData.horizontalSpan = 2;

		reshareGroup.setLayoutData(reshareData);
		reshareGroup.setLayout(reshareLayout);

		Group localDataGroup = new Group(parent, SWT.NONE);
		localDataGroup.setText(localDataGroupLabel);

		Label clearDataLabel = new Label(localDataGroup, SWT.NONE);
		clearDataLabel.setText(Messages2.getMessage("UsernotePreferences.clearDataInfo"));
		Button clearDataButton = new Button(localDataGroup, SWT.NONE);
		clearDataButton.setText(Messages2.getMessage("UsernotePreferences.clearData"));
		// ClearDataListener is given this page and handles the clear-data click.
		clearDataButton.addSelectionListener(new ClearDataListener(this));

		GridLayout localDataLayout = new GridLayout(2, false);
		localDataLayout.marginHeight = 5;
		localDataLayout.marginWidth = 5;
		GridData localDataData = new GridData(GridData.FILL_HORIZONTAL);
		localDataData.grabExcessHorizontalSpace = true;
		localDataData.horizontalSpan = 2;

		localDataGroup.setLayoutData(localDataData);
		localDataGroup.setLayout(localDataLayout);
	}

	private void createUsernameField(Composite parent){
		usernameEditor = new StringFieldEditor("usernoteAccountUsername", usernameLabel, parent);

		this.addField(usernameEditor);
	}
	private void createPasswordField(Composite parent){
		// performOk reads this editor's value through getPassword and decrypts the stored value
		// under the same key with BlowFish before comparing the two.
		passwordEditor = new PasswordFieldEditor("usernoteAccountPassword", passwordLabel, parent);

		this.addField(passwordEditor);
	}

	private void createServerUrlField(Composite parent) {
		serverUrlEditor = new StringFieldEditor("synezoServer", Messages2.getMessage("GeneralPreferencePage.21"), parent);
		// The error message set below is displayed by performOk when the URL fails its pattern
		// check.
		serverUrlEditor.setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		serverUrlEditor.setErrorMessage("Make sure the url starts with http:// and is valid");

		this.addField(serverUrlEditor);
	}


	@Override
	protected void initHelp() {

	}

	/* Establecer valores por defecto */
	public static void initializeDefaults(IPreferenceStore store) {
		// Only the two account keys receive defaults here.
		store.setDefault("usernoteAccountUsername", "");
		store.setDefault("usernoteAccountPassword", "");
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(EVCPlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// The base reset only covers this page's field editors. This extra line sets
		// "askSynchCommentsOnPublish", which has no field on the page.
		EVCPlugin.getDefault().getPreferenceStore().setValue("askSynchCommentsOnPublish", true);
	}

	@Override
	public boolean performOk() {

		if(!Pattern.matches("^[A-Za-z]{2,}\\:\\/\\/(\\/)?([A-Za-z0-9]+:[A-Za-z0-9]+@)?[A-Za-z0-9\\.-]{3,}(:[0-9]{2,10})?(\\/[A-Za-z0-9]+)*((\\?[A-Za-z0-9]+=[A-Za-z0-9]+)(&[A-Za-z0-9]+=[A-Za-z0-9]+)*|\\/)?(#[A-Za-z0-9]+)?$", serverUrlEditor.getStringValue())){
			serverUrlEditor.showErrorMessage();
			return false;
		}
		// The client receives the new URL before the connection check below runs.
		UsernoteClient.getInstance().setUsernoteRootURL(serverUrlEditor.getStringValue());

		String prevPassword = getPreferenceStore().getString("usernoteAccountPassword");
		// The stored password is decrypted with the key from BlowFish.getBlowK so that it can be
		// compared with the plain text the editor returns.
		String previousPassword = prevPassword != null ? new BlowFish(BlowFish.getBlowK()).decrypt(prevPassword) : prevPassword;
		String currentPassword = passwordEditor.getPassword();

		// The connection changes if the username differs from the stored one, or if the password
		// differs from the decrypted stored one.
		boolean connectionStateChanged = !usernameEditor.getStringValue().equals(getPreferenceStore().getString("usernoteAccountUsername")) || !currentPassword.equals(previousPassword);

		if(connectionStateChanged){
			// The current project is cast to ScenarioProjectModel, so a project of another type
			// throws ClassCastException here.
			synchronizeProject((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			UsernoteSession.getInstance().firePropertyChange("p_connection_state_change", false, false);

			// When the session is remembered or a connection is in progress, the editors get the
			// stored username and previous password back. super.performOk then stores those values
			// instead of the ones that were entered.
			if(UsernoteSession.getInstance().isRemembered() || ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().isConnecting()){
				usernameEditor.setStringValue(getPreferenceStore().getString("usernoteAccountUsername"));
				passwordEditor.setPassword(previousPassword);
			}
		}
		return super.performOk();
	}

	/**
	 * Forces a connection for the project. If a profile already exists, the action is also asked
	 * to disconnect before it runs.
	 */
	public void synchronizeProject(ScenarioProjectModel project) {
		ConnectToUsernoteAction conAction = new ConnectToUsernoteAction(project);
		conAction.setForceConnect(true);
		if(UsernoteSession.getInstance().getProfile() != null){
			conAction.setDisconnectRequested(true);
		}
		conAction.run();
	}

}
