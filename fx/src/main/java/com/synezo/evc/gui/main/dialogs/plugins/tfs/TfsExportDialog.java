/*
 * Builds the TFS export dialog: a description message sits above the base class's scrollable list
 * of category checkboxes, and the dialog has confirm and cancel buttons. The base class reads the
 * categories in setData, pre-checks the named ones in postBuild and returns the checked items as
 * the CATEGORY parameter from createEmptyData.
 */
package com.synezo.evc.gui.main.dialogs.plugins.tfs;

import com.synezo.evc.gui.main.dialogs.plugins.PluginCategoryDialog;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Manages the UI of the TFS export dialog
 */
public class TfsExportDialog extends PluginCategoryDialog {

    /**
     * Dialog Id
     */
    public static final String ID = "ExportPluginDialog";

    /**
     * Message key prefix for the settings labels.
     */
    public static final String SETTINGS_PREFIX = "ControlPanel.Settings.Tfs.";

    @Override
    public PGridPane addGridPane(VBox parent) {
        PGridPane pGridPane = super.addGridPane(parent);

        PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
        descriptionLabel.setText(Messages.getMessage("ExportTFS.message"));

        PGridPane.setMargin(descriptionLabel, new Insets(0.0, 0.0, 4.0, 0.0));

        // createCategoryPane loops over the categories that setData stored and fills the
        // checkBoxes map used by the base postBuild and createEmptyData, so setData has to run
        // first.
        pGridPane.addAll(descriptionLabel, createCategoryPane());

        return pGridPane;
    }

    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("ExportTFS.title"));
    }

    @Override
    protected String getSettingsPrefix() {
        return SETTINGS_PREFIX;
    }

    @Override
    public void addDefaultButtons(HBox buttonBox) {
        addButton(buttonBox, 0, Messages.getMessage("ExportJira.okbutton"), true);
        addButton(buttonBox, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }
}
