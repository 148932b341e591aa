/*
 * Dialog body that collects a target CSV file and a separator for exporting records. addGridPane
 * builds two label and control rows, a save-type file browser and a separator combo,
 * createEmptyData returns FILE and SEPARATOR parameters, and validate flags the file browser with
 * the FILE error message from the result.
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
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;
import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ExportRecordsDialogPane extends OperationDialogPane {

    private PXBrowse fileBrowser;

    private PComboBox<DataMasterUtils.CsvSeparator> separatorCombo;

    public ExportRecordsDialogPane() {
        setWidth2(420);
    }

    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane layout = super.addGridPane(container);
        layout.setColumns(2);
        layout.setFirstColumnWidth(150);
        layout.setFlexibleColumn(1);

        PLabel csvLabel = ComponentFactory.create(PLabel.class);
        // The labels reuse the import dialog's message keys.
        csvLabel.setText(Messages.getMessage("ImportRecordsDialogPane.csvLabel"));
        fileBrowser = ComponentFactory.create(PXBrowse.class);
        HashMap<String, java.util.List<String>> csvFilter = new HashMap<>();
        // One filter mapping "CSV files" to the pattern *.csv.
        csvFilter.put("CSV files", java.util.List.of("*.csv"));
        fileBrowser.addExtensionFilters(csvFilter);
        // Export writes to this file, so the browser uses its SAVE type.
        fileBrowser.setBrowseType(PXBrowse.BrowseType.SAVE);
        layout.addAll(csvLabel, fileBrowser);

        PLabel separatorLabel = ComponentFactory.create(PLabel.class);
        separatorLabel.setText(Messages.getMessage("ImportRecordsDialogPane.delimiterLabel"));
        separatorCombo = ComponentFactory.create(PComboBox.class);
        separatorCombo.setItems(FXCollections.observableArrayList(DataMasterUtils.CsvSeparator.values()));
        // The first separator is preselected, so SEPARATOR is set without user input.
        separatorCombo.getSelectionModel().select(0);
        layout.addAll(separatorLabel, separatorCombo);

        // Labels come from "ImportRecordsDialogPane." plus the constant's lowercased name;
        // fromString ignores its text and returns values() at the selected index, which lines up
        // because the items are values() in order.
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
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("ExportRecordsDialogPane.title"));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();
        // The path text is wrapped as-is in a File.
        parameters.put(ParameterKeyType.FILE.name(), new File(fileBrowser.getPath()));
        parameters.put(ParameterKeyType.SEPARATOR.name(), separatorCombo.getSelectionModel().getSelectedItem());
        return parameters;
    }

    @Override
    public void validate(ValidationResult validation) {
        // Any invalid result is shown on the file browser with the FILE message; the old error
        // style is removed first so a corrected path clears it.
        super.validate(validation);
        fileBrowser.getStyleClass().remove("error");
        if (!validation.isValid()) {
            fileBrowser.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.FILE.name())));
        }
    }
}
