/*
 * Edits the proxy host, port, protocol and optional user credentials, and switches the proxy on or
 * off. populateContent builds the fields, then the toggle bar, then the listeners, and
 * buildContent afterwards loads the saved values from Preferences2, decrypting the password with
 * BlowFish. The shared proxyEnabled preference property drives the button text, the status label,
 * the clear link and whether the field box is locked. Pressing the toggle validates the fields and
 * runs a LoginOperation with the requested state. Only if that succeeds does it run a
 * ProxySettingsAction, which saves the preferences and reports an activated or deactivated
 * notification.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BlowFish;
import com.synezo.login.actions.ProxySettingsAction;
import com.synezo.login.actions.LoginOperation;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.utils.logs.AppLoggers;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

/**
 * Pane showing the proxy settings: host, port, protocol and optional user
 * authentication, plus a button that activates or deactivates the proxy.
 */
public class ProxySettingsPane extends AbstractSettingsPane {
    /**
     * Preferred width shared by the host, port, user and password fields and by the protocol
     * combo.
     */
    protected static final double FIELD_WIDTH = 360;
    
    /**
     * These are the two protocol choices shown. buildContent upper-cases the stored protocol so
     * that it can match one of them exactly.
     */
    public static final String PROTOCOL_HTTP = "HTTP/HTTPS";
    public static final String PROTOCOL_SOCKS = "SOCKS";
    
    public static final String PROXY_SETTINGS_PREFIX = "ControlPanel.Settings.ProxySettings.";
    
    /**
     * Taken from Preferences2.getProperty in the constructor. registerListeners observes it, and
     * its current value sets the direction of the toggle in buildParameters.
     */
    private SimpleObjectProperty<Boolean> proxyEnabled;
    
    private TypedCheckBox authenticationCheckBox;
    private TextPane hostField;
    private TextPane userField;
    private LightTextPane portField;
    private PComboBox<String> protocolCombo;
    private PasswordPane passwordField;
    private PButton toggleButton;
    private PLabel statusLabel;
    private LinkLabel clearButton;
    private VBox settingsBox;
    
    
    public ProxySettingsPane() {
        super();
        
        proxyEnabled = Preferences2.getProperty(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION);
    }

