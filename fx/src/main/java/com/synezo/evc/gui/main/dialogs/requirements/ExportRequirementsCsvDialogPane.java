/*
 * Lays out a CSV file row and a delimiter row using the static helpers of
 * ImportRequirementsFromCSVDialogPane, so the export and import dialogs share their controls and
 * their separator choices. The browser is then switched to SAVE so the file to write can be named.
 * createEmptyData reads both controls each time it is called, and validate turns a NAME error into
 * a mark on the browser.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.util.datamanage.DataMasterUtils;

import java.io.File;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of the requirements CSV export: the file to write (FILE) and the column separator
 * (SEPARATOR) that ExportRequirementsToCsvAction reads.
 */
public class ExportRequirementsCsvDialogPane extends OperationDialogPane
{
    private PXBrowse fileBrowser;
    private PComboBox<String> delimiterCombo;

    public ExportRequirementsCsvDialogPane()
    {
        // The constructor runs before addGridPane, so the width is set before any row is built.
        setWidth2(470.0);
    }

    @Override
    public PGridPane addGridPane(VBox box)
    {
        PGridPane gridPane = super.addGridPane(box);

        gridPane.setColumns(2);
        gridPane.setFlexibleColumn(1);

        fileBrowser = ImportRequirementsFromCSVDialogPane.addCsvFileRow(gridPane, "ExportRequirementsToCSVDialogPane.name");
        // This call comes after the shared helper has built the row, so any browse type the helper
        // set for import is replaced by SAVE.
        fileBrowser.setBrowseType(PXBrowse.BrowseType.SAVE);
        delimiterCombo = ImportRequirementsFromCSVDialogPane.addDelimiterRow(gridPane);

        return gridPane;
    }

    @Override
    protected void addBodyContent()
    {
        setTitleText(Messages.getMessage("ExportRequirementsToCSVDialogPane.title"));
    }

    /**
     * The action reports an empty or nameless file under NAME; the browser is marked and the
     * message shown.
     */
    @Override
    public void validate(ValidationResult result)
    {
        super.validate(result);
        // The mark is cleared on every validation, so a corrected file name no longer shows as in
        // error.
        fileBrowser.getStyleClass().remove("error");
        if (result.find(ParameterKeyType.NAME.name()) != null)
        {
            fileBrowser.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.NAME.name())));
        }
    }

    public DataMasterUtils.CsvSeparator getCsvSeparator()
    {
        // The import pane maps the combo choice to a CsvSeparator, so both dialogs map the same
        // choice to the same separator.
        return ImportRequirementsFromCSVDialogPane.getCsvSeparator(delimiterCombo);
    }

    @Override
    public OperationParameters createEmptyData()
    {
        OperationParameters out = super.createEmptyData();
        // The File is built from the browser path exactly as shown; the action then checks it and
        // reports any problem under NAME.
        out.put(ParameterKeyType.FILE.name(), new File(fileBrowser.getPath()));
        out.put(ParameterKeyType.SEPARATOR.name(), getCsvSeparator());
        return out;
    }
}
