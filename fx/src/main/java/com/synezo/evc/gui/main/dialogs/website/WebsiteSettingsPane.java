/*
 * Shows a website operation's directory and entry file read-only and reports validation errors on
 * the entry file. setData only stores the two strings, and postBuild copies them into the fields
 * that addGridPane creates, so addGridPane and setData must both run before postBuild.
 * createEmptyData reads the paths back from the fields, trimmed.
 */
package com.synezo.evc.gui.main.dialogs.website;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class WebsiteSettingsPane extends OperationDialogPane {


    private BrowseDirectoryField directoryField;
    private PXBrowse entryFileField;
    private String directory;
    private String entryFile;

    /**
     * Builds two label-and-field rows. Both fields are non-editable with browsing turned off, so
     * their paths change only through postBuild.
     */
    @Override
    public PGridPane addGridPane(VBox advancedVbox) {
        PGridPane pGridPane = super.addGridPane(advancedVbox);

        pGridPane.setColumns(2);
        // Column 1 holds the fields, so they take any spare width while the labels keep their
        // size.
        pGridPane.setFlexibleColumn(1);

        PLabel directoryLabel = ComponentFactory.create(PLabel.class);
        directoryLabel.setText(Messages.getMessage("WebsiteDialogPane.directory"));
        directoryField = ComponentFactory.create(BrowseDirectoryField.class);
        directoryField.setEditable(false);
        directoryField.setBrowseEnabled(false);

        pGridPane.addAll(directoryLabel, directoryField);

        PLabel entryFileLabel = ComponentFactory.create(PLabel.class);
        entryFileLabel.setText(Messages.getMessage("WebsiteDialogPane.entryFile"));
        entryFileField = ComponentFactory.create(PXBrowse.class);
        entryFileField.setFileBrowseEnabled(false);
        entryFileField.setEditable(false);

        pGridPane.addAll(entryFileLabel, entryFileField);

        return pGridPane;
    }


    @Override
    public void setData(OperationParameters data) {

        // The values are kept until postBuild; a missing value stays null and leaves its field
        // untouched.
        directory = data.getParameter(String.class, ParameterKeyType.BROWSER_DIRECTORY.name());
        entryFile = data.getParameter(String.class, ParameterKeyType.BROWSER_ENTRY.name());

    }

    @Override
    public OperationParameters createEmptyData() {


        OperationParameters operationParameters = super.createEmptyData();

        // Trimming keeps surrounding whitespace in a shown path out of the parameters.
        operationParameters.setParameter(ParameterKeyType.BROWSER_DIRECTORY.name(), directoryField.getPath().trim());
        operationParameters.setParameter(ParameterKeyType.BROWSER_ENTRY.name(), entryFileField.getPath().trim());

        return operationParameters;
    }

    @Override
    public void validate(ValidationResult validationResult) {
        super.validate(validationResult);

        // The error class is removed first, so a now-valid field loses the mark from an earlier
        // run, and repeated failing runs do not pile up copies of the class.
        entryFileField.getStyleClass().remove("error");
        if (!validationResult.isValid()) {
            entryFileField.getStyleClass().add("error");
            // The message shown is the error recorded under BROWSER_ENTRY, looked up through
            // ErrorMessages.
            showError(ErrorMessages.getMessage(validationResult.getError(String.class, ParameterKeyType.BROWSER_ENTRY.name())));
        }
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("WebsiteDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        // The directory goes in through selectPath, while the entry file only gets its text set.
        if(directory!=null)
            directoryField.selectPath(directory);
        if(entryFile!=null)
            entryFileField.setPathText(entryFile);
    }
}
