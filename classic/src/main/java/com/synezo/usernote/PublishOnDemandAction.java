/*
 * Publishes the current project as a prototype into a notebook of the chosen account, picking or
 * creating the target notebook and resolving name clashes. run resets the single-choice flag and
 * delegates to the inherited flow, whose runOperation fetches the account's notebooks and branches
 * on how many exist. publishInProject then checks the notebook for an equally named note and
 * either publishes directly or asks, through a dialog run synchronously on the UI thread, whether
 * to upload under a name suggested by nextAvailableName. The singleChoice flag and the
 * replacementName field are shared state between these steps and the dialog tasks.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.ProjectSource;
import com.synezo.evc.igu.dialogs.usernote.PublishDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.metrics.UserAction;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.util.Pair;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class PublishOnDemandAction extends AbstractUsernoteOperation {
    /** The identifier of the action */
    public static String PUBLISH_ACTION_ID = "com.synezo.evc.igu.actions.UsernotePublish";

    public static int RESULT_CANCEL = 0;
    public static int RESULT_UPLOAD = 1;

    /** false when several projects were offered for selection, which enables going back */
    private boolean singleChoice = true;
    /**
     * Read after ShowListDialogTask runs: its return code, source type and selected project or new
     * project name decide the target notebook.
     */
    protected PublishDialog replaceDialog;
    protected String replacementName;

    public PublishOnDemandAction(EVCProjectModel projectModel) {
        super(projectModel);
        setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("publishOnDemand"));
        setId(PUBLISH_ACTION_ID);
        setActionDefinitionId(PUBLISH_ACTION_ID + ".command");
    }

    @Override
    public void run() {
        // Reset on each run so that an earlier multi-notebook run does not leave the Back button
        // in the replace dialog.
        singleChoice = true;
        super.run();
        // After a run with a positive cloud ID the share is announced; RepublishAction enables
        // itself when it receives this property name.
        if (projectModel.getCloudID() > 0)
            projectModel.firePropertyChange("prototypeShared", null, projectModel);
    }

    /**
     * Builds the message (the simple form names only the prototype, the advanced form also the
     * notebook) and two buttons, adding Back only when several notebooks were offered.
     */
    private Pair<Integer, String> askReplaceChoice(IProgressMonitor monitor, Notebook notebook, String name, String newProposedPrototypeName, boolean existSinglePrototype) {
        String message;
        if (existSinglePrototype)
            message = (new MessageFormat(Messages2.getMessage("UsernoteReplacementDialog.simpleReplaceDescription"))).format(new Object[] {name});
        else
            message = (new MessageFormat(Messages2.getMessage("UsernoteReplacementDialog.advancedReplaceDescription"))).format(new Object[] {name, notebook.getName()});
        String[] buttons;
        if (singleChoice)
            buttons = new String[] {Messages2.getMessage("UsernoteReplacementDialog.uploadCopy"), Messages2.getMessage("UsernoteReplacementDialog.cancel")};
        else
            buttons = new String[] {Messages2.getMessage("UsernoteReplacementDialog.uploadCopy"), Messages2.getMessage("UsernoteReplacementDialog.cancel"), Messages2.getMessage("UsernoteReplacementDialog.back")};

        // Preset to the clashing name before the dialog; the value read after syncExec is what an
        // upload returns.
        replacementName = name;
        PublishDialogTask publishDialog = new PublishDialogTask(this, message, buttons, newProposedPrototypeName);
        Display.getDefault().syncExec(publishDialog);
        // operationCount as it stands after the dialog decides: 0 means upload, 2 runs
        // runOperation again from the start and then reports -1, anything else reports -1.
        if (operationCount == 0)
            return new Pair<Integer, String>(RESULT_UPLOAD, replacementName);
        else if (operationCount == 2) {
            runOperation(monitor);
            return new Pair<Integer, String>(-1, "");
        } else
            return new Pair<Integer, String>(-1, "");
    }

    private void publishInProject(IProgressMonitor monitor,
                                  Annotation acc, Notebook projectBundle,
                                  String prototypeName) {
        GefUtilities.prototyperLogger.info("START Publish prototype");
        Note prototype = new Note(null, prototypeName, projectBundle);
        // The duplicate scan runs before the new note is added, so it only sees notes already in
        // the notebook.
        boolean replace = false;
        for (Note p : projectBundle.getChildren()) {
            if (p.getName().equals(prototypeName)) {
                replace = true;
                break;
            }
        }
        projectBundle.addChild(prototype);
        if (replace) { // requires choice
            // Passing singleChoice as existSinglePrototype picks the simple message when only one
            // notebook was offered.
            Pair<Integer, String> replacement = askReplaceChoice(monitor,
                                                                 projectBundle,
                                                                 prototypeName,
                                                                 nextAvailableName(prototypeName, projectBundle),
                                                                 singleChoice);
            // Publishes only when upload was chosen and a non-empty name came back; the note is
            // renamed to that name first.
            if (replacement.first == RESULT_UPLOAD && !replacement.second.equals("")) {
                prototype.setName(replacement.second);
                String oldPrototypeName = replacement.second;
                publishPrototype(monitor, acc, prototype, false, singleChoice);
            }
        } else
            publishPrototype(monitor, acc, prototype, false, singleChoice);
        GefUtilities.prototyperLogger.info("END Publish prototype");
    }

    /**
     * Worked examples: "Plan" has no numeric tail, so num is 1 and the first candidate is
     * "Plan_1"; "Plan_2" becomes base "Plan" with num 3; a bare "7" has no separator, so base is
     * empty and the candidate is "8".
     */
    private String nextAvailableName(String str, Notebook notebook) {
        String base = str;
        String[] parts = base.split("_");
        int num = 1;
        if (parts[parts.length - 1].matches("[0-9]*")) {
            num = Integer.parseInt(parts[parts.length - 1]);
            num++;
            int sep = base.lastIndexOf("_");
            if (sep > 0)
                base = base.substring(0, sep);
            else
                base = "";
        }

        boolean continueGeneration = true;
        // The scan over every child restarts after each hit, so with "Plan_3" and "Plan_4" both
        // taken the result is "Plan_5" whatever the child order.
        while (continueGeneration) {
            continueGeneration = false;
            for (Note n : notebook.getChildren()) {
                if (n.getName().equals(base.length() == 0 ? String.valueOf(num) : base.concat("_".concat(String.valueOf(num))))) {
                    continueGeneration = true;
                    num++;
                    break;
                }
            }
        }

        if (base.length() == 0)
            base = String.valueOf(num);
        else
            base = base.concat("_".concat(String.valueOf(num)));

        return base;
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        // The inherited step runs first; the branch below needs its failed flag true and a
        // non-negative resultCode.
        super.runOperation(monitor);

        if (failed && resultCode >= 0) {
            List<Notebook> projectBundles = fetchProjects(monitor, getAccount());
            List<Notebook> pb = new ArrayList<Notebook>();
            pb.addAll(projectBundles);

            // fetchProjects can set resultCode negative, so it is checked again after the fetch.
            if (resultCode < 0) {
                return -1;
            } else if (projectBundles.size() == 1) {
                Notebook prototypeBundle = projectBundles.get(0);
                // With one notebook there is no choice to make, and the prototype takes
                // accountName as its name.
                publishInProject(monitor, getAccount(), prototypeBundle, accountName);
            } else if (projectBundles.size() > 1) {
                // Several notebooks: Back is enabled in the replace dialog, and the list dialog is
                // shown synchronously on the UI thread.
                singleChoice = false;
                ShowListDialogTask replaceDialogTask = new ShowListDialogTask(this, pb);
                Display.getDefault().syncExec(replaceDialogTask);
                // Return code 0 accepts; an existing project is used as it is, otherwise a new
                // notebook with the entered name is built locally.
                if (replaceDialog.getReturnCode() == 0) {
                    Notebook projectBundle;
                    if (replaceDialog.getSourceType().equals(ProjectSource.EXISTING_PROJECT))
                        projectBundle = (Notebook) replaceDialog.getSelectedProject();
                    else {
                        String projectName = replaceDialog.getNewProjectName();
                        projectBundle = new Notebook(null, projectName);
                    }
                    publishInProject(monitor, getAccount(), projectBundle, accountName);
                }
            } else { // no projects yet: create one named after the project
                // No notebook exists yet, so one named after the project is created and the
                // prototype gets the same name.
                accountName = getProjectName();
                Notebook projectBundle = new Notebook(null, accountName);
                publishInProject(monitor, getAccount(), projectBundle, accountName);
            }
            return 0;
        } else
            return -1;
    }

    @Override
    public String getMetricName() {
        return UserAction.PUBLISH_ONLINE.name();
    }
    /**
     * File of the prototype that is published, saved by UsernotePrototypeSaveTask
     */
    private File targetFile;

    /**
     * @return the project this action publishes
     */
    EVCProjectModel getProjectOf() {
        return projectModel;
    }

    /**
     * Saves the project as the prototype file to publish.
     *
     * @param project the project
     * @param prototypeName the name of the prototype
     * @return the file created
     */
    File publishPrototype(EVCProjectModel project, String prototypeName) {
        // Delegates to the inherited exportPrototype and returns the file it yields.
        return exportPrototype(project, prototypeName);
    }

    void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

}
