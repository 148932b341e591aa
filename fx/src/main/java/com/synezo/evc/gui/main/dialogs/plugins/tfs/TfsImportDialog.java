/*
 * Builds the TFS import dialog, where the user picks a stored query by name from a combo box.
 * setData stores the query name-to-id map and the last chosen name. postBuild adds the names after
 * a fixed first entry and restores the chosen one. createEmptyData sends both the chosen name and
 * its id. This class does not call the base setData or postBuild, and it builds no category pane,
 * so the inherited CATEGORY parameter is always an empty list.
 */
package com.synezo.evc.gui.main.dialogs.plugins.tfs;

import com.synezo.evc.gui.main.dialogs.plugins.PluginCategoryDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Manages the UI of the TFS import dialog
 */
public class TfsImportDialog extends PluginCategoryDialog {

    /**
     * Dialog ID.
     */
    public static final String ID = "ImportPluginDialog";

    /**
     * Message key prefix for the settings labels.
     */
    public static final String SETTINGS_PREFIX = "ControlPanel.Settings.Tfs.";

    /**
     * ComboBox for query ids
     */
    private PComboBox<String> queryCombo;

    /**
     * Error description label.
     */
    private PLabel errorLabel;

    /**
     * Hash that contains ids
     */
    private HashMap<String, String> queryIds;

    /**
     * Selected Query to show at select
     */
    private String selectedQuery;

    /**
     * The confirm button.
     */
    protected PButton okButton;

    /**
     * PButton to cancel importing.
     */
    protected PButton cancelButton;

    @Override
    public PGridPane addGridPane(VBox parent) {
        PGridPane pGridPane = super.addGridPane(parent);

        HBox basicRowHbox = getStylesheetPaths();
        basicRowHbox.setMinHeight(35.0);

        PLabel queryLabel = createLabel("query");
        queryLabel.setPrefWidth(85.0);
        HBox.setMargin(queryLabel, new Insets(5.0, 0.0, 0.0, 0.0));

        VBox queryContainer = ComponentFactory.create(VBox.class);
        queryContainer.setSpacing(4.0);

        queryCombo = ComponentFactory.create(PComboBox.class, ThemeType.LIGHT);
        queryCombo.setEditable(false);
        queryCombo.setPrefWidth(225.0);
        // This fixed entry is always at index 0. postBuild appends the real query names after it
        // and falls back to it.
        queryCombo.getItems().add(Messages.getMessage("ControlPanel.Settings.Tfs.queryAll"));
        queryCombo.getSelectionModel().select(0);

        errorLabel = ComponentFactory.create(PLabel.class);
        errorLabel.getStyleClass().add("error");

        queryContainer.getChildren().addAll(queryCombo, errorLabel);

        basicRowHbox.getChildren().addAll(queryLabel, queryContainer);

        pGridPane.addAll(basicRowHbox);

        return pGridPane;
    }

    @Override
    protected String getSettingsPrefix() {
        return SETTINGS_PREFIX;
    }

    /**
     * Creates and returns the params.
     *
     * @return params
     */
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();

        operationParameters.setParameter(ParameterKeyType.SELECTED.name(), queryCombo.getSelectionModel().getSelectedItem());
        // The id is looked up by the visible label, so it is null for any label without an entry
        // in queryIds.
        operationParameters.setParameter(ParameterKeyType.QUERY_ID.name(), queryIds.get(queryCombo.getSelectionModel().getSelectedItem()));

        return operationParameters;
    }

    @Override
    public void setData(OperationParameters data) {
        selectedQuery = data.getParameter(String.class, ParameterKeyType.SELECTED.name());
        // queryIds must be set here, because postBuild uses it without a null check. The base
        // setData is not called, so the inherited category fields stay unset.
        queryIds = (HashMap<String, String>) data.getParameter(HashMap.class, ParameterKeyType.QUERY_INFO.name());
    }

    @Override
    protected void postBuild() {
        // Names are appended in HashMap iteration order, not sorted.
        for (Map.Entry pair : queryIds.entrySet()) {
            queryCombo.getItems().add((String) pair.getKey());
        }

        // A name that is absent or has no mapped id falls back to index 0. For example,
        // selectedQuery "Bugs" with no "Bugs" key selects the fixed first entry.
        if (queryIds.get(selectedQuery) != null) {
            queryCombo.getSelectionModel().select(selectedQuery);
        } else {
            queryCombo.getSelectionModel().select(0);
        }
    }

    @Override
    public void validate(ValidationResult result) {
        // The previous error style and label are cleared first. An invalid result always shows the
        // message for its SELECTED error, whichever key actually failed.
        queryCombo.getStyleClass().removeAll("error");
        NodeThemes.setVisibleManaged(errorLabel, false);

        if (!result.isValid()) {
            queryCombo.getStyleClass().add("error");
            errorLabel.setText(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.SELECTED.name())));
            NodeThemes.setVisibleManaged(errorLabel, true);
        }
    }

    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("ImportTFS.title"));
    }

    @Override
    public void addDefaultButtons(HBox buttonBox) {
        okButton = addButton(buttonBox, 0, Messages.getMessage("ImportJira.okbutton"), true, PButton.class);
        cancelButton = addButton(buttonBox, 1, Messages.getMessage("GenericButton.CANCEL"), false, PButton.class);

        // Cancel closes on mouse press and consumes the event.
        cancelButton.addEventHandler(MouseEvent.MOUSE_PRESSED, (MouseEvent event) -> {
            closeWithConfirm(1);
            event.consume();
        });
    }
}
