/*
 * Lets the user edit proxy settings: whether a proxy is used, its host, port and protocol, and an
 * optional user and password for it. setData loads the stored values, decrypting the password,
 * postBuild writes them into the controls, and createEmptyData reads the controls back as trimmed
 * strings and booleans. Two checkbox listeners keep the host, port, protocol and credential
 * controls enabled only while the checkboxes that govern them are selected.
 */
package com.synezo.evc.gui.main.dialogs.connectionerror;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptext.IntegerTextField;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;
import com.synezo.util.BlowFish;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class NetworkSettingsDialogPane extends OperationDialogPane {

    private BaseTextField hostField;
    private BaseTextField userField;
    /**
     * The port is kept as text, both in portValue and in the stored parameters.
     */
    private IntegerTextField portField;
    private TypedCheckBox proxyCheckBox;
    private TypedCheckBox authCheckBox;
    private PComboBox<String> protocolCombo;
    private PXTextPassword passwordField;

    // data
    private boolean proxyEnabled;
    private boolean authEnabled;
    private String hostValue;
    private String portValue;
    private String protocolValue;
    private String userValue;
    private String passwordValue;

    @Override
    public PGridPane addGridPane(VBox dialogArea){
        PGridPane gridPane = super.addGridPane(dialogArea);
        gridPane.setColumns(2);
        gridPane.setFirstColumnWidth(-1);
        gridPane.setHgap(10);

        proxyCheckBox = ControlFactory.createNode(TypedCheckBox.class);
        proxyCheckBox.setText(Messages.getMessage("NetworkSettingsDialogPane.enableProxyConfigurationCheckBox"));
        proxyCheckBox.setPrefWidth(300);
        // Both checkboxes start selected and every other control starts enabled, which matches the
        // listener rules before postBuild applies the stored state.
        proxyCheckBox.setSelected(true);
        PGridPane.setColumnSpan(proxyCheckBox, 2);

        PLabel lblHost = ComponentFactory.create(PLabel.class);
        lblHost.setText(Messages.getMessage("NetworkSettingsDialogPane.host"));
        lblHost.setPrefWidth(80);
        hostField =  ComponentFactory.create(BaseTextField.class);

        PLabel lblPort = ComponentFactory.create(PLabel.class);
        lblPort.setText(Messages.getMessage("NetworkSettingsDialogPane.port"));
        portField =  ComponentFactory.create(IntegerTextField.class);

        PLabel lblProtocol = ComponentFactory.create(PLabel.class);
        lblProtocol.setText(Messages.getMessage("NetworkSettingsDialogPane.protocol"));
        protocolCombo = ControlFactory.createNode(PComboBox.class);
        protocolCombo.getItems().addAll(
                Messages.getMessage("NetworkSettingsDialogPane.protocol.http"),
                Messages.getMessage("ProxyConfigurationDialogPane.protocol.socks"));
        HBox.setHgrow(protocolCombo, Priority.ALWAYS);

        authCheckBox = ControlFactory.createNode(TypedCheckBox.class);
        authCheckBox.setText(Messages.getMessage("NetworkSettingsDialogPane.requiresAuthenticationCheckBox"));
        authCheckBox.setSelected(true);
        PGridPane.setColumnSpan(authCheckBox, 2);

        PLabel lblUser = ComponentFactory.create(PLabel.class);
        lblUser.setText(Messages.getMessage("NetworkSettingsDialogPane.user"));
        userField = ControlFactory.createNode(BaseTextField.class);

        PLabel lblPassword = ComponentFactory.create(PLabel.class);
        lblPassword.setText(Messages.getMessage("NetworkSettingsDialogPane.password"));
        passwordField = ControlFactory.createNode(PXTextPassword.class);

        gridPane.addAll(proxyCheckBox,lblHost,hostField,lblPort,portField,lblProtocol,protocolCombo,
                authCheckBox,lblUser, userField,lblPassword,passwordField);

        // With the proxy off, every proxy control is disabled; with it on, the credential controls
        // follow the authentication box, e.g. proxy on and authentication off leaves host, port
        // and protocol enabled but user and password disabled.
        proxyCheckBox.selectedProperty().addListener((observable,oldValue,value)->{
            lblHost.setDisable(!value);
            hostField.setDisable(!value);
            lblPort.setDisable(!value);
            portField.setDisable(!value);
            lblHost.setDisable(!value);
            lblProtocol.setDisable(!value);
            protocolCombo.setDisable(!value);
            authCheckBox.setDisable(!value);
            boolean unchecked = !value || !authCheckBox.isSelected();
            lblUser.setDisable(unchecked);
            userField.setDisable(unchecked);
            lblPassword.setDisable(unchecked);
            passwordField.setDisable(unchecked);
        });

        // This listener ignores the proxy box, but the authentication box is itself disabled while
        // the proxy is off, so the user cannot toggle it then.
        authCheckBox.selectedProperty().addListener((observable,oldValue,value)->{
            lblUser.setDisable(!value);
            userField.setDisable(!value);
            lblPassword.setDisable(!value);
            passwordField.setDisable(!value);
        });

        return gridPane;
    }

    /**
     * The proxy box is set before the authentication box, and listeners only fire on a change. For
     * example, stored proxy off and authentication on fires only the proxy listener, which
     * disables everything, while proxy on and authentication off fires only the authentication
     * listener, which disables the user and password.
     */
    @Override
    protected void postBuild() {
        proxyCheckBox.setSelected(proxyEnabled);
        hostField.setText(hostValue);
        portField.setText(portValue);
        protocolCombo.setValue(protocolValue);
        authCheckBox.setSelected(authEnabled);
        userField.setText(userValue);
        passwordField.setText(passwordValue);
    }

    @Override
    public void setData(OperationParameters data) {
        // Both flags are unboxed into primitive fields, so the LOGIN_ENABLE_PROXY and
        // LOGIN_ENABLE_AUTHENTICATION entries must be present, or a NullPointerException is
        // thrown.
        proxyEnabled = data.get(Boolean.class,ParameterKeyType.LOGIN_ENABLE_PROXY.name());
        hostValue = data.get(String.class,ParameterKeyType.PROXY_HOST.name());
        portValue = data.get(String.class,ParameterKeyType.PROXY_PORT.name());
        protocolValue = data.get(String.class,ParameterKeyType.PROXY_PROTOCOL.name());
        authEnabled = data.get(Boolean.class,ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name());
        userValue = data.get(String.class,ParameterKeyType.USER.name());
        // The stored password is decrypted with the default BlowFish key so it can be shown
        // in the field.
        passwordValue = new BlowFish(BlowFish.getBlowK()).decrypt(data.get(String.class,ParameterKeyType.PASSWORD.name()));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();


        // Host, port, protocol, user and password are all saved even when their controls are
        // disabled, so switching the proxy off keeps the values typed earlier.
        data.put(ParameterKeyType.LOGIN_ENABLE_PROXY.name(),proxyCheckBox.isSelected());
        data.put(ParameterKeyType.PROXY_HOST.name(), hostField.getText().trim());
        data.put(ParameterKeyType.PROXY_PORT.name(), portField.getText().trim());
        // An empty protocol is stored when none is selected in the combo.
        String selectedProtocol = protocolCombo.getSelectionModel().getSelectedItem();
        data.put(ParameterKeyType.PROXY_PROTOCOL.name(), selectedProtocol == null ? "" : selectedProtocol.trim());
        data.put(ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name(),authCheckBox.isSelected());
        data.put(ParameterKeyType.USER.name(), userField.getText().trim());
        // The password is put as typed, after trimming, without the BlowFish step that setData
        // applies when loading.
        data.put(ParameterKeyType.PASSWORD.name(), passwordField.getText().trim());

        return data;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("NetworkSettingsDialogPane.title"));
    }
}
