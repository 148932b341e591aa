/*
 * Builds a tab for a requirement plugin's connection settings (user, password, URL and project
 * key) and switches the plugin between activated and deactivated. setData stores values in fields
 * of the pane, buildContent creates the widgets, and refreshFields copies the stored values into
 * them, so buildContent must run before refreshFields or any handler touches a widget. Activating
 * first checks that no field is empty, then runs the action a subclass builds in
 * createPluginAction. Only a successful run flips the activated flag; a failure shows the error
 * banner and marks every field. getData reads the text straight from the widgets together with the
 * activated flag.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.VisualizationSettingsDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.PasswordPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.TextPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.plugins.PluginConfiguration;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Abstract Plugin dialog pane
 */
public abstract class AbstractPluginSettingsPane extends Pane implements DataDialog {

    /**
     * Shared start of message keys. The activate and deactivate button texts use it directly,
     * while labels and the description use the subclass prefix from getMessagePrefix.
     */
    protected static final String PREFIX = "PluginsDialog.";

    protected VBox fieldsBox;
    protected VBox contentBox;
    protected TextPane userField;
    protected TextPane urlField;
    protected TextPane projectKeyField;
    protected PasswordPane passwordField;
    protected PButton activateButton;
    protected PLabel activatedLabel;
    protected PLabel errorLabel;
    protected HBox errorArea;
    protected VisualizationSettingsDialogPane settingsDialog;
    /**
     * Values received by setData. refreshFields copies them into the widgets, while getData
     * ignores them and reads the widgets instead.
     */
    protected String userName;
    protected String password;
    protected String url;
    protected String projectKey;
    /**
     * Activation state, set by setData and flipped by toggleActivation. It drives the button text,
     * the status label and whether fieldsBox is disabled.
     */
    protected boolean activated;

    /**
     * Build the pane content
     */
    public VBox buildContent(PTabItem tab) {

        // Parent pane
        PGridPane parentPane = ComponentFactory.create(PGridPane.class);

        // Content pane
        contentBox = ComponentFactory.create(VBox.class);
        PGridPane.setHgrow(contentBox, Priority.ALWAYS);
        PGridPane.setVgrow(contentBox, Priority.ALWAYS);

        // Error pane shown when the connection fails
        errorArea = createErrorArea();
        // Hidden from the start; showConnectionError shows it and clearErrors hides it again.
        NodeThemes.setVisibleManaged(errorArea, false);

        // Description label
        PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
        descriptionLabel.setText(Messages.getMessage(getMessagePrefix() + "description"));
        VBox.setMargin(descriptionLabel, new Insets(0, 0, 17, 0));

        // Fields pane
        fieldsBox = ComponentFactory.create(VBox.class);
        fieldsBox.setSpacing(10);

        // Name pane
        HBox nameBox = createFieldRow(Messages.getMessage(getMessagePrefix() + "userLabel"));
        userField = ComponentFactory.create(TextPane.class);
        HBox.setHgrow(userField, Priority.ALWAYS);
        nameBox.getChildren().add(userField);

        // Password pane
        HBox passwordPane = createFieldRow(Messages.getMessage(getMessagePrefix() + "passwordLabel"));
        passwordField = ComponentFactory.create(PasswordPane.class);
        HBox.setHgrow(passwordField, Priority.ALWAYS);
        passwordPane.getChildren().add(passwordField);

        // Url pane
        HBox urlPane = createFieldRow(Messages.getMessage(getMessagePrefix() + "urlLabel"));
        urlField = ComponentFactory.create(TextPane.class);
        HBox.setHgrow(urlField, Priority.ALWAYS);
        urlPane.getChildren().add(urlField);

        // Project Key pane
        HBox projectKeyPane = createFieldRow(Messages.getMessage(getMessagePrefix() + "projectKeyLabel"));
        projectKeyField = ComponentFactory.create(TextPane.class);
        HBox.setHgrow(projectKeyField, Priority.ALWAYS);
        projectKeyPane.getChildren().add(projectKeyField);

        VBox activationPane = ComponentFactory.create(VBox.class);
        VBox.setMargin(activationPane, new Insets(15, 0, 0, 0));
        activationPane.setAlignment(Pos.CENTER_LEFT);
        activationPane.setSpacing(7);

        activateButton = ComponentFactory.create(PButton.class);
        activateButton.setButtonStyle(ButtonStyleClass.LOW);
        activateButton.setMinWidth(85);
        activateButton.setText(Messages.getMessage(PREFIX + "activate"));
        activateButton.setOnAction(event -> toggleActivation());

        activatedLabel = ComponentFactory.create(PLabel.class);
        // Reads the activated flag at build time, so setData should run before buildContent for
        // the label to match the loaded state; refreshFields sets the label again anyway.
        activatedLabel.setText(Messages.getMessage(getMessagePrefix() + (activated ? "activateLabel" : "deactivateLabel")));

        // Must follow createErrorArea because the margin depends on the error area's visibility;
        // with the area hidden, the top margin is 27.
        updateContentMargin();
        activationPane.getChildren().addAll(activateButton, activatedLabel);
        fieldsBox.getChildren().addAll(nameBox, passwordPane, urlPane, projectKeyPane);
        contentBox.getChildren().addAll(descriptionLabel, fieldsBox, activationPane);
        parentPane.add(errorArea);
        parentPane.add(contentBox);
        tab.setContent(parentPane);

        // Returns the inner content box, while the tab holds parentPane, which also contains the
        // error area.
        return contentBox;
    }