    @Override
    public void buildContent() {
    	// Uses the toggle bar controls created by populateContent to bring the button text, status
    	// and clear link in line with the current proxy state.
    	refreshToggleState();

        // Setting this to true fires the checkbox listener and unlocks the credentials box. A
        // stored false causes no change, so the box stays at its initial disabled state.
        authenticationCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY));
        
        hostField.setFieldText(Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_HOST));
        portField.setFieldText(Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT));
        // Upper-casing lets a stored value such as "socks" select the "SOCKS" item.
        protocolCombo.setValue(Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL).toUpperCase());
        userField.setFieldText(Preferences2.get(String.class, PreferenceKeyType.PROXY_USER));
        // The password is stored encrypted and is decrypted with the BlowFish key before it is
        // shown.
        String password = new BlowFish(BlowFish.getBlowK()).decrypt(Preferences2.get(String.class, PreferenceKeyType.PROXY_PASSWORD));
        passwordField.setFieldText(password);
        
        // Fields are locked while the proxy is active, so the settings can be edited only while it
        // is off.
        settingsBox.setDisable(proxyEnabled.get());
    }

    /**
     * Maps proxyEnabled onto the controls. True gives the deactivate label, the activated status
     * and a disabled clear link; false gives the reverse.
     */
    private void refreshToggleState() {
    	toggleButton.setText(proxyEnabled.get() ? Messages.getMessage("ControlPanel.Settings.deactivateButton")
                : Messages.getMessage("ControlPanel.Settings.activateButton"));
        statusLabel.setText(proxyEnabled.get() ? Messages.getMessage("ControlPanel.Settings.ProxySettings.activated")
                : Messages.getMessage("ControlPanel.Settings.ProxySettings.deactivated"));
        clearButton.setDisable(proxyEnabled.get());
	}

    @Override
    protected void populateContent(VBox parent) {
    	VBox configurations = ComponentFactory.create(VBox.class);
    	configurations.setSpacing(35);
    	parent.getChildren().add(configurations);
    	
    	HBox configurationsRow = ComponentFactory.create(HBox.class);
    	configurationsRow.setSpacing(38);
    	configurations.getChildren().add(configurationsRow);
    	
        VBox col1 = ComponentFactory.create(VBox.class);
        col1.setSpacing(65);

        col1.getChildren().addAll(createProxyFieldsPane());
        
        configurationsRow.getChildren().addAll(col1);
        
        configurations.getChildren().add(createToggleBar());
        
        // Registered last because the listener uses settingsBox and refreshToggleState uses
        // toggleButton, statusLabel and clearButton, which the calls above create.
        registerListeners();
    }

    private void registerListeners() {
        // Runs on every change of the preference, whatever code sets it, so the lock and the
        // labels follow the state without a rebuild.
        proxyEnabled.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            settingsBox.setDisable(newValue);
            refreshToggleState();
        });
    }
    
    private VBox createFieldBox() {
        VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(7.5);
        return box;
    }

    private VBox createProxyFieldsPane() {
    	VBox container = ComponentFactory.create(VBox.class);
    	container.setSpacing(7);
        
        PLabel title = createSubTitle(Messages.getMessage("ControlPanel.Settings.ProxySettings.title"));
        VBox.setMargin(title, new Insets(0,0,2,0));

        settingsBox = ComponentFactory.create(VBox.class);
        settingsBox.setSpacing(15);
        VBox.setMargin(settingsBox, new Insets(7,0,0,0));
        
        // Host
        VBox hostBox = createFieldBox();  
        PLabel hostLabel = createLabel("hostLabel");
        hostField = SettingsBinder.create(TextPane.class, PreferenceKeyType.PROXY_CONFIGURATION_HOST.name(), String.class);
        
        hostField.getField().setPrefWidth(FIELD_WIDTH);
        hostBox.getChildren().addAll(hostLabel, hostField);
        
        // Port
        VBox portBox = createFieldBox();  
        PLabel portLabel = createLabel("portLabel");
        portField = SettingsBinder.create(LightTextPane.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT.name(), String.class);
        
        portField.getField().setPrefWidth(FIELD_WIDTH);

        portBox.getChildren().addAll(portLabel, portField);

        // Protocol
        VBox protocolBox = createFieldBox();  
        PLabel protocolLabel = createLabel("protocolLabel");
        protocolCombo = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL.name(), String.class);

        protocolCombo.getItems().addAll(PROTOCOL_HTTP, PROTOCOL_SOCKS);
        protocolCombo.setPrefWidth(FIELD_WIDTH);
        protocolBox.getChildren().addAll(protocolLabel, protocolCombo);

        // Authentication
        authenticationCheckBox = SettingsBinder.create(TypedCheckBox.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY.name(), Boolean.class);
        authenticationCheckBox.setText(Messages.getMessage("ControlPanel.Settings.ProxySettings.allowAuthentication"));
        VBox.setMargin(authenticationCheckBox, new Insets(5, 0,0,0));
        
        VBox authenticationBox = ComponentFactory.create(VBox.class);
        // Starts disabled. Only the checkbox listener below enables it, when the checkbox changes
        // to selected.
        authenticationBox.setDisable(true);
        authenticationBox.setSpacing(15);
        
        // User
        VBox userBox = createFieldBox();

        PLabel userLabel = ComponentFactory.create(PLabel.class);
        userLabel.setText(Messages.getMessage("ControlPanel.Settings.ProxySettings.userLabel"));

        userLabel.setPrefWidth(200);

        userField = SettingsBinder.create(TextPane.class, PreferenceKeyType.PROXY_USER.name(), String.class);

        userField.getField().setPrefWidth(FIELD_WIDTH);
        
        userBox.getChildren().addAll(userLabel, userField);
        
        // Password
        VBox passwordBox = createFieldBox();

        PLabel passwordLabel = createLabel("passwordLabel");

        passwordField = SettingsBinder.create(PasswordPane.class, PreferenceKeyType.PROXY_PASSWORD.name(), String.class);
        passwordField.getProperties().put("decrypt_value", true);
        passwordField.getField().setPrefWidth(FIELD_WIDTH);
        passwordField.setPromptText2("");
        
        passwordBox.getChildren().addAll(passwordLabel, passwordField);

        // Keeps the user and password box enabled exactly while authentication is ticked,
        // including when the clear link unticks it.
        authenticationCheckBox.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            authenticationBox.setDisable(!newValue);
        });
        
        authenticationBox.getChildren().addAll(userBox, passwordBox);
        // The authentication box sits inside settingsBox, so locking settingsBox while the proxy
        // is on also locks the credentials whatever the checkbox says.
        settingsBox.getChildren().addAll(hostBox, portBox, protocolBox, authenticationCheckBox, authenticationBox);
        container.getChildren().addAll(title,settingsBox);

        return container;
    }
    
    private VBox createToggleBar() {
    	VBox activateQuestionPane = ComponentFactory.create(VBox.class);
    	activateQuestionPane.setSpacing(10);
    	activateQuestionPane.setAlignment(Pos.CENTER_LEFT);
    	
    	HBox toggleBar = ComponentFactory.create(HBox.class);
    	toggleBar.setSpacing(15);
    	toggleBar.setAlignment(Pos.CENTER_LEFT);

        toggleButton = createUpdateButton();
        
        toggleButton.setOnAction((ActionEvent e) -> toggleProxy());
        
        clearButton = ComponentFactory.create(LinkLabel.class);
        clearButton.setText(Messages.getMessage("ControlPanel.Settings.clear"));
        // Asks for confirmation first. Answer 0 is the clear button and 1 is cancel. Any answer
        // other than 0, or none at all, leaves the fields untouched.
        clearButton.setOnMouseClicked(e -> {
        	
        	@SuppressWarnings("unused")
			String description = Messages.getMessage("ControlPanel.Settings.ProxySettings.cleardatadescription");
            		
        	List<Pair<Integer, String>> answers = Arrays.asList(
        			new Pair<>(Integer.valueOf(0), Messages.getMessage("ControlPanel.Settings.ProxySettings.clear")),
                    new Pair<>(Integer.valueOf(1), Messages.getMessage("GenericButton.CANCEL"))
            );
        	Optional<Integer> answer = IconMessageDialog.showWithButtons(MessageDialogType.QUESTION, Messages.getMessage("ControlPanel.Settings.ProxySettings.cleardatatitle"),
        			Messages.getMessage("ControlPanel.Settings.ProxySettings.cleardatadescription"), answers);
        	
        	if (answer != null && answer.isPresent() && answer.get().intValue() == 0) {
        		// Hides old errors and resets only the on-screen controls. The protocol goes back
        		// to the first item, HTTP/HTTPS, and unticking authentication disables the
        		// credentials box.
        		hideErrors();

        		hostField.setFieldText("");
                portField.setFieldText("");
                protocolCombo.getSelectionModel().select(0);
                authenticationCheckBox.setSelected(false);
                userField.setFieldText("");
                passwordField.setFieldText("");
        	}
        });

        statusLabel = ComponentFactory.create(PLabel.class);
        
        toggleBar.getChildren().addAll(toggleButton, clearButton);
        activateQuestionPane.getChildren().addAll(toggleBar, statusLabel);
        
        return activateQuestionPane;
    }
    
    private void toggleProxy() {
        // validateFields returns true on failure, so this branch runs only when every check
        // passed. Failed checks leave their messages on the fields.
        if (!validateFields()) {
            OperationParameters parameters = buildParameters();

            LoginOperation operation = new LoginOperation();
            operation.setParameters(parameters);
            // The LoginOperation runs synchronously with the new settings and must report OK;
            // otherwise the ProxySettingsAction below is skipped.
            if (operation.executeNow().isOK()) {
                ProxySettingsAction setProxy = new ProxySettingsAction() {
                    @Override
                    protected void saveProxyPreferences() {
                    	// Writes Preferences2 to disk after the inherited store. A save failure is
                    	// logged and does not stop the action.
                    	super.saveProxyPreferences();
                    	
                        try {
                            Preferences2.save();
                        } catch (Exception e) {
                            AppLoggers.prototyperLogger.error("Could not store preferences in the xml in proxy compo");
                            AppLoggers.prototyperLogger.error("", e);
                        }
                    }

                    @Override
                    public JPNotification getNotification() {
                        // Chooses the notification from LOGIN_ENABLE_PROXY, which buildParameters
                        // set to the requested state: true gives PROXY_ACTIVATED and false gives
                        // PROXY_DEACTIVATED.
                        if (params.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_PROXY.name())) {
                            return NotificationList.createNotification(
                                    NotificationList.Notifications.PROXY_ACTIVATED);
                        } else {
                            return NotificationList.createNotification(
                                    NotificationList.Notifications.PROXY_DEACTIVATED);
                        }
                    }
                };
                setProxy.setProxyEnabled(false);
                // Passes the same parameters the login check accepted, so the action gets exactly
                // the values that were tested.
                setProxy.mergeParams(parameters);
                setProxy.executeNow();
            }
        }
    }

    protected OperationParameters buildParameters() {
        OperationParameters parameters = new OperationParameters();
        // Stores the opposite of the current state, which makes the button a toggle: with the
        // proxy on this requests false, which means deactivation.
        parameters.put(ParameterKeyType.LOGIN_ENABLE_PROXY.name(), !proxyEnabled.get());
        parameters.put(ParameterKeyType.PROXY_HOST.name(), hostField.getFieldText());
        parameters.put(ParameterKeyType.PROXY_PORT.name(), portField.getFieldText());
        parameters.put(ParameterKeyType.PROXY_PROTOCOL.name(), protocolCombo.getValue());

        parameters.put(ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name(), authenticationCheckBox.isSelected());
        // User and password are sent even when authentication is unticked, with
        // LOGIN_ENABLE_AUTHENTICATION telling the receiver whether they apply.
        parameters.put(ParameterKeyType.USER.name(), userField.getFieldText());
        parameters.put(ParameterKeyType.PASSWORD.name(), passwordField.getFieldText());
        
        // The server URL comes from preferences rather than from this pane, so the login check
        // goes to the configured server.
        parameters.put(ParameterKeyType.LOGIN_SERVER_URL.name(), Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER));
        return parameters;
    }
    
    /**
     * The message key is the proxy prefix plus the given suffix, so "hostLabel" reads
     * ControlPanel.Settings.ProxySettings.hostLabel.
     */
    private PLabel createLabel(String key) {
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage(PROXY_SETTINGS_PREFIX + key));

        label.setPrefWidth(200);

        return label;
    }

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.PROXY;
    }
    
    private boolean validateFields() {
        // Returns true if any check failed. Every check runs, so all bad fields show their errors
        // at once instead of stopping at the first.
        boolean fail = false;
        String host = hostField.getFieldText();
        String port = portField.getFieldText();

        // Clears old messages first, so a field fixed since the last attempt no longer shows an
        // error.
        hideErrors();

        if (host == null || host.isEmpty()) {
            hostField.setError(ErrorMessages.getMessage(ErrorKeyType.USER_HOST_EMPTY.name()), true);
            fail = true;
        }
        
        // A host containing a space, such as "my host", gets INVALID_FIELD. An empty host gets
        // only the empty-host message, since it contains no space.
        if(host != null && host.contains(" ")) {
        	hostField.setError(ErrorMessages.getMessage(ErrorKeyType.INVALID_FIELD.name()), true);
            fail = true;
        }

        // The port is checked only for emptiness, so any non-empty text passes here.
        if (port == null || port.isEmpty()) {
            portField.setError(ErrorMessages.getMessage(ErrorKeyType.USER_PORT_EMPTY.name()), true);
            fail = true;
        }

        // User and password are required only while authentication is ticked.
        if(authenticationCheckBox.isSelected()) {
        	String user = userField.getFieldText();
        	String password = passwordField.getFieldText();
        	if (user == null || user.isEmpty()) {
                userField.setError(ErrorMessages.getMessage(ErrorKeyType.USER_NAME_EMPTY.name()), true);
                fail = true;
            }
        	
        	if (password == null || password.isEmpty()) {
                passwordField.setError(ErrorMessages.getMessage(ErrorKeyType.USER_PASSWORD_EMPTY.name()), true);
                fail = true;
            }
        }
        return fail;
    }    
    
    /**
     * Hides the errors on all four text fields and leaves the protocol combo and the checkbox
     * alone.
     */
    protected void hideErrors() {
        hostField.setErrorVisible(false);
        portField.setErrorVisible(false);
        userField.setErrorVisible(false);
        passwordField.setErrorVisible(false);
    }
    
    @Override
    protected Insets createPadding() {
        Insets padding = super.createPadding();

        // Same left-inset override as AutomaticUpdatesSettingsPane: the inherited top, right and
        // bottom are kept, and the left is fixed at 12.
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }
}
