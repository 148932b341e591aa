/*
 * Configures the shared project list dialog for picking active projects. Several rows can be
 * selected, the type column replaces the owner column, and the description states the project
 * limit read from the parameters. The button bar gains a left-aligned button that opens a file
 * chooser. Each chosen file becomes a new local recent entry that is added to both the master
 * entry list and the visible table.
 */
package com.synezo.evc.gui.main.dialogs.project;

import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.AbstractCloudEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class SelectActiveProjectsDialog extends ProjectListDialog {

    /**
     * Records each entry created from the file chooser.
     */
    private List<RecentEntry> createdProjects = new ArrayList<>();
    /**
     * Defaults to 1 and is overwritten in setData, which must run before the description is built.
     */
    private long projectLimit = 1;

    @Override
    public void setData(OperationParameters parameters) {
        super.setData(parameters);
        this.projectLimit = parameters.get(Long.class, ParameterKeyType.LIMIT_PROJECTS.name());
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("SelectActiveProjectsDialogPane.title"));
    }

    @Override
    protected String getDescription() {
        // A limit above 1 fills the multi message's first placeholder with the limit; for example,
        // 3 gives "3". Passing it as a string keeps MessageFormat from applying number formatting
        // such as digit grouping. A limit of 1 or less uses the single message.
        if (projectLimit > 1) {
            String msg = Messages.getMessage("SelectActiveProjectsDialogPane.description.multi");
            MessageFormat f = new MessageFormat(msg);
            return f.format(new Object[]{Long.toString(projectLimit)});
        }
        return Messages.getMessage("SelectActiveProjectsDialogPane.description.single");
    }

    @Override
    protected boolean isMultipleSelection() {
        return true;
    }

    @Override
    protected boolean isOwnerColumnVisible() {
        return false;
    }

    @Override
    protected boolean isTypeColumnVisible() {
        return true;
    }

    @Override
    protected String getConfirmButtonText() {
        return Messages.getMessage("GenericButton.OK");
    }

    @Override
    public HBox createButtonBar(VBox parent) {
        // Inserting the file button at index 0 and a growing spacer at index 1 keeps the new
        // button on the left and pushes the existing buttons to the right.
        HBox buttonBar = super.createButtonBar(parent);
        buttonBar.setAlignment(Pos.CENTER_LEFT);
        PButton b = ComponentFactory.create(PButton.class);
        b.setText(Messages.getMessage("SelectActiveProjectsDialogPane.openFileSystem"));
        b.setMinWidth(85);
        b.setPadding(new Insets(5, 8, 5, 8));
        b.setButtonStyle(ButtonStyleClass.LOW);
        b.setOnAction(createOpenFileSystemHandler());
        Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);
        buttonBar.getChildren().add(0, b);
        buttonBar.getChildren().add(1, region);
        return buttonBar;
    }

    private EventHandler<ActionEvent> createOpenFileSystemHandler() {
        // A cancelled chooser returns null and nothing changes. A chosen file gets a random UUID
        // as its id alongside its path, and goes through addLocalEntry so it joins entries and
        // stays listed when the filter changes before it is shown in the table.
        return event -> {
            File file = FileChooserUtils.getInstance().showDialog(
                    FileChooserUtils.FileChooserType.SHOW_OPEN,
                    dialog.getOwner(),
                    Messages.getMessage("OpenProject.openFileDialog"),
                    null,
                    FileChooserUtils.FileDirectory.FILE_DIRECTORY_VP,
                    FileChooserUtils.FileFilter.FILE_FILTER_VP);
            if (file != null) {
                String id = UUID.randomUUID().toString();
                RecentEntry entry = new RecentEntry(id, file.getPath());
                createdProjects.add(entry);
                AbstractCloudEntry cloudEntry = addLocalEntry(entry);
                this.table.getItems().addAll(cloudEntry);
            }
        };
    }

}
