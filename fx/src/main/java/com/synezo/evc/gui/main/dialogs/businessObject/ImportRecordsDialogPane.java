/*
 * Builds a dialog that collects a CSV import request: a file picked through a browse field
 * filtered to *.csv, a column separator taken from the CsvSeparator constants, and whether the
 * current records are replaced. addGridPane lays out three label and control rows. createEmptyData
 * then reads those controls into OperationParameters under the FILE, SEPARATOR and REPLACE keys.
 * validate marks the file field and shows the FILE error when the result is invalid. postBuild
 * shows a file that the incoming data already holds and makes the field read-only.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ImportRecordsDialogPane extends OperationDialogPane {

    private PXBrowse fileBrowse;
    private PComboBox<DataMasterUtils.CsvSeparator> delimiterCombo;
    private PComboBox replaceCombo;

    public ImportRecordsDialogPane() {
        setWidth2(420);
    }

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        // Two columns, with the label column fixed at 150 and column 1 stretching, so each addAll
        // pair below fills exactly one row.
        root.setColumns(2);
        root.setFirstColumnWidth(150);
        root.setFlexibleColumn(1);

        PLabel csvFileLabel = ComponentFactory.create(PLabel.class);
        csvFileLabel.setText(Messages.getMessage("ImportRecordsDialogPane.csvLabel"));
        fileBrowse = ComponentFactory.create(PXBrowse.class);
        // The map key is the filter description and its list holds the patterns. The browse field
        // receives a shallow copy of this map.
        Map<String, List<String>> extensions = new HashMap<>();
        List<String> imgfilters = new ArrayList<>();
        imgfilters.add("*.csv");
        extensions.put("*.csv", imgfilters);
        fileBrowse.addExtensionFilters(new HashMap<>(extensions));

        root.addAll(csvFileLabel, fileBrowse);

        PLabel delimiterLabel = ComponentFactory.create(PLabel.class);
        delimiterLabel.setText(Messages.getMessage("ImportRecordsDialogPane.delimiterLabel"));
        delimiterCombo = ComponentFactory.create(PComboBox.class);
        delimiterCombo.setItems(FXCollections.observableArrayList(DataMasterUtils.CsvSeparator.values()));
        // Preselecting index 0 means SEPARATOR holds the first enum constant even if the user
        // never touches the combo.
        delimiterCombo.getSelectionModel().select(0);

        root.addAll(delimiterLabel, delimiterCombo);
        delimiterCombo.setConverter(new StringConverter<DataMasterUtils.CsvSeparator>() {
            @Override
            public String toString(DataMasterUtils.CsvSeparator csvSeparator) {
                // The display text comes from the lower-cased constant name, e.g. a constant named
                // TAB is looked up as ImportRecordsDialogPane.tab.
                String code = csvSeparator.name().toLowerCase();
                return Messages.getMessage("ImportRecordsDialogPane." + code);
            }

            @Override
            public DataMasterUtils.CsvSeparator fromString(String string) {
                // The typed text is ignored and the selected index is mapped back to a constant.
                // This works because the items were filled from values() in the same order.
                return DataMasterUtils.CsvSeparator.values()[delimiterCombo.getSelectionModel().getSelectedIndex()];
            }
        });
        PLabel replaceLabel = ComponentFactory.create(PLabel.class);
        replaceLabel.setText(Messages.getMessage("ImportRecordsDialogPane.currentRecordsLabel"));
        replaceCombo = ComponentFactory.create(PComboBox.class);
        replaceCombo.setItems(FXCollections.observableArrayList(
                Messages.getMessage("ImportRecordsDialogPane.currentRecordsComboOption1"),
                Messages.getMessage("ImportRecordsDialogPane.currentRecordsComboOption2")
        ));
        // Option 1 is selected by default, so REPLACE is true unless the user picks the second
        // option.
        replaceCombo.getSelectionModel().select(0);

        root.addAll(replaceLabel, replaceCombo);

        return root;
    }

    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("ImportRecordsDialogPane.title"));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();
        // Wraps whatever path text the browse field holds. Nothing here checks that the file
        // exists.
        operationParameters.put(ParameterKeyType.FILE.name(), new File(fileBrowse.getPath()));
        operationParameters.put(ParameterKeyType.SEPARATOR.name(), delimiterCombo.getSelectionModel().getSelectedItem());
        // The first option replaces the current records
        operationParameters.put(ParameterKeyType.REPLACE.name(), this.replaceCombo.getSelectionModel().getSelectedIndex() == 0);
        return operationParameters;
    }

    @Override
    public void validate(ValidationResult result) {
        super.validate(result);
        // Removing the style first clears a mark left by an earlier failed attempt, and leaves at
        // most the one added below.
        fileBrowse.getStyleClass().remove("error");
        if (!result.isValid()) {
            fileBrowse.getStyleClass().add("error");
            // The message key is read from the result's FILE entry, so any invalid result is
            // reported against the file field.
            showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.FILE.name())));
        }
    }

    @Override
    protected void postBuild() {
        // When the incoming data already names a file, its absolute path is shown and the field is
        // locked, so the source cannot be changed.
        if(data.get(ParameterKeyType.FILE.name()) != null) {
            fileBrowse.setPathText(data.getAs(File.class, ParameterKeyType.FILE.name()).getAbsolutePath());
            NodeThemes.setEditable(fileBrowse, false);
        }
    }

}