    /**
     * Sets the content margin depending on whether the error area is visible
     */
    private void updateContentMargin() {
        // The top margin is 17 while the error area is visible and 27 while it is hidden, so the
        // content starts 10 pixels higher when the banner shows. The sides are 25 and the bottom
        // is 0.
        PGridPane.setMargin(contentBox, new Insets(errorArea.isVisible() ? 17 : 27, 25, 0, 25));
    }

    /**
     * Creates the error pane
     */
    protected HBox createErrorArea() {
        HBox errorArea = ControlFactory.createNode(HBox.class);
        errorArea.setAlignment(Pos.CENTER_LEFT);
        errorArea.getStyleClass().add("error-area");

        Region errorImage = new Region();
        // The icon is chosen by style class: the lower-cased name of the DIALOG_ERROR image
        // resource is added next to error-image.
        errorImage.getStyleClass().addAll("error-image", ImageResources.DIALOG_ERROR.toString().toLowerCase());
        errorArea.getChildren().add(errorImage);

        // Assigns the errorLabel field as a side effect. showConnectionError writes to it, so this
        // must run before any connection error can be shown.
        errorLabel = ControlFactory.createNode(PLabel.class);
        errorLabel.getStyleClass().add("error-message");
        errorArea.getChildren().add(errorLabel);

        HBox.setMargin(errorImage, new Insets(1, 0, 0, 20));
        HBox.setMargin(errorLabel, new Insets(2, 0, 0, 0));

        return errorArea;
    }

    /**
     * Activates or deactivates the plugin
     * If activating, tests connection
     */
    protected void toggleActivation() {
        // validateFields returns true on error, so this branch runs when the plugin is active or
        // when every field is filled. Short-circuiting skips validation entirely when
        // deactivating.
        if (activated || !validateFields()) {

            // Deactivation needs no connection test and cannot fail: the flag is cleared and the
            // widgets are updated at once.
            if (activated) {
                activated = !activated;
                updateActivationState(activated);
                return;
            }

            // Reached only when the plugin is inactive and all fields are non-empty; the subclass
            // builds the action from the current field text.
            RequirementPluginAction action = createPluginAction();

            // activated is false at this point, so the ACTIVATED parameter sent is always true.
            action.putParam(ParameterKeyType.ACTIVATED.name(), !activated);
            // Only an OK status sets activated to true and disables the fields. Any other status
            // leaves the flag false and shows the connection error.
            if (action.executeNow().isOK()) {
                activated = !activated;
                updateActivationState(activated);
            } else {
                showConnectionError(action.getPlugin());
            }
        }
    }

    /**
     * Shows an error related with the plugin connection
     *
     * @param plugin Current plugin
     */
    protected void showConnectionError(PluginConfiguration plugin) {
        // Clears earlier field errors and the banner first, so only this failure is shown.
        clearErrors();

        // The message joins two localized parts around the plugin name with single spaces: first
        // part, space, name, space, continuation.
        String message = Messages.getMessage("PluginConection.problemConnectionInstance")
                + ' ' + plugin.getPluginName() + ' ' + Messages.getMessage("PluginConection.problemConnectionInstance.cont");
        errorLabel.setText(message);
        NodeThemes.setVisibleManaged(errorArea, true);
        // Must follow the visibility change, since the margin is computed from it; with the banner
        // shown the top margin becomes 17.
        updateContentMargin();
        // Empty text with true marks each field as in error without a message of its own, leaving
        // the explanation to the banner.
        userField.setError("", true);
        passwordField.setError("", true);
        urlField.setError("", true);
        projectKeyField.setError("", true);
    }

    /**
     * Validates the subFields
     *
     * @return true if there are some error
     */
    protected boolean validateFields() {

        // Inverted sense: true means at least one field is empty, and callers treat false as
        // valid.
        boolean error = false;

        // These locals shadow the fields of the same names, so the values stored by setData are
        // not changed here.
        String userName = userField.getFieldText();
        String password = passwordField.getFieldText();
        String url = urlField.getFieldText();
        String projectKey = projectKeyField.getFieldText();

        // Clearing first removes errors that have been fixed since the last attempt. Every check
        // then runs, so all empty fields are marked at once, not just the first.
        this.clearErrors();

        // Null and empty text both count as missing, but whitespace-only text such as a single
        // space passes.
        if (userName == null || userName.isEmpty()) {
            String errorMessage = ErrorMessages.getMessage(ErrorKeyType.USER_USERNAME_EMPTY.name());
            userField.setError(errorMessage, true);
            error = true;
        }

        if (password == null || password.isEmpty()) {
            String errorMessage = ErrorMessages.getMessage(ErrorKeyType.API_TOKEN_EMPTY.name());
            passwordField.setError(errorMessage, true);
            error = true;
        }

        if (url == null || url.isEmpty()) {
            String errorMessage = ErrorMessages.getMessage(ErrorKeyType.URL_EMPTY.name());
            urlField.setError(errorMessage, true);
            error = true;
        }

        if (projectKey == null || projectKey.isEmpty()) {
            String errorMessage = ErrorMessages.getMessage(ErrorKeyType.PROJECT_KEY_EMPTY.name());
            projectKeyField.setError(errorMessage, true);
            error = true;
        }

        return error;

    }

