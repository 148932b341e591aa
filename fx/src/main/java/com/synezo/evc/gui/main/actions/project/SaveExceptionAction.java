package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.SaveProjectOperation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

import org.eclipse.core.commands.ExecutionException;

/**
 * Shows a dialog informing of an error when trying to save project. The options in the dialog works as follows:
 * => saving new file (save as): the file is saved to the specified path, then
 *                               a) if OK option selected, the project is opened again from that path
 *                               b) if close option selected, it just closes the file
 * => saving existing file: a) if OK option selected, it prompts "save as" (if the same path is selected, it shows an overwrite dialog) and closes the file
 *                          b) if close option selected, it just closes the file
 */
public class SaveExceptionAction extends Action
{

    private String message;
    private String path;
    private boolean saveAs;
    private EVCProjectModel project;


    public SaveExceptionAction(EVCProjectModel project, String path, String message, boolean saveAs)
    {

        super();
        this.project = project;
        this.path = path;
        this.message = message;
        this.saveAs = saveAs;
    }

    @Override
    public ActionStatus run()
    {
        // Show dialog
        List<Pair<Integer, String>> buttons = new ArrayList<Pair<Integer, String>>();
        buttons.add(new Pair<Integer, String>(0, saveAs ? Messages.getMessage("SaveAsExceptionDialog.OK"): Messages.getMessage("SaveExceptionDialog.OK")));
        buttons.add(new Pair<Integer, String>(1, saveAs ? Messages.getMessage("SaveAsExceptionDialog.close"): Messages.getMessage("SaveExceptionDialog.close")));

        Optional<?> result = IconMessageDialog.showWithSelection(MessageDialogType.WARNING, Messages.getMessage("SaveExceptionDialog.title"),
                message, buttons, 10);

        if (saveAs)
        {
            saveToPath(path);
            if (((Integer) result.get()).intValue() == 0)
            {
                // reopen project
                OpenProjectAction openProjectAction = new OpenProjectAction();
                openProjectAction.setFilePath(path);
                // don't ask for modifications loss because at this point the file has just been saved
                openProjectAction.setDontAskForSave(true);

                return openProjectAction.executeNow();
            }
        }
        else
        {
            if (((Integer) result.get()).intValue() == 0)
            {
                promptSaveAs(false);
            }
        }

        // close project
        CloseProjectAction closeProjectAction = new CloseProjectAction();
        closeProjectAction.setAskForSave(CloseProjectAction.AskForSaveType.FALSE);
        return closeProjectAction.executeNow();

    }

    /**
     * Prompts "save as" dialog. If checkOverwrite is set, an overwrite message is shown first and the dialog is only
     * shown if the OK option is selected. If the same path is selected, the overwrite message is shown.
     * @param checkOverwrite if the overwrite message must be shown first
     */
    protected void promptSaveAs(boolean checkOverwrite)
    {

        // check overwrite dialog
        if (checkOverwrite)
        {
            List<Pair<Integer, String>> buttons = new ArrayList<Pair<Integer, String>>();
            if (!saveAs)
            {
                buttons.add(new Pair<Integer, String>(0, Messages.getMessage("SaveExceptionDialog.OK")));
            }

            buttons.add(new Pair<Integer, String>(1, Messages.getMessage("SaveExceptionDialog.close")));

            Optional<?> result = IconMessageDialog.showWithSelection(MessageDialogType.WARNING, Messages.getMessage("SaveExceptionDialog.overwriteTitle"),
                    Messages.getMessage("SaveExceptionDialog.overwriteDescription"), buttons, 10);

            // if OK option was not selected, returns
            if (((Integer) result.get()).intValue() != 0)
            {
                return;
            }
        }


        File dirPath = FileChooserUtils.getInstance().showDialog(FileChooserUtils.FileChooserType.SHOW_SAVE,
                Application.instance.getPrimaryStage(), Messages.getMessage("SaveAsProjectAction.saveDialog"), "",
                FileChooserUtils.FileDirectory.FILE_DIRECTORY_VP, FileChooserUtils.FileFilter.FILE_FILTER_VP);

        // Check the selected file
        if ((dirPath == null) || (dirPath.getPath() == null))
        {
            return;
        }

        String newPath = dirPath.getPath();

        // Append the extension if missing
        if (!newPath.endsWith(".vp"))
        {
            newPath = newPath + ".vp";
        }

        // check if the same path is used -> prompt overwrite dialog
        if (newPath.equals(path))
        {
            promptSaveAs(true);
            return;
        }

        saveToPath(newPath);
    }

    protected void saveToPath(String newPath)
    {
        // Change saved status in memory
        boolean saved = !project.getProjectState().isModified();
        project.getProjectState().setModified(false);

        // Save again with the new path
        SaveProjectOperation operation = new SaveProjectOperation(project);
        OperationParameters parameters = new OperationParameters();

        parameters.put(ParameterKeyType.SAVE.name(), false);
        parameters.put(ParameterKeyType.PATH.name(), newPath);
        operation.setParameters(parameters);

        // Execute operation with progress
        executeWithProgress(asJob(operation), Messages.getMessage("SaveProject.savingTitle"));

        // set previous saved status
        project.getProjectState().setModified(!saved);
    }

    /**
     * Creates a job from an operation
     * @param operation the operation to run
     * @return the operation to run as a job
     */
    protected StatusTask asJob(final SaveProjectOperation operation)
    {
        return () -> {
            try
            {
                return operation.execute();
            }
            catch (ExecutionException e)
            {
                return ActionStatus.EXCEPTION;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName()
     {
         return null;
     }

}
