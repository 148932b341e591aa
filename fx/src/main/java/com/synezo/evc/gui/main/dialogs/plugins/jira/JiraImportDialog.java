/*
 * Builds the Jira import dialog, where the user enters a JQL query that JiraImportAction then
 * runs. postBuild fills the field with the plugin's project key or a default "Project = <key>"
 * query. Pressing OK validates the parameters through the action and starts the import. While the
 * import runs, a spinning icon is shown and the field and OK button are disabled. The icon's
 * visibility doubles as a busy flag that makes closeWithConfirm ignore every button. When the
 * import finishes, the dialog either closes or shows an invalid-JQL error under the field.
 */
package com.synezo.evc.gui.main.dialogs.plugins.jira;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraImportAction;
import com.synezo.evc.gui.main.dialogs.plugins.PluginCategoryDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.TextPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.plugins.JiraPlugin;

import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class JiraImportDialog extends PluginCategoryDialog {

    /**
     * Dialog ID.
     */
    public static final String ID = "ImportTFSDialogPane";

    /**
     * Message key prefix for the settings labels.
     */
    public static final String SETTINGS_PREFIX = "ControlPanel.Settings.Jira.";

    /**
     * The confirm button.
     */
    protected PButton okButton;

    /**
     * PButton to cancel importing.
     */
    protected PButton cancelButton;

    /**
     * Input to enter the JQL query
     */
    protected TextPane jqlField;

    /**
     * JQL stored in the plugin settings
     */
    protected String currentJql;

    /**
     * Action that runs the Jira import
     */
    private JiraImportAction importAction;

    /**
     * Default Jql to import
     */
    protected String defaultJql;

    /**
     * RotateTransition for spinner icon
     */
    private RotateTransition spinner;

    /**
     * Icon for the spinner image
     */
    private Icon loadingIcon;

    /**
     * Default CONSTRUCTOR
     */
    public JiraImportDialog() {

        importAction = new JiraImportAction();

        // Two callbacks are registered here: the first puts the dialog into its loading state and
        // the second restores it. Both use okButton, jqlField, spinner and loadingIcon, which are
        // only set in addGridPane and addDefaultButtons, so neither callback may run before the
        // dialog is built.
        importAction.executeAsync(() -> {

            // Disable OK button
            okButton.setDisable(true);
            // Disable Text field
            jqlField.getField().setDisable(true);
            // Mark the field as loading
            jqlField.getField().getStyleClass().add("loadingInput");

            // Show spinner loading
            spinner.playFromStart();
            // Once the icon is visible, closeWithConfirm drops all button presses until the second
            // callback hides it again.
            NodeThemes.setVisibleManaged(loadingIcon, true);

        }, (status) -> {

            // Enable the okButton
            okButton.setDisable(false);
            // Enable the Text field
            jqlField.getField().setDisable(false);
            // Remove the loading style
            jqlField.getField().getStyleClass().removeAll("loadingInput");

            // Hide spinner loading
            NodeThemes.setVisibleManaged(loadingIcon, false);
            spinner.stop();

            if (status.isOK()) {
                // The base version is called directly because this class's override would treat
                // button 0 as a new OK press: the icon is already hidden here, so it would
                // validate again and start another import instead of closing.
                super.closeWithConfirm(0);
            } else {
                ValidationResult validationResult = new ValidationResult();
                // The error is keyed to IMPORT_JQL so that validate shows it on the JQL field,
                // provided the result has no SELECTED error.
                validationResult.addError(ParameterKeyType.IMPORT_JQL.name(), ErrorKeyType.INVALID_JQL.name());
                validate(validationResult);
            }
        });

        importAction.initialize();
    }

    @Override
    public PGridPane addGridPane(VBox parent) {
        PGridPane pGridPane = super.addGridPane(parent);

        HBox basicRowHbox = getStylesheetPaths();
        basicRowHbox.setMinHeight(35.0);

        PLabel iterationLabel = createLabel("jqlLabel");
        iterationLabel.setPrefWidth(85.0);
        HBox.setMargin(iterationLabel, new Insets(4.0, 0.0, 0.0, 0.0));

        StackPane containerJqlField = ComponentFactory.create(StackPane.class);
        containerJqlField.setAlignment(Pos.TOP_RIGHT);
        jqlField = ComponentFactory.create(TextPane.class);
        jqlField.getField().setPrefWidth(FIELD_WIDTH);
        jqlField.getErrorLink().setText(Messages.getMessage("ImportJira.link"));
        // The link replaces the field text with defaultJql, which is only set in postBuild, and
        // hides the error.
        jqlField.getErrorLink().setOnMouseClicked((e) -> {
            jqlField.setFieldText(defaultJql);
            jqlField.setErrorVisible(false);
        });

        loadingIcon = ComponentFactory.create(Icon.class);
        StackPane.setMargin(loadingIcon, new Insets(5.0, 5.0, 0.0, 0.0));
        NodeThemes.setVisibleManaged(loadingIcon, false);
        loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        loadingIcon.setIconSize(15, 15);

        // Turns the icon through 360 degrees every 3000 ms and repeats until the finish callback
        // calls stop.
        spinner = new RotateTransition(Duration.millis(3000), loadingIcon);
        spinner.setByAngle(360);
        spinner.setCycleCount(Timeline.INDEFINITE);

        containerJqlField.getChildren().addAll(jqlField, loadingIcon);
        basicRowHbox.getChildren().addAll(iterationLabel, containerJqlField);

        pGridPane.addAll(basicRowHbox);

        return pGridPane;
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();

        String jqlReal = jqlField.getFieldText();
        String totalJql = jqlReal;

        parameters.setParameter(ParameterKeyType.IMPORT_JQL.name(), totalJql);

        // NOTIFY holds whatever notification the action holds when the parameters are built.
        parameters.setParameter(ParameterKeyType.NOTIFY.name(), importAction.getNotification());

        return parameters;
    }

    @Override
    protected void postBuild() {
        JiraPlugin jiraPlugin = (JiraPlugin) importAction.getPlugin();
        // currentJql is read from the plugin itself, while defaultJql below is built from the
        // plugin's settings.
        this.currentJql = jiraPlugin.getProjectKey();
        // For example, a configured project key "ABC" gives the default query "Project = ABC".
        this.defaultJql = "Project = " + importAction.getPlugin().getSettings().getProjectKey();
        // For example, if getProjectKey returns null or "", the field shows defaultJql; if it
        // returns "ABC", the field shows "ABC" exactly as returned.
        this.jqlField.setFieldText(this.currentJql == null || (this.currentJql != null && this.currentJql.isEmpty()) ? this.defaultJql : this.currentJql);
    }

    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("ImportJira.title"));
    }

    @Override
    protected String getSettingsPrefix() {
        return SETTINGS_PREFIX;
    }

    @Override
    public void validate(ValidationResult result) {
        // The previous error is cleared first, so at most one message is shown. A SELECTED error
        // takes priority over an IMPORT_JQL error.
        jqlField.setErrorVisible(false);

        if (!result.isValid() && result.getError(String.class, ParameterKeyType.SELECTED.name()) != null) {
            jqlField.setError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.SELECTED.name())), true);
        } else if (!result.isValid() && result.getError(String.class, ParameterKeyType.IMPORT_JQL.name()) != null) {
            jqlField.setError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.IMPORT_JQL.name())), true);
        }
    }

    @Override
    public void addDefaultButtons(HBox buttonBox) {
        okButton = addButton(buttonBox, 0, Messages.getMessage("ImportJira.okbutton"), true, PButton.class);
        cancelButton = addButton(buttonBox, 1, Messages.getMessage("GenericButton.CANCEL"), false, PButton.class);

        // Cancel runs on mouse press and consumes the event. closeWithConfirm still drops the
        // press while an import is running.
        cancelButton.addEventHandler(MouseEvent.MOUSE_PRESSED, (MouseEvent event) -> {
            closeWithConfirm(1);
            event.consume();
        });
    }

    @Override
    protected void closeWithConfirm(Integer buttonId) {

        // Ignore buttons while an import is running
        if (!loadingIcon.isVisible()) {
            if (buttonId == 0) {
                // createOperation only checks a fresh parameter set. If it passes, the parameters
                // are built again, merged into the action and the import starts; the dialog then
                // stays open until the finish callback closes it.
                ValidationResult validateResult = importAction.createOperation(createEmptyData());

                if (!validateResult.isValid()) {
                    validate(validateResult);
                } else {
                    importAction.mergeParams(createEmptyData());
                    importAction.executeNow();
                }
            } else {
                super.closeWithConfirm(buttonId);
            }
        }
    }
}
