/*
 * Builds a login-screen form for connection settings: a proxy toggle with host, port and protocol,
 * an optional proxy user and password, and an on-site toggle with a server URL. Fields are filled
 * from Preferences2 in buildContent and again in setInputState. collectInput copies them into
 * OperationParameters, validate checks that map, setFieldError and clearFieldError show or hide
 * messages under the fields, and savePreferences writes the fields back and persists them.
 * buildContent must run before most other methods, since they use the controls it creates.
 * Checkbox listeners keep the proxy row and credential fields disabled unless their toggles allow
 * them.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.util.BlowFish;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedTextElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedComboElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedPasswordElement;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.pbutton.PXButtonAnimated;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ProxySettingsLoginView extends AbstractLoginView {

    /**
     * The two items offered in the protocol combo; a stored protocol is upper-cased before it is
     * selected, so it must match one of these after upper-casing.
     */
    public static final String HTTP_HTTPS_PROTOCOL = "HTTP/HTTPS";
    public static final String SOCKS_PROTOCOL = "SOCKS";

    /**
     * Input controls created in buildContent; the other methods read, fill, style and enable them.
     */
    private AnimatedTextElement serverUrlField;
    private AnimatedTextElement proxyHostField;
    private AnimatedTextElement proxyPortField;
    private AnimatedTextElement userField;
    private HBox proxyRow;
    private TypedCheckBox proxyEnabledCheckBox;
    private TypedCheckBox authEnabledCheckBox;
    private TypedCheckBox onsiteCheckBox;
    private AnimatedComboElement<String> protocolField;
    private AnimatedPasswordElement passwordField;
    private PXButtonAnimated saveButton;

    /**
     * Error labels under the fields. setFieldError shows them and clearFieldError hides them;
     * proxyError is shared by the host, port and protocol fields.
     */
    private PLabel serverUrlError;
    private PLabel proxyError;
    private PLabel userError;
    private PLabel passwordError;

    public ProxySettingsLoginView() {
    }

    @Override
    public void buildContent(VBox container) {
        contentBox.setSpacing(0);

        addTitle(contentBox, Messages.getMessage("SettingsLoginView.title"), Messages.getMessage("SettingsLoginView.subtitle"));
        Insets margin = VBox.getMargin(titleBox);
        VBox.setMargin(titleBox, new Insets(margin.getTop(), margin.getRight(), margin.getBottom(), margin.getLeft()));

        // Holds every input group in display order; the save button is added beside it in
        // contentBox.
        VBox inputBox = ControlFactory.createNode(VBox.class);
        inputBox.setAlignment(Pos.CENTER);
        inputBox.getStyleClass().add("login-input");
        VBox.setMargin(inputBox, new Insets(14, 0, 20, 0));

        HBox enableProxyBox = ComponentFactory.create(HBox.class);
        enableProxyBox.setMaxHeight(17);
        enableProxyBox.setMaxWidth(340);
        proxyEnabledCheckBox = ControlFactory.createNode(TypedCheckBox.class);
        proxyEnabledCheckBox.setText(Messages.getMessage("SettingsLoginView.enableProxyConfigurationCheckBox"));
        // The initial states of the checkboxes and fields come from the stored preferences, so
        // reopening the view shows the last saved settings.
        proxyEnabledCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));
        proxyEnabledCheckBox.getStyleClass().add("login-checkbox");
        HBox.setMargin(proxyEnabledCheckBox, new Insets(0, 0, 2, 0));
        enableProxyBox.getChildren().add(proxyEnabledCheckBox);

        proxyRow =  ControlFactory.createNode(HBox.class);
        proxyRow.setAlignment(Pos.CENTER);
        proxyRow.setSpacing(12);
        proxyHostField = ControlFactory.createNode(AnimatedTextElement.class);
        proxyHostField.setLabelText(Messages.getMessage("SettingsLoginView.host"));
        proxyHostField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_HOST));
        proxyHostField.setSize(118,47);
        proxyHostField.getTextField().setPrefHeight(47);

        proxyPortField = ControlFactory.createNode(AnimatedTextElement.class);
        proxyPortField.setLabelText(Messages.getMessage("SettingsLoginView.port"));
        proxyPortField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_PORT));
        proxyPortField.setSize(80,47);
        proxyPortField.getTextField().setPrefHeight(47);
        // At most five characters, enough for the highest port number.
        proxyPortField.getTextField().setMaxLength(5);
        // Only digits are accepted, and the resulting port may not exceed 65535
        proxyPortField.getTextField().setTextFormatter(new TextFormatter<>(c -> {
            String string = c.getText();
            // Deletions and caret-only changes carry empty text and pass unchanged.
            if (string.isEmpty())
                return c;

            // Strips non-digits from the inserted text, so pasting "8a0" inserts "80".
            if (!string.matches("[0-9]*"))
                c.setText(string.replaceAll("[^0-9]", ""));

            // Checks the whole text after the edit. With "6553" in the field, typing "6" gives
            // 65536, so the insertion is dropped; if stripping leaves an empty field, the
            // insertion is dropped as well.
            if (c.getControlNewText().isEmpty() || Integer.valueOf(c.getControlNewText()) > 65535)
                c.setText("");

            return c;
        }));

        protocolField = ControlFactory.createNode(AnimatedComboElement.class);
        protocolField.setLabelText("Protocol");
        protocolField.addItems(HTTP_HTTPS_PROTOCOL, SOCKS_PROTOCOL);
        // Upper-casing lets a stored value such as "socks" select the "SOCKS" item.
        protocolField.setValue(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL).toUpperCase());
        protocolField.setSize(118, 47);
        protocolField.setPrefHeight(47);
        HBox.setHgrow(protocolField, Priority.ALWAYS);

        proxyRow.getChildren().addAll(new Node[]{proxyHostField, proxyPortField, protocolField});

        VBox proxyBox = ComponentFactory.create(VBox.class);
        proxyBox.setAlignment(Pos.CENTER);
        proxyError = ComponentFactory.create(PLabel.class);
        proxyError.getStyleClass().add("error");
        proxyError.setMinWidth(340);
        proxyError.setMaxWidth(340);
        VBox.setMargin(proxyError,new Insets(5, 0, 13, 0));
        // Binding makes the proxy error label grey out together with the host, port and protocol
        // row.
        proxyError.disableProperty().bind(proxyRow.disableProperty());

        proxyBox.getChildren().addAll(new Node[]{proxyRow, proxyError});

        HBox authBox = ComponentFactory.create(HBox.class);
        authBox.setMaxWidth(340);
        authBox.setMaxHeight(17);
        authEnabledCheckBox = ControlFactory.createNode(TypedCheckBox.class);
        authEnabledCheckBox.setText(Messages.getMessage("SettingsLoginView.requiresAuthenticationCheckBox"));
        authEnabledCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY));
        authEnabledCheckBox.getStyleClass().add("login-checkbox");
        HBox.setMargin(authEnabledCheckBox, new Insets(0, 0, 3, 0));
        authBox.getChildren().add(authEnabledCheckBox);

        HBox authFieldsBox = ControlFactory.createNode(HBox.class);
        authFieldsBox.setAlignment(Pos.CENTER);
        authFieldsBox.setSpacing(10);
        VBox.setMargin(authFieldsBox, new Insets(0, 0, 13, 0));

        VBox userBox = ComponentFactory.create(VBox.class);
        userField = ControlFactory.createNode(AnimatedTextElement.class);
        userField.setLabelText(Messages.getMessage("SettingsLoginView.user"));
        userField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_USER));
        userField.setSize(165, 47);
        userField.getTextField().setPrefHeight(47);
        HBox.setHgrow(userField, Priority.ALWAYS);
        userError = ComponentFactory.create(PLabel.class);
        userError.getStyleClass().add("error");
        userError.setMinWidth(165);
        userError.setMaxWidth(165);
        VBox.setMargin(userError,new Insets(5, 0, 0, 0));

        userBox.getChildren().addAll(new Node[]{userField, userError});

        VBox passwordBox = ComponentFactory.create(VBox.class);
        passwordField = ControlFactory.createNode(AnimatedPasswordElement.class);
        passwordField.setLabelText(Messages.getMessage("SettingsLoginView.password"));
        // The proxy password is kept encrypted in the preferences
        BlowFish cipher = new BlowFish(BlowFish.getBlowK());
        // The decrypted text fills the field; savePreferences encrypts a non-empty password again
        // before storing it.
        String password = cipher.decrypt(Preferences2.get(String.class,PreferenceKeyType.PROXY_PASSWORD));
        passwordField.setText(password);
        passwordField.setSize(165, 47);
        passwordField.getPasswordField().setPrefHeight(47);
        HBox.setHgrow(passwordField, Priority.ALWAYS);
        passwordError = ComponentFactory.create(PLabel.class);
        passwordError.getStyleClass().add("error");
        passwordError.setMinWidth(165);
        passwordError.setMaxWidth(165);
        VBox.setMargin(passwordError,new Insets(5, 0, 0, 0));

        passwordBox.getChildren().addAll(new Node[]{passwordField, passwordError});

        authFieldsBox.getChildren().addAll(new Node[]{userBox, passwordBox});

        HBox onsiteBox = ComponentFactory.create(HBox.class);
        onsiteBox.setMaxHeight(17);
        onsiteBox.setMaxWidth(340);
        onsiteCheckBox = ControlFactory.createNode(TypedCheckBox.class);
        onsiteCheckBox.setText(Messages.getMessage("SettingsLoginView.onsiteCheckbox"));
        // Starts checked only when the stored server differs from the built-in cloud URL, so a
        // custom server counts as on-site.
        onsiteCheckBox.setSelected(!Preferences2.get(String.class,PreferenceKeyType.SYNEZO_SERVER).equals("https://cloud.vendor.example/notes/"));
        onsiteCheckBox.getStyleClass().add("login-checkbox");
        HBox.setMargin(onsiteCheckBox, new Insets(0, 0, 4, 0));
        onsiteBox.getChildren().add(onsiteCheckBox);

        VBox serverBox = ComponentFactory.create(VBox.class);
        serverBox.setAlignment(Pos.CENTER);
        serverUrlField = ControlFactory.createNode(AnimatedTextElement.class);
        serverUrlField.setSize(340, 47);
        serverUrlField.setLabelText(Messages.getMessage("SettingsLoginView.serverURLInputText"));
        serverUrlField.setText(Preferences2.get(String.class,PreferenceKeyType.SYNEZO_SERVER));
        serverUrlField.getTextField().setPrefHeight(47);
        serverUrlError = ComponentFactory.create(PLabel.class);
        serverUrlError.getStyleClass().add("error");
        serverUrlError.setMinWidth(340);
        serverUrlError.setMaxWidth(340);
        VBox.setMargin(serverUrlError,new Insets(5, 0, 0, 0));

        serverBox.getChildren().addAll(new Node[]{serverUrlField, serverUrlError});

        // Hides every error label and gives the proxy row its normal bottom margin before the form
        // is first shown.
        clearFieldError();

        inputBox.getChildren().addAll(new Node[]{enableProxyBox, proxyBox, authBox, authFieldsBox, onsiteBox, serverBox});

        saveButton = ControlFactory.createNode(PXButtonAnimated.class);
        saveButton.setText(Messages.getMessage("SettingsLoginView.saveButton"));
        saveButton.setSizeWithImage(338,48.5,100,10);
        saveButton.getStyleClass().add("login-button");
        saveButton.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);
        VBox.setMargin(saveButton, new Insets(1.5, 0, 0, 0));

        // Sets the starting disabled state by the same rules as the listeners below, because
        // listeners react only to later changes. Credentials stay disabled unless both proxy and
        // authentication are checked.
        if (!proxyEnabledCheckBox.isSelected()) {
            proxyRow.setDisable(true);
            authEnabledCheckBox.setDisable(true);
        }
        if (!proxyEnabledCheckBox.isSelected() || !authEnabledCheckBox.isSelected()) {
            authFieldsBox.setDisable(true);
        }
        // Turning the proxy off disables the row, the auth checkbox and the credentials; turning
        // it on re-enables the credentials only if authentication is also checked.
        proxyEnabledCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            proxyRow.setDisable(!newValue.booleanValue());
            authEnabledCheckBox.setDisable(!newValue.booleanValue());
            authFieldsBox.setDisable(!newValue.booleanValue() || !authEnabledCheckBox.isSelected());
            // If user and password are both empty when the proxy is toggled, authentication is
            // unchecked, and the auth listener then disables the credentials. For example,
            // enabling the proxy with blank credentials leaves authentication off.
            if (passwordField.getPasswordField().getText().isEmpty() && userField.getTextField().getText().isEmpty()) {
                authEnabledCheckBox.setSelected(false);
            }
        });
        // Also looks at the proxy box, because the auth box can be set programmatically while the
        // proxy box is unchecked.
        authEnabledCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            authFieldsBox.setDisable(!newValue.booleanValue() || !proxyEnabledCheckBox.isSelected());
        });

        // The server URL can be edited only while the on-site box is checked.
        if (!onsiteCheckBox.isSelected())
            serverBox.setDisable(true);
        onsiteCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            serverBox.setDisable(!newValue.booleanValue());
            // Unchecking on-site puts the built-in URL back into the field, so a later save or
            // validation uses the cloud server again.
            if (!newValue.booleanValue())
                serverUrlField.setText("https://cloud.vendor.example/notes/");
        });

        contentBox.getChildren().addAll(new Node[] {inputBox, saveButton});
        container.getChildren().addAll(new Node[] {contentBox});
    }

    @Override
    public void setInputState(OperationParameters parameters) {
        onsiteCheckBox.setSelected(!Preferences2.get(String.class,PreferenceKeyType.SYNEZO_SERVER).equals("https://cloud.vendor.example/notes/"));
        serverUrlField.setText(Preferences2.get(String.class,PreferenceKeyType.SYNEZO_SERVER));
        proxyEnabledCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));
        proxyHostField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_HOST));
        proxyPortField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_PORT));
        protocolField.setValue(Preferences2.get(String.class,PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL).toUpperCase());
        authEnabledCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY));
        userField.setText(Preferences2.get(String.class,PreferenceKeyType.PROXY_USER));
        BlowFish cipher = new BlowFish(BlowFish.getBlowK());
        String password = cipher.decrypt(Preferences2.get(String.class,PreferenceKeyType.PROXY_PASSWORD));
        passwordField.setText(password);
    }

    /**
     * Writes every field back to the preferences, persists them, then shows the server URL as it
     * is stored afterwards.
     */
    public void savePreferences() {
        // The server URL, host and user are trimmed; the port is stored as typed, since its
        // formatter admits only digits.
        Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, serverUrlField.getText().trim());
        Preferences2.put(PreferenceKeyType.ENABLE_PROXY_CONFIGURATION, Boolean.valueOf(proxyEnabledCheckBox.isSelected()));
        Preferences2.put(PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY, Boolean.valueOf(authEnabledCheckBox.isSelected()));
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_HOST, proxyHostField.getText().trim());
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PORT, proxyPortField.getText());
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL, protocolField.getValue());
        Preferences2.put(PreferenceKeyType.PROXY_USER, userField.getText().trim());
        String password = passwordField.getText().trim();
        // An empty password is stored as an empty string; only a non-empty one is encrypted.
        if (password!=null && !password.equals("")) {
            BlowFish cipher = new BlowFish(BlowFish.getBlowK());
            password = cipher.encrypt(password);
        }
        Preferences2.put(PreferenceKeyType.PROXY_PASSWORD, password);
        try {
            // A failed save or URL adjustment is printed and not rethrown, so the caller gets no
            // failure signal. The field refresh below is skipped when an exception occurs.
            Preferences2.save();
            Preferences2.fixServerUrl();
            // Reloads the URL after fixServerUrl so the field shows the adjusted stored value.
            serverUrlField.setText(Preferences2.get(String.class,PreferenceKeyType.SYNEZO_SERVER));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OperationParameters collectInput() {
        OperationParameters parameters = new OperationParameters();
        parameters.put(ParameterKeyType.LOGIN_SERVER_URL.name(), serverUrlField.getText());
        parameters.put(ParameterKeyType.PROXY_HOST.name(), proxyHostField.getText());
        parameters.put(ParameterKeyType.PROXY_PORT.name(), proxyPortField.getText());
        parameters.put(ParameterKeyType.PROXY_PROTOCOL.name(), protocolField.getValue());
        parameters.put(ParameterKeyType.USER.name(), userField.getText());
        parameters.put(ParameterKeyType.PASSWORD.name(), passwordField.getText());
        parameters.put(ParameterKeyType.LOGIN_ENABLE_PROXY.name(), proxyEnabledCheckBox.isSelected());
        parameters.put(ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name(), authEnabledCheckBox.isSelected());

        return parameters;
    }

    @Override
    public void setFieldError(ParameterKeyType key, String message) {
        switch (key) {
            case USER:
                userField.getStyleClass().add("error");
                userError.setVisible(true);
                userError.setText(message);
                break;
            case PASSWORD:
                passwordField.getStyleClass().add("error");
                passwordError.setVisible(true);
                passwordError.setText(message);
                break;
            case LOGIN_SERVER_URL:
                serverUrlField.getStyleClass().add("error");
                serverUrlError.setVisible(true);
                serverUrlError.setText(message);
                break;
            case PROXY_HOST:
            case PROXY_PORT:
            case PROXY_PROTOCOL:
                // Host, port and protocol share one error label, so only the offending field is
                // styled, and the last message set is the one shown.
                if (key.equals(ParameterKeyType.PROXY_PROTOCOL))
                    protocolField.getStyleClass().add("error");
                else if (key.equals(ParameterKeyType.PROXY_HOST))
                    proxyHostField.getStyleClass().add("error");
                else
                    proxyPortField.getStyleClass().add("error");
                // While the shared proxy label is visible and managed, it takes the gap below the
                // row, so the row's bottom margin drops to zero; clearFieldError puts back the
                // margin of 8.
                VBox.setMargin(proxyRow, new Insets(0, 0, 0, 0));
                NodeThemes.setVisibleManaged(proxyError, true);
                proxyError.setText(message);
        }
    }

    @Override
    public void clearFieldError() {
        proxyHostField.getStyleClass().remove("error");
        proxyPortField.getStyleClass().remove("error");
        protocolField.getStyleClass().remove("error");

        userField.getStyleClass().remove("error");
        passwordField.getStyleClass().remove("error");
        serverUrlField.getStyleClass().remove("error");
        NodeThemes.setVisibleManaged(proxyError, false);
        userError.setVisible(false);
        passwordError.setVisible(false);
        serverUrlError.setVisible(false);
        VBox.setMargin(proxyRow, new Insets(0, 0, 8, 0));
    }

    /**
     * Returns the inner button of the animated save control; getLoginButton hands out the same
     * button.
     */
    public StyledButton getSaveButton() {
        return saveButton.getButton();
    }

    @Override
    public ValidationResult validate(OperationParameters parameters) {
        ValidationResult result = super.validate(parameters);
        // An empty server URL is not an error: it is replaced by the built-in cloud URL in both
        // the parameters and the field.
        if(parameters.get(String.class,ParameterKeyType.LOGIN_SERVER_URL.name()).isEmpty()) {
            parameters.put(ParameterKeyType.LOGIN_SERVER_URL.name(), "https://cloud.vendor.example/notes/");
            serverUrlField.setText("https://cloud.vendor.example/notes/");
        } else {
            // A URL with a space is rejected, for example "my server/notes".
            if (parameters.get(String.class,ParameterKeyType.LOGIN_SERVER_URL.name()).contains(" ")) {
                result.addError(ParameterKeyType.LOGIN_SERVER_URL.name(), ErrorKeyType.INVALID_FIELD.name());
            }
        }

        // Host and port are checked only when the proxy is enabled; an empty host gets the
        // empty-field error, and a host with a space gets the invalid-field error.
        if (parameters.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_PROXY.name()).booleanValue()) {
            if(parameters.get(String.class,ParameterKeyType.PROXY_HOST.name()).isEmpty())
                result.addError(ParameterKeyType.PROXY_HOST.name(), ErrorKeyType.USER_HOST_PORT_EMPTY.name());
            if (parameters.get(String.class,ParameterKeyType.PROXY_HOST.name()).contains(" ")) {
                result.addError(ParameterKeyType.PROXY_HOST.name(), ErrorKeyType.INVALID_FIELD.name());
            }
            if (parameters.get(String.class,ParameterKeyType.PROXY_PORT.name()).isEmpty())
                result.addError(ParameterKeyType.PROXY_PORT.name(), ErrorKeyType.USER_HOST_PORT_EMPTY.name());
            // User and password must be non-empty only when authentication is also enabled; with
            // the proxy off, both stay unchecked whatever the auth box holds.
            if (parameters.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name()).booleanValue()) {
                if(parameters.get(String.class,ParameterKeyType.USER.name()).isEmpty())
                    result.addError(ParameterKeyType.USER.name(), ErrorKeyType.USER_NAME_EMPTY.name());
                if(parameters.get(String.class,ParameterKeyType.PASSWORD.name()).isEmpty())
                    result.addError(ParameterKeyType.PASSWORD.name(), ErrorKeyType.USER_PASSWORD_EMPTY.name());
            }
        }
        return result;
    }

    @Override
    public StyledButton getLoginButton() {
        return getSaveButton();
    }

    @Override
    public Node getFocusTarget() {
        PLabel label = ControlFactory.createNode(PLabel.class);
        label.setText("v." + Application.getVersion().getVersion());
        label.getStyleClass().add("login-label-small");
        return label;
    }

    @Override
    public void disableControls() {
        proxyEnabledCheckBox.setDisable(true);
        authEnabledCheckBox.setDisable(true);
        onsiteCheckBox.setDisable(true);
        proxyHostField.setDisable(true);
        proxyPortField.setDisable(true);
        protocolField.setDisable(true);
        userField.setDisable(true);
        passwordField.setDisable(true);
        serverUrlField.setDisable(true);
    }

    @Override
    public void enableControls() {
        proxyEnabledCheckBox.setDisable(false);
        // The auth checkbox is re-enabled only when the proxy is checked, keeping the rule from
        // the proxy listener; the other controls are always re-enabled.
        if (proxyEnabledCheckBox.isSelected()) {
            authEnabledCheckBox.setDisable(false);
        }
        onsiteCheckBox.setDisable(false);
        proxyHostField.setDisable(false);
        proxyPortField.setDisable(false);
        protocolField.setDisable(false);
        userField.setDisable(false);
        passwordField.setDisable(false);
        serverUrlField.setDisable(false);
    }

    @Override
    public void startAnimation() {
        // The save button's animation is started and stopped by the same pair of calls the shared
        // login flow makes on its action button.
        saveButton.startAnimation();
    }

    @Override
    public void stopAnimation() {
        saveButton.stopAnimation();
    }
}