    /**
     * Erase errors.
     */
    protected void clearErrors() {

        // Hides the per-field errors and the banner, then restores the 27 top margin.
        userField.setErrorVisible(false);
        passwordField.setErrorVisible(false);
        urlField.setErrorVisible(false);
        projectKeyField.setErrorVisible(false);
        NodeThemes.setVisibleManaged(errorArea, false);
        updateContentMargin();
    }

    /**
     * Subclasses build the connection-test action from the current field text; it is called only
     * while activating.
     */
    protected abstract RequirementPluginAction createPluginAction();

    /**
     * Creates an HBox with a label in it.
     *
     * @param label Text of the label.
     * @return The built HBox
     */
    protected HBox createFieldRow(String label) {

        // The returned row holds only the label, 100 wide; callers append the input control and
        // set it to grow.
        HBox row = ComponentFactory.create(HBox.class);
        row.setAlignment(Pos.TOP_LEFT);

        PLabel nameField = ComponentFactory.create(PLabel.class);
        // The row aligns its content to the top left, so the 5 top margin lowers the label
        // relative to the input beside it.
        HBox.setMargin(nameField, new Insets(5, 0, 0, 0));
        nameField.setText(label);
        nameField.setPrefWidth(100);
        row.getChildren().add(nameField);

        return row;
    }

    /**
     * @param params the operation data bean
     */
    @Override
    public void setData(OperationParameters params) {
        // Only stores values; the widgets are untouched until refreshFields, which maps null text
        // to an empty string.
        userName = params.getValue(String.class, ParameterKeyType.NAME.name());
        password = params.getValue(String.class, ParameterKeyType.PASSWORD.name());
        url = params.getValue(String.class, ParameterKeyType.URL.name());
        projectKey = params.getValue(String.class, ParameterKeyType.PROJECT.name());
        // The Boolean result is unboxed into the primitive field, so a null value here would throw
        // NullPointerException.
        activated = params.getValue(Boolean.class, ParameterKeyType.ACTIVATED.name());
    }

    /**
     * Update the pane fields
     */
    public void refreshFields() {
        // Null stored values become empty text, so each widget always receives a string.
        userField.setFieldText(userName != null ? userName : "");
        passwordField.setFieldText(password != null ? password : "");
        urlField.setFieldText(url != null ? url : "");
        projectKeyField.setFieldText(projectKey != null ? projectKey : "");
        // Also sets the button text, the status label and the fieldsBox enablement to match the
        // loaded state.
        updateActivationState(activated);
    }

    /**
     * Updates the activation state
     *
     * @param activated Current plugin state
     */
    private void updateActivationState(boolean activated) {
        // While activated, the button offers deactivation and the fields are disabled, so the
        // connection values cannot be edited while the plugin is active.
        activateButton.setText(activated ? Messages.getMessage(PREFIX + "deactivate") : Messages.getMessage(PREFIX + "activate"));
        fieldsBox.setDisable(activated);
        activatedLabel.setText(Messages.getMessage(getMessagePrefix() + (activated ? "activateLabel" : "deactivateLabel")));
    }


    /**
     * @return the operation data bean
     */
    @Override
    public OperationParameters getData() {
        OperationParameters dataHolder = new OperationParameters();
        // Text comes from the widgets rather than the stored fields, so edits made since setData
        // are included; activated comes from the flag.
        dataHolder.putValue(ParameterKeyType.NAME.name(), userField.getFieldText());
        dataHolder.putValue(ParameterKeyType.PASSWORD.name(), passwordField.getFieldText());
        dataHolder.putValue(ParameterKeyType.URL.name(), urlField.getFieldText());
        dataHolder.putValue(ParameterKeyType.PROJECT.name(), projectKeyField.getFieldText());
        dataHolder.putValue(ParameterKeyType.ACTIVATED.name(), activated);
        return dataHolder;
    }


    /**
     * Validates the dialog.
     *
     * @param result Dialog validation result.
     */
    @Override
    public void validate(ValidationResult result) {
    }

    /**
     * @param params data of the operation
     */
    @Override
    public void setInitialData(OperationParameters params) {
    }

    /**
     * Sets the dialog pane that contains this one.
     */
    public void setSettingsDialog(VisualizationSettingsDialogPane settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    /**
     * Subclasses return a prefix ending in a dot, and keys such as description and userLabel are
     * appended directly, giving for example PluginsDialog.azure.userLabel.
     */
    protected abstract String getMessagePrefix();
}
