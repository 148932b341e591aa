/*
 * Asks for a target file through the save chooser, then saves the whole open project there through
 * the inherited saveProject. On success it clears the command stack's modified state. A thrown
 * exception or an EXCEPTION status runs the save-exception action instead.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

/**
 * Saves the open project into a project file the user chooses; the project then goes on under
 * that file.
 */
public class SaveAsProjectAction extends SaveProjectAction
{
    @Override
    public ActionStatus run()
    {
        EVCProjectModel model = Application.instance.getEditorManager().getProject();
        File file = FileChooserUtils.getInstance().showDialog(FileChooserUtils.FileChooserType.SHOW_SAVE,
                Application.instance.getPrimaryStage(), Messages.getMessage("SaveAsProjectAction.saveDialog"),
                model.getName(), FileChooserUtils.FileDirectory.FILE_DIRECTORY_VP, FileChooserUtils.FileFilter.FILE_FILTER_VP);
        if (file == null)
        {
            return ActionStatus.CANCEL;
        }
        // The .vp extension is added when missing: plan becomes plan.vp, while plan.vp is kept as
        // it is.
        String path = file.getPath().endsWith(".vp") ? file.getPath() : file.getPath() + ".vp";

        // A new file holds the whole project
        forceSave = true;
        try
        {
            // An exception is folded into the EXCEPTION status, so both kinds of failure share one
            // branch below.
            saveStatus = saveProject(model, path);
        }
        catch (Exception e)
        {
            saveStatus = ActionStatus.EXCEPTION;
        }
        if (saveStatus == ActionStatus.EXCEPTION)
        {
            new SaveExceptionAction(model, path, Messages.getMessage("SaveExceptionDialog.description"), true).executeNow();
            return ActionStatus.EXCEPTION;
        }
        // Other non-OK statuses are passed back unchanged, and the project stays marked as
        // modified.
        if (!saveStatus.isOK())
        {
            return saveStatus;
        }
        // Cleared only after a good save, so a later close, which checks isModified, does not ask
        // to save again.
        Application.instance.getCommandStack().setModified(false);
        Application.instance.getCommandStack().markSaved();
        return ActionStatus.SUCCESS;
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("FileMenu.SaveAs");
    }

    @Override
    public String getShortcutText()
    {
        return ShortcutEnum.SAVE_AS.getShortcut();
    }
}
