/*
 * Renames a local project file in place from the NAME parameter, keeping its folder and giving it
 * the .vp extension. createOperation validates the new name first. run then handles a name
 * collision by asking the user, renames the file on disk, and passes the new path to the recent
 * entry, the recents manager and, for an open local project, the editor and window title.
 * Listeners on the recent entry are notified whether or not the rename went through.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.utils.DialogResult;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

/**
 * Action to change file name. If a file with the new name already exists, the user is asked whether to overwrite it.
 */
public class RenameLocalProjectAction extends ParameterizedAction
{
    /**
     * Maximum length of the input file name
     */
    public static final int NAME_MAX_LENGTH = 255;

    /**
     * Entry whose path is read for the old file and rewritten after a successful rename.
     */
    private RecentEntry recentFile;

    public RenameLocalProjectAction(RecentEntry recentFile)
    {
        this.recentFile = recentFile;
    }

    @Override
    public ActionStatus run()
    {

        String newName = params.get(String.class, ParameterKeyType.NAME.name());

        String path = recentFile.getPath();
        File oldFile = new File(path);
        // For example, path /docs/a.vp with new name b gives /docs/b.vp; a name that already ends
        // in .vp gets a second extension, as in b.vp.vp.
        File newFile = new File(oldFile.getParent() + File.separator + newName + ".vp");

        // Nothing is renamed if the path does not change
        if (!oldFile.getAbsolutePath().equals(newFile.getAbsolutePath()))
        {
            boolean result = true;
            if (newFile.exists())
            {
                IconMessageDialog dialog = ComponentFactory.create(IconMessageDialog.class);
                // File exists: ask user for overwriting
                List<Pair<Integer, String>> buttons = new ArrayList<Pair<Integer, String>>();
                buttons.add(
                        new Pair<Integer, String>(DialogResult.ACCEPT,
                                Messages.getMessage("RenameLocalProjectAction.rename.overwrite")));
                buttons.add(
                        new Pair<Integer, String>(DialogResult.CANCEL,
                                Messages.getMessage("RenameLocalProjectAction.rename.cancel")));
                dialog.setContent(MessageDialogType.SAVE,
                        Messages.getMessage("RenameLocalProjectAction.renameTitle"),
                        Messages.getMessage("RenameLocalProjectAction.renameMessage"),
                        buttons, 0);
                Optional<?> choice = dialog.showAndWait();
                // Accepting drops the existing target from the recents, since its file is about to
                // be replaced; any other choice leaves result false and skips the rename.
                if (((Integer) choice.get()).equals(DialogResult.ACCEPT))
                {
                    // forget the overwritten project in the recents
                    Application.instance.getRecentsManager().removeRecentByPath(newFile.getAbsolutePath());
                }
                else
                    result = false;
            }

            // renameTo returns false on failure, and then the else branch runs, so no path is
            // updated.
            if (result && oldFile.renameTo(newFile))
            {
                // rename
                recentFile.setPath(newFile.getAbsolutePath());
                recentFile.firePropertyChange("RecentFileRefresh", null, null, null);
                recentFile.firePropertyChange("RecentFileRename", null, null, null);

                // Update recents and window title
                Application.instance.getRecentsManager().refresh();
                // The editor's project path and name, and the window title of the form "name -
                // Local", are updated only when a project is open and no teamwork prototype is
                // loaded.
                if (Application.instance.getEditorManager() != null && Application.instance.getEditorManager().getProject() != null
                        && Application.instance.getTeamworkManager().getPrototype() == null)
                {
                    Application.instance.getPrimaryStage().setTitle(newName + " - Local");
                    Application.instance.getEditorManager().getProject().setPath(newFile.getAbsolutePath());
                    Application.instance.getEditorManager().getProject().setName(newName);
                }
            }
            else
            {
                // The same events are fired after a declined or failed rename, so listeners still
                // receive the entry with its unchanged path.
                recentFile.firePropertyChange("RecentFileRefresh", null, null, null);
                recentFile.firePropertyChange("RecentFileRename", null, null, null);
            }
        }
        else
        {
            return ActionStatus.CANCELLED;
        }

        // SUCCESS is returned even when the user declined or renameTo failed; only an unchanged
        // path yields CANCELLED.
        return ActionStatus.SUCCESS;
    }

    @Override
    public ValidationResult createOperation(OperationParameters parameters)
    {
        ValidationResult result = new ValidationResult();

        // Check if current name is empty.
        String name = parameters.get(String.class, ParameterKeyType.NAME.name());
        String oldName = parameters.get(String.class, ParameterKeyType.OLD_NAME.name());

        // The checks are exclusive, so only the first problem is reported: blank, then longer than
        // NAME_MAX_LENGTH, then equal to the old name; a 256-character name gets NAME_TOO_LONG.
        // The limit applies to the name without the .vp extension.
        if (name.isBlank())
        {
            // Empty name
            result.addError(ParameterKeyType.NAME.name(),
                    ErrorKeyType.NAME_EMPTY.name());
        }
        else if (name.length() > NAME_MAX_LENGTH)
        {
            // Length exceeds limit
            result.addError(ParameterKeyType.NAME.name(),
                    ErrorKeyType.NAME_TOO_LONG.name());
        }
        else if (name.equals(oldName))
        {
            // Invalid new name. The same as the oldName
            result.addError(ParameterKeyType.NAME.name(),
                    ErrorKeyType.INVALID_NAME.name());
        }

        return result;
    }

    @Override
    public MetricTypes getMetricType()
    {
        return MetricTypes.USERNOTE_OP;
    }

    @Override
    public HashMap<String, Object> getMetricParams()
    {
        HashMap<String, Object> props = new HashMap<>();
        props.put("app", "desktop");
        // The origin is always the local pane, whatever triggered the rename.
        props.put("where", MetricsReporter.getInstance().originToString(ActionOriginEnum.PANE_LOCAL));
        return props;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.RENAME_PROTOTYPE;
    }
}
