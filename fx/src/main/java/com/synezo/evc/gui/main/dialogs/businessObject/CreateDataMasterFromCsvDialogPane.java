/*
 * Dialog body that collects a name, a CSV file path and a separator for creating a data master
 * from a CSV file. addGridPane lays out three label and control rows in a two-column grid,
 * createEmptyData reads the controls into NAME, FILE and SEPARATOR parameters, and validate marks
 * the control whose key carries an error message in the result.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;
import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class CreateDataMasterFromCsvDialogPane extends OperationDialogPane {

    private BaseTextField nameField;

    private PXBrowse csvBrowser;

    private PComboBox<DataMasterUtils.CsvSeparator> separatorCombo;

    public CreateDataMasterFromCsvDialogPane() {
        setWidth2(420);
    }

    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane layout = super.addGridPane(container);
        layout.setColumns(2);
        // First column fixed at 150, second column stretches.
        layout.setFirstColumnWidth(150);
        layout.setFlexibleColumn(1);

        PLabel nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.setText(Messages.getMessage("CreateDataMasterFromCSVDialogPane.name"));
        nameField = ComponentFactory.create(BaseTextField.class);
        layout.addAll(nameLabel, nameField);

        PLabel csvLabel = ComponentFactory.create(PLabel.class);
        // The CSV and separator labels reuse the import dialog's message keys.
        csvLabel.setText(Messages.getMessage("ImportRecordsDialogPane.csvLabel"));
        csvBrowser = ComponentFactory.create(PXBrowse.class);
        // One filter: the description "CSV files" mapped to the single pattern *.csv.
        HashMap<String, java.util.List<String>> csvFilter = new HashMap<>();
        csvFilter.put("CSV files", java.util.List.of("*.csv"));
        csvBrowser.addExtensionFilters(csvFilter);
        layout.addAll(csvLabel, csvBrowser);

        PLabel separatorLabel = ComponentFactory.create(PLabel.class);
        separatorLabel.setText(Messages.getMessage("ImportRecordsDialogPane.delimiterLabel"));
        separatorCombo = ComponentFactory.create(PComboBox.class);
        separatorCombo.setItems(FXCollections.observableArrayList(DataMasterUtils.CsvSeparator.values()));
        // The first separator is preselected, so SEPARATOR is set even if the user never opens the
        // combo.
        separatorCombo.getSelectionModel().select(0);
        layout.addAll(separatorLabel, separatorCombo);

        // toString looks up the key "ImportRecordsDialogPane." plus the constant's name in lower
        // case. fromString ignores its text and returns the constant at the selected index, which
        // lines up because the items are values() in the same order.
        separatorCombo.setConverter(new StringConverter<DataMasterUtils.CsvSeparator>() {
            @Override
            public String toString(DataMasterUtils.CsvSeparator object) {
                return Messages.getMessage("ImportRecordsDialogPane." + object.name().toLowerCase());
            }

            @Override
            public DataMasterUtils.CsvSeparator fromString(String string) {
                return DataMasterUtils.CsvSeparator.values()[separatorCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        return layout;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("CreateDataMasterFromCSVDialogPane.title"));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();
        parameters.put(ParameterKeyType.NAME.name(), nameField.getText());
        // The browser's path text is wrapped as-is in a File.
        parameters.put(ParameterKeyType.FILE.name(), new File(csvBrowser.getPath()));
        parameters.put(ParameterKeyType.SEPARATOR.name(), separatorCombo.getSelectionModel().getSelectedItem());
        return parameters;
    }

    @Override
    public void validate(ValidationResult validation) {
        super.validate(validation);
        nameField.getStyleClass().remove("error");
        csvBrowser.getStyleClass().remove("error");
        if (!validation.isValid()) {
            if (validation.getTyped(String.class, ParameterKeyType.NAME.name()) != null) {
                nameField.getStyleClass().add("error");
                showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.NAME.name())));
            } else if (validation.getTyped(String.class, ParameterKeyType.FILE.name()) != null) {
                csvBrowser.getStyleClass().add("error");
                showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.FILE.name())));
            }
        }
    }
}
