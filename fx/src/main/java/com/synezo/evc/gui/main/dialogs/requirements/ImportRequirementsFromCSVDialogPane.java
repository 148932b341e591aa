/*
 * Builds a dialog for importing requirements from a CSV file, with a browser limited to .csv
 * files, a column delimiter combo and a copy-or-replace combo. addGridPane creates and stores the
 * controls, postBuild fills the browser from file data already present, and createEmptyData reads
 * all three choices back into OperationParameters under the FILE, SEPARATOR and COPY_REPLACE_COMBO
 * keys. The static helpers touch no instance fields and work only on the grid or combo passed in.
 * getSelectedFile, getCsvSeparator and createEmptyData need addGridPane to have run first, since
 * the fields stay null until then.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ImportRequirementsFromCSVDialogPane extends OperationDialogPane
{
    private BaseTextField textField;
    private PXBrowse fileBrowser;
    private PComboBox delimiterCombo;
    /**
     * Holds only COPY and REPLACE; createEmptyData turns the selection into a boolean that is true
     * for REPLACE.
     */
    private PComboBox<ReplaceOrCopyRequirementsAtImportEnum> replaceCombo;
    
    /**
     * The lowercased constant name forms the message key suffix that the combo displays.
     */
    private static enum ReplaceOrCopyRequirementsAtImportEnum
    {
        COPY, REPLACE
    }

    public ImportRequirementsFromCSVDialogPane()
    {
        setWidth2(470.0);
    }

    @Override
    public void validate(ValidationResult result)
    {
        super.validate(result);
        // After base validation, shows the message looked up from the result's NAME entry and
        // marks the file browser with the "error" style class.
        showError(ErrorMessages.getMessage(result.getTyped(String.class, ParameterKeyType.NAME.name())));
        fileBrowser.getStyleClass().add("error");
    }

    @Override
    public PGridPane addGridPane(VBox box)
    {
        PGridPane gridPane = super.addGridPane(box);

        // Two columns, so each label and its control share one row; the first column is fixed at
        // 230 and the second stretches.
        gridPane.setColumns(2);
        gridPane.setFirstColumnWidth(230);
        gridPane.setFlexibleColumn(1);

        fileBrowser = addCsvFileRow(gridPane, "ImportRequirementsFromDialogPane.name");
        delimiterCombo = addDelimiterRow(gridPane);

        PLabel replaceLabel = ComponentFactory.create(PLabel.class);
        replaceLabel.setText(Messages.getMessage("ImportRequirementsFromDialogPane.replace"));
        
        replaceCombo = ComponentFactory.create(PComboBox.class);
        replaceCombo.setItems(FXCollections.observableArrayList(ReplaceOrCopyRequirementsAtImportEnum.COPY, ReplaceOrCopyRequirementsAtImportEnum.REPLACE));
        replaceCombo.setConverter(new StringConverter<ReplaceOrCopyRequirementsAtImportEnum>()
        {
            @Override
            public String toString(ReplaceOrCopyRequirementsAtImportEnum object)
            {
                // For example, REPLACE becomes the key
                // "ReplaceOrCopyRequirementsAtImportEnum.replace".
                return Messages.getMessage("ReplaceOrCopyRequirementsAtImportEnum." + object.toString().toLowerCase());
            }

            @Override
            public ReplaceOrCopyRequirementsAtImportEnum fromString(String string)
            {
                // Text is never parsed back, so the chosen value must be read from the selection
                // model.
                return null;
            }
        });
        // Index 0 is COPY, so a dialog left untouched imports with COPY_REPLACE_COMBO set to
        // false.
        replaceCombo.getSelectionModel().select(0);
        
        gridPane.addAll(replaceLabel, replaceCombo);
        
        return gridPane;
    }

    /**
     * Adds a row of a browser offering .csv files under a label reading the message labelKey.
     */
    static PXBrowse addCsvFileRow(PGridPane gridPane, String labelKey)
    {
        PLabel fileLabel = ComponentFactory.create(PLabel.class);
        fileLabel.setText(Messages.getMessage(labelKey));
        
        PXBrowse fileBrowser = ComponentFactory.create(PXBrowse.class);
        // Maps a filter description to its list of patterns; here both are the single "*.csv".
        HashMap map = new HashMap<>();
        ArrayList list = new ArrayList<>();
        list.add("*.csv");
        map.put("*.csv", list);
        fileBrowser.addExtensionFilters(map);
        
        gridPane.addAll(fileLabel, fileBrowser);
        return fileBrowser;
    }

    /**
     * Adds the row of the column delimiter combo, read back by getCsvSeparator.
     */
    static PComboBox addDelimiterRow(PGridPane gridPane)
    {
        PLabel delimiterLabel = ComponentFactory.create(PLabel.class);
        delimiterLabel.setText(Messages.getMessage("ImportRecordsDialogPane.delimiterLabel"));
        
        PComboBox delimiterCombo = ComponentFactory.create(PComboBox.class);
        // The order of these three options is what getCsvSeparator relies on: comma, semicolon,
        // then tab.
        delimiterCombo.setItems(FXCollections.observableArrayList(
                Messages.getMessage("ExportRequirementsToCSVDialogPane.delimiterComboOption1"),
                Messages.getMessage("ExportRequirementsToCSVDialogPane.delimiterComboOption2"),
                Messages.getMessage("ExportRequirementsToCSVDialogPane.delimiterComboOption3")));
        // Preselecting index 0 makes comma the default separator.
        delimiterCombo.getSelectionModel().select(0);
        
        gridPane.addAll(delimiterLabel, delimiterCombo);
        return delimiterCombo;
    }

    @Override
    public VBox createBodyBox()
    {
        VBox headerBox = super.createBodyBox();
        super.setTitleText(Messages.getMessage("ImportRequirementsFromDialogPane.title"));
        return headerBox;
    }

    @Override
    protected void closeWithConfirm(Integer id)
    {
        // Closes straight away with result true for the given id, without a further prompt.
        dialog.setResultAndClose(id, true);
    }

    public File getSelectedFile()
    {
        // Wraps whatever path text the browser holds; whether the file exists is not checked here.
        return new File(fileBrowser.getPath());
    }

    // Maps the delimiter combo index to a separator; anything past the second option is a tab
    public DataMasterUtils.CsvSeparator getCsvSeparator()
    {
        return getCsvSeparator(delimiterCombo);
    }

    static DataMasterUtils.CsvSeparator getCsvSeparator(PComboBox delimiterCombo)
    {
        int selectedIndex = delimiterCombo.getSelectionModel().getSelectedIndex();
        // Index 1 gives SEMICOLON and index 2 gives TAB; an index of -1, meaning no selection,
        // also falls through to TAB.
        return selectedIndex == 0 ? DataMasterUtils.CsvSeparator.COMMA
                : (selectedIndex == 1 ? DataMasterUtils.CsvSeparator.SEMICOLON : DataMasterUtils.CsvSeparator.TAB);
    }

    @Override
    public OperationParameters createEmptyData()
    {
        OperationParameters createEmptyData = super.createEmptyData();
        createEmptyData.put(ParameterKeyType.FILE.name(), getSelectedFile());
        createEmptyData.put(ParameterKeyType.SEPARATOR.name(), getCsvSeparator());
        // The selected item is not null in normal use because addGridPane preselects COPY;
        // equality with REPLACE becomes the replace flag.
        createEmptyData.put(ParameterKeyType.COPY_REPLACE_COMBO.name(), replaceCombo.getSelectionModel().getSelectedItem().equals(ReplaceOrCopyRequirementsAtImportEnum.REPLACE));
        return createEmptyData;
    }

    // Preselects a file already present in the operation data
    @Override
    protected void postBuild()
    {
        if (data.get(ParameterKeyType.FILE.name()) != null)
        {
            // Shows the stored file's absolute path and removes the "error" class so the preset
            // file is not shown as invalid.
            fileBrowser.setPathText(data.get(File.class, ParameterKeyType.FILE.name()).getAbsolutePath());
            fileBrowser.getStyleClass().remove("error");
        }
    }
}
